/*
 * A base RecyclerView adapter for selectable items, backed by the mutable list passed to its
 * constructor. Subclasses create and bind holders, and update replaces the list contents in place
 * and redraws.
 */
package mt.cydalin.mobiletrans.send.select

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool

import cydalin.base.data.management.SelectItem

abstract class BaseSelectItemAdapter<T: SelectItem>(private val mList : MutableList<T>) : RecyclerView.Adapter<BaseSelectItemAdapter.ListViewHolder>() {

    /**
     * Every row layout used with this holder must contain all five ids, because each lookup is
     * stored in a non-null property when the holder is built.
     */
    open class ListViewHolder (view: View) : RecyclerView.ViewHolder(view){
        var checkBox : ImageView = view.findViewById(R.id.image_checkbox)
        var icon : ImageView = view.findViewById(R.id.image_icon)
        var nameView : TextView = view.findViewById(R.id.text_name)
        var contentView : TextView = view.findViewById(R.id.text_content)
        var mIvArrow : ImageView = view.findViewById(R.id.iv_arrow)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Returns the backing list itself, so later calls to update are visible to anyone holding the
     * result.
     */
    public fun getList() : List<T>{
        return mList
    }

    /**
     * Clears and refills the existing list instead of replacing it, then redraws every row.
     */
    open fun update(list: MutableList<out T>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun updateState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectStateIcon(item))
    }
}
