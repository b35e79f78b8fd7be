/*
 * Binds one row per WhatsApp file bucket type on the done detail screen. It first runs the base
 * adapter's row binding, then sets the click target and the summary text. Clicking a file type
 * replaces R.id.container with a grid screen for images and videos, or a list screen for other
 * types. It passes the success and personal flags on and adds the change to the back stack.
 */
package mt.cydalin.mobiletrans.send.progress

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem

class WhatsAppOldTypeListAdapter(
    mFragment: Fragment,
    mList: List<TypeItem>,
    success: Boolean,
    val isPersonal: Boolean
) :
    TransferDoneDetailBaseAdapter(mFragment, mList, success) {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // mList, isSuccess and mFragment come from TransferDoneDetailBaseAdapter through the
        // constructor.
        val item = mList[position] as TypeItem
        val type = TransferType.getType(item.type)
        holder.itemView.setOnClickListener {
            // Rows whose type is not a file type still get a listener, but it does nothing.
            if (type.isFile) {
                val fragment: Fragment
                if (type == TransferType.Image || type == TransferType.Video) {
                    fragment =
                        WhatsAppDoneOldFileGridFragment.newInstance(type.type, isSuccess, isPersonal)
                } else {
                    fragment =
                        WhatsAppDoneOldFileListFragment.newInstance(type.type, isSuccess, isPersonal)
                }
                val manager = mFragment.parentFragmentManager
                val ft = manager.beginTransaction()
                ft.replace(R.id.container, fragment, "detail")
                ft.addToBackStack(null)
                ft.commit()
            }
        }

        showContent(holder, item, type)
    }

    @SuppressLint("StringFormatInvalid")
    private fun showContent(holder: ListViewHolder, item: TypeItem, type: TransferType) {

        // Any exception while formatting is swallowed, and this method then leaves contentView
        // unchanged.
        try {
            if (isSuccess) {
                holder.contentView.text = getContent(item)
            } else {
                // The fail count is the total minus the completed files, floored at 0: count 5
                // with completeCount 7 shows 0, not -2.
                val fail = item.count - item.completeCount
                holder.contentView.text = mFragment.getString(
                    R.string.done_old_fail_list_item_detail,
                    if (fail > 0) fail else 0
                )
            }
        } catch (_: Exception) {
        }
    }


    private fun getContent(item: TypeItem): String {
        // The completed count is capped at the total, so completeCount 7 with count 5 shows 5. The
        // size shown is completeSize without any cap.
        val count = if (item.completeCount > item.count) item.count else item.completeCount
        return mFragment.getString(
            R.string.done_content,
            count.toString(),
            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
        )
    }
}
