/*
 * Builds crash-report emails and sends them over SMTP in the background. startDealCrash runs only
 * in non-debug builds. It starts from getMail's server and account settings, then getMailBean adds
 * a subject of app and device details, a body listing today's log sizes and a zip of those logs.
 * sendMail passes the Mail through MailUtil.createMailMessage and Transport.send on an IO
 * coroutine, and reports the result on the main thread through OnMailSendListener.
 */
package cydalin.common.utils.mail

import java.io.File
import javax.mail.Transport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.SaveInstanceUtil
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.klog.ZipUtil

object MailSender {

    /**
     * Lets Java callers write MailSender.getInstance(); it returns the object itself.
     */
    @JvmStatic
    fun getInstance() = MailSender

    /**
     * 发送邮件
     */
    fun sendMail(mail: Mail, onMailSendListener: OnMailSendListener?=null) {
        // This catch only sees failures raised while starting the coroutines; errors from building
        // or sending the message are held by the Deferred and rethrown by await below.
        try {
            // Building the message and the blocking SMTP exchange both run on the IO dispatcher,
            // off the main thread.
            GlobalScope.async(Dispatchers.IO) {
                Transport.send(MailUtil.createMailMessage(mail))
            }.also {
                // A second coroutine on Main waits for the send, so listener callbacks run on the
                // main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    kotlin.runCatching {
                        it.await()
                        // Reached only if await returns normally; an exception thrown inside
                        // onSuccess also lands in onFailure, so onError can follow onSuccess.
                        onMailSendListener?.onSuccess()
                    }.onFailure { e ->
                        KLog.e("MailSender", e.message)
                        onMailSendListener?.onError(e)
                    }
                }
            }
        } catch (e: Exception) {
            KLog.e("MailSender", e.message)
            onMailSendListener?.onError(e)
        }
    }


    /**
     * Each call creates a new Mail with host, port, sender, password and a single recipient read
     * from AppKeyAndIdConfig; getMailBean fills in subject, body and attachment.
     */
    private fun getMail(): Mail {
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphosT_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpporT_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddresS_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().passworD_TEAMS
        mail.toAddress = arrayListOf(AppKeyAndIdConfig.getInstance().totestaddresS_TEAMS)
        return mail
    }

    /**
     * Callbacks for sendMail, invoked on the main thread; callers may pass null to ignore the
     * outcome.
     */
    interface OnMailSendListener {
        fun onSuccess()
        fun onError(e: Throwable)
    }


    /**
     * logPath is the log being reported and emergency is extra text appended to the body; the work
     * runs on IO because getMailBean reads and zips files.
     */
    fun startDealCrash(logPath: String, emergency: String?) {
        if (!UIUtils.isDebug()) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val mail = getMailBean(logPath, emergency, getMail())
                    MailSender.getInstance()
                            .sendMail(mail, object : MailSender.OnMailSendListener {
                                override fun onSuccess() {
                                    KLog.e("BaseConnectSend", "sendReport--onSuccess: ${"send Mail Success"}")
                                }

                                override fun onError(e: Throwable) {
                                    KLog.e("BaseConnectSend", "onError: fromAddress--" + mail.fromAddress)
                                    KLog.e("BaseConnectSend", "sendReport--onError: ${e.localizedMessage}")
                                }
                            })
                } catch (e: Exception) {
                    // Catches failures from getMailBean, such as zipping, before any send is
                    // started.
                    KLog.e("BaseConnectSend", "sendReport: " + e.localizedMessage)
                }
            }
        }
    }

    private fun getMailBean(logPath: String, emergency: String?, mail: Mail): Mail {
        // Fields are joined with '#', giving "T#<version>#<language># Crash
        // CallBack#<country>#<brand>#<build>}" with a literal closing brace.
        val subjetct = StringBuilder().append("T#").append(UIUtils.versionName).append("#").append(ToolUtil.getDeviceDefaultLanguage()).append("# Crash CallBack#").append(SaveInstanceUtil.getInstance().getCountry()).append("#").append(ToolUtil.getPhoneBrand()).append("#").append(ToolUtil.getBuildVersion()).append("}").toString()
        KLog.e("BaseConnectSend", "sendReport: subjects--$subjetct")
        mail.subject = subjetct
        val sendReportDesc = StringBuffer("sendReport--")
        // Today's three logs are found by date-formatted names in the storage log directory; each
        // size is added only when above zero, e.g.
        // "sendReport--connwaLog：<size>--dailyLog：<size>".
        val connwaLogFile = File(FileUtils.getStorageLogDir(), "log_connwa_" + TimeUtil.getFormatDate() + ".txt")
        if (FileUtils.getFileSize(connwaLogFile) > 0) {
            sendReportDesc.append("connwaLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(connwaLogFile)))
        }
        val dailyLogFile = File(FileUtils.getStorageLogDir(), TimeUtil.getFormatDate() + ".txt")
        if (FileUtils.getFileSize(dailyLogFile) > 0) {
            sendReportDesc.append("--dailyLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(dailyLogFile)))
        }
        val crashLogFile = File(FileUtils.getStorageLogDir(), "crash_whutsapper_" + TimeUtil.getFormatDate() + ".txt")
        if (FileUtils.getFileSize(crashLogFile) > 0) {
            sendReportDesc.append("--crashLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(crashLogFile)))
        }
        // A null emergency adds nothing.
        sendReportDesc.append(emergency ?: "")
        KLog.e("BaseConnectSend", "sendReport: sendReportDesc:${sendReportDesc}")
        mail.content = ("crash callback:" + sendReportDesc.toString())
        val curLogFile = File(logPath)
        // The current time in milliseconds gives each report its own zip path.
        val zipFilePath = FileUtils.getStorageDir() + "/log-" + System.currentTimeMillis() + ".zip"
        val zipFile = File(zipFilePath)
        //先压缩当前日志+当天日志+connwa日志+当天的crashLog
        if (zipFile.exists()) {
            zipFile.delete()
        }
        // When the reported log is itself today's crash log, it is listed once instead of twice.
        if (logPath != crashLogFile.path) {
            ZipUtil.zipFileList(arrayListOf(curLogFile, dailyLogFile, connwaLogFile, crashLogFile), zipFilePath)
        } else {
            ZipUtil.zipFileList(arrayListOf(curLogFile, dailyLogFile, connwaLogFile), zipFilePath)
        }
        // A zip is kept only below 200 * 1024 = 204800 bytes; a larger or missing zip is deleted
        // and rebuilt with fewer files.
        if (zipFile.exists() && FileUtils.getFileSize(zipFile) < 200 * 1024) {
            mail.attachFiles = arrayListOf(zipFile)
        } else {
            if (zipFile.exists()) {
                zipFile.delete()
            }
            //超过200KB则去掉connwa日志，只压缩当前日志+当天日志+当天的crashLog
            if (logPath != crashLogFile.path) {
                ZipUtil.zipFileList(arrayListOf(curLogFile, dailyLogFile, crashLogFile), zipFilePath)
            } else {
                ZipUtil.zipFileList(arrayListOf(curLogFile, dailyLogFile), zipFilePath)
            }
            if (zipFile.exists() && FileUtils.getFileSize(zipFile) < 200 * 1024) {
                mail.attachFiles = arrayListOf(zipFile)
            } else {
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                //压缩当前日志
                if (curLogFile.exists()) {
                    // This last attempt zips one choice: the current log if present, else daily
                    // plus crash log, else the daily log alone.
                    ZipUtil.zipFileList(arrayListOf(curLogFile), zipFilePath)
                } else if (crashLogFile.exists()) {
                    //压缩当天日志和当天的crashLog
                    ZipUtil.zipFileList(arrayListOf(dailyLogFile, crashLogFile), zipFilePath)
                } else {
                    ZipUtil.zipFileList(arrayListOf(dailyLogFile), zipFilePath)
                }
                // Attached without a size check, even if zipping produced no file.
                mail.attachFiles = arrayListOf(zipFile)
            }
        }
        // Logs the size of whichever zip the chosen attempt produced.
        KLog.d("xcrash", "all file zip size " + FileUtils.getFileSize(zipFile))
        return mail
    }

}
