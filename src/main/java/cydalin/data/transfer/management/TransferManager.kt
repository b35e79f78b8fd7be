/*
 * Runs the connection lifecycle of one transfer session as a state machine held in a single
 * object. onWifiGroupCreated starts the socket server and waits for a peer. onTryConnect runs a
 * client connect loop on the background executor. Socket connect and disconnect events and
 * progress callbacks are posted to the main-thread handler and turned into TransferState changes
 * by updateTransferState. Each change runs its side effects: preparing, sending device info, a
 * 10-second failure timer after an interruption, or a delayed socket reset. mContext must be set
 * by one of the two entry points before a state that dereferences it.
 */
package cydalin.data.transfer.management

import android.content.Context
import android.os.Handler
import android.os.Looper
import cydalin.android.data.management.DataScanManager
import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.ProgressState
import cydalin.common.klog.KLog
import cydalin.common.utils.DeviceUuidFactory
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.data.transfer.management.base.BaseSocketManager
import cydalin.data.transfer.management.bean.DeviceInfo
import cydalin.data.transfer.management.data.LastRole
import cydalin.data.transfer.management.data.TransferDataBaseHelp
import cydalin.data.transfer.management.data.TransferDatabase
import cydalin.data.transfer.management.dispatch.PackageDispatcherManager
import cydalin.wifi.management.wifi.WifiHelp

object TransferManager {
    var isReconnect = false

    private var mContext: Context? = null
    /**
     * Keeps tryConnect to one background reconnect loop at a time; the loop clears it when it
     * exits.
     */
    private var isTry = false
    /**
     * Set when a cancel was requested, so a later disconnect maps to cancel or fail instead of
     * interrupt; it is cleared once the state reports idle.
     */
    private var isCancel = false
    /**
     * Background connect loops read this while the main thread writes it.
     */
    @Volatile
    private var mTransferState = TransferState.None
    /**
     * Main-looper handler that serializes socket callbacks, progress callbacks and the delayed
     * runnables onto one thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Only one state listener is held; adding another replaces it.
     */
    private var mTransferStateListener: TransferStateListener? = null
    private val mList = ArrayList<TransferStateListener>()

    /**
     * Stores the state first, then runs that state's side effects, then notifies the listener, so
     * the listener sees the state already stored.
     */
    private fun updateTransferState(transferState: TransferState) {
        mTransferState = transferState
        KLog.d("MAIN_TRANS_CONNECT", "updateTransferState  $mTransferState")
        if (mTransferState.isIdle) {
            isCancel = false
        }
        when (mTransferState) {
            // Throws if neither onWifiGroupCreated nor onTryConnect has set mContext yet.
            TransferState.WaitConnecting, TransferState.Connecting -> onTransferPrepare(mContext!!)
            TransferState.TransmitInterrupt, TransferState.ConnectInterrupt -> {
                // Removing before reposting restarts the 10-second window on a repeated interrupt
                // instead of stacking timers.
                mHandler.removeCallbacks(errorRunnable)
                KLog.e("SOCKET_MODEL", "onConnectChange--disconnect errorRunnable--isCancel=false")
                onTransferErrorTryConnect()
                //中断状态持续10秒后判定为失败
                mHandler.postDelayed(errorRunnable, 10000)
            }
            TransferState.ConnectSuccess -> {
                onTransferConnected(mContext!!)

                TransferProgressHelp.getInstance().addProgressListener(mProgressListener)
                mHandler.removeCallbacks(errorRunnable)
            }
            TransferState.Transmitting -> {
                mHandler.removeCallbacks(errorRunnable)
            }
            // Both end states schedule a socket reset one second later.
            TransferState.TransmitCancel, TransferState.TransmitFail -> {
                onTransferCancelNow()
            }
            TransferState.TransmitDoneSuccess, TransferState.TransmitDoneFail -> {
                onTransferCancelNow()
            }
            else -> {
            }
        }
        if (mTransferStateListener != null) {
            mTransferStateListener!!.onTransferStateChange(mTransferState)
        }
    }

