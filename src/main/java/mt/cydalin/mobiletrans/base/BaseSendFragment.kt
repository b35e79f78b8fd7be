/*
 * Base fragment that gives subclasses a coroutine scope, a progress dialog, an activity-result
 * launcher and a way to mail diagnostic logs. Coroutines launched on it run on Dispatchers.IO
 * under a SupervisorJob that onCreate recreates and onDestroy cancels. Uncaught coroutine failures
 * go to BaseSendFragmentExceptionHandler, which hides the progress dialog. Activity results are
 * forwarded to whatever callback was last set through setLaunchUriPermissionCallback.
 * emailReportAppInfo collects the current day's log files into postFiles, builds the mail through
 * getMail and hands it to MailSender, which reports back through onError or onSuccess.
 */
package mt.cydalin.mobiletrans.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.DeviceUuidFactory
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GoogleAnalyticsUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.mail.Mail
import cydalin.common.utils.mail.MailSender
import cydalin.common.widget.ProgressDialogHelper

open class BaseSendFragment : Fragment(), CoroutineScope, MailSender.OnMailSendListener {
    protected var mDialog: Dialog? = null
    protected var mBaseProgressHelper: ProgressDialogHelper? = null
    /**
     * Assigned in onCreate, so it cannot be used before then; every result it receives is passed
     * on to launchActivityResultCallback.
     */
    lateinit var startActivitylaunch: ActivityResultLauncher<Intent>
    /**
     * Holds only the most recently set callback; a result that arrives while this is null is
     * dropped.
     */
    private var launchActivityResultCallback: ILaunchActivityResultCallback? = null
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var immersionBar: ImmersionBar
    /**
     * Shared across report calls: emailReportAppInfo resets this and clears postFiles before
     * filling them again.
     */
    private var totalFileSize = 0L
    private val postFiles = ArrayList<File>()
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings or the scope.
     */
    private var job: Job = SupervisorJob()
    /**
     * Recomputed on every access, so launches always use the current job together with the IO
     * dispatcher and the handler, and they run off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + handler
    private val handler: CoroutineExceptionHandler =
        BaseSendFragmentExceptionHandler(CoroutineExceptionHandler, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the job created at construction, so coroutines launched from here on belong to
        // the job that onDestroy cancels.
        job = SupervisorJob()
        mBaseProgressHelper = ProgressDialogHelper(activity)
        // Activity-result registration must happen before the fragment is started, which is why it
        // is done in onCreate.
        startActivitylaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                launchActivityResultCallback?.onResult(it.resultCode, it.data)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets a white status bar with dark icons and makes the layout fit the system windows;
        // init applies these settings.
        immersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
        immersionBar.init()
    }

    fun setLaunchUriPermissionCallback(l: ILaunchActivityResultCallback) {
        this.launchActivityResultCallback = l

    }

    /**
     * @param category event category
     * @param action event action
     * @param label event label
     */
    fun sendDateCollectEvent(
        category: String,
        action: String,
        label: String = ""
    ): BaseSendFragment {
        // Sends the same event to both analytics utilities; returning this lets calls be chained.
        GoogleAnalyticsUtils.sendDateCollectEvent(category, action, label)
        DataAnalyticsUtil.sendDateCollectEvent(category, action, label)
        return this
    }


    /**
     * 发送报告的方法
     * This method is responsible to build a mail and then send it with attachments.
     *
     */

