/*
 * Installs a process-wide handler for uncaught exceptions that records the crash and then ends the
 * process. init() saves the previous default handler and registers this one. When a thread dies,
 * uncaughtException starts a three-second kill timer and turns the stack trace into a string with
 * getStackTraceInfo. It then logs the trace, hands it to saveThrowableMessage (which writes it on
 * a further background thread) and forwards the exception to the saved handler. init() must run
 * before any crash.
 */
package cydalin.common.utils

import android.os.Environment
import android.os.Process
import android.text.TextUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import cydalin.common.klog.KLog

class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    /**
     * Stays null until init() runs; uncaughtException dereferences it with !!, so it relies on
     * init() having been called first.
     */
    private var defaulthandler: Thread.UncaughtExceptionHandler? = null

    fun init() {
        defaulthandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this@CrashHandler)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        if (UIUtils.isDebug()) {
            ex.printStackTrace()
        }

        // This starts before the trace is built and saved, so the process ends about three seconds
        // later even if logging or the file write stalls. The write thread has only that window.
        // An interrupt during the sleep is swallowed and skips the kill.
        Thread(Runnable {
            try {
                Thread.sleep(3000)
                Process.killProcess(Process.myPid())
                System.exit(8888)
            } catch (e: Exception) {
            }
        }).start()

        //保存到本地文件
        val content = getStackTraceInfo(ex)
        KLog.e(content)
        saveThrowableMessage(content)

        // The previous handler runs last, once the trace is logged and its save has started.
        defaulthandler!!.uncaughtException(thread, ex)
    }

    /**
     * Returns the full printed trace, or an empty string if printing fails, which makes
     * saveThrowableMessage skip the save.
     */
    private fun getStackTraceInfo(throwable: Throwable): String {
        val writer = StringWriter()
        var printWriter: PrintWriter? = null
        try {
            printWriter = PrintWriter(writer)
            throwable.printStackTrace(printWriter)
            // Closing here flushes the PrintWriter into the StringWriter before it is read; the
            // second close in finally has no further effect.
            printWriter.close()
            return writer.toString()
        } catch (e: Exception) {
        } finally {
            if (printWriter != null) printWriter.close()
        }
        return ""
    }

    /**
     * 将错误信息保存到文件中
     *
     * @param errorMessage 错误信息
     */
    private fun saveThrowableMessage(errorMessage: String?) {
        if (TextUtils.isEmpty(errorMessage)) return
        val filePath = Environment.getExternalStorageDirectory().absolutePath + "/" +
                "MobileTrans/"
        val fileName = "mobiletrans_log"
        val file = File(filePath, fileName)
        // mobiletrans_log is created as a directory and the crash file goes inside it; if mkdirs
        // fails, nothing is written.
        if (!file.exists()) {
            val success = file.mkdirs()
            if (success) {
                writeStringToFile(errorMessage, file)
            }
        } else {
            writeStringToFile(errorMessage, file)
        }
    }

    private fun writeStringToFile(errorMessage: String?, file: File) {
        Thread { //子线程写入
            var fos: FileOutputStream? = null
            try {
                val inputStream = ByteArrayInputStream(errorMessage?.toByteArray())
                // The crash file is named by day from TimeUtil.getFormatDate(). A second crash on
                // the same day overwrites the first.
                val name = "crash_trans_" + TimeUtil.getFormatDate() + ".txt"
                val crash = File(file, name)
                fos = FileOutputStream(crash)
                val buffer = ByteArray(1024)
                var len = 0
                // Copies in 1024-byte chunks: a 2500-byte trace is written as 1024, 1024 and 452
                // bytes before read returns -1.
                while ((inputStream.read(buffer).also { len = it }) != -1) {
                    fos.write(buffer, 0, len)
                }
                fos.flush()
                KLog.e("writeStringToFile " + file.absolutePath)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (fos != null) try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    companion object {
        /**
         * The holder is a ThreadLocal, so each thread that calls getInstance gets its own
         * CrashHandler; the lock does not make one instance shared across threads.
         */
        private val instance = ThreadLocal<CrashHandler>()
        fun getInstance(): CrashHandler {
            if (instance.get() == null) {
                synchronized(CrashHandler::class.java) {
                    if (instance.get() == null) {
                        instance.set(CrashHandler())
                    }
                }
            }
            return instance.get()!!
        }
    }
}
