/*
 * Shows finished transfers of one media type as a grid of thumbnails, driven by a type string and
 * a success flag stored in the arguments by newInstance. onCreate reads those arguments, and
 * onViewCreated then loads the success or fail list on a worker thread; for video it also fills
 * mAppList with device library items. The result is posted through mHandler to the inner adapter's
 * update, which gives entries without a path a folder path. Binding looks each path up in mAppList
 * to show a duration, loads a Glide thumbnail and opens the file on tap.
 */
package mt.cydalin.mobiletrans.send.progress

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

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.android.data.management.FileItem
import cydalin.android.data.management.image.ImageItem
import cydalin.android.data.management.media.VideoHelp
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.SecToTime
import cydalin.common.utils.UIUtils
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class DoneOldFileGridFragment : BaseGridFragment<FileSendInfo>() {

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        @JvmStatic
        fun newInstance(type: String, success: Boolean): DoneOldFileGridFragment = DoneOldFileGridFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putBoolean(ARG_SUCCESS, success)
            }
        }
    }

    private var mSuccess: Boolean = false
    /**
     * Library items gathered in onViewCreated and scanned by path in getVideoItem; typed Any
     * because only ImageItem entries are ever matched.
     */
    private var mAppList = mutableListOf<Any>()
    private var mType = ""

    /**
     * Starts with an empty list and the current mType; rows arrive later through update.
     */
    override fun getAdapter(): DoneGridAdapter<FileSendInfo> {
        return DoneGridAdapter(this, mutableListOf(), mType)
    }

    inner class DoneGridAdapter<T>(mFragment: Fragment, mList: MutableList<FileSendInfo>, type: String) :
        BaseGridAdapter<FileSendInfo>(mFragment, mList, type) {
        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            val info = mList[position]
            // Both the entry and its path are forced non-null; update replaces null or empty
            // paths, so every row it adds has one.
            val sourceFile = File(info!!.path!!)
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), sourceFile.length())
            // Image rows show only the thumbnail; every other type uses the name view for a
            // duration.
            if (TransferType.getType(type) == TransferType.Image) {
                holder.state.visibility = View.GONE
                holder.nameView.visibility = View.GONE
            } else {
                val path = info.path
                val videoItem = getVideoItem(path)
                if (videoItem != null && videoItem is ImageItem) {
                    // duration is in milliseconds and is cut to whole seconds, e.g. 125400 becomes
                    // 125. With no match in mAppList the name view text is not set here.
                    holder.nameView.text = SecToTime.secToTime((videoItem.duration / 1000).toInt())
                }
            }
            val file = File(info.path)
            // Corner radius is R.dimen.icon_corners in pixels; override(300, 300) makes Glide
            // decode at that size rather than full resolution.
            val options = RequestOptions.bitmapTransform(RoundedCornerCenterCrop(mFragment.requireContext().resources.getDimension(R.dimen.icon_corners).toInt())).override(300, 300)
            Glide.with(mFragment.requireContext()).load(file).apply(options).apply(RequestOptions().error(R.mipmap.image_error)).into(holder.icon!!)
            holder.itemView.setOnClickListener {
                try {
                    // The file may have been moved or deleted since the transfer, so existence is
                    // checked at tap time and a toast shown instead.
                    if (!File(info.path).exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(context, info.path)
                } catch (e: Exception) {
                    // Errors from opening are only logged, so a tap never crashes the screen.
                    KLog.d("DoneOldFileGridFragment", "open file error:$e")
                }
            }
        }

        private fun getTime(time: Long): String? {
            val f = SimpleDateFormat("HH:mm:ss")
            return f.format(Date(time))
        }

        /**
         * Clears before adding, so a repeated load replaces rows instead of duplicating them;
         * entries are changed in place.
         */
        override fun update(list: List<FileSendInfo>) {
            mList.clear()
            list.forEach {
                // Entries without a path fall back to the default receive folder
                if (TextUtils.isEmpty(it.path)) {
                    it.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(it)
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If ARG_TYPE is absent, toString yields the text "null" rather than a null value.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transferType = TransferType.getType(mType)
        val name = getString(transferType.nameId)
        initToolBar(view, name)
        try {
            // The cast throws if the list's parent is not a RelativeLayout; the catch then leaves
            // margins unchanged. 16dp becomes pixels on left and right.
            val layoutParams = binding.list.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(UIUtils.dip2px(16F), 0, UIUtils.dip2px(16F), 0)

        } catch (e: Exception) {
        }
        // Stays up until the posted block below runs.
        showLoadingDialog()
        GlobalExecutorService.execute {
            val dataList = if (mSuccess) {
                TransferProgressHelp.getInstance().getSuccessList(context, transferType)
            } else {
                TransferProgressHelp.getInstance().getFailList(context, transferType)
            }
            // Library items are gathered before the post, so they are in place when rows bind and
            // look up durations.
            if (TransferType.getType(mType) == TransferType.Video) {
                val videoHelp = VideoHelp()
                val itemList = videoHelp.getItemList(context)
                mAppList.addAll(itemList)
            }
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(dataList)
            }
        }
    }

    /**
     * Linear scan by exact path; returns the first match, or null when none matches or nothing has
     * loaded yet.
     */
    fun getVideoItem(path: String): FileItem? {
        mAppList.forEach {
            if (it is ImageItem) {
                if (it.mPath == path) {
                    return it as FileItem
                }
            }
        }
        return null
    }
}
