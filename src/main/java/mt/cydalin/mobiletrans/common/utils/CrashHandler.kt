/*
 * Installs itself as the default uncaught exception handler and keeps the one it replaces. On a
 * crash it starts a timer thread that ends the process after three seconds, turns the stack trace
 * into text and logs it, then writes that text to a timestamped file on another thread, and
 * finally passes the crash to the earlier handler. init must run before any crash arrives.
 */
package mt.cydalin.mobiletrans.common.utils

import android.os.Environment
import android.os.Process.killProcess
import android.os.Process.myPid
import android.text.TextUtils
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.getDefaultUncaughtExceptionHandler
import java.lang.Thread.setDefaultUncaughtExceptionHandler
import kotlin.system.exitProcess

class CrashHandler private constructor(): Thread.UncaughtExceptionHandler{
   private var defaulthandler: Thread.UncaughtExceptionHandler ?= null
    companion object{
        private val instance = ThreadLocal<CrashHandler>()
        /**
         * The instance is created under a class lock after two checks, but it lives in a
         * ThreadLocal, so both get and set act on the calling thread's own slot.
         */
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

    fun init(){
        defaulthandler = getDefaultUncaughtExceptionHandler()
        setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (UIUtils.isDebug()) {
            e.printStackTrace()
        }
        // This runs apart from the remaining steps, so the process ends about 3000 ms later even
        // if the earlier handler returns without exiting; any exception, including an interrupt
        // during the sleep, is swallowed.
        val killerThread = Thread ({
            try{
                Thread.sleep(3000);
                killProcess(myPid());
                exitProcess(8888);
            }catch ( exception: Exception){

            }
        })
        killerThread.start();
        val stackInfo = getStackTraceInfo(e)
        KLog.e(stackInfo)
        saveThrowableMessage(stackInfo)
        // The previous handler sees the crash last, once the trace is logged and its save has
        // started. This throws if init was never called.
        defaulthandler!!.uncaughtException(t, e)
    }

    /**
     * Prints the trace into a StringWriter through a PrintWriter and returns the gathered text. If
     * printing fails it returns an empty string, and saveThrowableMessage then writes nothing.
     */
    private fun getStackTraceInfo(e: Throwable): String {
        var pw: PrintWriter ?= null
        var writer = StringWriter()
        try{
             pw = PrintWriter(writer)
            e.printStackTrace(pw)
            pw.close()
            return writer.toString()
        }catch (exception: Exception){
            return ""
        }finally {
            if(pw != null){
                pw.close()
            }
        }
    }

    private fun saveThrowableMessage(errorMessage: String){
        if (TextUtils.isEmpty(errorMessage))
            return
        // Files go in MobileTrans/mobiletrans_log under the external storage root; if the folder
        // is missing and mkdirs fails, the message is silently dropped.
        val basePath = Environment.getExternalStorageDirectory().absolutePath + "/MobileTrans/"
        val folder = File(basePath, "mobiletrans_log")
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                writeStringToFile(errorMessage,folder)
            }
        } else {
            writeStringToFile(errorMessage,folder)
        }
    }


    private fun writeStringToFile(errorMessage: String,gaiaFolder: File ){
        // The copy runs on a new thread, so uncaughtException does not wait for it; it has only
        // until the timer thread ends the process to finish.
        Thread(Runnable {
            var fos: FileOutputStream? = null
            try {
                val input = ByteArrayInputStream(errorMessage.toByteArray())
                fos = FileOutputStream(File(gaiaFolder, "crash_trans_" +TimeUtil.getFormatDate() + ".txt"))
                val buffer = ByteArray(1024)
                var bytesRead = 0
                while ((input.read(buffer)).also { bytesRead = it } != -1) {
                    fos.write(buffer, 0, bytesRead)
                }
                //确保里面的所有数据都被写出了
                fos.flush()
                KLog.e("writeStringToFile "+gaiaFolder.absolutePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }
}
