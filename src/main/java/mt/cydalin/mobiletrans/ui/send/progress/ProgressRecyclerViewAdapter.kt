/*
 * Shows one row per transfer type with its name, type icon and a count/size line. It can also show
 * a per-row state indicator. The showState flag switches both the content text and the state area:
 * with it on, the row shows progress so far and a state icon or looping wait animation. With it
 * off, the row shows what remains and hides both state views. The first constructor parameter is a
 * Context used for string and size formatting.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.ui.send.TransferTool

/**
 * [RecyclerView.Adapter] that can display a [TypeItem].
 */
class ProgressRecyclerViewAdapter(
    private val mFragment: Context,
    private val mList: List<TypeItem>,
    private val showState: Boolean
) : RecyclerView.Adapter<ProgressRecyclerViewAdapter.ListViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_progress_item, parent, false)
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    /**
     * Ignores payloads and falls through to RecyclerView's default, which performs a full bind.
     */
    override fun onBindViewHolder(
        holder: ListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // The divider is hidden on the first row, so lines only appear between rows.
        holder.lineView.visibility = if (position == 0) View.GONE else View.VISIBLE
        // The index is clamped when position is at or past the list size.
        val item = mList[if (position >= mList.size) mList.size - 1 else position]
        val transferType = TransferType.getType(item.type)
        holder.nameView.text = mFragment.getString(transferType.nameId)
        holder.icon.setImageResource(getTypeIcon(item))
        // The empty listener makes the row respond to taps without doing anything.
        holder.itemView.setOnClickListener {
        }
        holder.contentView.text = getContent(item)
        // The static icon is set even for Wait and Start, although those states then hide it in
        // favour of the Lottie view.
        if (showState) {
            holder.state.setImageResource(getStateIcon(item))
            if (item.state == ProgressState.Wait || item.state == ProgressState.Start) {
                // The check avoids restarting the animation from the beginning each time the same
                // row is rebound during progress updates.
                if (!holder.waitState.isAnimating) {
                    holder.waitState.playAnimation()
                }
                holder.state.visibility = View.GONE
                holder.waitState.visibility = View.VISIBLE
            } else {
                holder.waitState.visibility = View.GONE
                holder.state.visibility = View.VISIBLE
                // The animation is paused when the row leaves a waiting state, so a recycled
                // holder does not keep animating out of sight.
                if (holder.waitState.isAnimating) {
                    holder.waitState.pauseAnimation()
                }
            }
        } else {
            holder.state.visibility = View.GONE
            holder.waitState.visibility = View.GONE
        }
    }

    /**
     * With showState on, the first argument is "completed/total", e.g. "3/10", plus the completed
     * size. With it off, the first argument is the remaining count, e.g. 10 - 3 = 7, plus the
     * remaining size, size - completeSize.
     */
    private fun getContent(item: TypeItem): String {
        return if (showState) {
            mFragment.getString(
                R.string.cloud_wait_progress_type,
                item.completeCount.toString() + "/" + item.count.toString(),
                TransferTool.getSizeString(mFragment, item.completeSize)
            )
        } else {
            mFragment.getString(
                R.string.cloud_wait_progress_type,
                (item.count - item.completeCount).toString(),
                TransferTool.getSizeString(mFragment, item.size - item.completeSize)
            )
        }

    }

    /**
     * Wait maps to a transparent image. Any state other than Start, Wait or Success, including
     * Fail, gets the error icon.
     */
    private fun getStateIcon(item: TypeItem) = when {
        item.state == ProgressState.Start -> R.mipmap.ic_item_progress
        item.state == ProgressState.Wait -> R.mipmap.transparent
        item.state == ProgressState.Success -> R.mipmap.ic_item_ok
        else -> R.mipmap.ic_item_error
    }

    /**
     * Both finished states, Success and Fail, use the "ok" variant of the type icon; every other
     * state uses the normal icon.
     */
    private fun getTypeIcon(item: TypeItem): Int {
        val transferType = TransferType.getType(item.type)
        return if (item.state == ProgressState.Success || item.state == ProgressState.Fail) {
            TransferTool.getTransferTypeOkIcon(transferType)
        } else {
            TransferTool.getTransferTypeIcon(transferType)
        }
    }


    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * layout again.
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

}
