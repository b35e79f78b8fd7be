/*
 * Binds each per-type row of a transfer-done list for the older result screens, on top of
 * TransferDoneDetailBaseAdapter. Tapping a file-type row pushes a detail fragment, chosen by type
 * and passed the success flag, in both success and failure modes. The bottom text shows the done
 * count and size on success. On failure, fail records are loaded on a background executor and
 * their reason codes are turned into a slash-joined reason line. The line is posted back only if
 * the row still shows the same item.
 */
package mt.cydalin.mobiletrans.send.progress

import android.text.TextUtils
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.utils.GlobalExecutorService
import cydalin.data.transfer.management.TransferProgressHelp

class DoneTypeListOldAdapter(mFragment: Fragment, mList: List<TypeItem>, success: Boolean) :
    TransferDoneDetailBaseAdapter(mFragment, mList, success) {


    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = mList[position]
        val type = TransferType.getType(item.type)
        // The listener is attached in both modes, and each pushed fragment receives isSuccess so
        // it can show the matching side of the result; non-file types do nothing on tap.
        holder.itemView.setOnClickListener {
            if (type.isFile) {
                // WhatsApp rows open WhatsAppPackageListFragment under the tag "whatsapp"; the
                // other branches use "detail". Each replaces R.id.container and is added to the
                // back stack so Back returns here.
                if (type == TransferType.WhatsApp) {
                    val fragment =
                        WhatsAppPackageListFragment.newInstance(this.isSuccess)
                    val fragmentTransaction =
                        mFragment.parentFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.container, fragment, "whatsapp")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                } else if (type == TransferType.Image || type == TransferType.Video) {

                    // Images and videos get a grid fragment; every other file type gets a list
                    // fragment.
                    val fragment =
                        DoneOldFileGridFragment.newInstance(type.type, this.isSuccess)
                    val fragmentTransaction =
                        mFragment.parentFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.container, fragment, "detail")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()

                } else {

                    val fragment =
                        DoneOldFileListFragment.newInstance(type.type, this.isSuccess)
                    val fragmentTransaction =
                        mFragment.parentFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.container, fragment, "detail")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }

            }
        }

        //显示底部
        showContent(holder, item, type)
    }

    //显示底部内容
    private fun showContent(holder: ListViewHolder, item: TypeItem, transferType: TransferType) {
        // Exceptions thrown while running this method are caught and ignored; code inside the
        // executor task and the posted block runs later, outside this try.
        try {
            // For example, count 8 with completeCount 5 gives 3. Only a positive value starts the
            // background lookup.
            val failNum = item.count - item.completeCount
            if (isSuccess) {//已完成
                holder.contentView.text = getContent(item)
            } else {//失败
                if (failNum > 0) {
                    GlobalExecutorService.execute {
                        val failList = TransferProgressHelp.getInstance()
                            .getFailList(mFragment.context, transferType)
                        // Only membership is tested below, so duplicate reasons collapse and order
                        // does not matter.
                        val reasons = mutableSetOf<Any>()
                        failList.forEach {
                            reasons.add(it.reason)
                        }
                        holder.contentView.post {
                            // The item now at the holder's adapter position is compared by
                            // identity; a different item, or an out-of-range position giving null,
                            // means the row was rebound, so the text is not applied.
                            if (mList.getOrNull(holder.adapterPosition) !== item) return@post
                            var reasonStr = ""

                            //已断开
                            if (reasons.contains(0)) {
                                reasonStr =
                                    "/" + mFragment.getString(R.string.done_fail_list_item_reason_disconnected)
                            }

                            if (reasons.contains(2)) {
                                reasonStr += "/" + mFragment.getString(R.string.done_fail_list_item_reason_read)
                            }
                            //异常
                            if (reasons.contains(3) || reasons.contains(
                                    1
                                )
                            ) {
                                reasonStr += "/" + mFragment.getString(R.string.abnormal_situation)
                            }

                            if (!TextUtils.isEmpty(reasonStr)) {
                                // Each part starts with a slash, so the first character is
                                // removed: "/A/B" becomes "A/B".
                                reasonStr = reasonStr.removeRange(0, 1)
                            }

                            // The missing count is recomputed from the item when the text is set,
                            // and the displayed value is clamped to zero.
                            val n = item.count - item.completeCount
                            holder.contentView.text = mFragment.getString(
                                R.string.done_fail_list_item_detail,
                                if (n > 0) n else 0,
                                reasonStr
                            )

                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun getContent(item: TypeItem): String {
        // The count is capped at count, e.g. completeCount 9 with count 6 shows 6; the size uses
        // completeSize as is.
        val num = if (item.completeCount > item.count) item.count else item.completeCount
        return mFragment.getString(
            R.string.done_content,
            num.toString(),
            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
        )
    }


}
