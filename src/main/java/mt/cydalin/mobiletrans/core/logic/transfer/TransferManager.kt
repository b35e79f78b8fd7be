/*
 * Drives the transfer lifecycle: preparation, the device-info handshake once connected,
 * cancellation, reconnection after errors, and teardown. Teardown happens in onReset, which
 * removes the Wi-Fi P2P group and disconnects both socket managers. The cancel and done paths set
 * isCancel and post one shared runnable on the main looper that reaches onReset after a delay.
 * isCancel stays true until onTransferPrepare clears it, and it stops the reconnect loop.
 */
package mt.cydalin.mobiletrans.core.logic.transfer

import android.content.Context
import android.os.Handler
import android.os.Looper
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.DeviceUuidFactory
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.collect.DataCollect
import mt.cydalin.mobiletrans.core.logic.bean.DeviceInfo
import mt.cydalin.mobiletrans.core.logic.connect.ConnectManager
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TransferDataBaseHelp
import mt.cydalin.mobiletrans.core.logic.data.TransferDatabase
import mt.cydalin.mobiletrans.core.net.protocol.CodeFactory
import mt.cydalin.mobiletrans.core.wifi.WifiP2pHelp
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

object TransferManager {

    /**
     * Set by the cancel paths and read by the reconnect worker, which is why it is volatile; only
     * onTransferPrepare clears it.
     */
    @Volatile
    private var isCancel = false
    /**
     * Marks a running reconnect loop, so at most one loop runs at a time.
     */
    @Volatile
    private var isTry = false

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * A single instance, so removeCallbacks in onReset cancels every pending delayed disconnect;
     * if it was posted twice, the first run removes the other post through onReset.
     */
    private val mDelayDisconnectRunnable = Runnable { onDisconnectNow() }

    fun onReset(context: Context) {
        KLog.e("TAGTRANS_CONNECT_TEST", "onReset")
        mHandler.removeCallbacks(mDelayDisconnectRunnable)
        val wifiP2pHelp = WifiP2pHelp(context)
        // A failure to remove the group is only logged, so both socket managers are still
        // disconnected.
        try {
            wifiP2pHelp.removeGroup()
        } catch (e: Exception) {
            KLog.e("TAGTRANS_CONNECT_TEST", "onReset error：$e")
        }
        SocketServerManager.getInstance().disConnect()
        SocketClientManager.getInstance().disConnect()
    }

    fun onTransferPrepare(context: Context) {
        GlobalExecutorService.execute { DataCollect.getInstance().prepare(context) }
        TransferStartHelp.getInstance().resetTransferAgainState()
        TransferProgressHelp.getInstance().resetProgress()
        DataProviderManager.getInstance().onClear()
        isCancel = false
        KLog.e("TAGTRANS_CONNECT_TEST", "onTransferPrepare reset isCancel=$isCancel")
    }

    fun onTransferConnected(context: Context) {
        GlobalExecutorService.execute {
            try {
                val deviceInfo = DeviceInfo()
                deviceInfo.from = 1
                deviceInfo.newPhone = ConstantInfo.isNewPhone
                deviceInfo.available = FileUtils.getAvailable()
                deviceInfo.deviceUUID = DeviceUuidFactory.getDeviceUuid(context).toString()
                deviceInfo.phoneBrand = Util.getPhoneBrand()
                deviceInfo.isTry = false
                // Only the first stored record's id is sent as lastTransfer; with no records the
                // field keeps its DeviceInfo value.
                val lastTransferInfo = TransferDatabase.getDb(context).transferInfoRequestDao().all
                if (lastTransferInfo.isNotEmpty()) {
                    deviceInfo.lastTransfer = lastTransferInfo[0].id
                }
                ConstantInfo.baseSocketManager.send(
                    CodeFactory.encode(deviceInfo),
                    11
                )
                KLog.e(
                    "TAGTRANS_CONNECT_TEST",
                    "send device info newPhone " + deviceInfo.newPhone
                )
            } catch (e: Exception) {
                KLog.e("onTransferConnected", "onTransferConnected: ${e.localizedMessage}")
            }
        }
    }

