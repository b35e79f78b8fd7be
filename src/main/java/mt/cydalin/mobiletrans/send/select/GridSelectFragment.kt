/*
 * Shows a three-column grid of selectable media for one transfer type, narrowed to one album
 * bucket or to a WhatsApp sub-group, taken from the shared view model's selection tree. The
 * factory arguments are read in onCreate into mType, mAlbum, isTry and mWhatsType, and onInitData
 * uses them to find the group whose children fill the adapter. Each cell loads a thumbnail with
 * Glide and shows duration or size text. A tap opens MediaViewPagerSelectFragment at that
 * position, and the checkbox toggles selection. In trial mode, onInitData also shows a send prompt
 * that leads to the connect screen or a limit dialog, depending on how many items are selected.
 */
package mt.cydalin.mobiletrans.send.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.send.SendDataTypeSelectFragment
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.ViewDialogUtils

import cydalin.android.data.management.FileItem
import cydalin.android.data.management.image.ImageItem
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.SecToTime
import cydalin.common.utils.UIUtils
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.ConstantInfo

class GridSelectFragment : BaseSelectFragment() {
    companion object {
        @JvmStatic
        fun newInstance(type: String, album: String, istry: String): GridSelectFragment {
            val fragment = GridSelectFragment()
            val bar = Bundle()
            bar.putString(ARG_TYPE, type)
            bar.putString(ARG_ALBUM, album)
            bar.putString(IS_TRY, istry)
            bar.putString(WHATS_TYPE, "")
            fragment.arguments = bar
            return fragment
        }

        /**
         * A whatsType of exactly "WhatsApp" selects child 0 of the WhatsApp group, and any other
         * value containing "WhatsApp" selects child 1.
         */
        @JvmStatic
        fun newInstance(
            type: String,
            album: String,
            istry: String,
            whatsType: String
        ): GridSelectFragment {
            val fragment = GridSelectFragment()
            val bar = Bundle()
            bar.putString(ARG_TYPE, type)
            bar.putString(ARG_ALBUM, album)
            bar.putString(IS_TRY, istry)
            bar.putString(WHATS_TYPE, whatsType)
            fragment.arguments = bar
            return fragment
        }

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"
        const val IS_TRY = "IS_TRY"
        private const val WHATS_TYPE = "WHATS_TYPE"
    }

    /**
     * Stays empty until onCreate copies it from the arguments.
     */
    private var mWhatsType = ""

    /**
     * The adapter starts with no items and is filled by update calls in onInitData.
     */
    override fun getAdapter(): BaseSelectGridAdapter<SelectItem> {
        return BaseSelectGridAdapter(this, arrayListOf(), mType)
    }

