/*
 * Wraps one upload of a SendFileTaskInfo as a TaskInfo. Construction copies the file count and
 * total size, builds an UploadCallback, and then starts an UploadTask that reports through that
 * callback. The callback turns task events into taskState, curSize, curCount and the transfer
 * codes, calls mUpdateCallBack after each change, and sends a result analytics event. resetUpload
 * reattaches the callback to the running task. cancel and retry act on that same task, and retry
 * builds a new one only after a cancel.
 */
package cydalin.web.file.transfer

import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.web.file.transfer.UploadTask.UploadCallback
import cydalin.web.file.transfer.data.SendFileTaskInfo

/**
 * 上传的任务类
 */
class UploadTaskInfo(sendInfo: SendFileTaskInfo) : TaskInfo(TaskInfo.TaskType.UPLOAD) {

    /**
     * 上传任务
     */
    var uploadTask: UploadTask? = null

    /**
     * 发送的信息
     */
    var mSendInfo: SendFileTaskInfo = SendFileTaskInfo()

    /**
     * UploadCallback
     */
    var uploadCallback: UploadCallback


    init {
        mSendInfo = sendInfo
        allCount = sendInfo.fileNumbers
        mTotalSize = mSendInfo.totalsize
        //回调
        uploadCallback = object : UploadCallback {
            override fun uploadErrorUI() {
                KLog.i(tag, "uploadErrorUI")
                taskState = TaskState.FAIL
                if (mUpdateCallBack != null) {
                    mUpdateCallBack?.update()
                }
                DataAnalyticsUtil.sendDateCollectEvent("FileTransfer_Remote_Upload_Result",
                    "Fail",
                    "")
            }

            // This only records analytics. The CANCEL state is set by the outer cancel(), not
            // here.
            override fun cancel() {
                DataAnalyticsUtil.sendDateCollectEvent("FileTransfer_Remote_Upload_Result",
                    "Cancel",
                    "")
            }

            override fun uploadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long) {
                KLog.i(tag, "num=" + num + " allCount=" + allCount + "  uploadsize=" + uploadsize + " totalsize=" + totalsize)
                taskState = TaskState.DOING
                // curSize takes the byte count sent with the event. From UploadProgressCallback
                // that is the current file's currentSize, not a running total over all files.
                curSize = uploadsize
                curCount = num
                if (mUpdateCallBack != null) {
                    mUpdateCallBack?.update()
                }
            }

            override fun uploadSuccessUI(transCode: String, transUploadId: String) {
                KLog.i(tag, "uploadSuccessUI allCount=" + allCount + " totalSize=" + mTotalSize)
                DataAnalyticsUtil.sendDateCollectEvent("FileTransfer_Remote_Upload_Result",
                    "Success",
                    "")
                // On success, size and count are set to their totals so the task shows as complete
                // even if the last progress event fell short.
                curSize = mTotalSize
                curCount = allCount
                taskState = TaskState.SUCCESS
                if (mUpdateCallBack != null) {
                    mUpdateCallBack?.update()
                }
                mTransCode = transCode
                mTransUploadId = transUploadId
            }
        }
        // Started once uploadCallback is set, so the task reports to it from the first request.
        startUploadTask()
    }

    /**
     * 开始上传任务
     */
    private fun startUploadTask() {
        uploadTask = UploadTask(uploadCallback)
        if (uploadTask != null) {
            uploadTask!!.uploadFiles(mSendInfo)
        }
    }

    //给uploadCallback重新回调
    fun resetUpload() {
        if (uploadTask != null) {
            // This does not restart anything; it only points the existing task's callback field
            // back at this object. Progress ticks read that field on each call, so later events go
            // to the callback set here.
            uploadTask!!.uploadCallback = uploadCallback
        }
    }

    override fun isCancel(): Boolean {
        return uploadTask != null && uploadTask!!.isCancel()
    }

    override fun cancel() {
        taskState = TaskState.CANCEL
        if (uploadTask != null) {
            uploadTask!!.cancel()
        }
    }

    override fun retry() {
        // Nothing happens unless a task exists and reports isCancel().
        if (uploadTask != null && uploadTask!!.isCancel()) {
            taskState = TaskState.PREPARE
            // This replaces uploadTask with a new UploadTask that uploads all of mSendInfo again.
            startUploadTask()
        }
    }
}
