/*
 * Base RecyclerView adapter that holds a fragment and a mutable item list, and shares one view
 * holder type that looks up six views by id. Subclasses create the holders and fill them in.
 * update swaps the list contents in place and redraws every row.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R

abstract class BaseAdapter<T>(val mFragment: Fragment, val mList: MutableList<T>) : RecyclerView.Adapter<BaseAdapter.ListViewHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Binds nothing here, so rows stay as inflated unless a subclass overrides this.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

    }

    /**
     * Clears and refills the same list object the adapter was built with, then
     * notifyDataSetChanged rebinds every visible row.
     */
    open fun update(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Every layout used with this holder needs views with all six ids.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val line: View = view.findViewById(R.id.line)
        val checkBox: ImageView = view.findViewById(R.id.image_checkbox)

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }

    }


}
