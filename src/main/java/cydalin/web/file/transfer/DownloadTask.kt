/*
 * Downloads every file behind an input code. It asks UrlRequests for the file list, fetches an STS
 * token for the list's uploadid, then passes each file to OSSHelper.downloadfile in list order.
 * Progress goes out through DownloadCallback: downloadPrepare once with the totals,
 * downloadFileSuccessUI for each finished file, downloadSuccessUI when the count reaches
 * total_num, and downloadErrorUI with one of the ERROR_CODE values. Cancelling sets a flag that is
 * checked at each asynchronous step, and also cancels the OSS task stored under the current
 * oosPath.
 */
package cydalin.web.file.transfer

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.FilesManager
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.SaveUtils
import cydalin.web.file.transfer.account.UrlRequests
import cydalin.web.file.transfer.account.UrlRequests.SimpleResponseCallBack

/**
 * cancel() sets uploadCallback to null, so every report goes through a safe call and nothing is
 * reported after a cancel.
 */
class DownloadTask(val inputCode: String, var uploadCallback:DownloadCallback?) {

    private var isDownloadCancel: Boolean = false

    /**
     * The check runs before the decrement, so starting from 10, ERROR_CODE_NET_GET_LIST is
     * reported on the twelfth failed or unusable list response.
     */
    private var tryTime = 10

    fun isCancel(): Boolean {
        return isDownloadCancel
    }

    /**
     * The flag is set first so callbacks already in flight return early. The listener is then
     * dropped, and only the OSS task registered under the latest oosPath is cancelled, which is
     * the file started most recently.
     */
    fun cancel() {
        isDownloadCancel = true
        uploadCallback = null
        val task = OSSHelper.allTask[oosPath]
        if (task != null) {
            task.cancel()
        }
    }

    /**
     * Rewritten for each file as uploadid/fileid; it is the key that cancel() looks up in
     * OSSHelper.allTask.
     */
    private var oosPath = ""

    companion object {
        const val ERROR_CODE_NET_GET_LIST = 1
        const val ERROR_CODE_NET_GET_FILE = 2
        const val ERROR_CODE_EMPTY =3
    }

    interface DownloadCallback {
          fun downloadPrepare(number:Int,totalSize:Long)
          fun downloadFileSuccessUI(num: Int,allCount:Int,uploadsize: Long, totalsize: Long)
          fun downloadSuccessUI()
          fun downloadErrorUI(code:Int)
    }

