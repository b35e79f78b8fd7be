/*
 * Wraps a DownloadTask as a TaskInfo, copying its callbacks into the shared count, size and state
 * fields and then notifying mUpdateCallBack. The download starts in init, so callbacks that arrive
 * before TaskManager assigns mUpdateCallBack update the fields but notify no one.
 */
package cydalin.web.file.transfer

import cydalin.common.klog.KLog

class DownloadTaskInfo(val inputCode: String) : TaskInfo(TaskType.DOWNLOAD) {

    var downloadTask: DownloadTask? = null

    init {
        startTask()
    }

    private  fun startTask(){
        downloadTask =DownloadTask(inputCode, object : DownloadTask.DownloadCallback {
            override fun downloadSuccessUI() {
                KLog.i(tag, "uploadSuccessUI allCount=${allCount} totalSize=${mTotalSize}")
                curSize= mTotalSize
                curCount = allCount
                taskState = TaskState.SUCCESS
                mUpdateCallBack?.update()
            }

            override fun downloadErrorUI(code: Int) {
                KLog.i(tag, "uploadErrorUI：$code")
                // ERROR_CODE_EMPTY maps to EMPTY, and both network error codes become FAIL.
                taskState = if(code==DownloadTask.ERROR_CODE_EMPTY) TaskState.EMPTY else TaskState.FAIL
                mUpdateCallBack?.update()
            }

            override fun downloadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long) {
                KLog.i(tag, "num=${num} allCount=${allCount}  uploadsize=${uploadsize} totalsize=${totalsize}")
                taskState = TaskState.DOING
                curSize = uploadsize
                curCount = num
                mUpdateCallBack?.update()
            }

            override fun downloadPrepare(number: Int, totalSize: Long) {
                allCount =number
                mTotalSize =totalSize
                mUpdateCallBack?.update()
            }
        })
        downloadTask?.downloadFiles()
    }


    override fun isCancel(): Boolean {
        return downloadTask ?.isCancel()?:false
    }

    override fun cancel() {
        taskState = TaskState.CANCEL
       downloadTask ?.cancel()
    }

    /**
     * Only a cancelled task restarts. startTask builds a new DownloadTask, so its cancel flag and
     * tryTime start over.
     */
    override fun retry() {
        if(downloadTask?.isCancel()==true){
            taskState = TaskState.PREPARE
            startTask()
        }
    }
}
