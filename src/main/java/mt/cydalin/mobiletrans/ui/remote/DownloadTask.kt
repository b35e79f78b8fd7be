/*
 * Looks up the file list for an input code, gets an OSS token for its upload id, then downloads
 * every listed file into a local directory and reports progress through DownloadCallback.
 * downloadFiles runs the chain: downLoadUrlByCode yields a TargetInfoBean, getStsToken turns its
 * uploadid into a TokenBean, and OSSHelper.downloadfile is started once per file with the object
 * key uploadid/fileid. The per-file callbacks share one success count and one byte total, and the
 * whole-job success fires when that count equals total_num. cancel sets a flag that each
 * asynchronous step checks and drops the listener, so later results reach nobody.
 */
package mt.cydalin.mobiletrans.ui.remote

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FilesManager
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.core.logic.account.network.UrlRequests
import mt.cydalin.mobiletrans.core.logic.bean.trans.TargetInfoBean
import mt.cydalin.mobiletrans.core.logic.bean.trans.TokenBean
import mt.cydalin.mobiletrans.core.logic.server.OSSHelper
import org.json.JSONObject
import java.io.File
import java.io.IOException

class DownloadTask(val inputCode: String, var uploadCallback: DownloadCallback?) {

    /**
     * Once set it is never cleared on this object; DownloadTaskInfo.retry builds a new
     * DownloadTask instead.
     */
    private var isDownloadCancel = false

    /**
     * Lowered by one on each list response that yields no usable files; ERROR_CODE_NET_GET_LIST is
     * reported only when it is already below zero.
     */
    private var tryTime = 10


    fun isCancel() = isDownloadCancel


    /**
     * Nulling the callback means any download still running finishes silently, since every report
     * goes through a safe call on uploadCallback.
     */
    fun cancel() {
        this.isDownloadCancel = true
        this.uploadCallback = null
    }


