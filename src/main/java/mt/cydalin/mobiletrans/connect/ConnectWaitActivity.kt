/*
 * Keeps a waiting screen up while the phone joins the transfer Wi-Fi, then hands off to the
 * transfer socket and moves to the next screen. WifiStateObservable reports Wi-Fi state to
 * onChange. The first Connected state records timing and calls TransferManager.onTryConnect, and
 * TransferManager then reports ConnectSuccess to onTransferStateChange. All timers share one
 * main-looper handler: a 2-second state poll, a 15-second reconnect loop below API 29, and a
 * 61-second timeout that shows the failure view. onDestroy removes the listener, every pending
 * callback and the observer.
 */
package mt.cydalin.mobiletrans.connect

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ConnectWaitBinding
import mt.cydalin.mobiletrans.remote.RemoteTransferHomeActivity
import mt.cydalin.mobiletrans.send.TransferMainActivity
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.NetUtils
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConnectManager
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.SocketClientManager
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferState
import cydalin.data.transfer.management.TransferStateListener
import cydalin.data.transfer.management.WifiStateObservable
import cydalin.wifi.management.wifi.WifiUtil

class ConnectWaitActivity : BaseTitleActivity(), WifiStateObservable.WifiStateObserver ,
    TransferStateListener {

    /**
     * Set in onCreate before any use; later accesses go through safe calls.
     */
    private var binding: ConnectWaitBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectWaitBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Starts with the waiting layout visible and both the failure layout and the reconnect
        // button hidden.
        isShowFailed(false)

        if(ConstantInfo.isNewPhone) {
            initToolBar(this@ConnectWaitActivity, getString(R.string.phone_new_title))
        } else {
            initToolBar(this@ConnectWaitActivity, getString(R.string.phone_old_title))
        }

        trackEventConnectStart()
        // This is the baseline for the connect duration that onChange computes on the first
        // Connected state.
        startTime = System.currentTimeMillis()
        KLog.e("TRANS_TRANSFER","connect wifi wait wifi state")
        WifiStateObservable.registerObserver(this)
        WifiStateObservable.start(this@ConnectWaitActivity)
        // Starts a self-repeating poll that re-requests Wi-Fi state every 2 seconds until
        // onDestroy clears the handler.
        checkIpState()

        binding?.btnCancel?.setOnClickListener {
            cancelDisconnect()
        }

        binding?.btnReconnect?.setOnClickListener {
            finish()
        }

        // Give up waiting and show the failure view once the connection times out
        mHandler.postDelayed({
            // Only the 15-second reconnect loop is stopped here; the 2-second state poll keeps
            // running.
            mHandler.removeCallbacks(mConnectWifiRunnable)
            // Skips the failure path when the activity is already leaving, for example after a
            // successful hand-off.
            if (!isFinishing) {
                trackEventConnectEnd("timeOut")
                sendDateCollectEvent("Qrcode_Connect_Failed", "Time_Out")
                sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
                isShowFailed(true)
            }
        }, 61000)
        ConnectManager.connectWifi(this)
        // Below API 29 the connect is also retried every 15 seconds; on 29 and above only the
        // single call above is made.
        if(Build.VERSION.SDK_INT < 29)
            tryConnectWifi()

        // Needed to receive ConnectSuccess; removed again in onDestroy.
        TransferManager.addTransferStateListener(this)

        if(!NetUtils.checkWifiIsEnable(UIUtils.getContext().applicationContext)) {
            CustomDialog.Show(
                this,
                R.string.net_err,
                R.string.setting ,
                R.string.cancel,
                object : CustomDialog.MyDialogCallBack {
                    // Opens system Wi-Fi settings but leaves this screen waiting, so the poll can
                    // pick up the change when Wi-Fi comes on.
                    override fun Confirm() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun Cancel() {
                        trackEventConnectEnd("cancel_set_wifi")
                        sendDateCollectEvent(
                            "Qrcode_Connect_Failed",
                            "Net_Disable"
                        )
                        finish()
                    }
                })
        }
    }

    /**
     * Builds and sends the analytics event; any exception is only logged, so a tracking failure
     * never stops the connect flow.
     */
    private fun trackEventConnectStart() {
        try {
            val json = JSONObject()
            json.put("wifi_hot_type", ConnectManager.getWifiType())
            json.put("android_10", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            json.put(
                "support_5g",
                WifiUtil.is5GHzBandSupported(this)
            )

            DataAnalyticsUtil.trackEvent("Connect_Wait_Start", json)
        } catch (e: Exception) {
            KLog.e("exception:$e")
        }
    }

    /**
     * Each way out of this screen passes its own result tag: "success", "timeOut", "cancel",
     * "wifi_disable" or "cancel_set_wifi". The "wifi_enable" field reports isConnecting, which is
     * true only after a Connected state arrived.
     */
    fun trackEventConnectEnd(result: String) {
        try {
            val json = JSONObject()
            json.put("wifi_hot_type", ConnectManager.getWifiType())
            json.put("android_10", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            json.put(
                "support_5g",
                WifiUtil.is5GHzBandSupported(this)
            )
            json.put("wifi_enable", isConnecting)
            json.put("connect_result", result)
            DataAnalyticsUtil.trackEvent("Connect_Wait_End", json)
        } catch (e: Exception) {
            KLog.e("exception:$e")
        }
    }

    private fun tryConnectWifi() {
        mHandler.postDelayed(mConnectWifiRunnable,15 * 1000)
    }

    /**
     * Reposts itself through tryConnectWifi, so it loops every 15 seconds until the timeout
     * removes it, onDestroy clears the handler, or the activity is finishing.
     */
    private val mConnectWifiRunnable = Runnable {
        KLog.e("mConnectWifiRunnable")
        if (!isFinishing) {
            ConnectManager.connectWifi(this)
            tryConnectWifi()
        }
    }

    override fun onChange(connectState: WifiStateObservable.ConnectState) {
        KLog.d("onChange state= " + connectState)
        if(connectState == WifiStateObservable.ConnectState.Connected) {
            // Repeated Connected reports from the 2-second poll are ignored after the first, so
            // the timing events and onTryConnect run only once.
            if(!isConnecting) {
                endTime = System.currentTimeMillis()
                // Milliseconds since onCreate; for example, connecting 8 seconds after start gives
                // 8000, which TimeUtil turns into the value sent as Qrcode_Connect_Time.
                val successTime = endTime - startTime
                if(!ConstantInfo.isFaceTrans)
                    sendDateCollectEvent("Transfer_Process", "Connect_Success")
                sendDateCollectEvent("Qrcode_Connect_Process", "Connect_Success")
                val timeInterval = TimeUtil.dateCollectConnectSuccessTime(successTime)
                sendDateCollectEvent("Qrcode_Connect_Time", timeInterval)
                isConnecting = true
                TransferManager.onTryConnect(this)
            }
        } else if(connectState == WifiStateObservable.ConnectState.Disable){
            trackEventConnectEnd("wifi_disable")
            sendDateCollectEvent("Qrcode_Connect_Failed", "Net_Disable")
            finish()
        }
    }

    var startTime: Long = 0
    var endTime: Long = 0
    var isConnecting = false

    override fun onTransferStateChange(state: TransferState?) {
        KLog.e("onTransferStateChange $state ${this.hashCode()}")
        if(state == TransferState.ConnectSuccess) {
            // If the activity is stopped, navigating now is skipped; the flag lets onResume finish
            // the hand-off later.
            if(isStart) {
                doConnectSuccess()
            } else {
                delayDoConnected = true
            }
        }
    }


    /**
     * True between onStart and onStop; starts as true so a success that arrives before the first
     * onStart is not deferred.
     */
    var isStart = true
    override fun onStop() {
        super.onStop()
        isStart = false
    }

    override fun onStart() {
        super.onStart()
        isStart = true
    }

    var delayDoConnected = false
    override fun onResume() {
        super.onResume()
        // The deferred hand-off only runs if the socket is still connected; otherwise the flag
        // stays set and is checked again on the next resume.
        if(delayDoConnected && SocketClientManager.getInstance().isConnect()) {
            delayDoConnected = false
            doConnectSuccess()
        }
    }

    /**
     * Navigation waits for the contact permissions (request code 1). If they are denied, nothing
     * happens and the screen stays on.
     */
    private fun doConnectSuccess() {
        requestPermission(1, object : PermissionListener {
            override fun permissionSuccess() {
                trackEventConnectEnd("success")
                if(ConstantInfo.isFaceTrans) {
                    // The remote path opens the remote home with "show_index" set to 2; every
                    // other case opens TransferMainActivity. Both then finish this screen.
                    UIUtils.redirect(this@ConnectWaitActivity,
                        RemoteTransferHomeActivity::class.java,"show_index",2)
                } else {
                    startActivity(Intent(UIUtils.getContext(), TransferMainActivity::class.java))
                }
                finish()
            }

            override fun permissionFail() {}

        }, contactPermissions)
    }

    /**
     * Property initializers run at construction, so this handler and the runnables already exist
     * when onCreate posts to them.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Switches between the waiting layout and the failure layout with the reconnect button, which
     * only finishes the activity.
     */
    private fun isShowFailed(isShowFailed: Boolean) {
        KLog.e("switchStatus ")
        if (isShowFailed) {
            sendDateCollectEvent("Qrcode_Connect_Process", "Connect_Fail")
            binding?.llConnectWait?.visibility = View.GONE
            binding?.llConnectFailed?.visibility = View.VISIBLE
            binding?.btnReconnect?.visibility = View.VISIBLE
        } else {
            binding?.llConnectWait?.visibility = View.VISIBLE
            binding?.llConnectFailed?.visibility = View.GONE
            binding?.btnReconnect?.visibility = View.GONE
        }

    }

    private val mCheckIpRunnable = Runnable {
        checkIpState()
    }

    private fun checkIpState() {
        KLog.d("checkIp ")
        ConnectManager.getWifiGroupId()
        WifiStateObservable.requestState(applicationContext, ConnectManager.getWifiType())
        // Reschedules itself unconditionally, so only onDestroy's removeCallbacksAndMessages ends
        // this loop.
        mHandler.postDelayed(mCheckIpRunnable, 2 * 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        TransferManager.removeTransferStateListener(this)
        mHandler.removeCallbacksAndMessages(null)
        // Exceptions from unregistering are swallowed so teardown always completes.
        try {
            WifiStateObservable.unregisterObserver(this@ConnectWaitActivity)
        } catch (e: Exception) {
        }
    }

    /**
     * Back does not finish directly; it goes through the same confirmation as the cancel button.
     */
    override fun onBackPressed() {
        KLog.d("onBackPressed")
        cancelDisconnect()
    }

    private fun cancelDisconnect() {
        CustomDialog.Show(this,R.string.transfer_disconnect_tips, object: CustomDialog.MyDialogCallBack{
            // Analytics are recorded before finishing, and TransferManager is told the connect was
            // cancelled. Choosing Cancel in the dialog only dismisses it.
            override fun Confirm() {
                trackEventConnectEnd("cancel")
                sendDateCollectEvent("Qrcode_Connect_Failed", "Cancel")
                finish()
                TransferManager.onCancelConnect()
            }
            override fun Cancel() {
            }
        })
    }
}
