/*
 * Adapts the OSS SDK's per-request progress callback for one file of a multi-file upload into
 * UploadTask's UI callback. The class keeps the shared Ref holders and forwards each onProgress to
 * progressLambda. progressLambda reports the finished-file count, the total file count from
 * bean.files and this file's byte progress, then logs. sizeRef is only read for logging, and
 * counter is read fresh on every tick.
 */
package cydalin.web.file.transfer

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import kotlin.jvm.internal.Ref
import cydalin.common.klog.KLog
import cydalin.web.file.transfer.data.SendFileTaskInfo

class UploadProgressCallback(
    private val sendInfo: SendFileTaskInfo,
    private val uploadTask: UploadTask,
    private val counter: Ref.IntRef,
    private val bean: TransferCreateBean,
    private val sizeRef: Ref.LongRef,
    private val index: Int
) : OSSProgressCallback<OSSRequest> {
    override fun onProgress(request: OSSRequest?, currentSize: Long, totalSize: Long) {
        progressLambda(sendInfo, uploadTask, counter, bean, sizeRef, index, request, currentSize, totalSize)
    }
}

/**
 * Reports one file's byte progress together with the number of files already done, as UploadTask's
 * own progress callback does.
 */
private fun progressLambda(
    sendInfo: SendFileTaskInfo,
    uploadTask: UploadTask,
    counter: Ref.IntRef,
    bean: TransferCreateBean,
    sizeRef: Ref.LongRef,
    index: Int,
    request: OSSRequest?,
    currentSize: Long,
    totalSize: Long
) {
    // counter.element is read at each call, so whatever value the Ref's owner has stored by then
    // is reported. The bytes are this file's own currentSize and totalSize, not a sum over all
    // files. Nothing is reported when uploadCallback is null.
    uploadTask.uploadCallback?.uploadFileSuccessUI(counter.element, bean.files.size, currentSize, totalSize)
    KLog.d("api_test", "onProgress: uploadsize--${sizeRef.element}--totalsize--${sendInfo.totalsize}--currentSize--$currentSize--" +
            "itemTotalSize--$totalSize--index--$index")
}
