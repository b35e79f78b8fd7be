package mt.cydalin.mobiletrans.ui.send.select

import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

/**
 * 重传回调
 */
class TransferAgainCallback(val fragment: TypeSelectFragment) : CustomDialog.MyDialogCallBack {
    override fun Cancel() {
        //取消也是重置重传的状态
        TransferStartHelp.getInstance().resetTransferAgainState()
    }

    override fun Confirm() {
        //重置重传状态后在后台开始重传
        TransferStartHelp.getInstance().resetTransferAgainState()

        // The state is reset before the restart is queued, so the background restart always starts
        // after the reset.
        GlobalExecutorService.execute(ConfirmRestartRunnable(this))
    }
}
