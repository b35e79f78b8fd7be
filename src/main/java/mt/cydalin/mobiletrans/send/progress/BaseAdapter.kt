/*
 * RecyclerView adapter base that uses the passed list as its data. Subclasses supply
 * onCreateViewHolder, and this class only hides the last row's divider. Each row layout must
 * contain all six ids that ListViewHolder looks up.
 */
package mt.cydalin.mobiletrans.send.progress

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import mt.cydalin.mobiletrans.R

abstract class BaseAdapter<T>(
    val mFragment: Fragment,
    val mList: MutableList<T>
) :
    RecyclerView.Adapter<BaseAdapter.ListViewHolder>() {

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // INVISIBLE keeps the divider's space. Subclasses that override this must call super to
        // keep the rule.
        holder.line.visibility = if (position == itemCount - 1) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    override fun getItemCount(): Int = mList.size

    /**
     * Clears and refills the same list object, so the caller's list changes too; passing mList
     * itself leaves it empty.
     */
    open fun update(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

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
