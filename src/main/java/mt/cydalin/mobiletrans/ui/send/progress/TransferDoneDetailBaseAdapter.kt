/*
 * Provides the row layout and the common binding for the per-type summary lists, to be extended by
 * subclasses. It fills the type name and icon and shows a right arrow only for file types. The
 * mFragment, mList and isSuccess properties are public so that subclasses can build their own
 * content text and navigation on top of this binding.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.ui.send.TransferTool

open class TransferDoneDetailBaseAdapter(
    val mFragment: Fragment,
    val mList: List<TypeItem>,
    val isSuccess: Boolean
) : RecyclerView.Adapter<TransferDoneDetailBaseAdapter.ListViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_cloud_wait_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    /**
     * The empty click listener is a placeholder that subclasses overwrite after calling super.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val transferType = TransferType.getType(mList[position].type)
        holder.nameView.text = mFragment.getString(transferType.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(transferType))
        holder.itemView.setOnClickListener {
        }
        // INVISIBLE rather than GONE keeps the divider's space on the first row, so every row
        // keeps the same height.
        holder.line.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
        // The arrow appears only for file types, which matches the rows that a subclass makes
        // navigable.
        holder.state.visibility = if(transferType.isFile) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Holds the views of the row layout, found once when the holder is built, for this adapter and
     * its subclasses.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val line: View = view.findViewById(R.id.line)

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }

}
