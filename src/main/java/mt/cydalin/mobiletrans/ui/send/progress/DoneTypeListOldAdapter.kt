/*
 * Fills each row of the finished-transfer summary with a text line for one transfer type and lets
 * file types open a detail screen. The base adapter sets the name, icon, divider and arrow, and
 * this subclass then adds the click handling and the content text. When the transfer succeeded,
 * the text shows the completed count and size. When it failed, the fail list is loaded on a
 * background executor and the text is posted back to the row's view, naming the failed count and
 * the distinct failure reasons.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.text.TextUtils
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.send.TransferTool

class DoneTypeListOldAdapter(
    mFragment: Fragment,
    mList: List<TypeItem>,
    success: Boolean
) : TransferDoneDetailBaseAdapter(mFragment, mList, success) {


    /**
     * Calls super first so the shared views are filled, then replaces the base class's empty click
     * listener with one that navigates.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = mList[position] as TypeItem
        val transferType = TransferType.getType(item.type)
        // Only file types react to a tap. Image and Video open the grid screen and all other file
        // types open the list screen. Each replaces the parent's container under the tag "detail"
        // and is added to the back stack, so Back returns to this summary.
        holder.itemView.setOnClickListener {
            if (transferType.isFile) {
                if (transferType == TransferType.Image || transferType == TransferType.Video) {
                    mFragment.parentFragmentManager.beginTransaction().replace(
                        R.id.container,
                        DoneOldFileGridFragment.newInstance(transferType.type, isSuccess),
                        "detail"
                    ).addToBackStack(null).commit()
                } else {
                    mFragment.parentFragmentManager.beginTransaction().replace(
                        R.id.container,
                        DoneOldFileListFragment.newInstance(transferType.type, isSuccess),
                        "detail"
                    ).addToBackStack(null).commit()
                }
            }
        }
        showContent(holder, item, transferType)
    }

    private fun showContent(
        holder: ListViewHolder,
        item: TypeItem,
        transferType: TransferType
    ) {
        // Only the code that runs synchronously is inside this try; the executor lambda runs
        // later, outside it.
        try {
            if (isSuccess) {
                holder.contentView.text = getContent(item)
            } else {
                // The fail list is fetched off the main thread, and only the view update is posted
                // back to the UI thread.
                GlobalExecutorService.execute {
                    val failList = TransferProgressHelp.getInstance()
                        .getFailList(mFragment.context, transferType)
                    // A set is used so that a reason shared by many failed files is named only
                    // once.
                    val failReasons = HashSet<Int>()
                    failList.forEach {
                        failReasons.add(it.reason)
                    }
                    holder.contentView.post {
                        // The holder may have been recycled for another row while the lookup ran.
                        // The identity check drops the result unless the row still shows this
                        // exact item.
                        if (mList.getOrNull(holder.adapterPosition) !== item) return@post
                        // Reason codes: 0 disconnected, 2 read failure, 1 and 3 abnormal situation
                        var fail = ""
                        if (failReasons.contains(0)) {
                            fail = "/${mFragment.getString(R.string.done_fail_list_item_reason_disconnected)}"
                        }
                        if (failReasons.contains(2)) {
                            fail = "$fail/${mFragment.getString(R.string.done_fail_list_item_reason_read)}"
                        }
                        if (failReasons.contains(3) || failReasons.contains(
                                1
                            )
                        ) {
                            fail = "$fail/${mFragment.getString(R.string.abnormal_situation)}"
                        }
                        // Each reason is appended with a leading slash, so the first slash is
                        // stripped. For example, reasons {0, 3} build "/<disconnected>/<abnormal>"
                        // and end as "<disconnected>/<abnormal>". With no known reason, the string
                        // stays empty.
                        fail =
                            if (TextUtils.isEmpty(fail)) fail else fail.removeRange(0, 1)
                        // The failed count is total minus completed, so count 10 with
                        // completeCount 7 shows 3.
                        holder.contentView.text = mFragment.getString(
                            R.string.done_fail_list_item_detail,
                            item.count - item.completeCount,
                            fail
                        )
                    }
                }

            }
        } catch (e: Exception) {
        }
    }

    /**
     * Used only on the success path. It formats the completed file count with the completed size
     * turned into a readable size string.
     */
    private fun getContent(item: TypeItem): String {

        return mFragment.getString(
            R.string.done_content,
            item.completeCount.toString(),
            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
        )
    }
}
