/*
 * Shows one progress row per TypeItem, with its transfer type's name and icon, a count and size
 * summary and, when showState is true, a state icon or a looping wait animation.
 * onCreateViewHolder inflates each row, and onBindViewHolder reads the item at the position and
 * fills it through getTypeIcon, getContent and getStateIcon. The list is the caller's own mutable
 * list, so getItemCount follows its current size.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool

import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem

/**
 * [RecyclerView.Adapter] that can display a [TypeItem].
 */
class ProgressRecyclerViewAdapter(
    private val mFragment: Context,
    private val mList: MutableList<TypeItem>,
    private val showState: Boolean
) : RecyclerView.Adapter<ProgressRecyclerViewAdapter.ListViewHolder>() {

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row does not search
     * the view tree again.
     */
    class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val state: ImageView = view.findViewById(R.id.image_state)
        val icon: ImageView = view.findViewById(R.id.image_icon)
        val nameView: TextView = view.findViewById(R.id.text_name)
        val contentView: TextView = view.findViewById(R.id.text_content)
        val lineView: View = view.findViewById(R.id.line)
        val waitState: LottieAnimationView = view.findViewById(R.id.image_state_wait)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_progress_item, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Passes payload binds to the base class, which falls back to the full bind below, so a
     * partial update repaints the whole row.
     */
    override fun onBindViewHolder(holder: ListViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // Hides the divider on the last row only; with 3 items, position 2 gets GONE and positions
        // 0 and 1 keep it.
        holder.lineView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        // Clamps a position past the end to the last item; with 3 items, position 3 reads index 2.
        val item = mList[if (position >= mList.size) mList.size - 1 else position]
        val type = TransferType.getType(item.type)
        holder.nameView.text = mFragment.getString(type.nameId)
        holder.icon.setImageResource(getTypeIcon(item))
        // Sets a listener with an empty body, so tapping a row runs no action.
        holder.itemView.setOnClickListener { }
        holder.contentView.text = getContent(item)
        if (showState) {
            holder.state.setImageResource(getStateIcon(item))
            // Wait and Start both show the Lottie animation instead of the state icon, and it is
            // started only if it is not already running, so rebinding does not restart it.
            if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
                if (!holder.waitState.isAnimating) {
                    holder.waitState.playAnimation()
                }
                holder.state.visibility = View.GONE;
                holder.waitState.visibility = View.VISIBLE
            } else {
                holder.waitState.visibility = View.GONE
                holder.state.visibility = View.VISIBLE
                if (holder.waitState.isAnimating) {
                    holder.waitState.pauseAnimation()
                }
            }
        } else {
            // Without showState neither the icon nor the animation is shown.
            holder.state.visibility = View.GONE;
            holder.waitState.visibility = View.GONE
        }
    }

    /**
     * With showState the text gives done over total and the completed size, so 3 of 10 gives
     * "3/10". Otherwise it gives what is left, so count 10 and completeCount 3 give "7" together
     * with size minus completeSize. Both cases fill the same format string.
     */
    private fun getContent(item: TypeItem) =
        if (showState)
            mFragment.getString(
                R.string.cloud_wait_progress_type,
                "${item.completeCount}/${item.count}",
                TransferTool.getSizeString(mFragment, item.completeSize)
            )
        else {
            mFragment.getString(
                R.string.cloud_wait_progress_type,
                "${item.count - item.completeCount}",
                TransferTool.getSizeString(mFragment, item.size - item.completeSize)
            )
        }

    /**
     * Start maps to the progress icon, Wait to a transparent image, Success to the OK icon, and
     * any other state to the error icon.
     */
    private fun getStateIcon(item: TypeItem) =
        if (item.state == ProgressState.Start)
            R.mipmap.ic_item_progress
        else if (item.state == ProgressState.Wait) {
            R.mipmap.transparent
        } else if (item.state == ProgressState.Success)
            R.mipmap.ic_item_ok
        else R.mipmap.ic_item_error

    /**
     * Finished items, whether Success or Fail, take the type's OK icon, and every other state
     * takes the plain type icon.
     */
    private fun getTypeIcon(item: TypeItem): Int {
        val type: TransferType = TransferType.getType(item.type)
        return if (item.state == ProgressState.Success || item.state == ProgressState.Fail) {
            TransferTool.getTransferTypeOkIcon(type)
        } else {
            TransferTool.getTransferTypeIcon(type)
        }
    }
}
