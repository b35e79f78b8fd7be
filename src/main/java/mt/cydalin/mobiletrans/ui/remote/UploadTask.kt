/*
 * Uploads a batch of files as one transfer. It first creates the transfer on the server from the
 * task's file JSON, then fetches an STS token for the returned upload id, then starts one
 * OSSHelper upload per listed file. The per-file callbacks of one attempt share a completion
 * count, a byte total and a status array; they report to UploadCallback after each file and send
 * the status array through setStatus. A failure while creating the transfer or fetching the token
 * re-runs uploadFiles from the start while a shared retry budget lasts. cancel sets a flag that
 * the callbacks check, and it detaches the listener.
 */
package mt.cydalin.mobiletrans.ui.remote

import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.core.data.SendFileTaskInfo
import mt.cydalin.mobiletrans.core.logic.account.network.UrlRequests
import mt.cydalin.mobiletrans.core.logic.bean.trans.TokenBean
import mt.cydalin.mobiletrans.core.logic.bean.trans.TransferCreateBean
import mt.cydalin.mobiletrans.core.logic.server.OSSHelper

class UploadTask(var uploadCallback: UploadCallback?) {
    /**
     * uploadFileSuccessUI runs after each finished file with the count done so far.
     * uploadSuccessUI runs once, when every listed file has finished. uploadErrorUI runs when
     * retries are used up or when any single file fails.
     */
    public interface UploadCallback {
        fun uploadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long)
        fun uploadSuccessUI(transCode: String, transUploadId: String)
        fun uploadErrorUI()
    }

    /**
     * Only cancel sets this, and nothing resets it, so a cancelled task stays cancelled and cannot
     * be started again.
     */
    private var isUploadCancel = false;
    private var transCode = ""
    private var transUploadId = ""
    /**
     * Creation errors, empty results and token errors all draw on this one budget, and nothing
     * refills it after a success. A retry happens while the value is not negative before it is
     * decremented. Starting from 10, the calls at 10 down to 0 each retry, giving 11 retries; the
     * next failure, at -1, reports an error.
     */
    private var retryTime = 10;

    public fun isCancel() = isUploadCancel

    /**
     * Clearing the listener means that a late response which skips the flag check still reaches no
     * UI through the `?.` calls.
     */
    public fun cancel() {
        isUploadCancel = true;
        uploadCallback = null
    }

    fun uploadFiles(sendInfo: SendFileTaskInfo) {
        UrlRequests.getInstance()
            .transferCreate(sendInfo.filesJson, object : UrlRequests.SimpleResponseCallBack<TransferCreateBean?> {
                override fun onResponse(transferCreateBean: TransferCreateBean?) {
                    // A missing response or an empty transfer code counts as a failed creation.
                    if (transferCreateBean == null || TextUtils.isEmpty(transferCreateBean.code)) {
                        if (isCancel()) {
                            return;
                        }
                        if (retryTime < 0) {
                            uploadCallback?.uploadErrorUI();
                        } else {
                            retryTime -= 1;
                            uploadFiles(sendInfo);
                        }
                        // This runs after the retry has been issued, so the log line may follow
                        // the nested attempt's own logs.
                        KLog.e("api_test", "onError: transferCreateBean is null")
                        return
                    }
                    if (isCancel()) {
                        return;
                    }
                    // Kept in fields so that uploadSuccessUI can report them after the last file
                    // finishes.
                    transCode = transferCreateBean.code;
                    transUploadId = transferCreateBean.uploadid;
                    val files: List<TransferCreateBean.FilesBean> = transferCreateBean.files

                    // An empty file list is retried like a failed creation, which starts a fresh
                    // transfer on the server.
                    if (files == null || files.size == 0) {
                        if (retryTime < 0) {
                            uploadCallback?.uploadErrorUI();
                        } else {
                            retryTime -= 1;
                            uploadFiles(sendInfo);
                        }
                        return
                    }
                    KLog.e("api_test", "initData: " + "transferCreate--" + transferCreateBean.code)
                    // These are declared per attempt and captured by every per-file callback
                    // below. A retry therefore starts from zero, while the callbacks of one
                    // attempt all add to the same values.
                    var num = 0
                    var uploadsize = 0L
                    val fileArray = JSONArray()
                    getStsToken(
                        transferCreateBean.uploadid,
                        object : RequestCallBack<TokenBean?> {
                            override fun success(data: TokenBean?) {
                                if (isCancel()) {
                                    return;
                                }
                                if (data == null) {
                                    return;
                                }
                                // Every entry of type "5" triggers a careteVCF call before any
                                // upload starts. An entry without a "type" key makes `!!` throw.
                                for (entry in sendInfo.files.entries) {
                                    val type = entry.value["type"]!!
                                    if (type == "5") {
                                        sendInfo.careteVCF(UIUtils.getContext());
                                    }
                                }

                                // All uploads are started in this loop without waiting, so they
                                // can finish in any order. num counts completions, not indexes.
                                for (i in transferCreateBean.files.indices) {
                                    if (isCancel()) {
                                        return;
                                    }
                                    val item = transferCreateBean.files[i]
                                    val folder: String = transferCreateBean.uploadid
                                    // Each object key is the upload id followed by the file id, so
                                    // every file of one transfer sits under one folder.
                                    OSSHelper.uploadfile(data, "$folder/${item.fileid}",
                                        item.name,
                                        object : OSSProgressCallback<Any?> {
                                            // Progress is only logged here. The UI hears about
                                            // progress only once per whole file, through
                                            // uploadFileSuccessUI.
                                            override fun onProgress(o: Any?, currentSize: Long, totalSize: Long) {
                                                val totalsize = sendInfo.totalsize
                                                Log.d(
                                                    "api_test",
                                                    "onProgress: uploadsize--$uploadsize--totalsize--$totalsize--currentSize--$currentSize--itemTotalSize--$totalSize--index--$i"
                                                )
                                            }
                                        }, object : RequestCallBack<String?> {
                                            override fun success(s: String?) {
                                                if (isUploadCancel) {
                                                    return;
                                                }
                                                num += 1
                                                // uploadsize is the sum of the server-reported sizes
                                                // of the files finished so far. For files of 100 and
                                                // 300 bytes where the larger one finishes first, the
                                                // first call is uploadFileSuccessUI(1, 2, 300,
                                                // totalsize).
                                                uploadsize = (uploadsize + item.size.toLong())
                                                uploadCallback?.uploadFileSuccessUI(
                                                    num,
                                                    transferCreateBean.files.size,
                                                    uploadsize,
                                                    sendInfo.totalsize
                                                )

                                                val file = JSONObject()
                                                file.put("key", item.key)
                                                file.put("name", item.name)
                                                file.put("size", item.size)
                                                file.put("fileid", item.fileid)
                                                file.put("status", "1")
                                                fileArray.put(file);
                                                KLog.i("api_test", "success: uploadSuccess--" + item.name + "  num:" + num)
                                                // Only when every file has succeeded does the count
                                                // reach the list size. The array then holds one "1"
                                                // record per file, for example two records for two
                                                // files. Once any file has failed, num stays below
                                                // the size, so this final status is never sent for
                                                // that attempt.
                                                if (num == transferCreateBean.files.size) {
                                                    try {
                                                        KLog.e("api_test", "initData: " + "upload finish")
                                                        val fileobj = JSONObject()
                                                        fileobj.put("files", fileArray);
                                                        setStatus(fileobj);
                                                    } catch (e: JSONException) {
                                                        e.printStackTrace()
                                                    }
                                                }
                                                // Success is reported once the status request has
                                                // been issued, without waiting for its response.
                                                if (num == transferCreateBean.files.size) {
                                                    uploadCallback?.uploadSuccessUI(transCode, transUploadId)
                                                }
                                            }

                                            // A failed file is not retried and does not touch
                                            // retryTime.
                                            override fun onError(errorMsg: String) {
                                                if (isUploadCancel) {
                                                    return;
                                                }
                                                Log.d("api_test", "onError: errorMsg--$errorMsg")

                                                val file = JSONObject()
                                                file.put("key", item.key)
                                                file.put("name", item.name)
                                                file.put("size", item.size)
                                                file.put("fileid", item.fileid)
                                                file.put("status", "0")
                                                fileArray.put(file);
                                                KLog.i("api_test", "success: uploadFailed--" + item.name)

                                                // Each failure sends the array as it stands at that
                                                // moment, so it holds the files finished so far plus
                                                // this failed one. With three files, if the second
                                                // fails first, one "0" record is sent. If a later
                                                // file also fails, the array is sent again with both
                                                // failures.
                                                try {
                                                    Log.d("api_test", "initData: " + "upload finish")
                                                    val fileobj = JSONObject()
                                                    fileobj.put("files", fileArray);
                                                    setStatus(fileobj);
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                }
                                                KLog.d(
                                                    "api_test", "success: failed index--" + i + "--uploadsize--" + uploadsize + "--totalsize--" + sendInfo.totalsize
                                                )
                                                // The error is reported for every failed file, so
                                                // several failures call uploadErrorUI several times.
                                                // Uploads that are still running keep calling
                                                // uploadFileSuccessUI afterwards.
                                                uploadCallback?.uploadErrorUI()
                                            }
                                        })
                                }
                            }

                            // A token failure also restarts from transferCreate, not only from the
                            // token step, so each retry creates a new transfer.
                            override fun onError(errorMsg: String) {
                                if (isCancel()) {
                                    return;
                                }
                                if (retryTime < 0) {
                                    uploadCallback?.uploadErrorUI();
                                } else {
                                    retryTime -= 1;
                                    uploadFiles(sendInfo);
                                }
                            }
                        })

                }

                // A network-level failure of transferCreate follows the same retry rule as an
                // empty response.
                override fun onError(errorMsg: String) {
                    if (isCancel()) {
                        return;
                    }
                    if (retryTime < 0) {
                        uploadCallback?.uploadErrorUI();
                    } else {
                        retryTime -= 1;
                        uploadFiles(sendInfo);
                    }
                    KLog.e("api_test", "onError: $errorMsg")
                }

            })
    }

    /**
     * Forwards only a non-null token to success; a null token and a synchronous exception from
     * the request are passed to onError, so the caller can retry.
     */
    private fun getStsToken(uploadId: String, callBack: RequestCallBack<TokenBean?>) {
        try {
            // A new UrlRequests instance is built here, while the other requests go through
            // getInstance.
            UrlRequests().refreshOssToken(
                uploadId,
                object : UrlRequests.SimpleResponseCallBack<TokenBean?> {
                    override fun onResponse(success: TokenBean?) {
                        if (success != null) {
                            KLog.e(
                                "api_test",
                                "getStsToket: result--" + success.credentials.accessKeyId
                            )
                            callBack.success(success)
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
            KLog.e("api_test", "getStsToket: " + e.localizedMessage)
        }
    }

    /**
     * Sends the per-file result list, shaped as {"files":[{key,name,size,fileid,status}]} with
     * status "1" for uploaded and "0" for failed. The response is only logged and errors are
     * dropped, so callers never learn whether the status was recorded.
     */
    private fun setStatus(fileobj: JSONObject) {
        UrlRequests.getInstance()
            .transferSetStatus(
                fileobj.toString(),
                object : UrlRequests.SimpleResponseCallBack<String?> {
                    override fun onResponse(success: String?) {
                        KLog.e("api_test", "onResponse: " + "transferSetStatus--" + success)
                    }

                    override fun onError(errorMsg: String) {

                    }
                })
    }
}
