/*
 * Binds each TypeItem to a row showing its category name, type icon, count and size text, and a
 * state indicator. Rows in Wait or Start show a Lottie animation in place of the state icon;
 * finished rows show an ok or error icon. The list is read directly with no copy, so the owner
 * must notify the adapter after items change. String and size text come from the fragment, so rows
 * must be bound while it is attached.
 */
package mt.cydalin.mobiletrans.icloud

import android.util.Log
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
import cydalin.base.data.management.TypeItem
import cydalin.icloud.data.management.CloudType
import cydalin.icloud.data.management.ICloudType

class CloudProgressRecyclerViewAdapter(private val mFragment: Fragment, private val mList: List<TypeItem>) :
    RecyclerView.Adapter<CloudProgressRecyclerViewAdapter.ListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_progress_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        val type = CloudType.getTransferType(item.type)
        holder.nameView.text = type.let { mFragment.getString(it.nameId) }
        holder.icon.setImageResource(getTypeIcon(item))
        holder.itemView.setOnClickListener {}
        holder.contentView.text = getContent(item)
        holder.state.setImageResource(getStateIcon(item))
        // The animation is started only if not already running, so repeated rebinds do not restart
        // it; finished rows pause it because a recycled holder may still be animating.
        if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            holder.waitState.let {
                if (!it.isAnimating)
                    it.playAnimation()
            }
            holder.state.visibility = View.GONE
            holder.waitState.visibility = View.VISIBLE
        } else {
            holder.waitState.visibility = View.GONE
            holder.state.visibility = View.VISIBLE
            holder.waitState.let {
                if (it.isAnimating)
                    it.pauseAnimation()
            }
        }
    }

    /**
     * On Success the count shows total/total whatever completeCount is, so 48 of 50 reads "50/50"
     * with another format; other states show completeCount/count such as "12/50". Both add the
     * completed size.
     */
    private fun getContent(item: TypeItem): String {
        if(item.state == ProgressState.Success){
            Log.e("CloudProgress", "getContent: item.state--"+item.state )
            return mFragment.getString(
                R.string.cloud_wait_progress_type, item.count.toString() + "/" + item.count,
                TransferTool.getSizeString(mFragment.requireContext(),item.completeSize)
            )
        }
        return mFragment.getString(
            R.string.progress_type, item.completeCount.toString() + "/" + item.count,
            TransferTool.getSizeString(mFragment.requireContext(),item.completeSize)
        )
    }

    /**
     * Wait and Start map to the progress icon, Success to the ok icon, and any other state, Fail
     * included, to the error icon.
     */
    private fun getStateIcon(item: TypeItem): Int {
        return if (item.state == ProgressState.Wait || item.state == ProgressState.Start) R.mipmap.ic_item_progress else if (item.state == ProgressState.Success) {
            Log.e("CloudProgress", "getStateIcon: item.state--"+item.state )
            R.mipmap.ic_item_ok
        }else
            R.mipmap.ic_item_error
    }

    private fun getTypeIcon(item: TypeItem): Int {
        // Both Success and Fail rows get the "ok" variant of the type icon; rows in any other
        // state get the plain one.
        val type = ICloudType.getType(item.type)
        return if (item.state == ProgressState.Success || item.state == ProgressState.Fail) TransferTool.getICloudTypeOkIcon(type) else TransferTool.getICloudTypeIcon(type)
    }

    /**
     * Looks up each row view once when the row is inflated; toString appends the content text.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val waitState: LottieAnimationView = view.findViewById(R.id.image_state_wait)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
