/*
 * Runs the transfer screen as a TransferStateListener. It is registered in onCreate and
 * unregistered in onDestroy. It starts on a connect-success fragment and switches to a progress
 * fragment once the state becomes Transmitting. It leaves for TransferDoneActivity, or simply
 * finishes, when the transfer ends or fails. Failure handling depends on which fragment is current
 * and whether this device is the new phone: the new phone reports and calls onError after a delay,
 * while the old phone, or any other fragment, gets a dialog. Most branches also send analytics
 * events through sendDateCollectEvent or sendReport.
 */
package mt.cydalin.mobiletrans.send

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.atomic.AtomicBoolean
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity
import mt.cydalin.mobiletrans.connect.fragment.ConnectSuccessFragment
import mt.cydalin.mobiletrans.send.progress.ProgressFragment
import mt.cydalin.mobiletrans.send.progress.TransferDoneActivity
import mt.cydalin.mobiletrans.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.send.select.ViewModelFactory
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.NetUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferStartHelp
import cydalin.data.transfer.management.TransferState
import cydalin.data.transfer.management.TransferStateListener

class TransferMainActivity : BaseActivity(), TransferStateListener {

    /**
     * Set only from onCreate and switchFragment, and compared by identity in onBackPressed and
     * onTransferFail. While it is null, switchFragment does nothing and onTransferFail returns
     * early.
     */
    private var currentFragment: Fragment? = null
    /**
     * Becomes true only on TransmitCancel, and is reset by onCreate, ConnectSuccess and
     * Transmitting. While true, a following TransmitFail with the network up skips the
     * Unknown_Reasons event.
     */
    private var isToCancelTask = false
    private val mHandler = Handler(Looper.getMainLooper())
    private val mConnectSuccessFragment = ConnectSuccessFragment.newInstance()
    private val mProgressFragment = ProgressFragment.newInstance()

