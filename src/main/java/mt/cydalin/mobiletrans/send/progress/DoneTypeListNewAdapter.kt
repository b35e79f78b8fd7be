/*
 * Binds each per-type row of a transfer-done list on top of TransferDoneDetailBaseAdapter. In
 * success mode a row can be tapped to open an external album or push a file-list fragment, and its
 * bottom text shows the done count and size. In failure mode a background task reads fail records
 * from TransferProgressHelp and collects their reason codes. It then posts back to the view to set
 * a slash-joined reason line. The item is set as the view's tag first, so a late result for a
 * recycled row is dropped.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.Util
import cydalin.data.transfer.management.TransferProgressHelp

class DoneTypeListNewAdapter(mFragment: Fragment, mList: List<TypeItem>, success: Boolean) :
    TransferDoneDetailBaseAdapter(mFragment, mList, success) {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = mList[position]
        val type = TransferType.getType(item.type)
        // Click navigation and the WhatsApp state tweak apply only in success mode; in failure
        // mode no listener is set here and the state view is always hidden.
        if (isSuccess) {
            holder.itemView.setOnClickListener {
                type?.run {
                    when (this) {
                        // Images and videos open an external album view rather than an in-app
                        // list.
                        TransferType.Image, TransferType.Video -> {
                            openAlbum()
                        }
                        // These types push DoneNewFileListFragment into R.id.container of the
                        // parent fragment manager, and addToBackStack lets Back return to this
                        // list. Other types, WhatsApp included, do nothing on click.
                        TransferType.Document, TransferType.Audio, TransferType.App, TransferType.Custom -> {
                            val fragment = DoneNewFileListFragment.newInstance(this.type)
                            val fragmentTransaction =
                                mFragment.parentFragmentManager.beginTransaction()
                            fragmentTransaction.replace(R.id.container, fragment, "detail")
                            fragmentTransaction.addToBackStack(null)
                            fragmentTransaction.commit()
                        }
                        else -> {

                        }
                    }
                }
            }
            if (type == TransferType.WhatsApp) {
                holder.state.visibility = View.INVISIBLE
            }

        } else {
            holder.state.visibility = View.INVISIBLE
        }

        showContent(holder, item, type)
    }

    private fun openAlbum() {
        // On ZTE-branded phones only a toast with the check_album text is shown; elsewhere an
        // ACTION_VIEW intent for the image directory MIME type is started from the fragment.
        if (Util.getPhoneBrand() == "ZTE") {
            ToastUtil.getInstance().show(mFragment?.resources!!.getString(R.string.check_album))
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.type = "vnd.android.cursor.dir/image"
            mFragment.startActivity(intent)
        }
    }

    //显示底部内容
    private fun showContent(holder: ListViewHolder, item: TypeItem, transferType: TransferType) {
        // Missing items: count 10 with completeCount 7 gives 3. The background lookup runs only
        // when this is positive, so in failure mode an item with nothing missing gets no text from
        // this method.
        val failNum = item.count - item.completeCount
        // The tag records which item this view currently shows; the posted block compares it by
        // identity, so a result arriving after the holder was rebound to another row is discarded.
        holder.contentView.tag = item
        if (isSuccess) {
            //已完成
            holder.contentView.text = getContent(item)
        } else {
            //失败
            if (failNum > 0) {
                // Fail records are read off the main thread, and the LinkedHashSet keeps each
                // reason once in first-seen order.
                GlobalExecutorService.execute {
                    val failList = TransferProgressHelp.getInstance()
                        .getFailList(mFragment.context, transferType)
                    val reasons = LinkedHashSet<Any>()
                    for (sendInfo in failList) {
                        reasons.add(sendInfo.reason)
                    }

                    holder.contentView.post {
                        if (holder.contentView.tag !== item) return@post
                        var reasonStr = ""

                        // When fewer fail records exist than missing items, e.g. 2 records for 3
                        // missing, the disconnected text is added.
                        if (failList.size < failNum) {
                            reasonStr =
                                "/" + mFragment.getString(R.string.done_fail_list_item_reason_disconnected)
                        }

                        if (reasons.contains(2)) {
                            reasonStr += "/" + mFragment.getString(R.string.done_fail_list_item_reason_read)
                        }

                        // Reason codes 1 and 3 both map to the single abnormal_situation text, so
                        // it appears at most once.
                        if (reasons.contains(3) || reasons.contains(
                                1
                            )
                        ) {
                            reasonStr += "/" + mFragment.getString(R.string.abnormal_situation)
                        }

                        if (!TextUtils.isEmpty(reasonStr)) {
                            // Every part starts with a slash, so the first character is dropped:
                            // "/A/B" becomes "A/B".
                            reasonStr = reasonStr.removeRange(0, 1)
                        }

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
    }

    private fun getContent(item: TypeItem): String {
        // The shown count is capped at count, e.g. completeCount 12 with count 10 shows 10, while
        // the size uses completeSize unchanged.
        val num = if (item.completeCount > item.count) item.count else item.completeCount
        return mFragment.getString(
            R.string.done_content,
            num.toString(),
            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
        )
    }

}
