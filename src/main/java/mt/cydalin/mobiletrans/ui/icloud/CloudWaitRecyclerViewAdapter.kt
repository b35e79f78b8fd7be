/*
 * Binds the fragment's TypeItem list to rows that show a type name, icon, progress text and state.
 * CloudType.getTransferType decides the name and which progress text is used, and
 * ICloudType.getType decides the icon. Items in Wait or Start show a looping Lottie animation,
 * while finished items show a static state icon. The adapter only reads the list, and the fragment
 * changes it and sends the notifications.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.core.logic.icloud.ICloudType
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState

/**
 * mList is the same object the fragment fills, so the size and items are read fresh on every bind.
 */
class CloudWaitRecyclerViewAdapter(
    private val mFragment: Fragment,
    private val mList: List<TypeItem>
) : RecyclerView.Adapter<CloudWaitRecyclerViewAdapter.ListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_cloud_wait_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        val transferType: TransferType = CloudType.getTransferType(item.type)
        holder.nameView.text = mFragment.getString(transferType.nameId)
        holder.icon.setImageResource(getTypeIcon(item))
        holder.itemView.setOnClickListener {
        }
        // Image types use the media string, which has only the count, while other types also show
        // a formatted size.
        if (transferType == TransferType.Image) {
            holder.contentView.text = getContentMedia(item)
        } else {
            holder.contentView.text = getContent(item)
        }
        holder.state.setImageResource(getStateIcon(item))
        // The divider is hidden on the first row, so lines appear only between rows.
        holder.line.visibility =
            if (position == 0) View.INVISIBLE else View.VISIBLE
        // isAnimating is checked so that repeated rebinds after each change do not restart the
        // animation. It is paused when the item leaves Wait or Start, because recycled holders
        // keep their animation state.
        if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            if (!holder.waitState.isAnimating) holder.waitState.playAnimation()
            holder.state.visibility = View.GONE
            holder.waitState.visibility = View.VISIBLE
        } else {
            holder.state.visibility = View.VISIBLE
            holder.waitState.visibility = View.GONE
            if (holder.waitState.isAnimating) holder.waitState.pauseAnimation()
        }
    }

    /**
     * Each view is looked up once per inflated row, not on every bind.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentView: TextView = view.findViewById(R.id.text_content)
        val state: ImageView
        val line: View
        val icon: ImageView
        val nameView: TextView
        val waitState:LottieAnimationView

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }

        init {
            state = view.findViewById(R.id.image_state)
            icon = view.findViewById(R.id.image_icon)
            nameView = view.findViewById(R.id.text_name)
            line = view.findViewById(R.id.line)
            waitState = view.findViewById(R.id.image_state_wait)
        }
    }

    private fun getContent(item: TypeItem): String {
        // The count fills both sides of the slash, so a count of 12 reads "12/12".
        return mFragment.getString(
            R.string.cloud_wait_progress_type,
            item.count.toString() + "/" + item.count,
            TransferTool.getSizeString(mFragment.requireContext(), item.size)
        )
    }

    private fun getContentMedia(item: TypeItem): String {
        return mFragment.getString(
            R.string.cloud_wait_progress_media,
            item.count.toString() + "/" + item.count
        )
    }

    /**
     * Wait and Start map to the progress icon, Success maps to the ok icon, and every other state,
     * Fail included, maps to the error icon.
     */
    private fun getStateIcon(item: TypeItem):Int {
        return if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
            R.mipmap.ic_item_progress
        } else {
            if (item.state == ProgressState.Success) R.mipmap.ic_item_ok else R.mipmap.ic_item_error
        }
    }


    private fun getTypeIcon(item: TypeItem):Int {
        var resID: Int
        val cloudType = ICloudType.getType(item.type)
        // The ok variant of the type icon is used for both Success and Fail, so only the state
        // icon tells the two apart.
        resID = if (item.state != ProgressState.Success && item.state!= ProgressState.Fail) {
            TransferTool.getICloudTypeIcon(cloudType)
        } else {
            TransferTool.getICloudTypeOkIcon(cloudType)
        }
        return resID
    }
}
