/*
 * Handles the retransfer dialog's two buttons. Both reset the retransfer state, and Confirm then
 * queues the restart on GlobalExecutorService.
 */
package mt.cydalin.mobiletrans.send

import cydalin.common.utils.GlobalExecutorService
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.TransferStartHelp

/**
 * 重传回调
 */
class TransferAgainCallback(val fragment: SendDataTypeSelectFragment) : CustomDialog.MyDialogCallBack {
    override fun Cancel() {
        //取消也是重置重传的状态
        TransferStartHelp.getInstance().resetTransferAgainState()
    }

    override fun Confirm() {
        //重置重传状态后在后台开始重传
        TransferStartHelp.getInstance().resetTransferAgainState()

        // Queuing ConfirmRestartRunnable keeps the restart off the thread that handles the click.
        GlobalExecutorService.execute(ConfirmRestartRunnable(this))
    }
}
