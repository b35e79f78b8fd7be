/*
 * Runs one upload of a SendFileTaskInfo as a TaskInfo of type UPLOAD, and starts it as soon as the
 * object is built. UploadTask reports progress through callbacks. These set the inherited state,
 * counts and sizes, then call mUpdateCallBack. Cancel and retry pass through to the current
 * UploadTask.
 */
package mt.cydalin.mobiletrans.ui.remote

import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.data.SendFileTaskInfo

open class UploadTaskInfo(sendInfo: SendFileTaskInfo):TaskInfo(TaskType.UPLOAD) {

    var uploadTask: UploadTask? = null
    var mSendInfo=SendFileTaskInfo()
    /**
     * The totals are copied before the upload starts, so the callbacks can report against allCount
     * and mTotalSize.
     */
    init {
        mSendInfo=sendInfo
        allCount=sendInfo.fileNumbers
        mTotalSize=mSendInfo.totalsize
        startUploadTask()
    }
    private fun startUploadTask(){
        uploadTask = UploadTask(object: UploadTask.UploadCallback{
            override fun uploadErrorUI() {
                KLog.i(tag, "uploadErrorUI")
                setTaskState(TaskState.FAIL)
                mUpdateCallBack?.update()

            }

            override fun uploadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long,
                    totalsize: Long) {
                KLog.i(tag, "num=$num allCount=$allCount  uploadsize=$uploadsize totalsize=$totalsize")
                setTaskState(TaskState.DOING)
                curSize=uploadsize
                curCount=num
                mUpdateCallBack?.update()

            }

            override fun uploadSuccessUI(transCode: String, transUploadId: String) {
                KLog.i(tag, "uploadSuccessUI allCount=${allCount} totalSize=${mTotalSize}")
                // On success, progress is set to the full totals instead of relying on the last
                // per-file report.
                curSize=mTotalSize
                curCount=allCount
                setTaskState(TaskState.SUCCESS)
                mUpdateCallBack?.update()
                mTransCode=transCode
                mTransUploadId=transUploadId
            }
        })
        uploadTask?.uploadFiles(mSendInfo)
    }

    override fun isCancel(): Boolean {
        // Returns false when no UploadTask exists.
        return uploadTask?.isCancel()?:false
    }

    override fun cancel() {
        uploadTask?.cancel()
    }

    /**
     * Only a cancelled upload is started again, with a fresh UploadTask and callback; in any other
     * state this does nothing.
     */
    override fun retry() {
        if (uploadTask?.isCancel()==true){
            startUploadTask()
        }
    }


}
