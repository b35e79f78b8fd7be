package mt.cydalin.mobiletrans.ui.send.select

import mt.cydalin.mobiletrans.core.logic.data.TransferDataBaseHelp
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.ui.send.progress.ProgressRecyclerViewAdapter
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

class CollectFailedRunnable(
    val fragment: TypeSelectFragment,
    private val list: MutableList<TypeItem>,
    val adapter: ProgressRecyclerViewAdapter
) : Runnable {
    override fun run() {
        //失败类型获取
        val transferProgress =
            TransferDataBaseHelp.getInstance().getTransferProgress(fragment.context)
        val typeList = transferProgress.typeProgress
        for (i in typeList.indices) {
            // Every state other than Success is collected as failed.
            if (typeList[i].state != ProgressState.Success) {
                // Items are appended to the existing list. Nothing clears it first, so a second
                // run adds duplicates.
                list.add(typeList[i])
            }
        }
        // The list is filled on this thread, and the adapter is notified only after the whole loop
        // finishes.
        fragment.mHandler.post(NotifyAdapterRunnable(this))
    }

}
