/*
 * Lists cloud data groups as selectable rows, reusing the shared send-select row layout and a view
 * holder supplied by the base adapter. Each update scans the groups to decide whether any has
 * items; while one does, rows with a zero count are dimmed. Tapping a row's checkbox flips that
 * group's selection, redraws only that row's checkbox and text, then tells the owner through
 * OnSelectCallback. Image rows show just a count fraction, while other types also show the
 * selected size.
 */
package mt.cydalin.mobiletrans.icloud

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.select.BaseSelectItemAdapter
import mt.cydalin.mobiletrans.send.select.SelectGroupItem
import cydalin.base.data.management.TransferType

class CloudSelectRecyclerViewAdapter(
        private val mCallback: OnSelectCallback,
        private val mFragment: Fragment,
        private val mList: MutableList<SelectGroupItem>
) : BaseSelectItemAdapter<SelectGroupItem>(mList) {

    /**
     * Starts true, so nothing is dimmed before the first update; it turns false once any group has
     * a nonzero count.
     */
    var dataEmpty = true
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_send_select_item, parent, false)
        return ListViewHolder(view)
    }

    /**
     * After the base update, the scan stops at the first group with items, e.g. counts [0, 0, 5]
     * give false at the third group.
     */
    override fun update(list: MutableList<out SelectGroupItem>) {
        super.update(list)
        dataEmpty = true
        for (it in list) {
            if (it.count > 0) {
                dataEmpty = false
                break
            }
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        // Alpha is only set while some group has data; when every group is empty it is left
        // untouched.
        if (!dataEmpty) {
            if (item.count == 0) {
                holder.itemView.alpha = 0.4f
            } else {
                holder.itemView.alpha = 1f
            }
        }
        holder.nameView.setText(item.mType.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(item.mType))
        // The tap path redraws the row directly through updateSelectInfo instead of notifying the
        // adapter, then calls the callback after the row is already current.
        holder.checkBox.setOnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateSelectInfo(item, holder)
            mCallback.onSelectChange()
        }

        // A fresh bind uses the same drawing path as a tap, so both always agree.
        updateSelectInfo(item, holder)
    }

    private fun updateSelectInfo(item: SelectGroupItem, holder: ListViewHolder) {
        updateState(item, holder.checkBox)
        if (item.mType == TransferType.Image) {
            holder.contentView.text = getContentMedia(item)
        } else {
            holder.contentView.text = getContent(item)
        }

    }

    private fun getContent(item: SelectGroupItem): String {
        // An unselected type shows "0/count", e.g. "0/12". A selected one shows "count/count",
        // e.g. "12/12".
        return if (!item.selected) {
            mFragment.getString(
                    R.string.cloud_wait_progress_type,
                    "0/" + item.count, TransferTool.getSizeString(mFragment.requireContext(), item.selectLength)
            )
        } else {
            mFragment.getString(
                    R.string.cloud_wait_progress_type,
                    "${item.count}/${item.count}",
                    TransferTool.getSizeString(mFragment.requireContext(), item.selectLength)
            )
        }
    }

    /**
     * Same count fraction as getContent but with no size, e.g. count 7 selected gives "7/7".
     */
    private fun getContentMedia(item: SelectGroupItem): String {
        return if (!item.selected) {
            mFragment.getString(
                    R.string.cloud_wait_progress_media,
                    "0/" + item.count
            )
        } else {
            mFragment.getString(
                    R.string.cloud_wait_progress_media,
                    "${item.count}/${item.count}"
            )
        }
    }

    /**
     * Called once after each checkbox toggle, after the row has been redrawn.
     */
    interface OnSelectCallback {
        fun onSelectChange()
    }
}
