/*
 * Shows one transfer type's items for selection, narrowed to one album bucket or to a WhatsApp
 * subgroup when asked. The factories store type, album and WhatsApp mode as arguments, and
 * onCreate copies them into mType, mAlbum and mWhatsType. onInitData and getAdapter both read
 * mType, so they depend on onCreate having run. onInitData finds the matching SelectGroupItem in
 * the view model's selection tree and hands its children to the adapter. onBindViewHolder draws
 * each row, opens tapped files and toggles selection through the checkbox.
 */
package mt.cydalin.mobiletrans.send.select

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkItem
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog

class ListItemSelectFragment : BaseSelectFragment() {

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"
        private const val WHATS_TYPE = "WHATS_TYPE"
        @JvmStatic
        fun newInstance(type: String, album: String) =
            ListItemSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                    // An empty value does not contain "WhatsApp", so onInitData takes the plain
                    // type and album path.
                    putString(WHATS_TYPE, "")
                }
            }

        // android whats
        @JvmStatic
        fun newInstance(type: String, album: String, whatsType: String) =
            ListItemSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                    putString(WHATS_TYPE, whatsType)
                }
            }
    }

    /**
     * Exactly "WhatsApp" picks the first child of the WhatsApp group, and any other value
     * containing "WhatsApp" picks the second.
     */
    private var mWhatsType: String = ""

    override fun onInitData() {
        try {
            // Returns when no tree is loaded yet; the catch below also drops any cast or index
            // failure and leaves the list as it was.
            if (viewModel.getSelectData()?.value == null) {
                return
            }
            @Suppress("UNCHECKED_CAST")
            val list: List<SelectGroupItem> = viewModel.getSelectData()?.value as List<SelectGroupItem>
            for (group in list) {
                if (mWhatsType.contains("WhatsApp")) {
                    if (group.mType.type == TransferType.WhatsApp.type) {
                        mAllItem = if (mWhatsType != "WhatsApp") {
                            group.mChildList[1] as SelectGroupItem
                        } else {
                            group.mChildList[0] as SelectGroupItem
                        }
                        mAllItem?.let {
                            // Swaps mAllItem for the child group whose type equals mType; if
                            // several match, the last one shown wins.
                            for (v in it.mChildList) {
                                if (v is SelectGroupItem && v.mType.type == mType) {
                                    mAllItem = v
                                    mAdapter.update(mAllItem?.mChildList!!)
                                }
                            }
                        }
                    }
                    // In WhatsApp mode every group is skipped after this check, so the type and
                    // album matching below never runs.
                    continue
                }

                if (group.mType.type == mType) {
                    // An empty album shows the whole type group; otherwise only the child whose
                    // mBucket equals mAlbum is shown, and with no match the adapter keeps its
                    // data.
                    if (mAlbum.isEmpty()) {
                        mAllItem = group
                        mAdapter.update(group.mChildList)
                        continue
                    } else {
                        for (v in group.mChildList) {
                            if (v is SelectGroupItem && v.mBucket == mAlbum) {
                                mAllItem = v
                                mAdapter.update(v.mChildList)
                            }
                        }

                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives null, which toString turns into the text "null" rather than an
            // empty string.
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            mWhatsType = it.getString(WHATS_TYPE, "")
            KLog.d("$mType   $mAlbum")
        }
    }

    override fun smallListHeight(): Boolean {
        // True only for the Document type.
        return mType == TransferType.Document.type
    }

    override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int) {
        holder.state.visibility = View.GONE
        if (item.value is FileItem) {
            holder.nameView.text = (item.value as FileItem).mName

            // Every type except App opens the tapped file through TransferTool; the Audio and
            // Document checks do nothing.
            holder.itemView.setOnClickListener {
                if (mType == TransferType.Audio.type) {
                } else if (mType == TransferType.Document.type) {
                }
                if (mType == TransferType.App.type) {
                } else {
                    val filePath = (item.value as FileItem).mPath
                    val file = File(filePath)
                    TransferTool.openFile(file, holder.contentView.context)
                }
            }
        } else if (item is SelectGroupItem) {
            holder.nameView.text = item.mBucket
        }
        // Recomputed after each checkbox toggle so the text follows item.length.
        holder.contentView.text = TransferTool.getSizeString(holder.contentView.context, item.length)

        // Documents show no icon, audio shows a fixed music icon, and APK rows load their package
        // icon; other rows leave the icon unchanged.
        if (mType == TransferType.Document.type) {
            holder.icon.visibility = View.GONE
        } else if (mType == TransferType.Audio.type) {
            holder.icon.setImageResource(R.mipmap.icon40_music)
        } else if (item.value is ApkItem) {
            val packageName = (item.value as ApkItem).packageName
            val icDrawable = getAppIcon(packageName)
            icDrawable?.let {
                holder.icon.setImageDrawable(it)
            }
        }
        // Flips the selection, refreshes the checkbox and size text, then tells the base class
        // through onSelectChange.
        holder.checkBox.setOnClickListener { v ->
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateState(item, holder.checkBox)
            holder.contentView.text = TransferTool.getSizeString(holder.contentView.context, item.length)

            onSelectChange()
        }
        // Keeps the checkbox in step with the item's current selection each time the row is bound.
        updateState(item, holder.checkBox)
    }

    override fun getAdapter(): BaseListAdapter<SelectItem> {
        // Starts empty; onInitData fills it through update.
        return BaseSelectListAdapter(this, mutableListOf(), mType, this)
    }

    // if there is an error, return null
    private fun getAppIcon(packageName: String): Drawable? {
        // Any failure, such as a package that is not installed, is logged and gives null, so the
        // caller skips setting the icon.
        return try {
            val packageManager = requireContext().packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.loadIcon(packageManager)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
