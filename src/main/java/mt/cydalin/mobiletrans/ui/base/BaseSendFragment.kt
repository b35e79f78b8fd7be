/*
 * Gives fragments a coroutine scope, a shared loading dialog and a way to mail the day's log files
 * as a diagnostic report. Coroutines started from a subclass run on the IO dispatcher under a
 * supervisor job and this class's exception handler, and the job is cancelled in onDestroy.
 * sendReport builds a mail from configuration, attaches the non-empty log files that fit the size
 * limit, and hands it to MailSender, which reports back through onSuccess or onError.
 */
package mt.cydalin.mobiletrans.ui.base

import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.DataAnalyticsUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.DeviceUuidFactory
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.ui.mail.Mail
import mt.cydalin.mobiletrans.ui.mail.MailSender
import mt.cydalin.mobiletrans.ui.widget.ProgressDialogHelper

/**
 * 发送邮件基类
 */
open class BaseSendFragment : Fragment(), CoroutineScope, MailSender.OnMailSendListener {

    /**
     * Created in onCreate from the host activity, so it stays null until then and the dialog
     * helpers do nothing before it exists.
     */
    protected var mBaseProgressHelper: ProgressDialogHelper? = null

    protected lateinit var immersionBar: ImmersionBar

    /**
     * Replaced in onCreate, so each create cycle starts with a job that has not been cancelled.
     */
    private var job: Job = SupervisorJob()

    protected var mDialog: Dialog? = null

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings, and the handler
     * receives each uncaught failure.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + handler

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 默认状态栏样式为 StatusBarDarkFont： true
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
        immersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = SupervisorJob()
        mBaseProgressHelper = ProgressDialogHelper(requireActivity())
    }

    /**
     * The getter above reads this property only when called, so declaring it after the getter does
     * not matter.
     */
    private val handler = SendFragmentExceptionHandler(CoroutineExceptionHandler, this)

    /**
     * Returns the fragment so several calls can be chained.
     */
    fun sendEvent(category: String, action: String, label: String): BaseSendFragment {
        KLog.e("Google_Analytics", "sendEvent: category--$category--action--$action--label--$label")
        DataAnalyticsUtil.sendEvent(category, action, label)
        return this
    }
    /**
     * Reused on every sendReport call, and cleared at the start of each one before the day's logs
     * are added again.
     */
    private val postFiles = ArrayList<File>()
    private var totalFileSize = 0L

    /**
     * 报错消息发送到邮箱
     */
    fun sendReport(crashType: String, content: String) {
        // Any exception thrown while building or sending the report is caught and logged, so a
        // failed report never reaches the caller.
        try {
            KLog.e("BaseConnectSend", "sendReport--crashType--: $crashType--content--$content")

            val deviceInfo = "#Version:" + Util.getVersionName() + "#PhoneBrand:" +
                    Util.getPhoneBrand() + "#DeviceID:" + DeviceUuidFactory.getDeviceUuid(UIUtils.getContext()) +
                    "#B_Version:" + Util.getBuildVersion() + "#Language--" + Util.getDeviceDefaultLanguage()

            val mail = getMail()
            mail.subject = "Android--$deviceInfo"

            val sendReportDesc = StringBuffer("sendReport--")
            // Emptying the list first stops files from an earlier report from being sent twice.
            if (!SaveUtils.isListEmpty(postFiles)) {
                postFiles.clear()
            }

            //核心功能log
            val coreFunctionLog = File(
                Environment.getExternalStorageDirectory().absolutePath + "/MobileTrans/",
                "mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt"
            )
            // A file is added only when its size is above zero, which also leaves out a log that
            // does not exist for today.
            if (FileUtils.getFileSize(coreFunctionLog) > 0) {
                postFiles.add(coreFunctionLog)
                sendReportDesc.append("transLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(coreFunctionLog)))
            }
            //crash_trans
            val crashLog = File(
                Environment.getExternalStorageDirectory().absolutePath + "/MobileTrans/",
                "mobiletrans_log/" + "crash_trans_" + TimeUtil.getFormatDate() + ".txt"
            )
            if (FileUtils.getFileSize(crashLog) > 0) {
                postFiles.add(crashLog)
                sendReportDesc.append("--crashLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(crashLog)))
            }

            KLog.e("BaseSendActivity", "sendReport: sendReportDesc:$sendReportDesc")
            mail.content = "$crashType:$content" + "--" + sendReportDesc

            // The mail is sent only when at least one log was found; with no logs, no report goes
            // out.
            if (!SaveUtils.isListEmpty(postFiles)) {
                KLog.e("BaseConnectSend", "sendReport: postFiles.size--" + postFiles.size)

                totalFileSize = 0L
                postFiles.forEach {
                    totalFileSize += FileUtils.getFileSize(it)
                }
                when {
                    // The limit is 2 MiB (2,097,152 bytes) across all files. For example, a 1.5 MB
                    // core log plus a 1 MB crash log total 2.5 MB, which fails this branch, so
                    // only the core log is attached by the next one. If the core log alone is 2
                    // MiB or more, no file is attached, but the mail is still sent.
                    totalFileSize < 2 * 1024 * 1024 -> {
                        KLog.e("BaseConnectSend", "sendReport: sendAll--" + postFiles.size)
                        mail.attachFiles = postFiles
                    }
                    FileUtils.getFileSize(coreFunctionLog) in 1 until 2 * 1024 * 1024 -> {
                        KLog.e("BaseConnectSend", "sendReport: TRANSFER_FAILED_REPORT--coreFunctionLog")
                        mail.attachFiles = arrayListOf(coreFunctionLog)
                    }
                }
                KLog.e("BaseConnectSend", "sendReport: start sendMail--")
                // The result comes back through onSuccess or onError on this fragment.
                MailSender.getInstance().sendMail(mail, this)
            }
        } catch (e: Exception) {
            KLog.e("BaseConnectSend", "sendReport--exception: ${e.message}")
        }
    }

    /**
     * Every mail server and address value comes from AppKeyAndIdConfig, so a change there changes
     * where every report goes.
     */
    private fun getMail(): Mail {
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphost_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpport_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddress_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().password_TEAMS
        mail.toAddress = arrayListOf(AppKeyAndIdConfig.getInstance().totestaddress_TEAMS)

        return mail
    }

    override fun onError(throwable: Throwable) {
        KLog.e("BaseConnectSend", "sendReport--onError: ${throwable.localizedMessage}")
    }

    override fun onSuccess() {
        KLog.e("BaseConnectSend", "sendReport--onSuccess: send Mail Success")
    }

    fun showLoadingDialog() {
        mBaseProgressHelper?.showProgressDialog()
    }

    fun dismissLoadingDialog() {
        mBaseProgressHelper?.dismiss()
    }

    override fun onDestroy() {
        try {
            // Cancelling the job stops every coroutine still running in this fragment's scope.
            job.cancel()
        }catch (e:Exception) {
            KLog.d("error", e.message)
        }
        super.onDestroy()
        // The dialog is dismissed after super.onDestroy, so it does not outlive the fragment.
        mBaseProgressHelper?.dismiss()
    }
}
