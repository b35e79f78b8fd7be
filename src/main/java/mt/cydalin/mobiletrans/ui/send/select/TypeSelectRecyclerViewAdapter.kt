/*
 * Drives the rows of the send-side type picker, one row per SelectGroupItem, each showing the
 * type's name, icon, a checkbox, an arrow for five types and a "selected/total items, size"
 * summary. When the checkbox is tapped, the item's selection flips, then updateSelectInfo saves
 * the type's check state into SPUtils and redraws the checkbox and summary, and only then is
 * mCallback told. When a row is tapped, analytics events are logged and, for file types that have
 * items, the parent fragment manager swaps in a detail picker on R.id.container and pushes it to
 * the back stack. update() must run after the base list changes so that dataEmpty, which decides
 * row dimming, matches the new counts.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.ui.send.TransferTool

/**
 * mFragment is used only for its parentFragmentManager, so the detail picker replaces the host
 * fragment in the host's container, and mCallback hears about every checkbox toggle once the row
 * has been redrawn.
 */
class TypeSelectRecyclerViewAdapter(
    private val mCallback: OnSelectCallback,
    private val mFragment: Fragment,
    private val mList: MutableList<SelectGroupItem>
) : BaseSelectItemAdapter(mList) {

    /**
     * True until update() finds an item with a nonzero count. While true, onBindViewHolder keeps
     * every row fully visible, so no row is dimmed.
     */
    var dataEmpty = true;

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself, and passing parent
     * still lets the layout's params be applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_send_select_item, parent, false)
        return ListViewHolder(view)
    }

    /**
     * The base update runs first, then the list is scanned and the scan stops at the first
     * positive count. For counts [0, 0, 3] dataEmpty ends false at the third item; an empty list
     * or all-zero counts leave it true, so no row is dimmed.
     */
    override fun update(list: List<SelectGroupItem>) {
        super.update(list)
        dataEmpty = true
        for( item in list){
            if(item.count>0){
                dataEmpty = false
                break
            }
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        // Rows with zero items are dimmed to 0.4 only when some type has items. Alpha is reset to 1
        // first, so a recycled dimmed view is not carried over.
        holder.itemView.alpha = 1f
        // Example: with dataEmpty false, a row with count 0 gets 0.4 and a row with count 5 gets
        // 1.
        if (!dataEmpty) {
            if (item.count == 0) {
                holder.itemView.alpha = 0.4f
            } else {
                holder.itemView.alpha = 1f
            }
        }
        // The five types with arrows are the same five that log analytics on row click. Any other
        // type, such as Contact or Calendar, hides the arrow, and the else branch also clears an
        // arrow left visible on a recycled view.
        when (item.mType) {
            TransferType.Image -> {
                holder.mIvArrow.visibility = View.VISIBLE
            }
            TransferType.Video -> {
                holder.mIvArrow.visibility = View.VISIBLE
            }
            TransferType.Document -> {
                holder.mIvArrow.visibility = View.VISIBLE
            }
            TransferType.App -> {
                holder.mIvArrow.visibility = View.VISIBLE
            }
            TransferType.Audio -> {
                holder.mIvArrow.visibility = View.VISIBLE
            }
            else -> {
                holder.mIvArrow.visibility = View.GONE
            }
        }
        // nameId is passed as an Int, so setText resolves it as a string resource.
        holder.nameView.setText(item.mType.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(item.mType))


        // The listener is set again on every bind and captures this bind's item and holder, so a
        // recycled view always toggles the item it shows now. The row is redrawn before
        // onSelectChange, so the callback sees the new selection and stored status.
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (item.selected) {
                    item.changeSelected(false)
                } else {
                    item.changeSelected(true)
                }

                updateSelectInfo(item, holder)
                mCallback.onSelectChange()
            }

        })

        // Image and Video log two events each (the click and entering the album page), while
        // Audio, Document and App log one. The events are sent before the count check below, so
        // tapping an empty type is still logged.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (item.mType) {
                    TransferType.Image -> {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_Photo
                            )
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Enter_Photo_Album_Page
                            )
                    }
                    TransferType.Video -> {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_Video
                            )
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Enter_Video_Album_Page
                            )
                    }
                    TransferType.Audio -> {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_Music
                            )
                    }
                    TransferType.Document -> {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_File
                            )
                    }
                    TransferType.App -> {
                        SparrowAnalytics.getInstance()
                            .collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_App
                            )
                    }
                }

                // Only isFile types navigate. A count of 0 returns here, so an empty type cannot
                // be opened even though its row is still tappable.
                if (item.mType.isFile) {
                    if (item.count == 0) {
                        return
                    }

                    // Image, Video and Document open AlbumSelectFragment; any other file type
                    // opens ListItemSelectFragment. Both get the type code, an empty second
                    // argument and the tag "FileSelect".
                    if (item.mType == TransferType.Image || item.mType == TransferType.Video || item.mType == TransferType.Document) {
                        val sFragment: AlbumSelectFragment = AlbumSelectFragment.newInstance(
                            item.mType.type,
                            ""
                        )
                        // addToBackStack(null) lets Back pop the detail picker and show this list
                        // again in the same container.
                        val fragmentTransaction = mFragment.parentFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.container, sFragment, "FileSelect")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    } else {
                        val sFragment: ListItemSelectFragment = ListItemSelectFragment.newInstance(
                            item.mType.type,
                            ""
                        )
                        val fragmentTransaction = mFragment.parentFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.container, sFragment, "FileSelect")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    }
                }
            }

        })

        // Each bind ends by writing the item's status to SPUtils, so the stored values are
        // refreshed while scrolling and not just on checkbox taps.
        updateSelectInfo(item, holder)
    }

    /**
     * Maps the item's selectState to a status string under a key chosen by type: ALL gives "ALL",
     * Section gives "Half", and any other state gives "UnChoose". A type with no branch writes
     * nothing, but its checkbox and summary are still refreshed below.
     */
    private fun updateSelectInfo(item: SelectGroupItem, holder: ListViewHolder) {
        when (item.mType) {
            // Example: a Contact item whose selectState is Section stores "Half" under
            // contact_check_status.
            TransferType.Contact -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("contact_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("contact_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("contact_check_status", "UnChoose")
                    }
                }
            }
            // Image uses the key pic_check_status, with the same three values as the other types.
            TransferType.Image -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("pic_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("pic_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("pic_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Video -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("video_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("video_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("video_check_status", "UnChoose")
                    }
                }
            }
            // Document is stored under files_check_status.
            TransferType.Document -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("files_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("files_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("files_check_status", "UnChoose")
                    }
                }
            }
            TransferType.App -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("app_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("app_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("app_check_status", "UnChoose")
                    }
                }
            }
            // Audio is stored under music_check_status.
            TransferType.Audio -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("music_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("music_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("music_check_status", "UnChoose")
                    }
                }
            }
            // Calendar is the last type with a stored status; any type not matched here takes the
            // empty else branch.
            TransferType.Calendar -> {
                when (item.selectState) {
                    SelectItem.SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("calendar_check_status", "ALL")
                    }
                    SelectItem.SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("calendar_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext())
                            .putString("calendar_check_status", "UnChoose")
                    }
                }
            }
            else -> {
            }
        }

        // The checkbox is passed to the base adapter's updateState only after the status is
        // stored, on both the bind path and the click path.
        updateState(item, holder.checkBox)

        // Example: with selectCount 3 and count 10, the text starts "3/10 items, " and ends with
        // the size that TransferTool.getSizeString makes from selectLength.
        holder.contentView.text = "${item.selectCount}/${item.count} items, " +
                "${TransferTool.getSizeString(UIUtils.getContext(), item.selectLength)}"
    }
}
