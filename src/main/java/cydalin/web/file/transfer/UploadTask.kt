/*
 * Uploads a batch of files to OSS in three stages and reports progress to an UploadCallback.
 * uploadFiles first asks the server to create a transfer for sendInfo.filesJson, which returns a
 * code, an upload id and a file list. It then fetches an STS token for that upload id, builds VCF
 * files for type "5" entries, and starts one OSSHelper upload per listed file at once. Each
 * finished or failed file is recorded as a JSON entry and posted back through setStatus. Failures
 * in the create or token stage restart the whole sequence while the shared retryTime budget lasts,
 * and the cancel flag is checked in each callback before anything is reported.
 */
package cydalin.web.file.transfer

import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.web.file.transfer.account.UrlRequests
import cydalin.web.file.transfer.data.SendFileTaskInfo

/**
 * Each instance runs one upload batch; its retry budget, cancel flag and the code and id from the
 * create step live in fields and are not reset between uploadFiles calls.
 */
class UploadTask(var uploadCallback: UploadCallback?) {

    private var isUploadCancel: Boolean = false
    private var transCode: String = ""
    private var transUploadId: String = ""
    /**
     * Shared by the create-empty, create-error and token-error paths; a retry happens while the
     * value is not below zero, so starting at 10 gives 11 retries, 12 attempts in total, before
     * uploadErrorUI.
     */
    private var retryTime = 10
    /**
     * Overwritten for each file started in the loop, so after the loop it holds the path of the
     * last file started, which is the only OSS task cancel() looks up.
     */
    private var oosPath = ""

    fun isCancel() = isUploadCancel

    /**
     * Sets the flag first so callbacks that arrive later see the cancel, then cancels the OSS task
     * registered under the current oosPath if OSSHelper.allTask has one.
     */
    fun cancel() {
        isUploadCancel = true
        val task: OSSAsyncTask<*>? = OSSHelper.allTask[oosPath]
        task?.cancel()
    }

