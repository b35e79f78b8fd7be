/*
 * Appends every stored type-progress entry whose state is not Success to the shared list, then
 * posts NotifyAdapterRunnable to the fragment's handler so the adapter refreshes there.
 */
package mt.cydalin.mobiletrans.send

import mt.cydalin.mobiletrans.send.progress.ProgressRecyclerViewAdapter

import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TypeItem
import cydalin.data.transfer.management.data.TransferDataBaseHelp

class CollectFailedRunnable(
    val fragment: SendDataTypeSelectFragment,
    private val list: MutableList<TypeItem>,
    val adapter: ProgressRecyclerViewAdapter
) : Runnable {
    override fun run() {
        //失败类型获取
        val transferProgress =
            TransferDataBaseHelp.getInstance().getTransferProgress(fragment.context)
        val typeList = transferProgress.typeProgress
        for (i in typeList.indices) {
            // Any state other than Success is collected. The list is never cleared here, so
            // entries already in it stay ahead of the new ones.
            if (typeList[i].state != ProgressState.Success) {
                list.add(typeList[i])
            }
        }
        fragment.mHandler.post(NotifyAdapterRunnable(this))
    }

}