    fun onTransferCancelNow() {
        KLog.e("TAGTRANS_CONNECT_TEST", "onTransferCancelNow() isCancel = true")
        onDelayDisconnect(800)
    }

    fun isCancel(): Boolean {
        return isCancel
    }

    fun onTransferCancelManually() {
        // Stops the direction this phone drives: the new phone stops receiving and the other phone
        // stops sending. An empty message of type 10 is then sent before the 2 s delayed
        // disconnect.
        val sendCancelStop = !ConstantInfo.isNewPhone;
        val receiveCancelStop = ConstantInfo.isNewPhone
        KLog.e(
            "TAGTRANS_CONNECT_TEST",
            "onTransferCancelManually() stopSend=$sendCancelStop  stopReceive=$receiveCancelStop"
        )
        ConstantInfo.baseSocketManager.stopTransfer(sendCancelStop, receiveCancelStop)
        ConstantInfo.baseSocketManager.send("", 10, true)
        onDelayDisconnect()
    }

    fun onTransferError() {
        if (!ConstantInfo.isShowCode) {
            tryConnect()
        }
    }

    /**
     * The check and set of isTry share the object's lock, so two errors cannot both start a loop.
     * The worker retries until the client holds SOCKET_COUNT connections or isCancel is set, and
     * sleeps 800 ms only after a failed attempt.
     */
    private fun tryConnect() {
        synchronized(this) {
            if (isTry) {
                return
            }
            isTry = true
        }
        GlobalExecutorService.execute {
            KLog.e("TAGTRANS_CONNECT_TEST", "try connect socket server");
            while (!isCancel && SocketClientManager.getInstance().getCount() < ConnectConfig.SOCKET_COUNT) {
                KLog.e("TAGTRANS_CONNECT_TEST", "try connect socket");
                if (!SocketClientManager.getInstance().connect(
                        ConnectManager.getWifiGroupId(),
                        ConnectConfig.DEFAULT_PORT
                    )
                ) {
                    Thread.sleep(800)
                }
            }
            isTry = false
            KLog.e("connectCount = ${SocketClientManager.getInstance().getCount()}")
        }
    }

    /**
     * 立即断开连接
     */
    internal fun onDisconnectNow() {
        KLog.e("SOCKET_MODEL", "onDisconnectNow");
        // Set before onReset, so a running reconnect loop stops at its next check.
        isCancel = true
        onReset(UIUtils.getContext())
    }

    /**
     * 延时断开连接：2000
     */
    private fun onDelayDisconnect() {
        KLog.e("SOCKET_MODEL", "onDelayDisconnect");
        isCancel = true
        mHandler.postDelayed(mDelayDisconnectRunnable, 2000)
    }

    /**
     * 自定义延时，断开连接
     * @param delay Long
     */
    private fun onDelayDisconnect(delay: Long) {
        KLog.e("SOCKET_MODEL", "onDelayDisconnect");
        isCancel = true
        mHandler.postDelayed(mDelayDisconnectRunnable, delay)
    }

    fun getMHandler(): Handler {
        return mHandler
    }

    fun onTransferDone(context: Context) {
        KLog.e("TAGTRANS_CONNECT_TEST", "onTransferDone()  isCancel = true")
        onDelayDisconnect()
        GlobalExecutorService.execute {
            // The overall item is fetched before TransferProgressHelp.onTransferDone runs. When
            // its state is Fail or Success, all stored transfer records are deleted, so a later
            // onTransferConnected finds no record to send as lastTransfer.
            val allItem = TransferProgressHelp.getInstance().getAllItem()
            TransferProgressHelp.getInstance().onTransferDone(context)
            if (allItem.state == ProgressState.Fail || allItem.state == ProgressState.Success) {
                TransferDataBaseHelp.getInstance().getDb(context).transferInfoRequestDao()
                    .deleteAll()
            }
        }
    }


}
