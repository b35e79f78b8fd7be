/*
 * Read-only adapter that shows each cloud type's progress as a name, a type icon, a count and size
 * line, and a state indicator. The TypeItem's raw type is mapped twice: through CloudType to a
 * TransferType for the name and text format, and through ICloudType for the icon. While a type is
 * in Wait or Start, a Lottie animation stands in for the static state icon; once it is Success or
 * Fail, the animation is hidden and paused and a result icon is shown. The list is shared with the
 * fragment, which changes it and calls notify.
 */
package mt.cydalin.mobiletrans.icloud

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.icloud.data.management.CloudType
import cydalin.icloud.data.management.ICloudType

class CloudWaitRecyclerViewAdapter(
    private val mFragment: Fragment,
    private val mList: List<TypeItem>
) :
    RecyclerView.Adapter<CloudWaitRecyclerViewAdapter.ListViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_cloud_wait_item, parent, false)
        return ListViewHolder(view)
    }

    /**
     * Reads the shared list live, so it reflects the fragment's addAll after its notify.
     */
    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        // Image decides the shorter text form without size below.
        val type = CloudType.getTransferType(item.type)
        holder.nameView.text = mFragment.getString(type.nameId)
        holder.icon.setImageResource(getTypeIcon(item))
        holder.itemView.setOnClickListener { }

        if (type == TransferType.Image) {
            holder.contentView.text = getContentMedia(item)
        } else {
            holder.contentView.text = getContent(item)
        }
        holder.state.setImageResource(getStateIcon(item))
        // Both views are set on every bind because holders are recycled. The isAnimating check
        // keeps frequent rebinds from calling playAnimation again while it is already running.
        if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            if(!holder.waitState.isAnimating){
                holder.waitState.playAnimation()
            }
            holder.state.visibility = View.GONE
            holder.waitState.visibility = View.VISIBLE
        } else {
            holder.waitState.visibility = View.GONE
            holder.state.visibility = View.VISIBLE
            if (holder.waitState.isAnimating){
                holder.waitState.pauseAnimation()
            }
        }

    }

    /**
     * Always shows the full fraction and total size, e.g. count 12 with its byte size gives
     * "12/12" and a formatted size, unlike the select screen's "0/12" for unselected groups.
     */
    private fun getContent(item: TypeItem): String {
        return mFragment.getString(
            R.string.cloud_wait_progress_type,
            "${item.count}/${item.count}", TransferTool.getSizeString(
                mFragment.requireContext(),
                item.size
            )
        )
    }

    private fun getContentMedia(item: TypeItem): String {
        return mFragment.getString(
            R.string.cloud_wait_progress_media,
            "${item.count}/${item.count}"
        )
    }

    /**
     * Wait or Start gives the progress icon, Success gives ok, and any other state, including
     * Fail, gives error.
     */
    private fun getStateIcon(item: TypeItem): Int {

        return if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            R.mipmap.ic_item_progress
        } else {
            if (item.state == ProgressState.Success) {
                R.mipmap.ic_item_ok
            } else {
                R.mipmap.ic_item_error
            }
        }
    }

    /**
     * Fail also gets the ok variant of the type icon, so only unfinished types keep the plain
     * icon.
     */
    private fun getTypeIcon(item: TypeItem): Int {
        val type = ICloudType.getType(item.type)
        return if (item.state == ProgressState.Success || item.state == ProgressState.Fail) {
            TransferTool.getICloudTypeOkIcon(type)
        } else {
            TransferTool.getICloudTypeIcon(type)
        }
    }


    /**
     * Looks up the row's views once per holder; each id must exist in fragment_cloud_wait_item, or
     * the non-null properties fail when the holder is created.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val line: View = view.findViewById(R.id.line)
        val waitState: LottieAnimationView = view.findViewById<LottieAnimationView>(R.id.image_state_wait)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
