/*
 * Base fragment that shows items in a three-column grid through an adapter that each subclass
 * supplies. onCreateView inflates the shared select-child layout, builds the adapter and attaches
 * both to the list. onViewCreated then hides the select-all control. showSend only reveals the
 * send button and sets no click action.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.databinding.FragmentSelectChildBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment

abstract class BaseGridFragment<T> : BaseTitleFragment() {

    /**
     * Set only in onCreateView, so calling showSend before that throws on this lateinit property.
     */
    private lateinit var binding: FragmentSelectChildBinding
    lateinit var mAdapter: BaseGridAdapter<T>
    private var mList: MutableList<TypeItem>? = null
    /**
     * Runnables posted here run on the main thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSelectChildBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        mList = mutableListOf()
        mAdapter = getAdapter()
        binding.list.run {
            // Three cells per row, so eight items fill two full rows and two cells of a third.
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }
        return binding.root
    }

    fun showSend() {
        binding.btnSend.visibility = View.VISIBLE
    }

    abstract fun getAdapter(): BaseGridAdapter<T>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.selectAll.visibility = View.GONE
    }


}
