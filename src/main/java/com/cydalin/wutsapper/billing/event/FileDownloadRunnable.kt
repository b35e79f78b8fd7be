/*
 * Downloads a URL into a given file without blocking the caller. run() passes the URL and target
 * to downloadImage, which builds a GET request and enqueues it on the OkHttp client held by
 * RetrofitManager. The response callback streams a successful body into a temp file beside the
 * target, copies it onto the target with FileUtils and deletes the temp file. Non-success status
 * codes and exceptions while writing are logged through KLog.
 */
package com.cydalin.wutsapper.billing.event

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.network_report.RetrofitManager

class FileDownloadRunnable(private val imgUrl: String, private val file: File) : Runnable {
    override fun run() {
        downloadImage(imgUrl, file)
    }

    /**
     * 下载图片
     */
    private fun downloadImage(urlStr: String, file: File) {
        KLog.d("", "start download image:$urlStr")
        try {
            val url = urlStr

            val request: Request = Request.Builder().url(url).build()
            // enqueue returns at once and OkHttp invokes the callback on its own thread, so run()
            // finishes before any bytes are written.
            RetrofitManager.getInstance().okHttpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {}
                    // The target is deleted first. The body goes to a temp file named after the target
                    // in the same directory and is copied over the target only after the whole stream
                    // has been read.
                    override fun onResponse(call: Call, response: Response) {
                        var `is`: InputStream? = null
                        try {
                            // This check comes before anything is deleted, so a non-2xx response
                            // leaves an existing target file in place.
                            if (!response.isSuccessful) {
                                KLog.e("", "error download image code = ${response.code()}")
                                response.close()
                                return
                            }
                            if (file.exists()) {
                                file.delete()
                            }
                            // For a target named a.png this is a.png.temp.png in the same
                            // directory; a temp file left over from an earlier run is removed
                            // first.
                            val tmpPath = File(file.parent, file.name + ".temp.png")
                            if (tmpPath.exists()) {
                                tmpPath.delete()
                            }
                            `is` = response.body()?.byteStream()
                            if (`is` != null) {
                                var `is` = `is`
                                var file = file
                                FileOutputStream(tmpPath).use { fos ->
                                    val buf = ByteArray(1024)
                                    var ch: Int
                                    // read fills up to 1024 bytes and returns -1 at end of stream;
                                    // only ch bytes are written, so a 2500-byte body is written as
                                    // 1024, 1024 and 452.
                                    while (`is`.read(buf).also { ch = it } != -1) {
                                        fos.write(buf, 0, ch)
                                    }
                                }
                                `is`.close()
                                FileUtils.copyFile(tmpPath.path, file.path)
                                tmpPath.delete()
                                KLog.d("", "finish download image !")
                            }
                        } catch (e: Exception) {
                            KLog.e("", "error download image = $e")
                        } finally {
                            // This runs on every path after the stream was obtained, including an
                            // exception mid-copy, so the body stream is closed there too.
                            if (`is` != null) {
                                try {
                                    `is`.close()
                                } catch (e: IOException) {
                                    //can do nothing.
                                }
                            }
                        }
                    }
                })
        } catch (e: IOException) {
            KLog.e("", "file download error:$e")
        }
    }
}