    fun downloadFiles() {
        if (isCancel()) {
            return
        }
        // The lookup is asynchronous, so each callback checks isCancel again because the task may
        // have been cancelled while the request was outstanding.
        UrlRequests.getInstance().downLoadUrlByCode(inputCode, object : SimpleResponseCallBack<TargetInfoBean> {
            override fun onResponse(bean: TargetInfoBean?) {
                if (isCancel()) {
                    return
                }
                if (bean != null && !SaveUtils.isListEmpty(bean.files)) {
                    // Totals are reported before the token request, so the listener has the file
                    // count and size even if fetching the token fails.
                    uploadCallback?.downloadPrepare(bean.total_num,bean.total_size.toLong())
                    // downloadSize and num are shared by all file callbacks for this response.
                    var downloadSize = 0L
                    var num =0
                    KLog.e("download_test", "onResponse: ${bean.files.size}")
                    getStsToken(bean.uploadid, object : RequestCallBack<TokenBean> {
                        override fun success(data: TokenBean?) {
                            if (isCancel()) {
                                return
                            }
                            if (data != null) {
                                for ((index, it) in bean.files.withIndex()) {
                                    // downloadfile blocks until its file is done, so a cancel
                                    // stops the files not yet started here.
                                    if (isCancel()) {
                                        return
                                    }
                                    val localPath =FileUtils.createNewFilePath(FilesManager.getMcrmParentDir (0),it.filename)
                                    oosPath = "${bean.uploadid}/${it.fileid}"
                                    OSSHelper.downloadfile(data, oosPath, localPath, OSSProgressCallback<GetObjectRequest>{ p0, p1, p2 ->
                                          KLog.v("download_test","onProgress: currentSize--$p1--totalSize--$p2")
                                }, object : RequestCallBack<String> {
                                        override fun success(data: String?) {
                                            if (isDownloadCancel) {
                                                return
                                            }
                                            try {
                                                // num and downloadSize grow only here, so a file
                                                // that fails is never counted. For example, with
                                                // total_num 3 and one error, num stops at 2 and
                                                // downloadSuccessUI is never called.
                                                num++
                                                downloadSize+=  it.filesize
                                                KLog.e("download_test", "success: downloadSize--${downloadSize}--totalsize--${bean.total_size}")
                                                // Worked value: downloadSize 512 of total_size 1024
                                                // gives (512.1 / 1024) * 100 = 50.009, which is
                                                // logged as 50.
                                                KLog.e("download_test", "success: pos--${((downloadSize+ 0.1) / bean.total_size.toLong() * 100).toInt()}")
                                                uploadCallback?.downloadFileSuccessUI(num,bean.total_num,downloadSize,bean.total_size.toLong())
                                                if (num==bean.total_num){
                                                    uploadCallback?.downloadSuccessUI()
                                                }

                                                KLog.i("download_test", "success: downloadSuccess--${it.fileid}")
                                            } catch (e: Exception) {
                                                KLog.i("download_test", "onProgress: ${e.localizedMessage}")
                                            }

                                        }

                                        // The failure is reported without setting the cancel flag,
                                        // so later files in the loop still start and each may also
                                        // report ERROR_CODE_NET_GET_FILE.
                                        override fun onError(errorMsg: String?) {
                                            KLog.e("download_test", "onError: index--$index" )
                                            uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_FILE)
                                        }
                                    })
                                }
                            }
                        }

                        override fun onError(errorMsg: String?) {
                            uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_FILE)
                        }
                    })
                } else {
                    // Reached when bean is null or its file list is empty. A total_num of 0 means
                    // the code has nothing to download and is reported as ERROR_CODE_EMPTY; any
                    // other case counts against tryTime.
                    if(bean!=null&&bean.total_num==0){
                        uploadCallback?.downloadErrorUI(ERROR_CODE_EMPTY)
                        return
                    }
                    if (isCancel()) {
                        return
                    }

                    if (tryTime < 0) {//结束次数
                        uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_LIST)
                    }
                    tryTime--
                    return
                }
            }

            // A failed list request is handled like an unusable response: tryTime is decremented,
            // and the error is reported only once tryTime is already negative.
            override fun onError(errorMsg: String?) {
                if (isCancel()) {
                    return
                }
                if (tryTime < 0) {//结束次数
                    uploadCallback?.downloadErrorUI(ERROR_CODE_NET_GET_LIST)
                }
                tryTime--
            }
        })
    }

    /**
     * Only a non-null token reaches callBack.success; a null result goes to onError.
     * Exceptions raised while sending the request go to onError.
     */
    private fun getStsToken(uploadId: String, callBack: RequestCallBack<TokenBean>) {
        try {
            UrlRequests().refreshOssToken(uploadId, object : SimpleResponseCallBack<TokenBean> {
                override fun onResponse(result: TokenBean?) {
                    if (result != null) {
                        KLog.e("api_test", "getStsToket: result--${result.credentials!!.accessKeyId}")
                        callBack.success(result!!)
                    } else {
                        callBack.onError("token is null")
                    }
                }

                override fun onError(errorMsg: String) {
                    KLog.e("api_test", "onError: $errorMsg")
                    callBack.onError(errorMsg)
                }
            })
        } catch (e: Exception) {
            callBack.onError(e.message)
            KLog.e("api_test", "getStsToket: ${e.localizedMessage}")
        }
    }


    private fun setStatus(fileobj: JSONObject) {
        UrlRequests.getInstance().transferSetStatus(fileobj.toString(), object : SimpleResponseCallBack<String> {
            override fun onResponse(result: String?) {
                KLog.e("api_test", "onResponse: transferSetStatus--$result")
            }

            override fun onError(errorMsg: String?) {
            }
        })
    }


}
