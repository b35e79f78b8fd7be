/*
 * Binds the per-type summary rows shown after a transfer; isSuccess, held by the base adapter,
 * chooses between two modes. In success mode a row shows the completed count and size. A tap opens
 * the gallery for images and video, or pushes a DoneNewFileListFragment for documents, apps and
 * audio. In failure mode the row text is built on the executor from that type's fail list, then
 * posted back to the row's view.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.Intent
import android.text.TextUtils
import android.view.View
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.send.TransferTool

class DoneTypeListNewAdapter(
    mFragment: androidx.fragment.app.Fragment,
    mList: MutableList<TypeItem>,
    success: Boolean
) : TransferDoneDetailBaseAdapter(mFragment, mList, success) {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = mList[position] as TypeItem
        val transferType = TransferType.getType(item.type)
        // Failure rows get no click listener from this method.
        if (isSuccess) {
            holder.itemView.setOnClickListener {
                when (transferType) {
                    TransferType.Image -> {
                        openAlbum()
                    }

                    TransferType.Video -> openAlbum()

                    TransferType.Document, TransferType.App, TransferType.Audio -> {
                        val detailListFragment =
                            DoneNewFileListFragment.newInstance(transferType.type)
                        // Replaces whatever is in R.id.container and adds the change to the back
                        // stack, so Back returns to this summary.
                        val transaction = mFragment.parentFragmentManager.beginTransaction()
                        transaction.replace(R.id.container, detailListFragment, "detail")
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }
                    else -> {

                    }
                }
            }
        } else {
            // INVISIBLE keeps the state view's space in the layout, so failure rows stay aligned
            // with success rows.
            holder.state.visibility = View.INVISIBLE

        }
        showContent(holder, item, transferType)

    }

    private fun openAlbum() {
        // For the brand this check matches, no gallery intent is sent and a toast asks the user to
        // check the album instead.
        if (Util.getPhoneBrand() == "ZTE") {
            ToastUtil.getInstance().show(mFragment.resources.getString(R.string.check_album))
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // Images and video both open the same image directory view.
            intent.setType("vnd.android.cursor.dir/image")
            mFragment.startActivity(intent)
        }
    }

    private fun showContent(holder: ListViewHolder, item: TypeItem, transferType: TransferType) {
        // The tag records which item this holder shows now, so a late background result can tell
        // whether the view was rebound since.
        holder.contentView.tag = item
        if (isSuccess) {
            holder.contentView.text = getContent(item)
        } else {
            GlobalExecutorService.execute {
                val failList =
                    TransferProgressHelp.getInstance()
                        .getFailList(mFragment.context, transferType!!)
                // Only distinct reason codes matter, so the set removes repeats while keeping
                // their first-seen order.
                val set = LinkedHashSet<Int>()
                for (fileSendInfo in failList) {
                    set.add(fileSendInfo.reason)
                }
                holder.contentView.post {
                    // Drops the result if the holder was reused for another item while the fail
                    // list was loading.
                    if (holder.contentView.tag !== item) return@post
                    // build a "/"-joined list of failure reasons, then drop the leading "/"
                    var reason = ""
                    // Files missing from the fail list count as disconnected. With count 10,
                    // completeCount 6 and 3 recorded failures, 3 < 4, so the disconnected reason
                    // is added.
                    if (failList.size < (item.count - item.completeCount)) {
                        reason += "/" + mFragment.getString(R.string.done_fail_list_item_reason_disconnected)
                    }
                    if (set.contains(2)) {
                        reason += "/" + mFragment.getString(R.string.done_fail_list_item_reason_read)
                    }
                    // Codes 1 and 3 share one message, so it appears only once even when both
                    // occur.
                    if (set.contains(3) || set.contains(
                            1
                        )
                    ) {
                        reason += "/" + mFragment.getString(R.string.abnormal_situation)
                    }
                    if (!TextUtils.isEmpty(reason)) {
                        // For example, "/A/B" becomes "A/B"; when no reason applies the string
                        // stays empty and is passed as it is.
                        reason = reason.removeRange(0, 1)
                    }

                    // The failed count shown is count minus completeCount, whatever the size of
                    // failList.
                    holder.contentView.text = mFragment.getString(
                        R.string.done_fail_list_item_detail, item.count - item.completeCount, reason
                    )
                }
            }
        }
    }

    /**
     * Fills the done_content format with the completed file count and the completed size as
     * readable text.
     */
    private fun getContent(item: TypeItem): String {

        return mFragment.getString(
            R.string.done_content, item.completeCount.toString(),
            TransferTool.getSizeString(
                mFragment.requireContext(),
                item.completeSize
            )
        )
    }

}
