/*
 * Base state for a transfer in the task list: counts, sizes, a TaskState and the listener that
 * TaskManager installs. Subclasses supply cancel, retry and the cancel query.
 */
package cydalin.web.file.transfer

import cydalin.common.klog.KLog

abstract  class TaskInfo(taskType: TaskType) {
    var allCount = 0
    var curCount = 0
    var curSize = 0L
    var mTotalSize = 0L
    var mUpdateCallBack: TaskManager.UpdateCallBack? = null
    val tag = "TaskInfo"
    var taskState: TaskState = TaskState.PREPARE

    enum class TaskState{
        PREPARE,DOING,SUCCESS,FAIL,EMPTY,CANCEL
    }

    enum class TaskType{
        UPLOAD,DOWNLOAD,SEND,RECEIVE
    }

    var mTaskType = TaskType.UPLOAD
    var mTransCode = ""
    var mTransUploadId = ""
    var mTime = 0L
    init {
        taskState = TaskState.PREPARE
        mTaskType =  taskType
        // mTime records the creation time in epoch milliseconds.
        mTime = System.currentTimeMillis()
        KLog.i(tag, "allCount=${allCount} totalSize=${mTotalSize}")
    }

    abstract fun isCancel():Boolean
    abstract  fun  cancel()
    abstract  fun  retry()
}
