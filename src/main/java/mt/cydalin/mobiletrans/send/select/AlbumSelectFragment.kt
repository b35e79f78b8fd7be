/*
 * Lists the albums or buckets of one transfer type as selectable group rows, for picking files to
 * send. onCreate reads the type and album from the arguments. onInitData takes the matching entry
 * from the view model's select data and hands its children to the adapter. For each row,
 * onBindViewHolder sets the name with its selected count, an icon chosen by type, and a checkbox
 * that toggles the whole group and then calls onSelectChange. Tapping a row opens a grid of the
 * group's files for images and video, or a list for other types. That child fragment replaces the
 * container and is put on the back stack.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.widget.RoundedCornerCenterCrop

class AlbumSelectFragment : BaseSelectFragment() {


    companion object {
        // the fragment initialization parameters
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"

        @JvmStatic
        fun newInstance(type: String, album: String) =
            AlbumSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                }
            }
    }


    override fun getAdapter(): BaseListAdapter<SelectItem> {
        // The adapter starts empty and is filled later by onInitData through update; the fragment
        // itself is passed in so its bind callback is used.
        return BaseSelectListAdapter(this, ArrayList(), mType,this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString(R.string.phone_old_title))
    }

    override fun onInitData() {
        // Assumes the view model already holds select data; a null value throws at the !! below.
        val list = viewModel.getSelectData().value
        // Every entry whose type matches is applied in turn, so with duplicates the last one wins
        // for both mAllItem and the adapter.
        for (item in list!!) {
            if (item.mType.type == mType) {
                mAllItem = item
                mAdapter.update(item.mChildList)
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseAdapter.ListViewHolder,
        item: SelectItem,
        position: Int
    ) {
        updateName(item, holder)
        holder.contentView.visibility = View.GONE
        holder.itemView.setOnClickListener {
            // Image and video groups open a grid view; every other type opens a plain list of the
            // bucket's items.
            if (mType == TransferType.Image.type||mType == TransferType.Video.type) {
                if (item is SelectGroupItem) {
                    val fragment = GridSelectFragment.newInstance(
                        item.mType.type,
                        item.mBucket!!,""
                    )

                    // addToBackStack lets the back button return to this group list rather than
                    // leaving the screen.
                    parentFragmentManager.beginTransaction().apply {
                        replace(R.id.container, fragment, "FileSelect")
                        addToBackStack(null)
                        commit()
                    }
                }
            } else {
                if (item is SelectGroupItem) {
                    val fragment = ListItemSelectFragment.newInstance(
                        item.mType.type, item.mBucket!!
                    )

                    parentFragmentManager.beginTransaction().apply {
                        replace(R.id.container, fragment, "FileSelect")
                        addToBackStack(null)
                        commit()
                    }
                }
            }
        }
        if (mType == TransferType.Document.type) {
            if (item is SelectGroupItem) {
                // Document rows take both icon and name from the document type derived from the
                // bucket.
                val type = DocumentType.getType(item.mBucket)
                holder.icon.setImageResource(type.icon)
            }
        } else {
            if (mType == TransferType.Audio.type) {
                holder.icon.visibility=View.GONE
            }else{
                // The thumbnail uses the group's first child, so this branch needs a non-empty
                // child list whose first value is a FileItem.
                val value: Any? = item.mChildList!!.get(0).value
                val file: File = File((value as FileItem).mPath)
                // Glide crops to a rounded centre crop with the configured corner radius, decodes
                // at most 300x300, and shows the error image if loading fails.
                val options =
                    RequestOptions.bitmapTransform(RoundedCornerCenterCrop(requireContext().resources.getDimension(R.dimen.icon_corners).toInt()))
                        .override(300, 300)
                Glide.with(requireContext())
                    .load(file).apply(options).apply(RequestOptions().error(R.mipmap.image_error))
                    .into(holder.icon)
            }
        }
        // Toggles the whole group, then redraws the checkbox and the count in the name before
        // notifying the fragment of the change.
        holder.checkBox.setOnClickListener(View.OnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateState(item, holder.checkBox)
            updateName(item, holder)
            onSelectChange()
        })
        // Set on every bind because recycled holders would otherwise keep the previous row's
        // checkbox state.
        updateState(item, holder.checkBox)
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
    }

    private fun updateName(
        item: SelectItem,
        holder: BaseAdapter.ListViewHolder
    ) {
        if (item is SelectGroupItem) {
            if (mType == TransferType.Document.type) {
                val type = DocumentType.getType(item.mBucket)
                holder.nameView.text =
                    requireContext().getText(type.nameId).toString() + " (" + item.selectCount + ")"
            } else {
                // For example, a bucket "Camera" with 3 selected files shows as "Camera (3)".
                holder.nameView.text = item.mBucket + " (" + item.selectCount + ")"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When a key is missing, toString() on the null result gives the text "null" instead
            // of failing.
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            KLog.d("$mType   $mAlbum")
        }
    }
}
