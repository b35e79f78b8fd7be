/*
 * Connection-success screen whose content depends on ConstantInfo.isNewPhone. That flag picks the
 * toolbar title and decides whether tvConnectDesc is shown. The visibility is set when the view is
 * inflated and again on every resume, so a flag that changed while the screen was in the
 * background shows on return. Once the view exists, the host activity's window is also told to
 * keep the screen on.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.databinding.ConnectSuccessBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment

/**
 * 连接成功页面
 */
class ConnectSuccessFragment : BaseTitleFragment() {
    private lateinit var binding: ConnectSuccessBinding

    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ConnectSuccessBinding.inflate(inflater)
        if (ConstantInfo.isNewPhone) {
            binding.tvConnectDesc.visibility = View.VISIBLE
        } else {
            binding.tvConnectDesc.visibility = View.GONE
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Applies the same rule as onCreateView again, so a changed isNewPhone flag is reflected
        // after the screen returns.
        if (ConstantInfo.isNewPhone) {
            binding.tvConnectDesc.visibility = View.VISIBLE
        } else {
            binding.tvConnectDesc.visibility = View.GONE
        }

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isNewPhone true gives phone_new_title, and false gives phone_old_title.
        val title = if (ConstantInfo.isNewPhone) getString(
            R.string.phone_new_title
        ) else getString(R.string.phone_old_title);

        initToolBar(view, title)

        // Throws if the fragment has no activity. This class never clears the flag.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    companion object {
        /**
         * Lets Java callers use ConnectSuccessFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): ConnectSuccessFragment {
            return ConnectSuccessFragment()
        }
    }

}
