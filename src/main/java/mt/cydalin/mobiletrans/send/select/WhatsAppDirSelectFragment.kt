/*
 * Shows the folders of one WhatsApp album and lets the user tick them for transfer. newInstance
 * stores a type and an album name in the arguments, and onCreate copies them into mType and
 * mAlbum. onInitData then uses both to find the album's group in the shared select data and loads
 * that group's children into the adapter. Each bound row gets a tap handler that opens a grid or
 * list picker for that folder. It also gets a checkbox that toggles selection and refreshes the
 * row's label and count.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.view.View
import kotlin.jvm.JvmStatic
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import cydalin.android.data.management.DataScanManager
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils

class WhatsAppDirSelectFragment : BaseSelectFragment() {

    companion object {

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"

        /**
         * The type must equal a top-level item's mType.type for onInitData to find anything, and
         * the album picks the child: only the exact text "WhatsApp" selects the first child, any
         * other value the second.
         */
        @JvmStatic
        fun newInstance(type: String, album: String) =
            WhatsAppDirSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                }
            }
    }


    override fun getAdapter(): BaseListAdapter<SelectItem> {
        return BaseSelectListAdapter(this, mutableListOf(), mType, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = this.getString(R.string.phone_old_title)

        initToolBar(view, title)
    }

    override fun onInitData() {
        // The value is asserted non-null, so this throws if the select data has not been loaded
        // before onInitData runs.
        val allList = viewModel.getSelectData().value!!

        allList.forEach {
            // The loop never stops early, so if several top-level items share the type, each match
            // overwrites mAllItem and reloads the adapter, and the last one wins.
            if (it.mType.type == mType) {
                // child 0 is the "WhatsApp" album, any other album uses child 1
                mAllItem = it.mChildList[if (mAlbum != "WhatsApp") 1 else 0] as SelectGroupItem
                mAdapter.update(mAllItem!!.mChildList)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int) {
        // A tap only navigates for a file-type group that is not the WhatsApp databases entry;
        // other rows ignore taps.
        holder.itemView.setOnClickListener {
            if (item is SelectGroupItem) {
                if (item.mType.isFile.runIfTrue {
                            (TransferType.WhatsApp != item.mType).runIfTrue {
                                // A folder with no counted items opens nothing, so an empty picker
                                // is never pushed.
                                if (item.count == 0) {
                                    return@setOnClickListener
                                }

                                // Image and video folders open the grid picker and every other
                                // type opens the list picker; both receive the folder's bucket to
                                // scope what they show.
                                val fragment = if (item.mType.type == TransferType.Image.type || item.mType.type == TransferType.Video.type) {
                                    GridSelectFragment.newInstance(item.mType.type, getString(item.mType.nameId), "", item.mBucket)
                                } else {
                                    ListItemSelectFragment.newInstance(item.mType.type, getString(item.mType.nameId), item.mBucket)
                                }
                                // Replacing the container and adding to the back stack lets Back
                                // return to this folder list.
                                parentFragmentManager?.beginTransaction()
                                        ?.replace(R.id.container, fragment, "WADirFileSelect")
                                        ?.addToBackStack(null)
                                        ?.commit()
                            }
                        }) {
                }
            }
        }
        // Flips the item's selection, then redraws the checkbox and label and lets the base class
        // react to the new selection.
        holder.checkBox.setOnClickListener {
            (item.selected).runIfTrue {
                item.changeSelected(false)
            }.runIfFalse {
                item.changeSelected(true)
            }
            updateState(item, holder.checkBox)
            refreshSelectItem(holder, item)
            onSelectChange()
        }
        updateState(item, holder.checkBox)
        // The leading icon is hidden on every row of this screen.
        holder.icon.setVisibility(View.GONE)
        refreshSelectItem(holder, item)
    }

    /**
     * 刷新选择项
     *
     * @param holder [BaseAdapter.ListViewHolder]
     * @param item   [SelectItem]
     */
    private fun refreshSelectItem(holder: BaseAdapter.ListViewHolder, item: SelectItem) {
        ((TransferType.WhatsApp == (item as SelectGroupItem).mType)).runIfTrue {
            // The databases row has no picker to open, so its arrow is made INVISIBLE, which keeps
            // its layout space, unlike GONE.
            holder.nameView.setText(this.getString(R.string.whatsapp_databases))
            holder.state.setVisibility(View.INVISIBLE)
            refreshSelectCount(holder, item)
        }.runIfFalse {
            // Other folders show the arrow because tapping them opens a picker.
            holder.state.setVisibility(View.VISIBLE)
            holder.state.setImageResource(R.mipmap.ic_arrow_right)
            holder.nameView.setText(item.mType.nameId)
            refreshSelectCount(holder, item)
        }
    }

    /**
     * 刷新数量
     *
     * @param holder [BaseAdapter.ListViewHolder]
     * @param item   [SelectItem]
     */
    private fun refreshSelectCount(holder: BaseAdapter.ListViewHolder, item: SelectItem) {
        (item.count <= 0 && DataScanManager.getInstance().isRunning).runIfTrue {
            // While a scan is running and nothing has been counted yet, a scanning hint replaces
            // the count.
            holder.contentView.text = UIUtils.getContext().getString(R.string.scan_tips)
        }.runIfFalse {
            // With selectCount 2 and count 5, this reads "2/5", then the tv_num text formatted
            // with an empty argument and trimmed, then the formatted size of selectLength.
            holder.contentView.text = "${item.selectCount}/${item.count} ${UIUtils.getString(R.string.tv_num, "").trim()}, ${TransferTool.getSizeString(UIUtils.getContext(), item.selectLength)}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The string template turns a missing argument into the text "null" rather than a null
            // value.
            mType = "${it.getString(ARG_TYPE)}"
            mAlbum = "${it.getString(ARG_ALBUM)}"
            KLog.d("$mType   $mAlbum")
        }
    }
}
