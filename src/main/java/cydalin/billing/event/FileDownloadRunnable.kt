/*
 * Downloads a URL into a given file using an asynchronous OkHttp call on the client from
 * RetrofitManager. run returns as soon as the call is queued, not when the file is written. On a
 * response, the body is streamed into a temp file beside the target, copied over the target and
 * then deleted. Errors while writing are logged, and network failures end silently with nothing
 * written.
 */
package cydalin.billing.event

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
     * Downloads the image given the image URL.
     *
     * @param urlStr
     * The image URL.
     * @param imageFile
     * The downloaded image file.
     */
    private fun downloadImage(urlStr: String, imageFile: File) {
        KLog.d("", "start download image:$urlStr")
        val request = Request.Builder().url(urlStr).build()
        try {
            // enqueue returns immediately, so this catch only covers building and queuing the
            // call, not the download itself.
            RetrofitManager.getInstance().okHttpClient
                .newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                    }

                    override fun onResponse(call: Call, response: Response) {
                        var inputStream: InputStream? = null
                        try {
                            // The target is removed before the response is checked, so a
                            // non-successful response leaves no file at the target path.
                            if (imageFile.exists()) {
                                imageFile.delete()
                            }
                            // The temp file is named after the target, so downloads of other
                            // files into the same directory do not share it.
                            val tempFile = File(imageFile.parent, imageFile.name + ".temp.png");
                            if (tempFile.exists()) {
                                tempFile.delete()
                            }
                            // A non-2xx response gives a null stream, which skips the writing and
                            // copying below.
                            inputStream = if (response.isSuccessful) response?.body()?.byteStream() else null
                            if (inputStream != null) {
                                val fileOutputStream = FileOutputStream(tempFile)
                                try {
                                    val buf = ByteArray(1024)
                                    var len: Int
                                    // Copies in 1 KB chunks until read returns -1 at the end of
                                    // the body.
                                    while (inputStream.read(buf).also { len = it } != -1) {
                                        fileOutputStream.write(buf, 0, len)
                                    }
                                } finally {
                                    // Closing in finally releases the output stream even if
                                    // reading fails partway; in that case the temp file stays on
                                    // disk.
                                    fileOutputStream.close()
                                }
                                inputStream.close()
                                // The target only receives bytes after the temp file is complete.
                                FileUtils.copyFile(tempFile.path, imageFile.path)
                                tempFile.delete()
                                KLog.d("", "finish download image !")
                            }
                        } catch (e: Exception) {
                            KLog.e("", "error download image = $e")
                        } finally {
                            // Closes the stream on the exception paths, where the close above was
                            // never reached.
                            try {
                                if (inputStream != null) {
                                    inputStream.close()
                                }
                            } catch (e: IOException) {
                            }
                        }
                    }

                })
        } catch (ex: IOException) {
            KLog.e("", "error download image = $ex")
        }
    }

}
