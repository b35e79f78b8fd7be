/*
 * Base RecyclerView adapter for selectable rows that owns a mutable list and leaves view creation
 * and binding to subclasses. ListViewHolder caches each row's views for those binders.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.ui.send.TransferTool

abstract class BaseSelectItemAdapter<T : SelectItem>(private val mList: MutableList<T>) :
    RecyclerView.Adapter<BaseSelectItemAdapter.ListViewHolder>() {

    /**
     * Returns the backing list itself under a read-only type.
     */
    val list: List<T>
        get() = mList

    /**
     * Refills the same list in place, so references from list stay current, and then redraws all
     * rows.
     */
    open fun update(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var checkBox: ImageView

        var icon: ImageView

        var nameView: TextView

        var contentView: TextView

        var mIvArrow: ImageView

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }

        /**
         * Each row layout needs all five ids, because the results go into non-null properties.
         */
        init {
            checkBox = view.findViewById(R.id.image_checkbox)
            icon = view.findViewById(R.id.image_icon)
            nameView = view.findViewById(R.id.text_name)
            contentView = view.findViewById(R.id.text_content)
            mIvArrow = view.findViewById(R.id.iv_arrow)
        }
    }

    fun updateState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectStateIcon(item))
    }
}
