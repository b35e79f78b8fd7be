/*
 * Binds the top-level rows that split WhatsApp data into personal and business, each with its own
 * name and icon plus a completed or failed summary. Clicking a file-type row replaces
 * R.id.container with WhatsAppOldDoneTypeListFragment and adds the change to the back stack. The
 * success flag is passed on, and personal is set only when the row type is TransferType.WhatsApp.
 */
package mt.cydalin.mobiletrans.send.progress

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem

class WhatsAppPackageListAdapter(
    mFragment: Fragment,
    mList: MutableList<TypeItem>,
    success: Boolean
) :
    TransferDoneDetailBaseAdapter(mFragment, mList, success) {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = mList[position] as TypeItem
        val type = TransferType.getType(item.type)
        holder.itemView.setOnClickListener {
            // Rows of non-file types keep a listener that does nothing when tapped.
            if (type.isFile) {
                val fragment: Fragment
                // The row type decides the personal flag, so the next screen filters paths by
                // whether they contain "WhatsApp Business".
                fragment = WhatsAppOldDoneTypeListFragment.newInstance(isSuccess, type == TransferType.WhatsApp)
                val manager = mFragment.parentFragmentManager
                val ft = manager.beginTransaction()
                ft.replace(R.id.container, fragment, "detail")
                ft.addToBackStack(null)
                ft.commit()
            }
        }
        // Any type other than TransferType.WhatsApp is labelled and drawn as WhatsApp Business.
        if(type == TransferType.WhatsApp) {
            holder.nameView.text = mFragment.getString(R.string.whatsapp)
            holder.icon.setImageResource(R.mipmap.mt_whatsapp_data_select)
        }else {
            holder.nameView.text = mFragment.getString(R.string.whatsapp_business)
            holder.icon.setImageResource(R.mipmap.mt_whatsapp_business_data_select)
        }
        showContent(holder, item, type)
    }

    @SuppressLint("StringFormatInvalid")
    private fun showContent(holder: ListViewHolder, item: TypeItem, type: TransferType) {

        // Exceptions from formatting are swallowed, so a failure leaves contentView as this method
        // found it.
        try {
            if (isSuccess) {
                holder.contentView.text = getContent(item)
            } else {
                // The failed count is floored at 0, so count 3 with completeCount 4 shows 0 rather
                // than -1.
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
        // The completed count is capped at count, so 4 complete out of 3 shows 3. The size comes
        // from completeSize, formatted by TransferTool.
        val count = if (item.completeCount > item.count) item.count else item.completeCount
        return mFragment.getString(
            R.string.done_content,
            count.toString(),
            TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
        )
    }
}
