/*
 * Shows the files of one transfer record as a grid of cells. newInstance stores the type, the
 * success flag and the parent id as arguments, and onCreate reads them back before onViewCreated
 * needs them. onViewCreated fetches the record's files from TransferRecordHelper inside a
 * coroutine and hands them to the adapter through mHandler. For the Video type it also gathers the
 * device's video items into mAppList, so each bound cell can look up its duration by path through
 * getVideoItem.
 */
package mt.cydalin.mobiletrans.record

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseGridAdapter
import mt.cydalin.mobiletrans.send.progress.BaseGridFragment
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.image.ImageItem
import cydalin.android.data.management.media.VideoHelp
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.SecToTime
import cydalin.common.utils.UIUtils
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.record.FilePathBean
import cydalin.data.transfer.management.record.TransferRecordHelper

class DoneSentFileGridFragment : BaseGridFragment<FilePathBean>() {
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PARENT = "ARG_PARENT"

        /**
         * Putting the values in the arguments Bundle lets them come back through onCreate when
         * Android recreates the fragment.
         */
        @JvmStatic
        fun newInstance(type: String, success: Boolean, parentId: Long): DoneSentFileGridFragment {
            val fragment = DoneSentFileGridFragment()
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            args.putBoolean(ARG_SUCCESS, success)
            args.putLong(ARG_PARENT, parentId)
            fragment.arguments = args
            return fragment
        }
    }

    private var mType: String = ""
    private var mSuccess: Boolean = false
    private var mParentId: Long = 0
    /**
     * Filled only when the type is Video; getVideoItem matches only its ImageItem entries.
     */
    private val mAppList: MutableList<Any> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null for a missing key, and toString then yields the text "null"
            // rather than the empty default.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
            mParentId = it.getLong(ARG_PARENT, 0L)
        }
    }

    /**
     * The adapter starts with an empty list; update fills it once the record has loaded.
     */
    override fun getAdapter(): DoneGridAdapter<FilePathBean> = DoneGridAdapter(this, mutableListOf(), mType)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var type = TransferType.getType(mType)
        initToolBar(view, getString(type.nameId))
        // The cast throws if the list's parent does not give it RelativeLayout params; the
        // exception is swallowed and the 16dp side margins are skipped.
        try {
            (binding.list.layoutParams as RelativeLayout.LayoutParams).also {
                it.setMargins(UIUtils.dip2px(16f), 0, UIUtils.dip2px(16f), 0)
            }
        } catch (e: Exception) {
        }
        // The dialog stays up until the posted block dismisses it, after both lists are ready.
        showLoadingDialog()
        launch {
            val list = TransferRecordHelper.getFileList(mParentId, mSuccess)
            // This runs before the post, so mAppList is filled before any cell is bound and asks
            // for a duration.
            if (type == TransferType.Video) VideoHelp().getItemList(context).run { mAppList.addAll(this) }
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(list)
            }
        }
    }

    inner class DoneGridAdapter<T>(mFragment: Fragment, mList: MutableList<FilePathBean>, type: String) :
        BaseGridAdapter<FilePathBean>(mFragment, mList, type) {
        override fun update(list: List<FilePathBean>) {
            mList.clear()
            list.forEach {
                // An empty path is replaced with the fixed receive folder, so the File calls below
                // never get an empty path.
                it.path = if (TextUtils.isEmpty(it.path)) "/sdcard/MobileTrans/Receive/" else it.path
                mList.add(it)
            }
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            val bean = mList[position]
            val file = File(bean.path)
            // File.length returns 0 for a missing file, so a deleted file shows a zero size
            // instead of failing.
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            // Image cells hide both the state and the name. Every other type tries to show a
            // duration, and keeps whatever the base class set when no item matches.
            when (TransferType.getType(type)) {
                TransferType.Image -> {
                    holder.state.visibility = View.GONE
                    holder.nameView.visibility = View.GONE
                }
                else -> {
                    val pathId = getVideoItem(bean.path)
                    if (pathId != null && pathId is ImageItem) {
                        // The duration is divided by 1000 before formatting; for example, 125000
                        // becomes 125.
                        holder.nameView.text = SecToTime.secToTime((pathId.duration / 1000).toInt())
                    }
                }
            }
            val file1 = File(bean.path)
            // The 300x300 override limits the decoded bitmap size. If the file cannot be loaded,
            // the error image is shown instead.
            Glide.with(mFragment.requireContext())
                .load(file1)
                // 加载缩略图优化内存
                .apply(
                    RequestOptions
                        .bitmapTransform(
                            RoundedCornerCenterCrop(
                                mFragment.requireContext()
                                    .resources
                                    .getDimension(R.dimen.icon_corners)
                                    .toInt()
                            )
                        )
                        .override(300, 300)
                )
                // 错误占位图
                .apply(
                    RequestOptions().error(R.mipmap.image_error)
                )
                .into(holder.icon)
            // The file is checked again on tap because it may have been removed after the cell was
            // bound.
            holder.itemView.setOnClickListener {
                try {
                    val isExist = File(bean.path).exists()
                    if (isExist) {
                        OpenFileUtil.openFileWithFilePath(this@DoneSentFileGridFragment.context, bean.path)
                    } else {
                        ToastUtil.getInstance()
                            .show(getString(R.string.open_file_failed))
                    }
                } catch (e: Exception) {
                    KLog.d("DoneOldFileGridFragment", "open file error:$e")
                }
            }
        }

        private fun getTime(time: Long): String {
            // Formats epoch milliseconds as 24-hour time in the default time zone.
            val sdf = SimpleDateFormat("HH:mm:ss")
            val date = Date(time)
            return sdf.format(date)
        }
    }

    /**
     * A linear scan that returns the first ImageItem whose mPath equals path exactly. It returns
     * null when nothing matches, which is always the case for non-video types because mAppList
     * stays empty.
     */
    fun getVideoItem(path: String): FileItem? {
        mAppList.forEach {
            if (it is ImageItem) {
                val item = it as FileItem
                if (item.mPath == path) return item
            }
        }
        return null
    }
}
