package cydalin.web.file.transfer

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import kotlin.jvm.internal.Ref
import cydalin.web.file.transfer.data.SendFileTaskInfo

/**
 * Forwards each OSS progress event to progressLambda, together with the shared counter, the size
 * reference and this file's index.
 */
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
