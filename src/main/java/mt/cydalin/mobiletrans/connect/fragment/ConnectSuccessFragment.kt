/*
 * Shows the screen after a connection succeeds. Both the toolbar title and the visibility of the
 * description text come from ConstantInfo.isNewPhone, and the host activity's screen is kept on.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.ConnectSuccessBinding
import cydalin.data.transfer.management.ConstantInfo

class ConnectSuccessFragment : BaseTitleFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): ConnectSuccessFragment {
            val fragment = ConnectSuccessFragment()
            return fragment
        }
    }

    private lateinit var binding: ConnectSuccessBinding
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = ConnectSuccessBinding.inflate(inflater)
        // The description text is shown for the new phone and removed from the layout (GONE) for
        // the other side.
        if (ConstantInfo.isNewPhone) {
            binding.tvConnectDesc.visibility = View.VISIBLE
        } else {
            binding.tvConnectDesc.visibility = View.GONE
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Repeats the check from onCreateView, so a change to isNewPhone while the fragment was
        // paused shows up when it resumes.
        if (ConstantInfo.isNewPhone) {
            binding.tvConnectDesc.visibility = View.VISIBLE
        } else {
            binding.tvConnectDesc.visibility = View.GONE
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, if(ConstantInfo.isNewPhone) getString(R.string.phone_new_title) else getString(R.string.phone_old_title))
        // The flag is set on the host activity's window, so the display stays awake for as long as
        // that window is shown, not only while this fragment is.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
}
