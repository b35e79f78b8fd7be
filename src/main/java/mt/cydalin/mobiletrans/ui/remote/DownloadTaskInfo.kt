/*
 * Wraps a DownloadTask as a DOWNLOAD TaskInfo, starting the download as soon as it is built and
 * turning each DownloadCallback event into TaskInfo fields (taskState, curSize, curCount,
 * allCount, mTotalSize) followed by mUpdateCallBack.update. cancel and isCancel go to the current
 * task, and retry replaces a cancelled task with a fresh one for the same inputCode.
 */
package mt.cydalin.mobiletrans.ui.remote

import mt.cydalin.mobiletrans.common.klog.KLog

class DownloadTaskInfo(
    val inputCode: String
) : TaskInfo(TaskType.DOWNLOAD) {

    var downloadTask: DownloadTask? = null

    /**
     * Building this object starts the network requests at once.
     */
    init {
        startTask()
    }

    private fun startTask() {
        downloadTask = DownloadTask(
            inputCode,
            object : DownloadTask.DownloadCallback {
                override fun downloadFileSuccessUI(
                    num: Int,
                    allCount: Int,
                    uploadsize: Long,
                    totalsize: Long
                ) {
                    KLog.i(tag, "num=$num allCount=$allCount  uploadsize=$uploadsize totalsize=$totalsize")
                    // Every finished file moves the state to DOING, even if an error for another
                    // file set FAIL earlier.
                    taskState = TaskState.DOING
                    curSize = uploadsize
                    curCount = num

                    mUpdateCallBack?.update()
                }

                override fun downloadErrorUI(code: Int) {
                    KLog.i(tag, "uploadErrorUI：$code")
                    // Only the empty-code result becomes EMPTY; list, token and file errors all
                    // become FAIL.
                    if (code == DownloadTask.ERROR_CODE_EMPTY)
                        taskState = TaskState.EMPTY
                    else
                        taskState = TaskState.FAIL

                    mUpdateCallBack?.update()
                }

                override fun downloadPrepare(number: Int, totalSize: Long) {
                    allCount = number
                    mTotalSize = totalSize
                    mUpdateCallBack?.update()
                }

                override fun downloadSuccessUI() {
                    KLog.i(tag, "uploadSuccessUI allCount=${allCount} totalSize=${mTotalSize}")
                    // Counters are set to the announced totals so the finished task shows full
                    // progress.
                    curSize = mTotalSize
                    curCount = allCount
                    taskState = TaskState.SUCCESS
                    mUpdateCallBack?.update()
                }

            })
        downloadTask?.downloadFiles()
    }

    override fun isCancel(): Boolean {

        return if (downloadTask != null) {
            downloadTask!!.isCancel()
        } else {
            false
        }
    }

    override fun cancel() {
        if (downloadTask != null) {
            downloadTask!!.cancel()
        }
    }

    /**
     * Acts only on a cancelled task; a task that failed without being cancelled is not restarted
     * here.
     */
    override fun retry() {
        if (downloadTask != null && downloadTask!!.isCancel()) {
            startTask()
        }
    }

}