    /**
     * Flipped false to true once by compareAndSet and never reset. Repeated done callbacks, or
     * both TransmitDoneSuccess and TransmitDoneFail, therefore lead to only one finish and launch.
     */
    private val showDone = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        // currentFragment is set only here; after recreation the restored container fragments
        // are replaced by this instance's own ones.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, mConnectSuccessFragment)
                .commitNow()
            currentFragment = mConnectSuccessFragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.filter { it.id == R.id.container }
                .forEach { transaction.remove(it) }
            transaction.add(R.id.container, mConnectSuccessFragment).commitNow()
            currentFragment = mConnectSuccessFragment
            // If a transfer was already running when the activity was recreated, go straight to
            // the progress fragment instead of waiting for the next state callback.
            if (TransferManager.getTransferState() == TransferState.Transmitting) {
                showProgressFragment()
            }
        }
        isToCancelTask = false
        if (!ConstantInfo.isFaceTrans) {
            sendDateCollectEvent("Transfer_Process", "Connect_Success")
        }

        TransferManager.addTransferStateListener(this)
        KLog.d("onCreate: " + TransferManager.getTransferState())
        KLog.d("---------------------${ConstantInfo.transferSize}-----------${ConstantInfo.remoteAvailable}")
        // Example: transferSize 5 GB against remoteAvailable 2 GB shows the dialog. A
        // remoteAvailable of 0 is treated as unknown, so no dialog appears.
        if (ConstantInfo.transferSize > ConstantInfo.remoteAvailable && ConstantInfo.remoteAvailable != 0L) {
            val outOfStorage = getString(R.string.outStorage, TransferTool.getSizeString(this, ConstantInfo.transferSize))
            CustomDialog.Show(this, outOfStorage, R.string.got_it, true,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        // Zeroing remoteAvailable makes the storage check above pass on any later
                        // creation of this activity.
                        ConstantInfo.remoteAvailable = 0L
                        TransferManager.onTransferCancelManually()
                        finish()
                    }

                    override fun Cancel() {
                        finish()
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so TransferManager stops calling back into a destroyed activity.
        TransferManager.removeTransferStateListener(this)
    }

    override fun onTransferStateChange(state: TransferState) {
        KLog.d("onTransferStateChange: " + state + " " + hashCode())
        when (state) {
            TransferState.ConnectSuccess -> {
                isToCancelTask = false
                // Only the device that is not the new phone starts or resumes sending. The new
                // phone just waits for Transmitting.
                if (!ConstantInfo.isNewPhone) {
                    val typeSelectViewModel =
                        ViewModelProvider(this, ViewModelFactory.newInstance()).get(
                            TypeSelectViewModel::class.java
                        )

                    if (!ConstantInfo.isFaceTrans) {
                        sendDateCollectEvent("Transfer_Process", "Start_Transfer")
                    }
                    // After a reconnect, wait 1000 ms, then read transferAgainState. YES restarts
                    // the transfer on the background executor. NO shows a dialog whose confirm
                    // cancels and finishes. Any other value does nothing.
                    if (TransferManager.isReconnect) {
                        mHandler.postDelayed({
                            val again = TransferStartHelp.getInstance().transferAgainState
                            KLog.d("transferAgainState: $again")
                            when (again) {
                                TransferStartHelp.TransferAgain.YES -> {
                                    GlobalExecutorService.execute {
                                        TransferStartHelp.getInstance()
                                            .startTransferAgain(this@TransferMainActivity)
                                    }
                                }
                                TransferStartHelp.TransferAgain.NO -> {
                                    CustomDialog.Show(
                                        this@TransferMainActivity,
                                        R.string.reconnect_error,
                                        R.string.ok, true,
                                        object : CustomDialog.MyDialogCallBack {
                                            override fun Confirm() {
                                                TransferManager.onTransferCancelManually()
                                                finish()
                                            }

                                            override fun Cancel() {
                                            }
                                        })
                                }
                                else -> {
                                }
                            }
                        }, 1000L)
                    } else {
                        // On a first connection, triggers sending through the activity-scoped
                        // TypeSelectViewModel, in the same way its send action does.
                        typeSelectViewModel.onSendClick()
                    }
                }
            }

            TransferState.Transmitting -> {
                isToCancelTask = false
                showProgressFragment()
            }
            TransferState.TransmitFail -> {
                // The network check comes first, so a dropped network is always logged as
                // Network_Disconnected. The Unknown_Reasons event is sent only when the network is
                // up and no manual cancel happened.
                if (!NetUtils.isNetworkAvailable(this)) {
                    sendDateCollectEvent("Transfer_Failed", "Network_Disconnected")
                } else if (!isToCancelTask) {
                    sendDateCollectEvent("Transfer_Failed", "Unknown_Reasons")
                }
                onTransferFail()
            }
            TransferState.TransmitCancel -> {
                // Set before onTransferFail, so a TransmitFail that follows does not also log
                // Unknown_Reasons.
                isToCancelTask = true
                sendDateCollectEvent("Transfer_Failed", "Transfer_Cancel")
                onTransferFail()
            }
            TransferState.TransmitDoneSuccess, TransferState.TransmitDoneFail -> {
                onTransferDone()
            }
            TransferState.ConnectFail -> {
                sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
                onTransferFail()
            }
            TransferState.ConnectInterrupt -> {
                // Only logged. Unlike ConnectFail, an interrupt does not call onTransferFail or
                // leave the screen.
                sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
            }
            else -> {
                // Every state not matched above is logged under Others, with no navigation.
                sendDateCollectEvent("Connect_Failed", "Others")
            }
        }
    }


    private fun onTransferDone() {
        if (showDone.compareAndSet(false, true)) {
            // The new phone shows the wait layout if progress is visible, then leaves after 3000
            // ms. The old phone leaves immediately. Both paths skip leaving if the activity is
            // already finishing.
            if (ConstantInfo.isNewPhone) {
                if (mProgressFragment.isVisible) {
                    mProgressFragment.showWaitLayout()
                }
                mHandler.postDelayed({
                    if (!isFinishing) {
                        finish()
                        startActivity(
                            Intent(
                                UIUtils.getContext(),
                                TransferDoneActivity::class.java
                            )
                        )
                    }
                }, 3000L)
            } else {
                if (!isFinishing) {
                    finish()
                    startActivity(
                        Intent(
                            UIUtils.getContext(),
                            TransferDoneActivity::class.java
                        )
                    )
                }
            }
        }
    }

    private fun showProgressFragment() {
        // The switch is posted to the main looper, so the fragment transaction runs on the main
        // thread after the current callback returns.
        if (!mProgressFragment.isVisible) {
            mHandler.post {
                // Hands the progress fragment this activity before it becomes current.
                mProgressFragment.setCurrentActivity(this)
                switchFragment(mProgressFragment)
            }
        }
    }

    /**
     * Hides the current fragment and either adds the target on its first switch or shows the
     * already added instance, which keeps its state. commitAllowingStateLoss lets the switch go
     * through even after state has been saved. If an exception is thrown, currentFragment keeps
     * its old value.
     */
    private fun switchFragment(targetFragment: Fragment) {
        try {
            if (currentFragment == null) {
                return
            }
            if (targetFragment == currentFragment) {
                return
            } else {
                if (!targetFragment.isAdded) {
                    supportFragmentManager.beginTransaction().hide(currentFragment!!)
                        .add(R.id.container, targetFragment).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().hide(currentFragment!!)
                        .show(targetFragment).commitAllowingStateLoss()
                }
                currentFragment = targetFragment
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        if (!ConstantInfo.remoteAndroid) {
            KLog.e("quality--", "onBackPressed:Click_Android_iOS_Transferring_Back ")
        } else {
            KLog.e("quality--", "onBackPressed:Click_Android_Android_Transferring_Back ")
        }
        // Only the progress page asks for confirmation. Every other page falls back to the default
        // back behaviour.
        if (currentFragment === mProgressFragment) {
            // This event is sent when the dialog appears, before the user chooses.
            sendDateCollectEvent("Transfer_Failed", "Transfer_Cancel")
            CustomDialog.Show(
                this, R.string.transfer_process_tips, R.string.yes, false,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        TransferManager.onTransferCancelManually()
                        sendReport(
                            "TRANS_PROGRESS_CANCEL",
                            "user click backpress button to finish transfer page--ConstantInfo.isNewPhone--" + ConstantInfo.isNewPhone
                        )
                        // After cancelling, wait 100 ms. Open the done page only if a transfer had
                        // started, and finish in every case unless the activity is already
                        // finishing.
                        mHandler.postDelayed({
                            if (!isFinishing) {
                                sendDateCollectEvent("Sumbit_Success", "", "")
                                if (TransferManager.isStartTransfer) {
                                    startActivity(
                                        Intent(
                                            UIUtils.getContext(),
                                            TransferDoneActivity::class.java
                                        )
                                    )
                                }
                                finish()
                            }
                        }, 100L)
                    }

                    override fun Cancel() {
                    }
                })
        } else {
            super.onBackPressed()
        }
    }

    private fun onTransferFail() {
        // Nothing happens while the activity is finishing or before any fragment is current.
        if (!isFinishing && currentFragment != null) {
            // A failure while still on the connect-success page shows a toast, then calls onError
            // 800 ms later.
            if (currentFragment === mConnectSuccessFragment) {
                KLog.e("SOCKET_MODEL", "disconnected in ConnectSuccessFragment")
                ToastUtil.getInstance().show(resources.getString(R.string.disconnect))
                sendDateCollectEvent("Transfer_Failed", "Network_Disconnected")
                mHandler.postDelayed({
                    if (!isFinishing) {
                        sendReport(
                            "TRANS_PROGRESS_INTERRUPT",
                            "disconnected in ConnectSuccessFragment"
                        )
                        onError()
                    }
                }, 800)
            } else if (currentFragment === mProgressFragment) {
                KLog.e("SOCKET_MODEL", "disconnected in ProgressFragment")
                // On the new phone during progress, the network state selects which event and
                // report are sent. Both branches call onError after 1000 ms.
                if (ConstantInfo.isNewPhone) {
                    if (!NetUtils.isNetworkAvailable(this)) {
                        sendDateCollectEvent("Transfer_Failed", "Network_Disconnected")
                        sendReport(
                            "TRANS_PROGRESS_INTERRUPT",
                            "Android as NewPhone disconnected in ProgressFragment," + resources.getString(
                                R.string.network_err
                            )
                        )
                        ToastUtil.getInstance().show(resources.getString(R.string.network_err))
                    } else {
                        sendDateCollectEvent("Transfer_Failed", "Store_failed")
                        sendReport(
                            "TRANS_PROGRESS_INTERRUPT",
                            resources.getString(R.string.cancel_connect) + "，" + "Android as NewPhone disconnected in ProgressFragment"
                        )
                    }
                    mHandler.postDelayed({
                        if (!isFinishing) {
                            onError()
                        }
                    }, 1000)
                } else {
                    // The old phone during progress gets the interruption dialog instead of
                    // leaving on its own.
                    KLog.e("SOCKET_MODEL", "showCancelDialog as oldPhone")
                    showCancelDialog()
                }
            } else {
                try {
                    KLog.e("SOCKET_MODEL", "showCancelDialog in--${currentFragment?.javaClass?.simpleName}")
                } catch (e: Exception) {
                    KLog.e("SOCKET_MODEL", "showCancelDialog in--${e.localizedMessage}")
                }
                // Any other current fragment also gets the interruption dialog.
                showCancelDialog()
            }
        }
    }

    /**
     * Sends the interruption report before showing the dialog. Confirm calls onError, while Cancel
     * only dismisses it and the activity stays open.
     */
    private fun showCancelDialog() {
        sendReport(
            "TRANS_PROGRESS_INTERRUPT",
            "The transfer process has been interrupted"
        )
        CustomDialog.Show(
            this, R.string.transfer_error, R.string.got_it, true,
            object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    onError()
                }

                override fun Cancel() {

                }
            })
    }

    private fun onError() {
        // Only when a transfer had started does this record the interrupt flag in SaveUtils and
        // open TransferDoneActivity. The activity finishes either way.
        if (TransferManager.isStartTransfer) {
            sendDateCollectEvent("Transfer_Failed", "Transfer_Cancel")
            SaveUtils.getInstance(this).putBoolean("is_trans_interrapt", true)
            startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
        }
        finish()
    }
}