    fun emailReportAppInfo(crashType: String, content: String) {
        // Any exception raised while building or sending the report is caught and only printed, so
        // callers never see a failure.
        try {
            KLog.e("BaseConnectSend", "sendReport--crashType--: ${crashType}--content--${content}")
            // app and device info for the mail subject
            val contentAppInfo = StringBuilder()
                .append("#Version:")
                .append(Util.getVersionName())
                .append("#PhoneBrand:")
                .append(Util.getPhoneBrand())
                .append("#DeviceID:")
                .append(DeviceUuidFactory.getDeviceUuid(UIUtils.getContext()))
                .append("#B_Version:")
                .append(Util.getBuildVersion())
                .append("#Language--")
                .append(Util.getDeviceDefaultLanguage())
                .toString()
            val mail = getMail()
            mail.setSubject("Android--$contentAppInfo")

            // build content with transfer data size
            val sendReportDesc = StringBuffer("sendReport--")
            //get attachFile
            if (!SaveUtils.isListEmpty(postFiles)) postFiles.clear()
            // Both logs are looked up under MobileTrans/mobiletrans_log on external storage, with
            // names built from TimeUtil.getFormatDate(), so only the current day's logs are found.
            val coreFunctionLog = File(
                Environment.getExternalStorageDirectory().absolutePath + "/MobileTrans/",
                "mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt"
            )
            // A log whose reported size is 0 is left out of both the attachments and the size
            // description.
            if (FileUtils.getFileSize(coreFunctionLog) > 0L) {
                postFiles.add(coreFunctionLog)
                sendReportDesc.append("transLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(coreFunctionLog)))
            }
            val crashLog = File(
                Environment.getExternalStorageDirectory().absolutePath + "/MobileTrans/",
                "mobiletrans_log/crash_trans_" + TimeUtil.getFormatDate() + ".txt"
            )
            if (FileUtils.getFileSize(crashLog) > 0L) {
                postFiles.add(crashLog)
                sendReportDesc.append("--crashLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(crashLog)))
            }
            KLog.e("BaseSendActivity", "sendReport: sendReportDesc:$sendReportDesc")
            // add content and transfer size
            mail.setContent("$crashType:$content--${sendReportDesc}")
            // If neither log has content, no mail is sent at all.
            if (!SaveUtils.isListEmpty(postFiles)) {
                KLog.e("BaseConnectSend", "sendReport: postFiles.size--${postFiles.size}")
                totalFileSize = 0L
                for (file in postFiles) {
                    totalFileSize = totalFileSize + FileUtils.getFileSize(file).toLong()
                }
                // attachments are limited to 2 MB
                if (totalFileSize < 2097152L) {
                    KLog.e("BaseConnectSend", "sendReport: sendAll--${postFiles.size}")
                    mail.setAttachFiles(postFiles)
                } else {
                    if (postFiles.contains(coreFunctionLog) && FileUtils.getFileSize(coreFunctionLog) < 2097152L) {
                        KLog.e("BaseConnectSend", "sendReport: TRANSFER_FAILED_REPORT--coreFunctionLog")
                        mail.setAttachFiles(arrayListOf(coreFunctionLog))
                    }
                }
                KLog.e("BaseConnectSend", "sendReport: start sendMail--")
                // The outcome comes back through onError or onSuccess on this fragment, and both
                // of them only log it.
                MailSender.getInstance().sendMail(mail, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * get mail account info
     */
    private fun getMail(): Mail {
        // Server host, port, sender, password and recipient all come from AppKeyAndIdConfig, and
        // the recipient list holds exactly one address.
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().getSMTPHOST_TEAMS()
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().getSMTPPORT_TEAMS()
        mail.fromAddress = AppKeyAndIdConfig.getInstance().getFROMADDRESS_TEAMS()
        mail.password = AppKeyAndIdConfig.getInstance().getPASSWORD_TEAMS()
        mail.setToAddress(arrayListOf(AppKeyAndIdConfig.getInstance().getTOTESTADDRESS_TEAMS()))
        return mail
    }

    override fun onError(e: Throwable) {
        KLog.e("BaseConnectSend", "sendReport--onError: ${e.localizedMessage}")
    }

    override fun onSuccess() {
        KLog.e("BaseConnectSend", "sendReport--onSuccess: send Mail Success")
    }

    fun showLoadingDialog() {
        mBaseProgressHelper?.showProgressDialog()
    }

    fun showProgressDialogWithPercent() {
        mBaseProgressHelper?.showProgressDialogWithPercent()
    }

    fun dismissLoadingDialog() {
        mBaseProgressHelper?.dismiss()
    }

    override fun onDestroy() {
        try {
            // Cancelling the job cancels every coroutine launched on this scope; if cancelling
            // fails, the error is logged and super.onDestroy still runs.
            job.cancel()
        } catch (e: Exception) {
            KLog.d("error", e.message)
        }
        super.onDestroy()
        // Dismissing here closes a dialog that is still showing when the fragment is destroyed.
        mBaseProgressHelper?.dismiss()
    }


}
