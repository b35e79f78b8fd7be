/*
 * Shows a waiting screen while the phone joins a Wi-Fi network and then opens a socket connection,
 * moving on to the transfer screens once connected. On creation it registers as a
 * WifiStateObservable observer, starts a 2-second loop of state requests, issues a Wi-Fi connect
 * (repeated every 19 seconds on API levels below 29), and arms a one-minute timer that shows the
 * failure view. When the observer reports Connected, every handler task is dropped and a single
 * background worker retries the socket until a client is counted. Success then either proceeds at
 * once or, if the activity is stopped, waits for onResume through delayDoConnected.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.TransInterval
import mt.cydalin.mobiletrans.core.logic.connect.ConnectManager
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.connect.WifiStateObservable
import mt.cydalin.mobiletrans.core.logic.dispatch.PackageDispatcherManager
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.SocketClientManager
import mt.cydalin.mobiletrans.core.net.base.PackageReadCallback
import mt.cydalin.mobiletrans.databinding.ConnectWaitBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.remote.TransHomeActivity
import mt.cydalin.mobiletrans.ui.send.TransferMainActivity
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class ConnectWaitActivity : BaseTitleActivity(), WifiStateObservable.WifiStateObserver {

    /**
     * True between onStart and onStop; the socket worker reads it to choose between moving on now
     * and deferring success to onResume.
     */
    var isStart = true
    /**
     * Guards tryConnect so that repeated Connected callbacks start only one socket worker thread.
     */
    private var isTry = false

    /**
     * Main-looper handler that owns every delayed task here (Wi-Fi retry, state polling, failure
     * timer); both a Connected state and onDestroy clear it with removeCallbacksAndMessages(null).
     */
    private val mHandler = Handler(Looper.getMainLooper())


    /**
     * Re-issues the Wi-Fi connect and reschedules itself 19 seconds later, so once started it
     * repeats until the one-minute timer, a Connected state or onDestroy removes it.
     */
    private val mConnectWifiRunnable = Runnable {
        KLog.e("mConnectWifiRunnable")
        if (!this.isFinishing) {
            ConnectManager.connectWifi(this)
            tryConnectWifi()
        }
    }

    /**
     * Wraps checkIpState in one fixed instance so it can be posted and later removed.
     */
    private val mCheckIpRunnable = Runnable {
        checkIpState()
    }

    /**
     * startTime is reset at each socket attempt, so doConnectSuccess measures only from the latest
     * attempt to success, not from when the page opened.
     */
    var startTime = 0L
    var endTime = 0L


    /**
     * Set by the worker when the socket connects while the activity is stopped; onResume consumes
     * it.
     */
    var delayDoConnected = false

    private var binding: ConnectWaitBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectWaitBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Starts in the waiting layout; the failed layout and reconnect button stay hidden until
        // the one-minute timer fires.
        isShowFailed(false)
        if (ConstantInfo.isNewPhone()) {
            initToolBar(this, getString(R.string.home_connect_new))
        } else {
            initToolBar(this, getString(R.string.home_connect_old))
        }

        KLog.e("TAGTRANS_TRANSFER_MAIN", "connect wifi wait wifi state")
        // Registers before start and the first state request so that the first reported state
        // reaches onChange.
        WifiStateObservable.registerObserver(this)
        WifiStateObservable.start(this)
        // Starts the polling loop, which requests the state now and again every 2 seconds.
        checkIpState()

        binding?.let {
            it.btnCancel?.setOnClickListener {
                cancelDisconnect()
            }
        }

        binding?.let {
            it.btnReconnect?.setOnClickListener {
                // Reconnect simply closes this page.
                finish()
            }
        }

        // show the failed view if still not connected after a minute
        mHandler.postDelayed({
            startTime = System.currentTimeMillis()
            // Stops the periodic Wi-Fi retries once the failed view is shown; state polling keeps
            // running, so a later Connected state still proceeds.
            mHandler.removeCallbacks(mConnectWifiRunnable)
            if (!this.isFinishing) {
                isShowFailed(true)
            }
        }, 60000)

        ConnectManager.connectWifi(this)
        // Below API level 29 the connect is also repeated every 19 seconds through
        // mConnectWifiRunnable; on newer levels it is issued only once here.
        if (Build.VERSION.SDK_INT < 29) {
            tryConnectWifi()
        }
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.Connection_Type,
            AppAnalytics.Connecting_Page,
            AppAnalytics.QRcode,
            ""
        )
    }

    private fun tryConnectWifi() {
        mHandler.postDelayed(mConnectWifiRunnable, 19000)
    }

    override fun onChange(connectState: WifiStateObservable.ConnectState) {
        KLog.d("onChange state= $connectState")
        if (connectState == WifiStateObservable.ConnectState.Connected) {
            // Clears the failure timer, the Wi-Fi retries and the state polling together, so the
            // failed view can no longer appear after a connection.
            mHandler.removeCallbacksAndMessages(null)
            tryConnect()
        } else if (connectState == WifiStateObservable.ConnectState.Disable) {
            // Wi-Fi being switched off ends the wait.
            finish()
        }
    }

    private fun tryConnect() {
        if (isTry) {
            return
        }

        isTry = true
        GlobalExecutorService.execute {

            KLog.e("TAGTRANS_TRANSFER_MAIN", "try connect socket server")
            var connectCount = 0
            // The read callback is set before the first connect so that it is already in place
            // when packages arrive.
            SocketClientManager.getInstance()
                .setPackageReadCallback(PackageDispatcherManager.getInstance(this) as PackageReadCallback)
            // The loop ends once the client count reaches 1 or the activity finishes; a failed
            // connect sleeps 500 ms and retries without counting the attempt.
            while (!this.isFinishing) {
                if (SocketClientManager.getInstance().getCount() >= 1) {
                    break
                }
                startTime = System.currentTimeMillis()
                sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Qrcode_Process,
                    GooAnalytics.Connect_Start
                )
                KLog.e(
                    "TAGTRANS_TRANSFER_MAIN",
                    "try connect socket 192.168.49.1 connectCount=$connectCount"
                )
                if (!SocketClientManager.getInstance()
                        .connect(ConnectManager.getWifiGroupId(), 8846)
                ) {
                    if (this.isFinishing) {
                        return@execute
                    }
                    startTime = System.currentTimeMillis()
                    Thread.sleep(500)
                    continue
                } else {
                    // After a successful connect, waits 500 ms when the count has not dropped
                    // below connectCount, otherwise 200 ms; for example, a first success with
                    // count 1 and connectCount 0 waits 500 ms, and the count check then ends the
                    // loop.
                    if (SocketClientManager.getInstance().getCount() >= connectCount) {
                        Thread.sleep(500)
                    } else {
                        Thread.sleep(200)
                    }
                }
                connectCount++
            }

            // Stops state callbacks once the loop ends; any exception from unregistering is
            // ignored.
            try {
                WifiStateObservable.unregisterObserver(this)
            } catch (ex: Exception) {

            }
            KLog.e("transfer_main connectCount = ${SocketClientManager.getInstance().getCount()} $isStart")
            // If the loop ended because the activity finished with no client, nothing further
            // happens.
            if (SocketClientManager.getInstance().getCount() >= 1) {
                if (isStart) {
                    doConnectSuccess()
                } else {
                    delayDoConnected = true
                }
            }

        }
    }

    override fun onStop() {
        super.onStop()
        isStart = false
    }

    override fun onStart() {
        super.onStart()
        isStart = true
    }

    override fun onResume() {
        super.onResume()
        // Proceeds only if the socket is still connected when the page returns to the foreground.
        if (delayDoConnected && SocketClientManager.getInstance().isConnect()) {
            delayDoConnected = false
            doConnectSuccess()
        }
    }

    private fun doConnectSuccess() {
        endTime = System.currentTimeMillis()
        // For example, an attempt started at 10,000 ms with success at 12,500 ms gives 2,500 ms,
        // which becomes 2 whole seconds for TransInterval.getConnectTime.
        val timeLong = endTime - startTime
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.Connection_Type,
            AppAnalytics.QRcode_Connection_Result,
            AppAnalytics.QRcode_Connection_Success,
            AppAnalytics.QRcode_Connection_Time + ":" + TimeUtil.formatLongToTimeStr(timeLong)
        )
        sendEvent(
            GooAnalytics.Home_Behavior,
            GooAnalytics.Click_Phone,
            GooAnalytics.OldPhone
        ).sendEvent(
            GooAnalytics.Android_Connect_Behavior,
            GooAnalytics.Connect_Qrcode_Process,
            GooAnalytics.Connect_Success
        ).sendEvent(
            GooAnalytics.Android_Connect_Behavior,
            GooAnalytics.Connect_Model,
            AppAnalytics.QRcode
        ).sendEvent(
            GooAnalytics.Android_Connect_Behavior, GooAnalytics.Connect_Time,
            TransInterval.getConnectTime(timeLong.toInt() / 1000)
        ).sendEvent(
            GooAnalytics.Android_Connect_Behavior,
            GooAnalytics.Connect_Result,
            "Success"
        )
        // Moves on only after the request-code-1 permissions are granted; on refusal the page
        // stays open.
        requestPermission(1, object : PermissionListener {
            override fun permissionSuccess() {
                // Face-transfer mode goes to TransHomeActivity with show_index 2, otherwise to
                // TransferMainActivity; either way this page then finishes.
                if (ConstantInfo.isFaceTrans()) {
                    UIUtils.redirect(
                        this@ConnectWaitActivity,
                        TransHomeActivity::class.java,
                        "show_index",
                        2
                    )
                } else {
                    startActivity(
                        Intent(
                            UIUtils.getContext(),
                            TransferMainActivity::class.java
                        )
                    )
                }
                finish()
            }

            override fun permissionFail() {
            }
        }, *getContactPermissions())
    }


    /**
     * true shows the failed layout and reconnect button and hides the waiting layout; false does
     * the reverse.
     */
    private fun isShowFailed(isShowFailed: Boolean) {
        KLog.e("switchStatus ")
        if (isShowFailed) {
            binding?.let {
                it.llConnectWait?.visibility = View.GONE
            }
            binding?.let {
                it.llConnectFailed?.visibility = View.VISIBLE
            }
            binding?.let {
                it.btnReconnect?.visibility = View.VISIBLE
            }
        } else {
            binding?.let {
                it.llConnectWait?.visibility = View.VISIBLE
            }
            binding?.let {
                it.llConnectFailed?.visibility = View.GONE
            }
            binding?.let {
                it.btnReconnect?.visibility = View.GONE
            }
        }
    }

    private fun checkIpState() {
        KLog.d("checkIp ")
        WifiStateObservable.requestState()
        // Reschedules itself every 2 seconds until the handler is cleared.
        mHandler.postDelayed(mCheckIpRunnable, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops all pending tasks so that none runs against the destroyed page.
        mHandler.removeCallbacksAndMessages(null)
        try {
            WifiStateObservable.unregisterObserver(this)
        } catch (ex: Exception) {

        }

    }

    override fun onBackPressed() {
        KLog.d("onBackPressed")
        // Back asks for confirmation instead of leaving directly.
        cancelDisconnect()
    }

    private fun cancelDisconnect() {
        CustomDialog.Show(
            this,
            R.string.transfer_disconnect_tips,
            object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    // On confirm the page closes and the socket client is disconnected.
                    finish()
                    SocketClientManager.getInstance().disConnect()
                }

                override fun Cancel() {

                }

            }
        )
    }


}