    fun downloadFiles() {
        if (isCancel()) {
            return
        }
        UrlRequests.getInstance().downLoadUrlByCode(
            inputCode,
            object : UrlRequests.SimpleResponseCallBack<TargetInfoBean> {

                override fun onResponse(targetInfoBean: TargetInfoBean?) {
                    if (isCancel()) {
                        return
                    }
                    // Needs a non-null bean with a non-empty files list; downloadPrepare then gets
                    // total_num and total_size before any file starts.
                    if (targetInfoBean != null && !SaveUtils.isListEmpty(targetInfoBean.files)) {
                        uploadCallback?.downloadPrepare(targetInfoBean.total_num, targetInfoBean.total_size.toLong())
                        // These locals are captured by every per-file closure below, so they add
                        // up across all files in whatever order their downloads finish.
                        var downloadSize: Long = 0
                        var num = 0

                        KLog.e("download_test", "onResponse: "+targetInfoBean.files.size)
                        getStsToken(targetInfoBean.uploadid, object : RequestCallBack<TokenBean> {
                            override fun success(token: TokenBean?) {
                                if (isCancel()) {
                                    return
                                }
                                if (token != null) {
                                    // All downloads are started in this loop without waiting for
                                    // each other, so their success and error callbacks can arrive
                                    // in any order.
                                    for ((index, item) in targetInfoBean.files.withIndex()) {

                                        // The local path is the base string with the fileid
                                        // appended, or null when its canonical form falls outside
                                        // the base directory.
                                        val localPath = resolveLocalPath(FilesManager.getMcrmParentDir(0), item.fileid.toString())
                                        // The file is skipped with an error but the loop goes on;
                                        // num never counts it, so reaching total_num then needs
                                        // that many other successes.
                                        if (localPath == null) {
                                            KLog.e(
                                                "download_test",
                                                "invalid file id: index--" + index
                                            )
                                            uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_FILE)
                                            continue
                                        }
                                        OSSHelper.downloadfile(
                                            token,
                                            targetInfoBean.uploadid + "/" + item.fileid,
                                            localPath,
                                            OSSProgressCallback { request, currentSize, totalSize ->
                                                KLog.v(
                                                    "download_test",
                                                    "onProgress: currentSize--" + currentSize + "--totalSize--" + totalSize
                                                )

                                            },
                                            object : RequestCallBack<String> {
                                                override fun success(s: String?) {
                                                    // A download that ends after cancel is not counted
                                                    // and reports nothing.
                                                    if (isDownloadCancel) {
                                                        return
                                                    }
                                                    try {

                                                        //文件下载成功数
                                                        num++
                                                        //下载成功文件大小
                                                        downloadSize += item.filesize
                                                        KLog.e(
                                                            "download_test",
                                                            "success: downloadSize--$downloadSize--totalsize--" + targetInfoBean.total_size
                                                        )
                                                        var pos =
                                                            (downloadSize.toDouble() + 0.1) / targetInfoBean.total_size.toLong() * 100
                                                        KLog.e(
                                                            "download_test",
                                                            "success: pos--" + pos.toInt()
                                                        )
                                                        uploadCallback?.let {
                                                            it.downloadFileSuccessUI(
                                                                num,
                                                                targetInfoBean.total_num,
                                                                downloadSize,
                                                                targetInfoBean.total_size.toLong()
                                                            )
                                                        }


                                                        // With total_num 3, the third success in any order
                                                        // sends downloadFileSuccessUI with num 3 and then
                                                        // downloadSuccessUI.
                                                        if (num == targetInfoBean.total_num) {
                                                            uploadCallback?.downloadSuccessUI()
                                                        }
                                                        KLog.i(
                                                            "download_test",
                                                            "success: downloadSuccess--" + item.fileid
                                                        )
                                                    } catch (e: Exception) {
                                                        KLog.i(
                                                            "download_test",
                                                            "onProgress: " + e.localizedMessage
                                                        )
                                                    }
                                                }

                                                // A failure does not stop the other downloads; each
                                                // failing file sends its own
                                                // ERROR_CODE_NET_GET_FILE, so the listener can get
                                                // this code more than once.
                                                override fun onError(errorMsg: String?) {
                                                    KLog.e(
                                                        "download_test",
                                                        "onError: index--" + index
                                                    )
                                                    uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_FILE)

                                                }
                                            })


                                    }
                                }
                            }

                            // A missing token is reported with the file error code, not the list
                            // error code.
                            override fun onError(errorMsg: String?) {
                                uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_FILE)
                            }
                        })


                    } else if (targetInfoBean != null && targetInfoBean!!.total_num == 0) {
                        uploadCallback?.downloadErrorUI(ERROR_CODE_EMPTY)

                    } else {
                        // Reached for a null bean, or for an empty file list with a non-zero
                        // total_num.
                        if (isCancel()) {
                            return
                        }
                        if (tryTime < 0) {
                            uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_LIST)
                        }
                        tryTime--
                    }
                }

                override fun onError(errorMsg: String?) {
                    if (isCancel()) {
                        return
                    }
                    if (tryTime < 0) {
                        uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_LIST)
                    }
                    tryTime--
                }
            })
    }

    /**
     * Expected order is downloadPrepare once, downloadFileSuccessUI per finished file, then
     * downloadSuccessUI; downloadErrorUI can arrive at any point, even after some files succeeded.
     */
    open interface DownloadCallback {
        fun downloadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long)
        fun downloadErrorUI(code: Int)
        fun downloadPrepare(number: Int, totalSize: Long)
        fun downloadSuccessUI()
    }

    /**
     * Codes passed to downloadErrorUI; DownloadTaskInfo turns ERROR_CODE_EMPTY into
     * TaskState.EMPTY and every other code into FAIL.
     */
    companion object {

        //downLoadUrlByCode失败
        const val ERROR_CODE_NET_GET_LIST = 1
        const val ERROR_CODE_NET_GET_FILE = 2
        const val ERROR_CODE_EMPTY = 3

    }

    /**
     * Exceptions thrown while sending the request are passed on as onError, and so is a null
     * token.
     */
    internal fun getStsToken(uploadId: String, callBack: RequestCallBack<TokenBean>) {
        try {
            UrlRequests().refreshOssToken(uploadId, object : UrlRequests.SimpleResponseCallBack<TokenBean> {
                override fun onError(errorMsg: String) {
                    KLog.e("api_test", "onError: " + errorMsg)
                    callBack.onError(errorMsg)
                }
                override fun onResponse(s: TokenBean?) {
                    s?.let {
                        KLog.e("api_test", "getStsToket: result--" + it.credentials.accessKeyId)
                        callBack.success(it)
                    } ?: callBack.onError("token is null")

                }
            })
        } catch (e: Exception) {
            callBack.onError(e.message)
            KLog.e("api_test", "getStsToket: " + e.localizedMessage)
        }
    }

    /**
     * Joins base and name as plain strings, then accepts the result only if its canonical path
     * lies inside the directory base refers to; an IOException from canonicalisation also gives
     * null.
     */
    private fun resolveLocalPath(base: String, name: String): String? {
        val path = base + name
        return try {
            // A base that is empty or ends in a separator is itself the directory; otherwise its
            // last segment is a name prefix, so base /a/b_ with name 5 gives /a/b_5 checked
            // against /a.
            val dir = if (base.isEmpty() || base.endsWith("/") || base.endsWith(File.separator)) {
                File(base).absoluteFile
            } else {
                File(base).absoluteFile.parentFile ?: File(base).absoluteFile
            }
            val dirPath = dir.canonicalPath
            // The trailing separator keeps a sibling such as /a/bc from matching directory /a/b by
            // plain prefix; with base /a/b/ and name ../c the path canonicalises to /a/c and is
            // rejected.
            val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
            if (File(path).canonicalPath.startsWith(prefix)) path else null
        } catch (e: IOException) {
            null
        }
    }

    private fun setStatus(fileobj: JSONObject) {
        UrlRequests.getInstance().transferSetStatus(fileobj.toString(), object : UrlRequests.SimpleResponseCallBack<String> {
            override fun onError(errorMsg: String?) {
            }

            override fun onResponse(s: String?) {
                KLog.e("api_test", "onResponse: transferSetStatus--" + s)
            }
        })
    }

}
