/*
 * A fragment for the send screen: it inflates main_fragment as its view and, once its activity is
 * created, gets a SendMainViewModel scoped to itself.
 */
package mt.cydalin.mobiletrans.ui.send

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import mt.cydalin.mobiletrans.R

class SendMainFragment : Fragment() {

    companion object {
        fun newInstance() = SendMainFragment()
    }

    private lateinit var viewModel: SendMainViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val userView=inflater.inflate(R.layout.main_fragment, container, false)
        return userView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to this fragment keeps the same model instance across configuration changes.
        viewModel = ViewModelProviders.of(this).get(SendMainViewModel::class.java)

    }

}