    /**
     * True only when a saved request row exists, the last role was the old phone sending, and the
     * remote platform flag matches the one stored last time.
     */
    fun requestTransferAgainState(context: Context): Boolean {
        val db = TransferDatabase.getDb(context)
        val list = db.transferInfoRequestDao().all
        return list.isNotEmpty() && LastRole(context).lastOldPhoneSend() &&
            ConstantInfo.remoteAndroid == LastRole(context).lastRemoteAndroid()
    }

    /**
     * Context must be non-null, because WaitConnecting runs onTransferPrepare with mContext!!.
     */
    fun onWifiGroupCreated(context: Context?) {
        KLog.d("MAIN_TRANS_CONNECT", "onWifiGroupCreated")

        mContext = context?.applicationContext

        updateTransferState(TransferState.WaitConnecting)

        SocketServerManager.getInstance().startServer()
        SocketServerManager.getInstance().setPackageReadCallback(PackageDispatcherManager.getInstance(context))
        SocketServerManager.getInstance().setOnConnectListener(mConnectListener)
    }

    fun onTryConnect(context: Context) {
        KLog.d("MAIN_TRANS_CONNECT", "onTryConnect")
        mContext = context.applicationContext

        tryFirstConnect(context)
    }

    /**
     * ConnectFail is set before disconnecting, so the loop in tryFirstConnect stops, and the
     * resulting disconnect callback falls into its else branch.
     */
    fun onCancelConnect() {
        KLog.d("MAIN_TRANS_CONNECT", "onCancelConnect")

        updateTransferState(TransferState.ConnectFail)

        SocketClientManager.getInstance().disConnect()
    }

    /**
     * Stops one direction by role (the new phone stops receiving, the old phone stops sending),
     * sends an empty type-10 message to the peer, marks the cancel, and resets the sockets 2 s
     * later.
     */
    fun onTransferCancelManually() {
        val stopSend = !ConstantInfo.isNewPhone
        val stopReceive = ConstantInfo.isNewPhone
        KLog.e("TRANS_CONNECT", "onTransferCancelManually() stopSend=$stopSend  stopReceive=$stopReceive")

        KLog.d("MAIN_TRANS_CONNECT", "TYPE_TRANSFER_CANCEL send")

        ConstantInfo.getBaseSocketManager().stopTransfer(stopSend, stopReceive)
        ConstantInfo.getBaseSocketManager().send("", 10, true)

        isCancel = true
        mHandler.postDelayed(mDelayDisconnectRunnable, 2000)
    }

    /**
     * Each call posts another reset without removing earlier ones. TransmitCancel followed by
     * TransmitFail posts two, and the first onReset to run removes the second.
     */
    fun onTransferCancelNow() {
        KLog.i("MAIN_TRANS_CONNECT", "onTransferCancelNow() isCancel = true")

        isCancel = true
        mHandler.postDelayed(mDelayDisconnectRunnable, 1000)
    }

    /**
     * Runs on the executor. Saved requests are deleted only when the overall state is Fail or
     * Success, so an unfinished transfer stays available to requestTransferAgainState.
     */
    fun onTransferDone(context: Context) {
        KLog.i("MAIN_TRANS_CONNECT", "onTransferDone()")

        GlobalExecutorService.execute {
            val allItem = TransferProgressHelp.getInstance().allItem
            TransferProgressHelp.getInstance().onTransferDone(context)
            if (allItem.state === ProgressState.Fail || allItem.state === ProgressState.Success) {
                val db = TransferDataBaseHelp.getInstance().getDb(context)
                db.transferInfoRequestDao().deleteAll()
            }
        }
    }

