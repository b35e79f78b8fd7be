/*
 * Starts the transfer again with the callback fragment's context; TransferAgainCallback runs it
 * through GlobalExecutorService.
 */
package mt.cydalin.mobiletrans.send

import cydalin.data.transfer.management.TransferStartHelp

class ConfirmRestartRunnable(private val callback: TransferAgainCallback) : Runnable{
    override fun run() {
        TransferStartHelp.getInstance().startTransferAgain(callback.fragment.context)
    }

}
