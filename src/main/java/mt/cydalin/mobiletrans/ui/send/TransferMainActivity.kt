/*
 * Hosts the transfer screen: it starts on the connect-success fragment, moves to the progress
 * fragment when onChange receives a type list, and goes back on the no-argument onChange for a new
 * phone. onCreate registers the activity as socket connect listener, progress listener and
 * role-change target, and onDestroy undoes all three. Socket drops are handled by errorRunnable on
 * the main-thread handler, which runs at once if the transfer was cancelled, or after ten seconds
 * unless a reconnect removes it first. What it does then depends on the fragment shown and the
 * device role, and ends in onError, which opens TransferDoneActivity only if a transfer had
 * started.
 */
package mt.cydalin.mobiletrans.ui.send

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.ui.base.BaseActivity
import mt.cydalin.mobiletrans.ui.connect.fragment.ConnectSuccessFragment
import mt.cydalin.mobiletrans.ui.send.progress.ProgressFragment
import mt.cydalin.mobiletrans.ui.send.progress.TransferDoneActivity
import mt.cydalin.mobiletrans.ui.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.ui.send.select.ViewModelFactory
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class TransferMainActivity : BaseActivity(), BaseSocketManager.OnConnectListener,
    OnChangeCallback,
    ConstantInfo.RoleChange {
    /**
     * The fragment shown in the container. switchFragment compares against it, and errorRunnable
     * and onBackPressed branch on whether it is one of the two fragment fields; while it is null,
     * switchFragment does nothing.
     */
    var currentFragment: Fragment? = null

    /**
     * Every runnable in this class is posted here, so it runs on the main thread; onDestroy clears
     * everything still pending.
     */
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Created once per activity instance; errorRunnable, onBackPressed and onChange compare
     * against these exact instances.
     */
    val mConnectSuccessFragment = ConnectSuccessFragment.newInstance()
    val mProgressFragment = ProgressFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        // Only on a fresh start: after recreation the FragmentManager restores the added fragment
        // itself, and currentFragment is the restored one that is shown. commitNow adds it
        // synchronously, so currentFragment matches what is shown.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, mConnectSuccessFragment)
                .commitNow()
            currentFragment = mConnectSuccessFragment
        } else {
            currentFragment = supportFragmentManager.fragments.lastOrNull { !it.isHidden }
        }
        // Only an old phone starts the repeating runnable, with its first run one second after
        // creation.
        if (!ConstantInfo.isNewPhone) mHandler.postDelayed(mShowSelectRunnable, 1000)
        // These three registrations are undone in onDestroy, so this instance receives callbacks
        // only while it lives.
        ConstantInfo.baseSocketManager.setOnConnectListener(this)
        TransferProgressHelp.getInstance().addProgressListener(this)
        TransferManager.onTransferConnected(applicationContext)
        ConstantInfo.roleChange = this
        // On an old phone a failure in onTransferPrepare is only logged, so the view model step
        // below still runs.
        if (!ConstantInfo.isNewPhone) {
            try {
                TransferManager.onTransferPrepare(this)
            } catch (e: Exception) {
                KLog.e("TransHomeActivity", "onCreate: " + e.localizedMessage)
            }
            // The view model is scoped to this activity through the factory, and onSendClick is
            // triggered right away on an old phone.
            val selectViewModel = ViewModelProvider(this, ViewModelFactory.newInstance())
                .get(TypeSelectViewModel::class.java)
            selectViewModel.onSendClick()
        }
    }

    /**
     * While the activity is not finishing, this logs transferAgainState and reposts itself every
     * second; the chain stops when finishing is seen or when onDestroy clears the handler.
     */
    private val mShowSelectRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isFinishing) {
                val transferAgainState = TransferStartHelp.getInstance().transferAgainState
                KLog.v("transferAgainState=$transferAgainState");
                mHandler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Cancels the transfer, then reacts by screen. On the connect fragment it shows a toast and,
     * 800 ms later, reports and calls onError. On the progress fragment a new phone shows
     * network_err when offline or cancel_connect otherwise, then calls onError after 1000 ms; an
     * old phone gets the dialog. Any other fragment also gets the dialog. The outer catch swallows
     * every exception.
     */
    private val errorRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // With no current fragment nothing happens, not even onTransferCancelNow.
                if (!isFinishing && currentFragment != null) {
                    TransferManager.onTransferCancelNow();
                    if (currentFragment == mConnectSuccessFragment) {//进入ConnectSuccessFragment -断开连接
                        KLog.e("SOCKET_MODEL", "disconnected in ConnectSuccessFragment")
                                 ToastUtil.getInstance().show(resources.getString(R.string.disconnect))
                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                if (!isFinishing) {
                                    sendReport("TRANS_PROGRESS_INTERRUPT","disconnected in ConnectSuccessFragment")
                                    onError()
                                }
                            }
                        }, 800)
                    } else if (currentFragment == mProgressFragment) {//进入ProgressFragment -断开连接
                        KLog.e("SOCKET_MODEL", "disconnected in ProgressFragment")
                        if (ConstantInfo.isNewPhone) {//new device
                            if (!NetUtils.isNetworkAvailable(this@TransferMainActivity)) {
                                sendReport("TRANS_PROGRESS_INTERRUPT","Android as NewPhone disconnected in ProgressFragment,${resources.getString(R.string.network_err)}")
                                ToastUtil.getInstance()
                                    .show(resources.getString(R.string.network_err))
                            } else {
                                ToastUtil.getInstance()
                                    .show(resources.getString(R.string.cancel_connect))
                                sendReport("TRANS_PROGRESS_INTERRUPT","${resources.getString(R.string.cancel_connect)}，Android as NewPhone disconnected in ProgressFragment")
                            }
                            mHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (!isFinishing) {
                                        onError()
                                    }
                                }
                            }, 1000)
                        } else {
                            KLog.e("SOCKET_MODEL", "showCancelDialog as oldPhone")
                            showCancelDialog()
                        }

                    } else {//进入trans disconnected
                        // Building the message calls the fragment's toString, so a failure there
                        // is logged and the dialog below still shows.
                        try {
                            KLog.e("SOCKET_MODEL", "showCancelDialog in--$currentFragment")
                        } catch (e: java.lang.Exception) {
                            KLog.e("SOCKET_MODEL", "showCancelDialog in--" + e.localizedMessage)
                        }
                        showCancelDialog()
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Hides the current fragment and then adds the target if it was never added, or shows it if it
     * was. Nothing happens when currentFragment is null or already equals the target. A null
     * target throws at the !! and the empty catch swallows it. commitAllowingStateLoss lets the
     * switch go through after state has been saved, at the cost of that change possibly not being
     * restored.
     */
    private fun switchFragment(targetFragment: Fragment?) {
        try {
            if (currentFragment != null) {
                if (targetFragment == currentFragment) {
                    return
                }
                if (!targetFragment!!.isAdded) { //先判断是否被add过
                    supportFragmentManager //隐藏当前的fragment，add下一个到Activity中
                        .beginTransaction().hide(currentFragment!!).add(
                            R.id.container, targetFragment
                        ).commitAllowingStateLoss()
                } else {
                    supportFragmentManager //隐藏当前的fragment，显示下一个
                        .beginTransaction().hide(currentFragment!!).show(
                            targetFragment
                        ).commitAllowingStateLoss()
                }
                // Updated right after the commit is scheduled, before the transaction runs, so
                // later comparisons already see the target.
                currentFragment = targetFragment
            }
        } catch (e: Exception) {
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ConstantInfo.baseSocketManager.removeOnConnectListener(this)
        TransferProgressHelp.getInstance().removeProgressListener(this)
        // Cleared so ConstantInfo no longer points at a destroyed activity.
        ConstantInfo.roleChange = null
        // A null token removes every pending callback, including the self-reposting runnable, a
        // pending errorRunnable and the delayed finish runnables.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // remoteAndroid false records the Android-to-iOS back event, and true records the
        // Android-to-Android one.
        if (!ConstantInfo.remoteAndroid) {
            KLog.e("quality--", "onBackPressed:Click_Android_iOS_Transferring_Back ")
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Android_iOS_Start,
                AppAnalytics.Click_Android_iOS_Transferring_Back
            )

        } else {
            KLog.e("quality--", "onBackPressed:Click_Android_Android_Transferring_Back ")
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Android_Android_Start,
                AppAnalytics.Click_Android_Android_Transferring_Back
            )
        }

        // Only the progress screen asks for confirmation; any other screen gets the default back
        // behaviour.
        if (currentFragment == mProgressFragment) {
            CustomDialog.Show(
                this,
                R.string.transfer_process_tips,
                R.string.yes,
                false,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        ViewDialogUtils.getInstance().showCancelTransDialog(this@TransferMainActivity,
                            object : RequestCallBack{
                            override fun success(response: Any?) {
                                // The callback's response is expected to be a Boolean; a null
                                // response throws here.
                                val data = (response as Boolean?)!!
                                // true shows the submit dialog and delays the finish by 1500 ms,
                                // while false finishes after 100 ms.
                                if (data) {
                                    ViewDialogUtils.getInstance().showSubmitDialog(
                                        this@TransferMainActivity
                                    )
                                }
                                // The cancel and the report happen right away; only the screen
                                // change below is delayed.
                                TransferManager.onTransferCancelManually();
                                    sendReport("TRANS_PROGRESS_CANCEL","user click backpress button to finish transfer page--ConstantInfo.isNewPhone--${ConstantInfo.isNewPhone}")
                                // Both role branches do the same thing: if not already finishing,
                                // open TransferDoneActivity when a transfer had started, then
                                // finish.
                                mHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (ConstantInfo.isNewPhone) {
                                        if (isFinishing) return
                                        if (TransferProgressHelp.getInstance().transferStart()) startActivity(
                                            Intent(UIUtils.getContext(),
                                                TransferDoneActivity::class.java)
                                        )
                                        finish()
                                    } else {
                                        if (isFinishing) return
                                        if (TransferProgressHelp.getInstance().transferStart()) startActivity(
                                            Intent(UIUtils.getContext(),
                                                TransferDoneActivity::class.java)
                                        )
                                        finish()
                                    }
                                }
                            }, if (data) 1500L else 100L)
                            }

                            // On error nothing happens and the user stays on the progress screen.
                            override fun onError(errorMsg: String?) {

                            }

                        })
                    }

                    override fun Cancel() {}
                })
        } else super.onBackPressed()
    }

    /**
     * Example: on a disconnect that is not a cancel, errorRunnable is scheduled for 1000 × 10 =
     * 10000 ms and onTransferError is called. A reconnect within those 10 s removes it, so nothing
     * is shown. Removing it before each post keeps only one copy pending, so repeated drops
     * restart the 10 s wait.
     */
    override fun onConnectChange(connected: Boolean) {
        if (!isFinishing) {
            if (!connected) {
                // A disconnect after a cancel is handled at once, with no grace period.
                if (TransferManager.isCancel()) {
                    KLog.e("SOCKET_MODEL", "onConnectChange--disconnect errorRunnable--isCancel=true")
                    mHandler.post(errorRunnable)
                } else {
                    mHandler.removeCallbacks(errorRunnable)
                    KLog.e("SOCKET_MODEL","onConnectChange--disconnect errorRunnable--isCancel=false")
                    mHandler.postDelayed(errorRunnable, 1000L * 10)
                    TransferManager.onTransferError()
                }

            } else {
                KLog.e("TAGTRANS_TRANSFER_MAIN","removeCallbacks errorRunnable $errorRunnable")
                mHandler.removeCallbacks(errorRunnable)
            }
        }
    }

    /**
     * Reports the interruption and shows the transfer_error dialog. Confirm calls onError; Cancel
     * does nothing, so the activity stays open.
     */
    fun showCancelDialog() {
        sendReport("TRANS_PROGRESS_INTERRUPT","The transfer process has been interrupted")
        CustomDialog.Show(
            this,
            R.string.transfer_error,
            R.string.got_it,
            true,
            object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    onError()
                }

                override fun Cancel() {}
            })
    }

    /**
     * The is_trans_interrapt flag is saved only when a transfer had started, alongside opening
     * TransferDoneActivity. finish runs in both cases.
     */
    fun onError() {
        if (TransferProgressHelp.getInstance().transferStart()) {
            SaveUtils.getInstance(this).putBoolean("is_trans_interrapt", true)
            startActivity(
                Intent(
                    UIUtils.getContext(),
                    TransferDoneActivity::class.java
                )
            )
        }
        finish()
    }

    /**
     * The list itself is not used. It switches only when the progress fragment is not visible, and
     * posts the work so the fragment transaction runs on the main looper.
     */
    override fun onChange(mTypeList: MutableList<TypeItem>) {
        if (!mProgressFragment.isVisible) {
            mHandler.post(object : Runnable {
                override fun run() {
                    // Set before the switch so the fragment holds this activity when it is added
                    // or shown.
                    mProgressFragment.currentActivity = this@TransferMainActivity
                    switchFragment(mProgressFragment)
                }
            })
        }
    }

    /**
     * On an old phone this runs the logging runnable now, which also schedules another repeat; on
     * a new phone it returns to the connect-success fragment.
     */
    override fun onChange() {
        mHandler.post(object : Runnable {
            override fun run() {
                if (!ConstantInfo.isNewPhone) {
                    mShowSelectRunnable.run()
                } else {
                    switchFragment(mConnectSuccessFragment)
                }
            }
        })
    }

}