    fun uploadFiles(sendInfo: SendFileTaskInfo) {
        UrlRequests.getInstance().transferCreate(sendInfo.filesJson, object : UrlRequests
                .SimpleResponseCallBack<TransferCreateBean> {
            override fun onResponse(transferCreateBean: TransferCreateBean?) {
                // A missing response or an empty code counts as a failed create: cancel wins over
                // retry, and a retry calls uploadFiles again from the start with the same
                // sendInfo.
                if (transferCreateBean == null || TextUtils.isEmpty(transferCreateBean.code)) {
                    if (isCancel()) {
                        uploadCallback?.cancel()
                        uploadCallback = null
                        return
                    }
                    if (retryTime < 0) {
                        uploadCallback?.uploadErrorUI()
                        uploadCallback = null
                    } else {
                        retryTime--
                        uploadFiles(sendInfo)
                    }
                    KLog.e("api_test", "onError: transferCreateBean is null")
                    return
                }
                // Cancelled after a good create, so no token is fetched and no upload is started.
                if (isCancel()) {
                    uploadCallback?.cancel()
                    return
                }
                transCode = transferCreateBean.code
                transUploadId = transferCreateBean.uploadid
                // A created transfer with no files is treated like a failed create and uses the
                // same retry budget.
                if (transferCreateBean.files == null || transferCreateBean.files.isEmpty()) {
                    if (retryTime < 0) {
                        uploadCallback?.uploadErrorUI()
                        uploadCallback = null
                    } else {
                        retryTime--
                        uploadFiles(sendInfo)
                    }
                    return
                }
                KLog.e("api_test", "initData: transferCreate--" + transferCreateBean.code)
                // Captured by every upload callback below: uploadsize sums the sizes of finished
                // files, num counts them, and filesjson collects one status entry per finished or
                // failed file for setStatus.
                var uploadsize = 0L
                var num = 0
                val filesjson = JSONArray()
                // 在上传界面前，开始创建vcf文件
                getStsToken(transferCreateBean.uploadid, object : RequestCallBack<TokenBean> {
                    override fun success(data: TokenBean?) {
                        if (isCancel()) {
                            uploadCallback?.cancel()
                            uploadCallback = null
                            return
                        }
                        // getStsToken only calls success with a non-null token; a null here starts
                        // no uploads and reports nothing.
                        if (data != null) {
                            // Runs before any upload is started; each value in sendInfo.files must
                            // have a "type" key, since the !! throws otherwise, and each "5" entry
                            // calls careteVCF once.
                            for ((_, localFile) in sendInfo.files) {
                                if (localFile["type"]!! == "5") {
                                    // vcf
                                    sendInfo.careteVCF(UIUtils.getContext())
                                }
                            }

                            // Starts all uploads without waiting for earlier ones, so their
                            // callbacks may arrive in any order; a cancel seen mid-loop stops
                            // further files from starting.
                            for (i in 0..(transferCreateBean.files.size - 1)) {
                                if (isCancel()) {
                                    uploadCallback?.cancel()
                                    uploadCallback = null
                                    return
                                }

                                val bean = transferCreateBean.files[i]
                                // one status entry per uploaded file
                                val fileobj = JSONObject()
                                var index = i
                                // Object key is uploadid/fileid, for example upload id u1 and file
                                // id f3 give u1/f3.
                                oosPath = "${transferCreateBean.uploadid}/${bean.fileid}"
                                OSSHelper.uploadfile(data, oosPath, bean.name,
                                        { putObjectRequest, currentSize, itemTotalSize ->
                                            val totalSize = sendInfo.totalsize
                                            // Progress reports pass the per-file byte counts in
                                            // the same slots that success later fills with
                                            // uploadsize and sendInfo.totalsize.
                                            uploadCallback?.uploadFileSuccessUI(num, transferCreateBean.files.size, currentSize, itemTotalSize)
                                            Log.d("api_test", "onProgress: uploadsize--$uploadsize--totalsize--$totalSize--currentSize--$currentSize--" +
                                                    "itemTotalSize--$itemTotalSize--index--$index")
                                        }, object : RequestCallBack<String> {
                                    override fun onError(errorMsg: String) {
                                        KLog.d("api_test", "onError: errorMsg1--$errorMsg")
                                        // Treated as cancel if the flag is set or the error text
                                        // contains "cancel"; then no status entry is posted.
                                        if (isCancel() || errorMsg.contains("cancel")) {
                                            uploadCallback?.cancel()
                                            uploadCallback = null
                                            return
                                        }
                                        // The failed file is recorded with status "0" and the
                                        // entries gathered so far are posted at once, while other
                                        // uploads may still be running.
                                        fileobj.put("key", bean.key)
                                        fileobj.put("name", bean.name)
                                        fileobj.put("size", bean.size)
                                        fileobj.put("fileid", bean.fileid)
                                        fileobj.put("status", "0")
                                        filesjson.put(fileobj)
                                        Log.i("api_test", "success: uploadFailed--${bean.name}")
                                        try {
                                            Log.d("api_test", "initData: upload finish")
                                            val obj = JSONObject()
                                            obj.put("files", filesjson)
                                            setStatus(obj)
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                        KLog.d("api_test", "success: failed index--$index" + "--uploadsize--" + uploadsize + "--totalsize--" + sendInfo.totalsize)
                                        // Because num only counts successes, after one failure it
                                        // can never reach the file count, so the batch status post
                                        // and uploadSuccessUI below never run; with 3 files and
                                        // file 2 failing, num stops at 2 at most.
                                        uploadCallback?.uploadErrorUI()
                                        uploadCallback = null
                                    }

                                    override fun success(data: String?) {
                                        // Results that arrive after cancel() are ignored entirely,
                                        // including their status entry.
                                        if (!isUploadCancel) {
                                            num++
                                            uploadsize += bean.size.toLong()
                                            uploadCallback?.uploadFileSuccessUI(num, transferCreateBean.files.size, uploadsize, sendInfo.totalsize)

                                            fileobj.put("key", bean.key)
                                            fileobj.put("name", bean.name)
                                            fileobj.put("size", bean.size)
                                            fileobj.put("fileid", bean.fileid)
                                            fileobj.put("status", "1")
                                            filesjson.put(fileobj)
                                            KLog.i("api_test", "success: uploadSuccess--" + bean.name + "  num:" + num)
                                            // The status for the whole batch is posted once, when
                                            // the last file succeeds, with every collected entry;
                                            // with 3 files it is posted after the third success.
                                            if (num == transferCreateBean.files.size) {
                                                try {
                                                    KLog.e("api_test", "initData: upload finish")
                                                    val obj = JSONObject()
                                                    obj.put("files", filesjson)
                                                    setStatus(obj)
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                }

                                            }

                                            // uploadSuccessUI gets the code and upload id saved
                                            // from the create step.
                                            if (num == transferCreateBean.files.size) {
                                                uploadCallback?.uploadSuccessUI(transCode, transUploadId)
                                                uploadCallback = null
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }

                    // Token failure follows the same cancel-then-retry rules as a create failure,
                    // and a retry restarts from transferCreate.
                    override fun onError(errorMsg: String?) {
                        KLog.d("api_test", "onError: errorMsg2--$errorMsg")
                        if (isCancel()) {
                            uploadCallback?.cancel()
                            uploadCallback = null
                            return
                        }
                        if (retryTime < 0) {
                            uploadCallback?.uploadErrorUI()
                            uploadCallback = null
                        } else {
                            retryTime--
                            uploadFiles(sendInfo)
                        }
                    }

                })
            }

            // Create-request errors count as cancel when the flag is set or the text contains
            // "cancel"; otherwise they use the shared retry budget.
            override fun onError(errorMsg: String?) {
                KLog.d("api_test", "onError: errorMsg3--$errorMsg")
                if (isCancel() || errorMsg?.contains("cancel") == true) {
                    uploadCallback?.cancel()
                    uploadCallback = null
                    return
                }
                if (retryTime < 0) {
                    uploadCallback?.uploadErrorUI()
                    uploadCallback = null
                } else {
                    retryTime--
                    uploadFiles(sendInfo)
                }
                KLog.e("api_test", "onError: $errorMsg")
            }
        })
    }

    /**
     * Turns the token request's outcome into RequestCallBack calls: a non-null token goes to
     * success, while a null result or a request error goes to onError. An exception thrown while
     * issuing the request also goes to onError with its message, which may be null.
     */
    private fun getStsToken(uploadId: String, callBack: RequestCallBack<TokenBean>) {
        try {
            UrlRequests().refreshOssToken(uploadId, object : UrlRequests.SimpleResponseCallBack<TokenBean> {
                override fun onResponse(result: TokenBean?) {
                    // A null result is passed on as an error.
                    if (result != null) {
                        KLog.e("api_test", "getStsToket: result--${result.credentials.accessKeyId}")
                        callBack.success(result)
                    } else {
                        callBack.onError("token result is null")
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

    /**
     * Posts the JSON text, of the form {"files":[...]}, through transferSetStatus; the response is
     * only logged.
     */
    private fun setStatus(fileobj: JSONObject) {
        UrlRequests.getInstance().transferSetStatus(fileobj.toString(), object : UrlRequests.SimpleResponseCallBack<String> {
            override fun onResponse(result: String?) {
                KLog.e("api_test", "onResponse: transferSetStatus--$result")
            }

            // Errors are ignored, so a failed status post does not change what the UploadCallback
            // is told.
            override fun onError(errorMsg: String?) {

            }
        })
    }

    /**
     * Receives the task's reports; every uploadErrorUI and uploadSuccessUI call is followed by the
     * task dropping its reference, so later events from uploads that are still running are not
     * delivered.
     */
    interface UploadCallback {
        fun cancel()
        /**
         * num is the count of finished files and allCount the total; the two sizes are per-file
         * bytes during progress and batch bytes after each file completes.
         */
        fun uploadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long)
        fun uploadSuccessUI(transCode: String, transUploadId: String)
        fun uploadErrorUI()
    }
}
