/*
 * A TaskInfo whose cancel state is kept in its own flag: cancel() marks the task FAIL, sets that
 * flag and then tells TransferManager the transfer was cancelled by hand.
 */
package mt.cydalin.mobiletrans.remote

import cydalin.data.transfer.management.TransferManager
import cydalin.web.file.transfer.TaskInfo

class FaceTask(taskType: TaskInfo.TaskType) : TaskInfo(taskType) {
    var isFaceCancel = false
    public override fun isCancel(): Boolean {
        return isFaceCancel
    }

    public override fun cancel() {
        taskState = TaskInfo.TaskState.FAIL
        isFaceCancel = true
        TransferManager.onTransferCancelManually()
    }

    public override fun retry() {
    }
}
