/*
 * Shows a grid of image or video transfer results, either the successful or the failed ones as
 * chosen by ARG_SUCCESS, with a rounded Glide thumbnail per file. onViewCreated fetches the
 * matching list on a background executor. For video it also gathers VideoHelp items into mAppList
 * on that thread before posting the list to the adapter's update through mHandler. When a video
 * cell binds, getVideoItem matches its path against mAppList to show the duration. Tapping a cell
 * opens the file through OpenFileUtil and logs any failure.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.OpenFileUtil
import mt.cydalin.mobiletrans.common.utils.SecToTime
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.image.ImageItem
import mt.cydalin.mobiletrans.core.collect.media.VideoHelp
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.widget.RoundedCornerCenterCrop

/**
 *  传输结果列表
 */

class DoneOldFileGridFragment : BaseGridFragment<FileSendInfo>() {

    companion object {

        @JvmStatic
        fun newInstance(type: String, success: Boolean) = DoneOldFileGridFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putBoolean(ARG_SUCCESS, success)
            }
        }

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
    }

    /**
     * Filled only for the video type and searched by getVideoItem. Each onViewCreated run appends
     * to it without clearing it.
     */
    private var mAppList: MutableList<Any> = ArrayList()
    private var mType: String = ""
    /**
     * Stays false when the argument is absent, because getBoolean defaults to false, and that
     * selects the fail list.
     */
    private var mSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
        }
    }

    override fun getAdapter(): DoneGridAdapter<FileSendInfo> = DoneGridAdapter<FileSendInfo>(this@DoneOldFileGridFragment, ArrayList(), mType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        initToolBar(view, getString(type.nameId))
        GlobalExecutorService.execute(object : Runnable{
            override fun run() {
                // Despite its name, this holds the fail list when mSuccess is false.
                val successList = if(mSuccess)
                    TransferProgressHelp.getInstance().getSuccessList(context, type)
                else
                    TransferProgressHelp.getInstance().getFailList(context, type)
                // Video items are added before the post, so they are already present when the
                // posted update binds the cells and getVideoItem searches them.
                if(TransferType.getType(mType) == TransferType.Video) {
                    mAppList.addAll(VideoHelp().getItemList(context))
                }
                mHandler.post(object : Runnable{
                    override fun run() {
                        mAdapter.update(successList)
                    }
                })
            }
        })
    }

    /**
     * Scans mAppList in order and returns the first ImageItem whose mPath equals the path exactly.
     * It skips other entries and returns null when nothing matches, for example when the list was
     * never filled for a non-video type.
     */
    fun getVideoItem(path: String): FileItem? {
        for(video in mAppList) {
            if(video is ImageItem) {
                if(video.mPath == path) {
                    return video
                }
            }
        }
        return null
    }

    @SuppressLint("SimpleDateFormat")
    inner class DoneGridAdapter<T>(mFragment: Fragment, mList: MutableList<FileSendInfo>, type: String) : BaseGridAdapter<FileSendInfo>(mFragment, mList, type) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            val info = mList[position]
            val file =File(info?.path)
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            val type = TransferType.getType(type)
            // Image cells hide both the state and the name. Every other type takes the video
            // branch, which shows a duration in nameView.
            if(type == TransferType.Image) {
                // 图片
                holder.state.visibility = View.GONE
                holder.nameView.visibility = View.GONE
            } else {
                // 视频
                val video = getVideoItem(info.path)
                if(video!=null && video is ImageItem) {
                    // Integer division drops the fraction, so a duration of 95500 passes 95 to
                    // secToTime.
                    holder.nameView.text = SecToTime.secToTime((video.duration / 1000).toInt())
                }
            }
            // Glide loads the file at a 300 by 300 override size with corners rounded by the
            // icon_corners dimension, and shows image_error when loading fails.
            Glide.with(mFragment.requireContext())
                .load(File(info.path))
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCornerCenterCrop(
                            mFragment.requireContext().resources.getDimension(
                                R.dimen.icon_corners
                            ).toInt()
                        )
                    )
                        .override(300, 300)
                )
                .apply(RequestOptions()
                    .error(R.mipmap.image_error)).into(holder.icon)
            holder.itemView.setOnClickListener {
                try {
                    // Opens the file by its path, and any exception is only logged under this
                    // class's tag.
                    OpenFileUtil.openFileWithFilePath(context, info.path)
                } catch (e: Exception) {
                    KLog.d("DoneOldFileGridFragment", "open file error:$e")
                }
            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun getTime(time: Long): String {
            return SimpleDateFormat("HH:mm:ss").format(Date(time))
        }

        /**
         * Replaces the whole list and puts the fixed receive folder in place of empty paths, in
         * the same way as the list adapter.
         */
        override fun update(list: List<FileSendInfo>) {
            mList.clear()
            for(info in list) {
                if(TextUtils.isEmpty(info.path)) {
                    info.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(info)
            }
            notifyDataSetChanged()
        }
    }
}
