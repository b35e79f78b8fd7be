/*
 * Shows the manual way of joining the phone-to-phone Wi-Fi link and finishes the connection once
 * it is up. When the page becomes visible, a new phone or iPhone target shows a network name and
 * passphrase, while an old phone gets a button that opens the system Wi-Fi settings. The fragment
 * observes WifiStateObservable, and on a Connected report while visible on an old phone it starts
 * one background loop. That loop retries a socket connection to the group address on port 8846.
 * After a client is counted it records analytics, requests contact permissions and opens the
 * transfer screen.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConnectManager
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.connect.WifiStateObservable
import mt.cydalin.mobiletrans.core.logic.connect.WifiStateObservable.ConnectState
import mt.cydalin.mobiletrans.core.logic.connect.WifiStateObservable.WifiStateObserver
import mt.cydalin.mobiletrans.core.logic.dispatch.PackageDispatcherManager
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.SocketClientManager
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.databinding.ManuallyFragmentBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment
import mt.cydalin.mobiletrans.ui.remote.TransHomeActivity
import mt.cydalin.mobiletrans.ui.send.TransferMainActivity

class ManuallyFragment : BaseFragment(), WifiStateObserver {
    /**
     * Filled in by showSuccess; the gap from startTime is reported as the manual connection time.
     */
    var endTime: Long = 0
    /**
     * Reset before every connect attempt, so the reported time covers only the last attempt, not
     * the whole retry loop.
     */
    var startTime: Long = 0
    /**
     * Mirrors the latest setUserVisibleHint value; onChange ignores Connected reports while this
     * is false.
     */
    private var visibleToUser = false
    /**
     * Set once by tryConnect and never cleared here, so the socket loop runs at most once per
     * fragment instance. After it is set, visibility changes no longer rebuild the view.
     */
    private var isTry = false
    private lateinit var binding: ManuallyFragmentBinding

    companion object {
        fun newInstance(): ManuallyFragment {
            return ManuallyFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // From here on onChange can fire, but initManually only picks which layout is shown; texts
        // and listeners are filled in later by initView when the page becomes visible.
        binding = ManuallyFragmentBinding.inflate(layoutInflater)
        KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--initView: requestState")
        WifiStateObservable.start(requireActivity().baseContext)
        WifiStateObservable.registerObserver(this)
        initManually()
        return binding.root
    }

    private fun initManually() {
        // rlNew holds the network credentials for the other device to join, and rlOld holds the
        // go-to-settings button; exactly one of them is visible.
        if (ConstantInfo.isNewPhone || ConstantInfo.isClickIphone) {
            binding.rlNew.visibility = View.VISIBLE
            binding.rlOld.visibility = View.GONE
        } else {
            binding.rlNew.visibility = View.GONE
            binding.rlOld.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every visible hint until tryConnect starts, so texts and click listeners are
     * reassigned each time rather than added twice.
     */
    private fun initView() {
        if (ConstantInfo.isClickIphone) {
            binding.tvManuallyTips.text =
                UIUtils.getString(R.string.ios_scan_manally)
        } else {
            binding.tvManuallyTips.text = UIUtils.getString(
                R.string.manu_tips
            )
        }
        if (ConstantInfo.isNewPhone || ConstantInfo.isClickIphone) {
            KLog.e(
                "TAGTRANS_CONNECT_TEST",
                "ManuallyFragment--initView: ConnectInfo.isNewPhone " +
                        "is ${ConstantInfo.isNewPhone} " +
                        "or isClickIphone ${ConstantInfo.isClickIphone}"
            )
            val groupValue = getGroupValue()
            // The safe call makes a missing holder and an empty value take the same path: the
            // details are fetched asynchronously through getWifiInfo instead.
            if (groupValue?.value == null) {
                KLog.e(
                    "TAGTRANS_CONNECT_TEST",
                    "ManuallyFragment--initView: groupValue?.value == null"
                )
                getWifiInfo(object : RequestCallBack<WifiGroupBean?> {
                    override fun success(mWifiGroupBean: WifiGroupBean?) {
                        // A null bean passed to success throws a NullPointerException at the !!
                        // here.
                        binding.tvWifi.text = mWifiGroupBean!!.network
                        binding.tvKey.text = mWifiGroupBean.password
                        KLog.e(
                            "TAGTRANS_CONNECT_TEST",
                            "ManuallyFragment--initView:success-- ${mWifiGroupBean.toString()}"
                        )
                    }

                    override fun onError(errorMsg: String?) {
                        KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--onError: $errorMsg")
                    }

                })
            } else {
                // The null check above does not smart-cast value, hence the repeated !!.
                binding.tvWifi.text = groupValue.value!!.getNetworkName()
                binding.tvKey.text = groupValue.value!!.getPassphrase()
                KLog.e(
                    "TAGTRANS_CONNECT_TEST",
                    "ManuallyFragment--initView: networkName--${
                        groupValue.value!!.getNetworkName()
                    }"
                )
            }

        } else {
            KLog.e(
                "TAGTRANS_CONNECT_TEST",
                "ManuallyFragment--initView:ConnectInfo.isNewPhone is false"
            )
            // On the old phone the user joins the network by hand in system settings; the
            // resulting Connected state then reaches onChange and starts tryConnect.
            binding.btnSet.setOnClickListener {
                KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--initView: click btnSet")
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Connection_Type, AppAnalytics.Mannay_Connection_Result,
                    AppAnalytics.Click_Old_Phone_Button_Go_Setting, ""
                )
            }
        }
        // Wired in both branches, so the install link works for new and old phones alike.
        binding.tvInstall.setOnClickListener {
            KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--initView: click tvInstall")
            redirectToInstall()
        }

    }

    override fun onChange(connectState: ConnectState) {
        KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--onChange: $connectState")
        // All three must hold: Connected, page visible, and not a new phone. A new phone never
        // starts the client loop from here.
        if (connectState === ConnectState.Connected && visibleToUser && !ConstantInfo.isNewPhone) {
            KLog.e(
                "TAGTRANS_CONNECT_TEST",
                "ManuallyFragment--onChange: !ConnectInfo.isNewPhone"
            )
            tryConnect()
        }
    }

    private fun tryConnect() {
        // Guards against repeated Connected reports starting a second loop.
        if (isTry) return
        isTry = true
        KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--tryConnect: income")
        // connect and Thread.sleep block, so the loop runs on the shared executor rather than the
        // main thread.
        GlobalExecutorService.execute({
            KLog.e(
                "TAGTRANS_CONNECT_TEST",
                "ManuallyFragment--tryConnect: try connect socket server"
            )
            // set the package receiver.
            val dispatcherManager = PackageDispatcherManager.getInstance(UIUtils.getContext())
            // The read callback is set before the first connect, so packages read from the socket
            // go to the dispatcher.
            SocketClientManager.getInstance().setPackageReadCallback(dispatcherManager)
            var connectCount = 0
            // keep retrying until a client is connected or the activity goes away
            while (this@ManuallyFragment.activity != null && !requireActivity().isFinishing && SocketClientManager.getInstance().count < 1) {
                KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--tryConnect: try connect socket")
                sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Manual_Process,
                    GooAnalytics.Connect_Start
                )
                startTime = System.currentTimeMillis()
                // A failed connect sleeps 800 ms before the loop checks its exit conditions again,
                // giving roughly one attempt per 800 ms plus connect time.
                if (!SocketClientManager.getInstance()
                        .connect(ConnectManager.wifiGroupId, 8846)
                ) {
                    Thread.sleep(800)
                    KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--tryConnect: failed!")
                } else {
                    // connectCount starts at 0. After the first successful connect, count >= 0 is
                    // always true, so the loop pauses 800 ms and connectCount becomes 1. The loop
                    // then ends only once count reaches 1.
                    if (SocketClientManager.getInstance().count >= connectCount) {
                        KLog.e(
                            "TAGTRANS_CONNECT_TEST",
                            "Ma0nuallyFragment--tryConnect: SocketClientManager.getInstance().count >= connectCount"
                        )
                        Thread.sleep(800)
                    }
                    connectCount++
                }
            }
            // If the loop ended because the activity went away with no client counted, nothing
            // further happens.
            if (SocketClientManager.getInstance().count >= 1) {
                KLog.e(
                    "TAGTRANS_CONNECT_TEST",
                    "ManuallyFragment--SocketClientManager.getInstance().count >= connectCount---showSuccess"
                )
                showSuccess()
            }
        })
    }

    /**
     * Each time the page becomes visible before the loop has started, the view is refreshed and
     * the state is requested. visibleToUser is updated first, so a Connected report caused by
     * requestState passes the visibility check in onChange.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.e("TAGTRANS_CONNECT_TEST", "ManuallyFragment--setUserVisibleHint $isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (visibleToUser && !isTry) {
            initView()
            WifiStateObservable.requestState()
        }
    }

    /**
     * Exceptions from analytics, navigation or the permission request are printed and swallowed,
     * so a failure here leaves the user on this page.
     */
    private fun showSuccess() {
        try {
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Connection_Type,
                AppAnalytics.Connecting_Page,
                AppAnalytics.Manual,
                ""
            )
            endTime = System.currentTimeMillis()
            // The duration is logged only when positive. For example, startTime 10,000 and endTime
            // 12,500 give 2,500 ms, which is passed to TimeUtil.formatLongToTimeStr.
            if (endTime - startTime > 0) {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Connection_Type,
                    AppAnalytics.Mannay_Connection_Result,
                    AppAnalytics.Mannay_Connection_Success,
                    AppAnalytics.Mannay_Connection_Time + ":" + TimeUtil.formatLongToTimeStr(
                        (endTime - startTime)
                    )
                )
            }

            // Each sendEvent returns an object that allows the next call in the chain, sending
            // three events in sequence.
            sendEvent(
                GooAnalytics.Home_Behavior,
                GooAnalytics.Click_Phone,
                if (ConstantInfo.isNewPhone) GooAnalytics.NewPhone else GooAnalytics.OldPhone
            ).sendEvent(
                GooAnalytics.Android_Connect_Behavior,
                GooAnalytics.Connect_Manual_Process,
                GooAnalytics.Connect_Success
            ).sendEvent(
                GooAnalytics.Android_Connect_Behavior,
                GooAnalytics.Connect_Model,
                AppAnalytics.Manual
            )
            // Request code 1 with the contact permissions. Only a grant navigates; a denial does
            // nothing, and since isTry stays true the loop will not run again.
            requestPermission(
                1,
                object : PermissionListener {
                    override fun permissionSuccess() {
                        // isFaceTrans picks TransHomeActivity with show_index 2; otherwise
                        // TransferMainActivity opens, and the host activity is finished in both
                        // cases.
                        if (ConstantInfo.isFaceTrans) {
                            UIUtils.redirect(
                                UIUtils.getContext(), TransHomeActivity::class.java,
                                "show_index", 2
                            )
                        } else {
                            startActivity(Intent(UIUtils.getContext(), TransferMainActivity::class.java))
                        }
                        activity?.finish()
                    }

                    override fun permissionFail() {}

                }, permissions = getContactPermissions()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Any exception from unregistering is ignored so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            WifiStateObservable.unregisterObserver(this)
            SocketServerManager.getInstance().removeOnConnectListener(this)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
