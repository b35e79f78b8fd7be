/*
 * A TaskInfo whose cancel marks it FAIL and cancelled and calls
 * TransferManager.onTransferCancelManually; retry does nothing.
 */
package mt.cydalin.mobiletrans.ui.remote

import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager

class FaceTask(taskType: TaskType) : TaskInfo(taskType) {
    var isFaceCancel = false

    override fun isCancel() = isFaceCancel

    override fun cancel() {
        taskState = TaskState.FAIL
        isFaceCancel = true
        TransferManager.onTransferCancelManually()
    }

    override fun retry() {

    }

}