    private fun tryFirstConnect(context: Context) {
        // Starts only from an idle state or WaitConnecting; a second call while already Connecting
        // returns here.
        if (!mTransferState.isIdle && mTransferState !== TransferState.WaitConnecting) {
            return
        }

        updateTransferState(TransferState.Connecting)

        GlobalExecutorService.execute {
            KLog.e("TRANS_CONNECT", "try connect socket server")
            var connect: Boolean

            SocketClientManager.getInstance().setPackageReadCallback(PackageDispatcherManager.getInstance(context))
            SocketClientManager.getInstance().setOnConnectListener(mConnectListener)

            // Repeats until at least one client connection exists or the state leaves
            // Connecting/ConnectSuccess, for example after onCancelConnect sets ConnectFail. Each
            // attempt waits 500 ms before the count is checked again.
            while (SocketClientManager.getInstance().count < 1 &&
                (mTransferState === TransferState.Connecting || mTransferState === TransferState.ConnectSuccess)
            ) {
                connect = SocketClientManager.getInstance().connect(ConnectManager.getWifiGroupId(), SocketServerHelp.PORT)

                if (connect) {
                    Thread.sleep(500)
                } else {
                    Thread.sleep(500)
                }
            }

            KLog.e("TRANS_CONNECT", "transfer_main connectCount = " + SocketClientManager.getInstance().count + " ")
        }
    }

    val isStartTransfer: Boolean
        get() = TransferProgressHelp.getInstance().transferStart()

    fun getTransferState() = mTransferState

    /**
     * Cancels any pending delayed reset, the Wi-Fi connection and both socket sides. The state
     * itself changes only through the disconnect callbacks.
     */
    fun onReset(context: Context) {
        KLog.e("MAIN_TRANS_CONNECT", "onReset")

        mHandler.removeCallbacks(mDelayDisconnectRunnable)

        val instance = WifiHelp.getInstance()
        instance.cancelConnect(context)

        SocketServerManager.getInstance().disConnect()

        SocketClientManager.getInstance().disConnect()
    }

    /**
     * Clears scan, transfer-again, progress and provider data so a new session starts fresh.
     */
    fun onTransferPrepare(context: Context) {
        DataScanManager.getInstance().prepare(UIUtils.getContext(), !ToolUtil.isNoGoogleChannel(UIUtils.getContext()))
        TransferStartHelp.getInstance().resetTransferAgainState()
        TransferProgressHelp.getInstance().resetProgress()
        DataProviderManager.getInstance().onClear()

        KLog.i("MAIN_TRANS_CONNECT", "onTransferPrepare isCancel=$isCancel")
    }

