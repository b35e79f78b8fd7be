/*
 * Lists the albums or groups of one transfer type and lets the user select or open each one.
 * onCreate reads the type and album from the arguments into mType and mAlbum. onInitData finds the
 * group of that type in the shared viewModel.selectData and passes its children to the adapter.
 * onBindViewHolder sets up each row: a name with its selected count, a thumbnail or document icon,
 * a checkbox that toggles the whole group, and a tap that opens that group's contents. Tapping a
 * row replaces R.id.container and adds the change to the back stack.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.ui.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.ui.widget.RoundedCornerCenterCrop

class AlbumSelectFragment : BaseSelectFragment() {

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"

        @JvmStatic
        fun newInstance(type: String, album: String): AlbumSelectFragment {
            val fragment = AlbumSelectFragment()
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            args.putString(ARG_ALBUM, album)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter starts empty and gets its rows only when onInitData calls update.
     */
    override fun getAdapter(): BaseListAdapter<SelectItem> {
        return BaseSelectListAdapter(
            this,
            ArrayList(),
            mType, this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, getString(R.string.phone_old_title))
    }

    override fun onInitData() {
        // The !! throws if selectData has no value, so the view model must be filled before this
        // runs.
        val selectList: MutableList<SelectGroupItem> = viewModel.selectData.value!!

        for (item: SelectGroupItem in selectList) {
            // The loop does not stop at the first match. If several groups share mType, the last
            // one becomes mAllItem and its children end up in the adapter.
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
        //设置名字
        updateName(item, holder)
        // Rows in this list show only the name, icon, checkbox and arrow.
        holder.contentView.visibility = View.GONE
        holder.itemView.setOnClickListener {
            when (mType) {
                TransferType.Image.type -> {
                    // Only image and video rows are logged for analytics. Other types navigate
                    // without logging.
                    SparrowAnalytics.getInstance().collectExperience(
                        AppAnalytics.Choose_Items,
                        AppAnalytics.Click_Old_Phone_Photo_Ckeck
                    )
                }
                TransferType.Video.type -> {
                    SparrowAnalytics.getInstance().collectExperience(
                        AppAnalytics.Choose_Items,
                        AppAnalytics.Click_Old_Phone_Video_Ckeck
                    )
                }
            }

            // Only group rows lead anywhere; a tap on any other SelectItem does nothing.
            if (item is SelectGroupItem) {
                var fragment: Fragment? = null
                // Image and video groups open a grid, and every other type opens a plain list.
                // Both are given the group's type and bucket.
                if (mType == TransferType.Image.type || mType == TransferType.Video.type) {
                    //图片视频列表 使用grid
                    fragment = GridSelectFragment.newInstance(
                        item.mType.type,
                        item.mBucket, ""
                    )
                } else {
                    //文件列表使用普通列表
                    fragment = ListItemSelectFragment.newInstance(
                        item.mType.type,
                        item.mBucket
                    )
                }
                val ft = parentFragmentManager.beginTransaction()
                ft.replace(R.id.container, fragment, "FileSelect")
                // Back navigation then returns to this album list instead of leaving the screen.
                ft.addToBackStack(null)
                ft.commit()
            }
        }

        if (mType == TransferType.Document.type) {
            //加载icon
            if (item is SelectGroupItem) {
                // Document groups get their icon from the bucket's DocumentType, so no thumbnail
                // is loaded for them.
                val documentType = DocumentType.getType(item.mBucket)
                holder.icon.setImageResource(documentType.icon)
            }
        } else {
            // The thumbnail comes from the first child's path. This needs a non-empty child list
            // whose first value is a FileItem, or the index or the cast throws.
            val path = (item.mChildList[0].value as FileItem).mPath
            val file = File(path)
            val cornerRadius =
                requireContext().resources.getDimension(R.dimen.icon_corners).toInt()
            // Images are scaled to 300x300 with rounded center cropping. R.mipmap.image_error is
            // shown if the file cannot load.
            val requestOptions = RequestOptions
                .bitmapTransform(RoundedCornerCenterCrop(cornerRadius))
                .override(300, 300)
            Glide.with(requireContext())
                .load(file)
                .apply(requestOptions)
                .apply(
                    RequestOptions().error(R.mipmap.image_error)
                ).into(holder.icon)
        }
        //设置点击事件
        holder.checkBox.setOnClickListener {
            //设置状态
            if (item.selected) {
                //修改状态
                item.changeSelected(false)
            } else {
                // Toggling the group is followed by refreshing the checkbox and the name count, so
                // the "(n)" suffix matches the new state.
                item.changeSelected(true)
            }
            //修改图标显示
            updateState(item, holder.checkBox)
            //设置名字
            updateName(item, holder)
            // Lets the base fragment react to the changed selection.
            onSelectChange()
        }
        //显示状态
        updateState(item, holder.checkBox)
        //显示详情
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
    }

    /**
     * The row name is built from the group. A bucket "Camera" with selectCount 5 reads "Camera
     * (5)". Document buckets use their localized DocumentType name instead. Items that are not
     * groups keep their name unchanged.
     */
    private fun updateName(item: SelectItem, holder: BaseAdapter.ListViewHolder) {
        if (item is SelectGroupItem) {
            if (mType == TransferType.Document.type) { //更新文档名字
                val documentType = DocumentType.getType(item.mBucket)
                val bucket = requireContext().getText(documentType.nameId)
                holder.nameView.text = "$bucket (${item.selectCount})"
            } else {
                holder.nameView.text = "${item.mBucket} (${item.selectCount})"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument makes toString() on null, which gives the text "null" instead of
            // an empty value.
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            KLog.d("$mType   $mAlbum")
        }
    }

}
