/*
 * Shows the manual connection panel, which sends the user to the system Wi-Fi settings or to an
 * install page instead of scanning. The view is inflated with the old-phone panel showing. Its tip
 * text and click handlers are bound only when the fragment becomes visible, together with a wifi
 * state request.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseFragment
import mt.cydalin.mobiletrans.databinding.ManuallyFragmentBinding
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.WifiStateObservable

class WifiInfoSettingFragment : BaseFragment() {
    companion object {
        fun newInstance(): WifiInfoSettingFragment {
            return WifiInfoSettingFragment()
        }
    }

    private lateinit var binding: ManuallyFragmentBinding
    private var visibleToUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ManuallyFragmentBinding.inflate(layoutInflater)
        KLog.e("TRANS_CONNECT", "ManuallyFragment--initView: requestState")
        initManually()
        return binding.root
    }

    private fun initManually() {
        // rlOld is shown and rlNew is hidden, and no other method here switches them.
        binding.rlNew.visibility = View.GONE
        binding.rlOld.visibility = View.VISIBLE
    }

    /**
     * Runs on every change to visible, so the listeners are set again each time. The tip text is
     * replaced only when ConstantInfo.isClickIphone is false; otherwise the layout's own text
     * stays.
     */
    private fun initView() {
        if (!ConstantInfo.isClickIphone) {
            binding.tvManuallyTips.text = UIUtils.getString(R.string.manu_tips)
        }
        KLog.e("TRANS_CONNECT", "ManuallyFragment--initView:ConnectInfo.isNewPhone is false")
        binding.btnSet.setOnClickListener {
            KLog.e("TRANS_CONNECT", "ManuallyFragment--initView: click btnSet")
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        binding.tvInstall.setOnClickListener {
            KLog.e("TRANS_CONNECT", "ManuallyFragment--initView: click tvInstall")
            redirectToInstall()
        }
    }

    /**
     * Only a change to visible binds the view and requests the wifi state with type 2. Becoming
     * hidden just records the flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.e("TRANS_CONNECT", "ManuallyFragment--setUserVisibleHint $isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            initView()
            WifiStateObservable.requestState(UIUtils.getContext(), 2)
        }
    }
}