    /**
     * On the executor, sends this device's description as a type-11 message. It includes the id of
     * the first saved request as lastTransfer. A failure is only logged and does not change the
     * state.
     */
    private fun onTransferConnected(context: Context) {
        GlobalExecutorService.execute {
            try {
                val deviceInfo = DeviceInfo()

                deviceInfo.from = 1
                deviceInfo.newPhone = ConstantInfo.isNewPhone
                deviceInfo.available = FileUtils.getAvailable()
                deviceInfo.deviceUUID = DeviceUuidFactory.getDeviceUuid(context).toString()
                deviceInfo.phoneBrand = Util.getDeviceName()
                deviceInfo.isTry = false

                val db = TransferDatabase.getDb(context)
                val list = db.transferInfoRequestDao().all

                if (list.isNotEmpty())
                    deviceInfo.lastTransfer = list[0].id

                ConstantInfo.getBaseSocketManager().send(CodeFactory.encode(deviceInfo), 11)
                KLog.i("MAIN_TRANS_CONNECT", "TYPE_DEVICE send device info newPhone = ${deviceInfo.newPhone}")
            } catch (e: Exception) {
                KLog.e("TRANS_CONNECT", "onTransferConnected: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Replaces any previous listener and immediately replays the current state to the new one.
     */
    fun addTransferStateListener(listener: TransferStateListener) {
        KLog.i("listener ${this.hashCode()} ${listener.javaClass.name}")

        mTransferStateListener = listener
        listener.onTransferStateChange(mTransferState)
    }

    /**
     * Clears the listener only if it is the current one, so removing a stale listener does not
     * detach a newer one.
     */
    fun removeTransferStateListener(listener: TransferStateListener) {
        if (listener == mTransferStateListener) {
            mTransferStateListener = null
        }
    }

    private val mDelayDisconnectRunnable = Runnable {
        KLog.e("SOCKET_MODEL", "onDisconnectNow")

        val context = UIUtils.getContext()

        onReset(context)
    }

    /**
     * Fail and Success are checked before ConnectSuccess. The identity checks avoid re-entering a
     * done state, which would schedule another reset each time. Any other progress event right
     * after ConnectSuccess moves the state to Transmitting.
     */
    private val mProgressListener = OnChangeCallback {
        mHandler.post {
            val allItem = TransferProgressHelp.getInstance().allItem

            when {
                allItem.state === ProgressState.Fail -> {
                    if (mTransferState !== TransferState.TransmitDoneFail)
                        updateTransferState(TransferState.TransmitDoneFail)
                }
                allItem.state === ProgressState.Success -> {
                    if (mTransferState !== TransferState.TransmitDoneSuccess)
                        updateTransferState(TransferState.TransmitDoneSuccess)
                }
                mTransferState === TransferState.ConnectSuccess -> {
                    updateTransferState(TransferState.Transmitting)
                }
            }
        }
    }

    /**
     * Reconnecting is attempted only when ConstantInfo.isShowCode is false.
     */
    private fun onTransferErrorTryConnect() {
        if (!ConstantInfo.isShowCode) {
            tryConnect()
        }
    }

    /**
     * 尝试连接
     */
    private fun tryConnect() {
        if (isTry) {
            return
        }

        isTry = true

        GlobalExecutorService.execute {
            KLog.e("TRANS_CONNECT", "try connect socket server")
            // Keeps trying while the state is connected, transmitting or interrupted and no client
            // connection exists. It pauses 800 ms only after a failed attempt.
            while (isReConnecting() && SocketClientManager.getInstance().count < 1) {
                KLog.e("TRANS_CONNECT", "try connect socket")
                val connect = SocketClientManager.getInstance().connect(ConnectManager.getWifiGroupId(), SocketServerHelp.PORT)

                if (!connect) {
                    Thread.sleep(800)
                }
            }

            isTry = false

            KLog.e("connectCount = " + SocketClientManager.getInstance().count)
        }
    }

    /**
     * Lists the states in which a dropped link should be re-established.
     */
    private fun isReConnecting(): Boolean {
        return when (mTransferState) {
            TransferState.Transmitting,
            TransferState.ConnectSuccess,
            TransferState.TransmitInterrupt,
            TransferState.ConnectInterrupt -> true

            else -> false
        }
    }

    private val mConnectListener: BaseSocketManager.OnConnectListener = object : BaseSocketManager.OnConnectListener {
        // On connect, waiting, connecting or ConnectInterrupt become ConnectSuccess, and
        // TransmitInterrupt resumes as Transmitting. On disconnect with a cancel pending,
        // Transmitting passes through TransmitCancel and then TransmitFail, so the listener
        // receives both.
        override fun onConnectChange(connect: Boolean) {
            mHandler.post {
                KLog.d("MAIN_TRANS_CONNECT", "OnConnectListener connected=$connect  $mTransferState")

                if (connect) {
                    if (mTransferState === TransferState.WaitConnecting
                        || mTransferState === TransferState.Connecting
                        || mTransferState === TransferState.ConnectInterrupt
                    ) {
                        updateTransferState(TransferState.ConnectSuccess)
                    } else if (mTransferState === TransferState.TransmitInterrupt) {
                        updateTransferState(TransferState.Transmitting)
                    }
                } else {
                    when (mTransferState) {
                        TransferState.Transmitting -> {
                            if (isCancel) {
                                updateTransferState(TransferState.TransmitCancel)
                                updateTransferState(TransferState.TransmitFail)
                            } else {
                                updateTransferState(TransferState.TransmitInterrupt)
                            }
                        }
                        TransferState.ConnectSuccess -> {
                            if (isCancel) {
                                updateTransferState(TransferState.ConnectFail)
                            } else {
                                updateTransferState(TransferState.ConnectInterrupt)
                            }
                        }
                        else -> {
                            KLog.i("OnConnectListener connected=$connect  $mTransferState")
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires 10 s after an interruption. If the link came back, the state has already changed and
     * the timer was removed, so nothing happens here.
     */
    private val errorRunnable = Runnable {
        if (mTransferState === TransferState.TransmitInterrupt) {
            updateTransferState(TransferState.TransmitFail)
        } else if (mTransferState === TransferState.ConnectInterrupt) {
            updateTransferState(TransferState.ConnectFail)
        }
    }
}
