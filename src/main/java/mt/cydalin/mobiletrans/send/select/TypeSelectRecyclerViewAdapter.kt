/*
 * Drives the send screen's list of transfer categories, one row per SelectGroupItem. Each row
 * shows one of three things: a permission warning for calendar or contacts, a Lottie wait
 * animation while a scan is still running and the row has no items, or the selection counts and
 * total size. update recomputes dataEmpty before handing the list to the base class, and binding
 * reads that flag to decide whether empty rows are dimmed. Tapping a row either opens a per-type
 * selection fragment in the parent fragment manager or asks requestPermissionClickListener for a
 * permission. Tapping the checkbox toggles selection, stores the new state in SPUtils through
 * updateSelectInfo, and notifies mCallback.
 */
package mt.cydalin.mobiletrans.send.select

import android.Manifest
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.SPUtils
import cydalin.android.data.management.DataScanManager
import cydalin.base.data.management.SelectState
import cydalin.base.data.management.TransferType
import cydalin.common.utils.UIUtils

class TypeSelectRecyclerViewAdapter(private val mCallback: OnSelectCallback, private val mFragment:
Fragment, private val mList: MutableList<SelectGroupItem>)
    : BaseSelectItemAdapter<SelectGroupItem>(mList) {

    /**
     * When this is null, tapping a calendar or contacts row that lacks permission does nothing.
     */
    var requestPermissionClickListener: RequestPermissionClickListener? = null
    /**
     * Starts true, so no row is dimmed until an update call finds a type with a positive count.
     */
    var dataEmpty: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_phone_trans_select, parent, false)
        return NewListViewHolder(view)
    }

    /**
     * The flag is recomputed from the incoming list before super.update runs. For counts [0, 0, 3]
     * the loop stops at the third item and sets dataEmpty to false. An empty list, or one where
     * every count is zero, leaves it true.
     */
    override fun update(list: MutableList<out SelectGroupItem>) {
        dataEmpty = true
        for (item in list) {
            if (item.count > 0) {
                dataEmpty = false
                break
            }
        }
        super.update(list)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = mList[position]
        if (holder is NewListViewHolder) {
            // Holders are recycled, so the arrow image and alpha are reset first. Otherwise a
            // warning icon or a 0.4 dim left over from another row could remain.
            holder.mIvArrow.setImageResource(R.mipmap.ic_arrow_right)
            holder.itemView.alpha = 1f
            // Branch order sets precedence: missing calendar or contacts permission wins over scan
            // state, so such a row shows the warning even while a scan is running.
            when {
                item.mType == TransferType.Calendar && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                    Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED -> {
                    holder.mIvArrow.visibility = View.VISIBLE
                    holder.mIvArrow.setImageResource(R.mipmap.warning_progress)
                    holder.lav.visibility = View.GONE

                }
                item.mType == TransferType.Contact && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED -> {
                    holder.mIvArrow.visibility = View.VISIBLE
                    holder.mIvArrow.setImageResource(R.mipmap.warning_progress)
                    holder.lav.visibility = View.GONE
                }
                // A row with zero items swaps its arrow for the wait animation while
                // DataScanManager is running. After the scan it falls through to the else branch.
                item.count == 0 && DataScanManager.getInstance().isRunning -> {
                    holder.mIvArrow.visibility = View.GONE
                    holder.lav.visibility = View.VISIBLE
                }
                else -> {
                    holder.lav.visibility = View.GONE
                    // Only these six types show the arrow; every other type hides it.
                    if (item.mType == TransferType.Image || item.mType == TransferType.Video
                        || item.mType == TransferType.Document || item.mType == TransferType.App
                        || item.mType == TransferType.Audio || item.mType == TransferType.WhatsApp) {
                        holder.mIvArrow.visibility = View.VISIBLE
                    } else {
                        holder.mIvArrow.visibility = View.GONE
                    }
                    // Rows with no items are dimmed only once at least one type has items. While
                    // every count is zero, rows stay fully visible.
                    if (!dataEmpty) {
                        if (item.count == 0) {
                            holder.itemView.alpha = 0.4f
                        } else {
                            holder.itemView.alpha = 1f
                        }
                    }
                }
            }
            // The separator under the last row is hidden but keeps its space.
            if (position == mList.size - 1) {
                holder.line.visibility = View.INVISIBLE
            } else {
                holder.line.visibility = View.VISIBLE
            }
        }
        holder.nameView.setText(item.mType.nameId)
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(item.mType))
        // A checkbox tap flips item.selected and then calls updateSelectInfo, so the persisted
        // state, checkbox and count text all reflect the change before the host is notified.
        holder.checkBox.setOnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateSelectInfo(item, holder)
            mCallback.onSelectChange()
        }
        // File types with a count of zero ignore taps. Each file-type branch replaces
        // R.id.container under the tag "FileSelect" and adds the transaction to the back stack, so
        // Back returns to this list.
        holder.itemView.setOnClickListener {
            if (item.mType.isFile) {
                if (item.count == 0) {
                    return@setOnClickListener
                }
                // Image, Video, Document and Audio open AlbumSelectFragment, WhatsApp opens
                // WhatsAppSelectFragment, and any other file type opens ListItemSelectFragment.
                // Each receives the type's type value and an empty string.
                if (item.mType == TransferType.Image || item.mType == TransferType.Video || item.mType == TransferType.Document || item.mType == TransferType.Audio) {
                    val fg = AlbumSelectFragment.newInstance(item.mType.type, "")
                    val transaction = mFragment.parentFragmentManager.beginTransaction()
                    transaction.replace(R.id.container, fg,"FileSelect")
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else if (item.mType == TransferType.WhatsApp) {
                    val fg = WhatsAppSelectFragment.newInstance(item.mType.type, "")
                    val transaction = mFragment.parentFragmentManager.beginTransaction()
                    transaction.replace(R.id.container, fg,"FileSelect")
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
                else {
                    val fg = ListItemSelectFragment.newInstance(item.mType.type, "")
                    val transaction = mFragment.parentFragmentManager.beginTransaction()
                    transaction.replace(R.id.container, fg,"FileSelect")
                    transaction.addToBackStack(null)
                    transaction.commit()
                }

            } else {
                // For non-file types, only a calendar or contacts row without its permission
                // reacts, by forwarding its type to the listener. Other non-file rows ignore taps.
                when {
                    item.mType == TransferType.Calendar && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                        Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED -> {
                        requestPermissionClickListener?.onRequest(item.mType)
                    }
                    item.mType == TransferType.Contact && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED -> {
                        requestPermissionClickListener?.onRequest(item.mType)
                    }
                }
            }
        }
        // This runs on every bind, so the SPUtils entry for a visible row is rewritten each time
        // it scrolls into view.
        updateSelectInfo(item, holder)
    }

    /**
     * Writes the item's state to SPUtils under a key specific to its type: ALL becomes "ALL",
     * Section becomes "Half", and any other state becomes "UnChoose". Types outside these seven
     * write nothing. It then updates the checkbox through the base class's updateState and picks
     * the summary text.
     */
    private fun updateSelectInfo(item: SelectGroupItem, holder: ListViewHolder) {
        when (item.mType) {
            TransferType.Contact -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("contact_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("contact_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("contact_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Image -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("pic_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("pic_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("pic_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Video -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("video_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("video_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("video_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Document -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("files_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("files_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("files_check_status", "UnChoose")
                    }
                }
            }
            TransferType.App -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("app_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("app_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("app_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Audio -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("music_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("music_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("music_check_status", "UnChoose")
                    }
                }
            }
            TransferType.Calendar -> {
                when (item.selectState) {
                    SelectState.ALL -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("calendar_check_status", "ALL")
                    }
                    SelectState.Section -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("calendar_check_status", "Half")
                    }
                    else -> {
                        SPUtils.getInstance(UIUtils.getContext()).putString("calendar_check_status", "UnChoose")
                    }
                }
            }
            else -> {}
        }
        updateState(item, holder.checkBox)
        // The text uses the same precedence as the row icons in onBindViewHolder. Here, though,
        // the scan branch tests count <= 0, while the icon branch tests count == 0.
        when {
            item.mType == TransferType.Calendar && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED -> {
                    holder.contentView.text = UIUtils.getContext().getString(R.string.no_permission_calendar)
            }
            item.mType == TransferType.Contact && ActivityCompat.checkSelfPermission(UIUtils.getContext(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED -> {
                holder.contentView.text = UIUtils.getContext().getString(R.string.no_permission_contact)
            }
            item.count <= 0 && DataScanManager.getInstance().isRunning -> {
                holder.contentView.text = UIUtils.getContext().getString(R.string.scan_tips)
            }
            else -> {
                // For example, selectCount 2 and count 10 give "2/10 <unit>, <size>". The unit is
                // R.string.tv_num formatted with an empty argument and trimmed, and the size is
                // selectLength formatted by TransferTool.getSizeString.
                holder.contentView.text = "${item.selectCount}/${item.count} ${UIUtils.getString(
                    R.string.tv_num, ""
                ).trim()}, ${TransferTool.getSizeString(UIUtils.getContext(), item.selectLength)}"
            }
        }
    }

    /**
     * Adds the wait animation and the separator line to the views that ListViewHolder already
     * finds.
     */
    class NewListViewHolder(view: View) : ListViewHolder(view) {
        val lav: LottieAnimationView = view.findViewById(R.id.image_state_wait)
        val line: View = view.findViewById(R.id.line)
    }

    /**
     * Receives the type whose runtime permission is missing, so the host can request it.
     */
    interface RequestPermissionClickListener {
        fun onRequest(mType: TransferType)
    }
}
