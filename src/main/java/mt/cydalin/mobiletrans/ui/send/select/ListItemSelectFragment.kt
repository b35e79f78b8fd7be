/*
 * Shows the items of one transfer type, or of one album bucket within it, as a list, using the
 * same lookup against the view model's selection data as the grid screen. Binding fills in the
 * name and size and picks an icon by type. A tap records analytics and opens the file, except for
 * apps, and the checkbox toggles selection and refreshes the size text. A document list also asks
 * the base class for the smaller list height.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.app.ApkItem
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListAdapter

class ListItemSelectFragment : BaseSelectFragment() {

    /**
     * Bundle keys for the type and album strings read back in onCreate.
     */
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"

        @JvmStatic
        fun newInstance(type: String, album: String) =
            ListItemSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                }
            }
    }

    /**
     * Returns early when there is no selection data yet. The lookup matches the grid screen: an
     * empty album uses the whole type group, otherwise the child SelectGroupItem with the matching
     * bucket. Any exception is swallowed, which leaves the adapter in whatever state it had
     * reached.
     */
    override fun onInitData() {
        try {
            if (viewModel.selectData?.value == null){
                return
            }

            val data = viewModel.selectData.getValue()
            data?.let {
                for (datum in data) {
                    if (datum.mType.type == mType) {
                        if (mAlbum.isEmpty()) {
                            mAllItem = datum
                            datum?.mChildList?.let {
                                mAdapter.update(it)
                            }
                        } else {
                            datum?.mChildList?.forEach {
                                if (it is SelectGroupItem && it.mBucket == mAlbum) {
                                    mAllItem = it
                                    it.mChildList?.let {
                                        mAdapter.update(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (e :Exception){

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            KLog.d("$mType   $mAlbum")
        }
    }
    /**
     * Only the Document type uses the smaller list height.
     */
    override fun smallListHeight(): Boolean {
        return mType == TransferType.Document.type
    }

    override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int) {
        holder.state.visibility = View.GONE
        // File items get their name and a click handler. A SelectGroupItem shows its bucket name,
        // and no click listener is set for it here.
        if (item.value is FileItem) {
            holder.nameView.setText((item.value as FileItem).mName)
            holder.itemView.setOnClickListener {
                // Analytics are recorded only for the audio and document types, and every other
                // type falls through silently.
                when (mType){
                    TransferType.Audio.type->{
                        SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_Music_Ckeck)
                    }
                    TransferType.Document.type->{
                        SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Choose_Items,
                                AppAnalytics.Click_Old_Phone_File_Ckeck)
                    }

                }
                // App entries are not opened on tap, while any other file is handed to
                // TransferTool.openFile.
                if (mType != TransferType.App.type){
                    val file = File((item.value as FileItem).mPath)
                    TransferTool.openFile(file,holder.contentView.context)

                }
            }
        } else if (item is SelectGroupItem) {
            holder.nameView.setText(item.mBucket)
        }
        // The size text is built from item.length.
        holder.contentView.setText(TransferTool.getSizeString(holder.contentView.context, item.length))
        // Documents show no icon and audio shows a fixed music icon. For other types only an
        // ApkItem gets the installed app's icon, and when that lookup returns null the image view
        // is left unchanged.
        when {
            mType == TransferType.Document.type -> {
                holder.icon.visibility = View.GONE
            }
            mType == TransferType.Audio.type -> {
                holder.icon.setImageResource(R.mipmap.icon40_music)
            }

            else -> {
                if (item.value is ApkItem) {
                    val packageName = (item.value as ApkItem).packageName
                    val icon = getAppIcon(packageName)
                    if (icon != null) {
                        holder.icon.setImageDrawable(icon)
                    }
                }
            }


        }




        holder.checkBox.setOnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateState(item,holder.checkBox)
            // The size text is refreshed after the toggle so it shows item.length as it stands
            // once changeSelected has run.
            holder.contentView.setText(TransferTool.getSizeString(holder.contentView.context, item.length))
            onSelectChange()
        }
        // Applies the selection state on every bind so a recycled holder matches its current item.
        updateState(item,holder.checkBox)
    }

    /**
     * Returns null instead of throwing when the package is not installed or its icon cannot be
     * loaded.
     */
    private fun getAppIcon(packageName: String): Drawable? {
        return try {
            val pm = requireContext().packageManager
            val applicationInfo = pm.getApplicationInfo(packageName, 0)
            applicationInfo.loadIcon(pm)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The adapter starts with an empty list, and onInitData fills it through update.
     */
    override fun getAdapter(): BaseListAdapter<SelectItem> {
        return BaseSelectListAdapter(this, ArrayList<SelectItem>(), mType, this)
    }
}
