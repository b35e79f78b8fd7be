/*
 * Shows a grid of files from WhatsApp transfer records, either successful or failed, narrowed to
 * one transfer type and to either the personal or the Business app. newInstance packs the type,
 * success flag and personal flag into the arguments, and onCreate reads them back. onViewCreated
 * depends on those values to pick the record list, filter it, sort it by size and hand the result
 * to DoneGridAdapter.update. The adapter binds each record to a Glide thumbnail, its size and a
 * click handler that opens the file.
 */
package mt.cydalin.mobiletrans.send.progress

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.OpenFileUtil
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class WhatsAppDoneOldFileGridFragment : BaseGridFragment<FileSendInfo>() {
    companion object {

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PERSONAL = "ARG_PERSONAL"

        /**
         * The success flag picks the success list over the fail list, and the personal flag picks
         * personal paths over WhatsApp Business paths; onCreate reads both back under the same
         * keys.
         */
        @JvmStatic
        fun newInstance(type: String, success: Boolean, personal: Boolean) =
            WhatsAppDoneOldFileGridFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putBoolean(ARG_SUCCESS, success)
                    putBoolean(ARG_PERSONAL, personal)
                }
            }
    }

    private var mSuccess: Boolean = false
    private var mType: String = ""
    private var isPersonal: Boolean = false
    val handle = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing type argument becomes the text "null" through toString, not an empty
            // string.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
            isPersonal = it.getBoolean(ARG_PERSONAL)
        }
    }

    /**
     * The adapter starts with an empty list; rows arrive only through update once the background
     * load has finished.
     */
    override fun getAdapter(): DoneGridAdapter<FileSendInfo> {
        return DoneGridAdapter(this, ArrayList(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val type = TransferType.getType(mType)
        val title = getString(type.nameId)
        initToolBar(view, title)
        // The loading dialog stays up until the posted block below dismisses it, and that happens
        // even when the filtered list is empty.
        showLoadingDialog()
        // Reading, filtering and sorting the records all run inside GlobalExecutorService; only
        // the finished list is handed back through mHandler.
        GlobalExecutorService.execute {
            val list = if (mSuccess) {
                TransferProgressHelp.getInstance().getSuccessList(context, TransferType.WhatsApp)
            } else {
                TransferProgressHelp.getInstance().getFailList(context, TransferType.WhatsApp)
            }
            val filterList = ArrayList<FileSendInfo>()
            list.forEach { item ->
                val path = item.path
                // Files outside the "WhatsApp Business" folders belong to the personal app
                val isPersonal = !path.contains("WhatsApp Business")

                // Both tests must pass. A path containing "WhatsApp Business" is kept only when
                // the fragment was built with personal false, and the bucket type derived from the
                // path must equal the requested type; for example, a Business image in a fragment
                // built with personal true is dropped.
                if (this.isPersonal == isPersonal) {
                    if (type == WhatsAppDataCovertHelper.getFileBucketType(path)) {
                        filterList.add(item)
                    }
                }
            }
            // Largest files first
            filterList.sortWith { i1, i2 ->
                when {
                    // This sorts by length in descending order: lengths 5, 20 and 10 end up as 20,
                    // 10, 5, and equal lengths keep their relative order because the sort is
                    // stable.
                    i1.length < i2.length -> {
                        1
                    }
                    i1.length > i2.length -> {
                        -1
                    }
                    else -> 0
                }

            }

            KLog.i("item size == ${filterList.size}")
            // Dismissing the dialog and updating the adapter happen in the same posted block, so
            // the dialog never closes before the rows are replaced.
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(filterList)
            }
        }
    }

    /**
     * The adapter binds FileSendInfo records as grid cells for a done screen, and the type string
     * decides whether the name label is shown.
     */
    inner class DoneGridAdapter<T>(
        mFragment: Fragment,
        mList: MutableList<FileSendInfo>,
        type: String
    ) :
        BaseGridAdapter<FileSendInfo>(
            mFragment,
            mList,
            type
        ) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Done cells cannot be selected, so the checkbox from the base row is hidden.
            holder.checkBox.visibility = View.GONE
            val item: FileSendInfo = mList[position]
            val file = File(item.path)
            // This size is read from the file on disk at bind time, and a file that is gone reads
            // as 0; nameView below shows the length stored in the record instead.
            holder.contentView.text =
                TransferTool.getSizeString(mFragment.requireContext(), file.length())

            val type = TransferType.getType(this.type)
            // Image cells show only the thumbnail, with the status and name views hidden.
            if (type == TransferType.Image) {
                holder.state.visibility = View.GONE
                holder.nameView.visibility = View.GONE
            } else {
                holder.nameView.visibility = View.VISIBLE
                holder.nameView.tag = item.path
            }

            if (type != TransferType.Image) holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = FileUtils.fileLengthFormat(item.length)

            val file1 = File(item.path)
            // Thumbnails are center-cropped with rounded corners whose radius comes from
            // icon_corners and are sized to 300 by 300 pixels; if loading fails, image_error is
            // shown.
            var options = RequestOptions.bitmapTransform(
                RoundedCornerCenterCrop(
                    mFragment.requireContext().resources.getDimension(R.dimen.icon_corners).toInt()
                )
            ).override(300, 300)
            Glide.with(mFragment.requireContext()).load(file1).apply(options)
                .apply(RequestOptions().error(R.mipmap.image_error))
                .into(holder.icon)

            // A tap first checks that the file still exists and shows a toast rather than opening
            // a missing path; any exception thrown while opening is only logged.
            holder.itemView.setOnClickListener {
                try {
                    if (!File(item.path).exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(context, item.path)
                } catch (exception: Exception) {
                    KLog.d("DoneOldFileGridFragment", "open file error:$exception")
                }
            }

        }

        private fun getLocalVideoDuration(videoPath: String): Int {
            return try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(videoPath)// videoPath 本地视频的路径
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                time!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

        private fun getTime(time: Long): String? {
            val sdf = SimpleDateFormat("HH:mm:ss")
            return sdf.format(Date(time))
        }

        /**
         * This replaces the rows in place. Any record with an empty path has that path overwritten
         * on the record itself with the fixed receive folder path, so the File lookups in
         * onBindViewHolder get a real location.
         */
        override fun update(list: List<FileSendInfo>) {
            mList.clear()
            for (item in list) {
                if (TextUtils.isEmpty(item.path)) {
                    item.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(item)
            }
            notifyDataSetChanged()
        }


    }


}
