/*
 * Lists TypeItems on the transfer-done detail screen, showing each type's name and plain icon, a
 * divider between rows and an arrow for file types. The class is open, and the fragment stores its
 * new-phone and old-phone adapters through this type.
 */
package mt.cydalin.mobiletrans.send.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool

import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem

open class TransferDoneDetailBaseAdapter(
    val mFragment: Fragment,
    val mList: List<TypeItem>,
    val isSuccess: Boolean
) :
    RecyclerView.Adapter<TransferDoneDetailBaseAdapter.ListViewHolder>() {

    /**
     * Keeps the row's views, found once when the row is inflated.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_cloud_wait_item, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Looks up the TransferType from the item's type value and takes both the name and the icon
     * from it.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val type = TransferType.getType(mList[position].type)
        holder.nameView.text = mFragment.getString(type.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(type))
        holder.itemView.setOnClickListener { }
        // Unlike in the progress list, the last divider is INVISIBLE rather than GONE, so it still
        // takes up space.
        holder.line.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
        // Shows the arrow only for types whose isFile is true; INVISIBLE keeps the row's layout
        // the same for other types.
        holder.state.visibility = if (type.isFile) View.VISIBLE else View.INVISIBLE
    }
}
