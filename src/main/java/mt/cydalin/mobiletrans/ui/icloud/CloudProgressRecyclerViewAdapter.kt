/*
 * Shows one row per TypeItem with a type name, a type icon, a count and size line, and a state
 * indicator. onBindViewHolder reads each item's state and uses three private helpers to pick the
 * content text, the state icon and the type icon. While an item is in Wait or Start, a Lottie
 * animation replaces the static state image; in every other state the animation is hidden and
 * paused. The adapter keeps the given list as is, so callers change the items and notify the
 * adapter for rows to refresh. Strings and the size format come from the fragment, so binding
 * needs it attached, since requireContext throws otherwise.
 */
package mt.cydalin.mobiletrans.ui.icloud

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
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.core.logic.icloud.ICloudType
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

/**
 * [RecyclerView.Adapter] that shows the progress of each iCloud data type.
 */
class CloudProgressRecyclerViewAdapter(
    private val mFragment: Fragment,
    private val mList: List<TypeItem>
) : RecyclerView.Adapter<CloudProgressRecyclerViewAdapter.ListViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ListViewHolder {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_progress_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        // CloudType maps the raw item.type to the entry whose nameId is the row label.
        val transferType = CloudType.getTransferType(item.type)
        holder.nameView.text = mFragment.getString(transferType.nameId)
        holder.icon.setImageResource(getTypeIcon(item))
        holder.itemView.setOnClickListener {

        }
        holder.contentView.text = getContent(item)
        holder.state.setImageResource(getStateIcon(item))
        if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            // Checking isAnimating means repeated binds of a waiting row during progress updates
            // don't call playAnimation again.
            if (!holder.waitState.isAnimating) {
                holder.waitState.playAnimation()
            }
            holder.state.visibility = View.GONE
            holder.waitState.visibility = View.VISIBLE
        } else {
            holder.waitState.visibility = View.GONE
            holder.state.visibility = View.VISIBLE
            // Pausing only a running animation stops a recycled row from animating behind its
            // hidden view.
            if (holder.waitState.isAnimating) {
                holder.waitState.pauseAnimation()
            }
        }
    }

    private fun getContent(item: TypeItem): String {
        // On Success the count shows as count/count, for example count 12 gives "12/12" whatever
        // completeCount holds. Other states show completeCount/count, such as "5/12". Both use
        // completeSize for the size.
        return if (item.state == ProgressState.Success) {
            Log.e("CloudProgress", "getContent: item.state--${item.state}" )
            mFragment.getString(
                R.string.cloud_wait_progress_type,
                "${item.count}/${item.count}",
                TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
            )
        } else {
            mFragment.getString(
                R.string.progress_type,
                "${item.completeCount}/${item.count}",
                TransferTool.getSizeString(mFragment.requireContext(), item.completeSize)
            )
        }
    }

    private fun getStateIcon(item: TypeItem): Int {
        // Wait and Start get the progress icon and Success gets the ok icon. Any other state, Fail
        // included, falls through to the error icon.
        if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            return R.mipmap.ic_item_progress
        } else if (item.state == ProgressState.Success) {
            Log.e("CloudProgress", "getStateIcon: item.state--${item.state}" )
            return R.mipmap.ic_item_ok
        }
        return R.mipmap.ic_item_error
    }

    private fun getTypeIcon(item: TypeItem): Int {
        val type = ICloudType.getType(item.type)
        // Finished items, whether they succeeded or failed, get the Ok variant of the type icon;
        // all other states keep the plain one.
        return if (item.state == ProgressState.Success || item.state == ProgressState.Fail) {
            TransferTool.getICloudTypeOkIcon(type)
        } else {
            TransferTool.getICloudTypeIcon(type)
        }
    }

    /**
     * Row views are looked up once here, so binding never calls findViewById.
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