    override fun onInitData() {
        // If the view model holds no data yet, nothing is matched and the grid stays empty.
        viewModel.getSelectData().value?.forEach {
            if (mWhatsType.contains("WhatsApp")) {
                if (it.mType.type == TransferType.WhatsApp.type) {
                    mAllItem = it.mChildList[if (mWhatsType == "WhatsApp") 0 else 1] as SelectGroupItem
                    // Among the sub-group's children, the last one whose type equals mType wins;
                    // if none matches, mAllItem stays the sub-group and the adapter is not
                    // updated.
                    mAllItem?.let { groupItem ->
                        groupItem.mChildList.forEach { item ->
                            if (item is SelectGroupItem && item.mType.type == mType) {
                                mAllItem = item
                                mAdapter.update(mAllItem!!.mChildList)
                            }
                        }
                    }
                }
            } else if (it.mType.type == mType) {
                // With no album, the whole type group feeds the grid.
                if (mAlbum.isEmpty()) {
                    mAllItem = it
                    if (it.mChildList != null) {
                        mAdapter.update(it.mChildList!!)
                    }
                } else if (it.mChildList != null) {
                    // Children are matched by mBucket; if several match, the last wins, and if
                    // none does, mAllItem keeps its earlier value.
                    for (item in it.mChildList!!) {
                        if (item is SelectGroupItem && item.mBucket == mAlbum) {
                            mAllItem = item
                            if (item.mChildList != null) {
                                mAdapter.update(item.mChildList!!)
                            }
                        }
                    }
                }
            }
        }

        // Trial mode runs only when the argument equals "isTry".
        if (!TextUtils.isEmpty(isTry) && "isTry" == isTry) {
            showSend(object : RequestCallBack<Boolean> {
                override fun success(data: Boolean?) {
                    // The `!!` throws if no group was matched above.
                    val maxCount = mAllItem?.selectCount!!
                    // For example, 20 selected items go to the connect screen while 21 show the
                    // dialog; ConstantInfo.isClickIphone picks which extra flag the connect screen
                    // gets.
                    if (maxCount <= 20) {
                        if (ConstantInfo.isClickIphone){
                            startActivity(
                                Intent(
                                    UIUtils.getContext(),
                                    ConnectActivity::class.java
                                ).apply { putExtra("SHOW_IPHONE", true) })
                        }else{
                            startActivity(
                                Intent(
                                    UIUtils.getContext(),
                                    ConnectActivity::class.java
                                ).apply { putExtra("SHOW_CAPTURE", true) })
                        }
                    } else {
                        // Confirming the dialog replaces the container with the type-select screen
                        // and keeps this one on the back stack.
                        ViewDialogUtils.getInstance().showOverPayDialog(activity as Activity ,object :RequestCallBack<Boolean>{

                            override fun success(data: Boolean?) {
                                val fragment = SendDataTypeSelectFragment.newInstance()
                                parentFragmentManager.beginTransaction()
                                    .replace(
                                        R.id.container,
                                        fragment
                                    )
                                    .addToBackStack(null)
                                    .commit()
                            }

                            // Errors from the dialog are ignored.
                            override fun onError(errorMsg: String?) {
                            }
                        })
                    }

                }

                // Errors from the send prompt are ignored.
                override fun onError(errorMsg: String?) {
                }
            })
        }
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument becomes the text "null" through the string template, so a missing
            // album is not empty and takes the bucket-matching branch.
            mType = "${it.getString(ARG_TYPE)}"
            mAlbum = "${it.getString(ARG_ALBUM)}"
            isTry = "${it.getString(IS_TRY)}"
            mWhatsType = "${it.getString(WHATS_TYPE)}"
            KLog.d("$mType   $mAlbum  $mWhatsType")

        }
    }

    override fun onBindViewHolder(
        holder: BaseAdapter.ListViewHolder,
        item: SelectItem,
        position: Int
    ) {
        // The file at mPath is cropped with rounded corners at 300 by 300, and the error image is
        // shown if loading fails.
        val path = (item.value as FileItem).mPath
        Glide.with(requireContext())
            .load(File(path))
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCornerCenterCrop(
                        requireContext().resources.getDimension(
                            R.dimen.icon_corners
                        ).toInt()
                    )
                ).override(300, 300)
            )
            .apply(
                RequestOptions()
                    .error((R.mipmap.image_error))
            )
            .into(holder.icon)
        // Image cells hide both the state and the name views; other types show a duration, e.g.
        // 125000 ms becomes 125 seconds before formatting.
        if (TransferType.getType(mType) == TransferType.Image) {
            holder.state.visibility = View.GONE
            holder.nameView.visibility = View.GONE
        } else {
            if (item.value is ImageItem) {
                holder.nameView.text =
                    SecToTime.secToTime(((item.value as ImageItem).duration / 1000).toInt())
            }
        }
        // In WhatsApp mode the name view is forced visible and shows the file size, overriding the
        // duration text even for images.
        if( mWhatsType.contains("WhatsApp")){
            holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = FileUtils.fileLengthFormat(item.length)
        }

        // Video items with an unknown duration are probed before opening; if the duration is still
        // zero, a corrupted toast is shown and the pager is not opened.
        holder.itemView.setOnClickListener {
            if (item.value is ImageItem) {
                if (mType == TransferType.Video.type) {

                    (item.value as ImageItem).apply {
                        if (duration ==  0L){
                            // The probed value is written back to the item, so later taps skip the
                            // probe.
                            duration = getLocalVideoDuration(mPath)
                        }
                        if (duration ==  0L){
                            ToastUtil.getInstance().show(getString(R.string.corrupted))
                            return@setOnClickListener
                        }

                    }

                }
            }
            val fragment =
                MediaViewPagerSelectFragment.newInstance(mType, mAlbum, position , mWhatsType)
            parentFragmentManager.beginTransaction().replace(R.id.container, fragment, "FileSelect")
                .addToBackStack(null).commit()
        }
        // The checkbox flips the selection, redraws the box and notifies the base class.
        holder.checkBox.setOnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateGridState(item, holder.checkBox)
            onSelectChange()
        }
        // Selection state is reapplied on every bind because view holders are reused across items.
        updateGridState(item, holder.checkBox)
    }

    /**
     * Returns the duration in milliseconds from the file metadata, or 0 when the key is missing or
     * reading fails.
     */
    private fun getLocalVideoDuration(videoPath: String?): Long {
        var duration: Long = 0L
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: duration
            return duration
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including the early return, so the retriever is always released.
            mediaMetadataRetriever.release()
        }
        return 0L
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds 16 dp side margins; the exception is swallowed when the list's layout params are
        // not RelativeLayout params.
        try {
            ((binding.list.layoutParams) as RelativeLayout.LayoutParams).setMargins(
                UIUtils.dip2px(16f),
                0,
                UIUtils.dip2px(16f),
                0
            )
        } catch (e: Exception) {
        }
    }
}
