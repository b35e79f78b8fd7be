/*
 * Emails crash reports with zipped log attachments over SMTP, using account settings from
 * AppKeyAndIdConfig. startDealCrash builds a Mail with getMail, fills its subject, body and
 * attachment in getMailBean, then hands it to sendMail. sendMail sends on an IO coroutine and
 * reports the outcome to an OnMailSendListener on the main dispatcher. When isHasMail is false,
 * nothing is sent.
 */
package mt.cydalin.baselibrary.utils.mail

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import javax.mail.Transport

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.FileUtils
import mt.cydalin.baselibrary.utils.SaveInstanceUtil
import mt.cydalin.baselibrary.utils.TimeUtil
import mt.cydalin.baselibrary.utils.ToolUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog
import mt.cydalin.baselibrary.utils.klog.ZipUtil

object MailSender {


    @JvmStatic
    fun getInstance(): MailSender = this

    /**
     * The caller cannot tell a disabled mailer from a delivered message, because both cases end in
     * onSuccess.
     */
    fun sendMail(mail: Mail, onMailSendListener: OnMailSendListener? = null) {
        val hasMail =
            AppKeyAndIdConfig.getInstance().isHasMail
        if (!hasMail) {
            onMailSendListener?.onSuccess()
            return
        }
        // Transport.send blocks on the network, so it runs on Dispatchers.IO. Any exception it
        // throws is held in the Deferred until await.
        var sendResult =
            GlobalScope.async(Dispatchers.IO) {
                Transport.send(MailUtil.createMailMessage(mail))
            }

        // await rethrows a failure from the IO job, so the catch below receives SMTP and
        // message-building errors. Both listener callbacks therefore run on Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                sendResult.await()
                onMailSendListener?.onSuccess()
            } catch (e: Throwable) {
                KLog.e("MailSender", e.message)
                onMailSendListener?.onError(e)
            }

        }

    }

    /**
     * Every field comes from AppKeyAndIdConfig. The recipient list holds exactly one address.
     */
    fun getMail(isSmtp: Boolean): Mail {
        val mail = Mail()

        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphost_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpport_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddress_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().password_TEAMS
        mail.toAddress = (arrayListOf(AppKeyAndIdConfig.getInstance().totestaddress_TEAMS))

        return mail
    }

    /**
     * In debug builds this is prefixed to the crash mail subject to mark it.
     */
    val isTestModel: String
        get() = if (UIUtils.isDebug()) {
            "DEBUG-"
        } else {
            ""
        }


    /**
     * Runs only in non-debug builds, so the subject prefix is always empty on this path.
     */
    fun startDealCrash(logPath: String, emergency: String?) {

        if (!UIUtils.isDebug()) {
            GlobalScope.launch(Dispatchers.IO) {

                try {

                    var mail = getMailBean(
                        logPath,
                        emergency,
                        getMail(false)
                    )
                    // Building the Mail happens on this IO coroutine, and the send itself goes
                    // through sendMail's coroutines. Send errors reach onError, while errors
                    // raised earlier, while building the mail, reach the catch below.
                    MailSender.getInstance().sendMail(mail, object : OnMailSendListener {
                        override fun onSuccess() {
                            KLog.e("BaseConnectSend", "sendReport--onSuccess: send Mail Success")
                        }

                        override fun onError(e: Throwable) {
                            KLog.e(
                                "BaseConnectSend",
                                "onError: fromAddress--" + mail.fromAddress
                            )
                            KLog.e(
                                "BaseConnectSend",
                                "sendReport--onError: " + e.localizedMessage
                            )
                        }

                    })
                } catch (e: Exception) {

                    // Failures while reading or zipping log files land here and are only logged.
                    KLog.e("BaseConnectSend", "sendReport: " + e.localizedMessage)

                }

            }
        }
    }

    interface OnMailSendListener {
        fun onSuccess()

        fun onError(e: Throwable)

    }

    /**
     * 获取Mail实体类
     */
    private fun getMailBean(logPath: String?, emergency: String?, mail: Mail): Mail {
        // Fills the subject and body, then zips the log at logPath together with today's log
        // files. It retries with fewer files until the archive is under 200 * 1024 = 204800 bytes.
        val isTestModel = isTestModel

        val instance = SaveInstanceUtil.getInstance()

        //标题
        val subjects =
            isTestModel + "T#" + UIUtils.versionName + "#" + ToolUtil.getDeviceDefaultLanguage() + "# Crash CallBack#" +
                    instance.country + "#" + ToolUtil.getPhoneBrand() + "#" + ToolUtil.getBuildVersion()


        // The subject joins app version, language, country, brand and build version, separated by
        // '#'.
        KLog.e("BaseConnectSend", "sendReport: subjects--$subjects")

        mail.subject = subjects


        //获取日志文件
        val sendReportDesc = StringBuffer("sendReport--")

        val connwaFile =
            File(
                FileUtils.getStorageLogDir(),
                "log_connwa_" + TimeUtil.getFormatDate() + ".txt"
            )

        // A log's size is added to the body only when the file is non-empty. For example, an empty
        // connwa log adds nothing, and the next entry still starts with "--".
        if (FileUtils.getFileSize(connwaFile) > 0) {
            val connwaLog = FileUtils.getFileSize(connwaFile)
            sendReportDesc.append("connwaLog：" + FileUtils.fileLengthFormat(connwaLog))
        }

        val dailyFile =
            File(
                FileUtils.getStorageLogDir(),
                TimeUtil.getFormatDate() + ".txt"
            )
        if (FileUtils.getFileSize(dailyFile) > 0) {
            val dailyLog = FileUtils.getFileSize(dailyFile)
            sendReportDesc.append("--dailyLog：" + FileUtils.fileLengthFormat(dailyLog))

        }


        val crashFile =
            File(
                FileUtils.getStorageLogDir(),
                "crash_whutsapper_" + TimeUtil.getFormatDate() + ".txt"
            )
        if (FileUtils.getFileSize(crashFile) > 0) {
            val crashLog = FileUtils.getFileSize(crashFile)
            sendReportDesc.append("--crashLog：" + FileUtils.fileLengthFormat(crashLog))

        }

        //用户问题描述
        sendReportDesc.append(emergency?:"")
        KLog.e("BaseConnectSend", "sendReport: sendReportDesc:$sendReportDesc")


        /*
         *  文字描述
         */
        mail.content = "crash callback:$sendReportDesc"

        //压缩文件
        val file: File = File(logPath)
        // The timestamp in the name gives each call its own archive path, s. file0 points at the
        // same path so the zip output can be checked afterward.
        val s = FileUtils.getStorageDir()+"/log-"+ System.currentTimeMillis() +".zip"
        var file0: File = File(s)
        if (file0.exists()) {
            file0.delete()
        }
        // When logPath is itself today's crash file, it is left out of the list so it is not
        // zipped twice.
        if (logPath != crashFile.path)
            ZipUtil.zipFileList(
                arrayListOf(file, dailyFile, connwaFile, crashFile),
                s
            )
        else
            ZipUtil.zipFileList(
                arrayListOf(file, dailyFile, connwaFile),
                s
            )

        //添加附件
        if (file0.exists() && FileUtils.getFileSize(file0) < 200 * 1024) {
            // Only an archive that exists and is under the limit is attached on this first try.
            mail.attachFiles = (arrayListOf(file0))
        }
        //压缩后文件大于200K，删除zip文件，重新压缩
        else {
            // The second attempt drops the connwa log. For example, if a 250 KB archive fails the
            // 204800-byte check, it is rebuilt without that log.
            if (file0.exists()) {
                file0.delete()
            }
            if (logPath != crashFile.path)
                ZipUtil.zipFileList(
                    arrayListOf(file, dailyFile, crashFile),
                    s
                )
            else
                ZipUtil.zipFileList(
                    arrayListOf(file, dailyFile),
                    s
                )

            // This is the same size check, applied to the reduced archive.
            if (file0.exists() && FileUtils.getFileSize(file0) < 200 * 1024) {
                mail.attachFiles = (arrayListOf(file0))
            } else {
                if (file0.exists()) {
                    file0.delete()
                }

                //减少压缩的日志文件，尽量压缩进200k之内
                if (file.exists()) {
                    // As a last resort, only the logPath file is zipped when it exists. Otherwise
                    // the daily log goes in, plus the crash log if that file exists.
                    ZipUtil.zipFileList(
                        arrayListOf(file),
                        s
                    )
                } else if (crashFile.exists()) {
                    ZipUtil.zipFileList(
                        arrayListOf(dailyFile, crashFile),
                        s
                    )
                } else {
                    ZipUtil.zipFileList(
                        arrayListOf(dailyFile), s
                    )
                }
                // This final archive is attached without a size or existence check.
                mail.attachFiles = (arrayListOf(file0))
            }
        }

        // Logs the size of the archive as it stands after the last attempt.
        KLog.d("xcrash", "all file zip size " + FileUtils.getFileSize(file0))
        return mail
    }

}
