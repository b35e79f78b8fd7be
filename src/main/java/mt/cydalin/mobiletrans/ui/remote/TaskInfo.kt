/*
 * Base for transfer tasks: it holds item and byte counters, a state, a kind, a code, an upload id
 * and a creation time, while subclasses supply cancel, retry and the cancel check.
 */
package mt.cydalin.mobiletrans.ui.remote

import mt.cydalin.mobiletrans.common.klog.KLog

abstract class TaskInfo(taskType: TaskType) {
    val tag = "TaskInfo"

    var allCount = 0
    var mTotalSize = 0L
    var curCount = 0
    var curSize = 0L
    var mUpdateCallBack: TaskManager.UpdateCallBack? = null

    enum class TaskState {
        PREPARE,    // 准备状态 只做了初始化
        DOING,      // 忙状态 已经开始的任务
        SUCCESS,    // 任务成功  成功的任务
        FAIL,       // 任务失败 失败的
        EMPTY
    }

    enum class TaskType {
        UPLOAD,
        DOWNLOAD,
        SEND,
        RECEIVE,
    }

    var taskState = TaskState.PREPARE
    var mTaskType = TaskType.UPLOAD
    var mTransCode = ""
    var mTransUploadId = ""
    var mTime = 0L

    abstract fun cancel()

    abstract fun retry()

    abstract fun isCancel(): Boolean

    init {
        taskState = TaskState.PREPARE
        mTaskType = taskType
        mTime = System.currentTimeMillis()

        // This runs before any subclass constructor, so both counts always log as 0.
        KLog.i(tag, "allCount=$allCount totalSize=${mTotalSize}")
    }

}
