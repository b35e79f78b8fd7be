/*
 * Shows a grid of finished WhatsApp transfer files of one category, taken from
 * RecordActivity.mWhatsAppFileList. Arguments set by newInstance are read in onCreate, so mType
 * and isPersonal are in place before the view is set up. onViewCreated keeps files whose path
 * matches the personal or Business choice and whose bucket type equals the requested type, sorts
 * them largest first and passes them to DoneGridAdapter. The adapter binds each file's size,
 * thumbnail and a click that opens the file.
 */
package mt.cydalin.mobiletrans.record

import android.media.MediaMetadataRetriever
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
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseGridAdapter
import mt.cydalin.mobiletrans.send.progress.BaseGridFragment
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.OpenFileUtil
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.record.FilePathBean

class SentWhatsAppDoneFileGridFragment : BaseGridFragment<FilePathBean>() {

    /**
     * If ARG_TYPE is absent, getString returns null and toString() turns it into the text "null".
     */
    private var mType: String = ""
    private var mSuccess: Boolean = false
    private var isPersonal: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
            isPersonal = it.getBoolean(ARG_PERSONAL)
        }
    }

    override fun getAdapter(): DoneGridAdapter<FilePathBean> {
        return DoneGridAdapter(this, ArrayList(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val transferType = TransferType.getType(mType)

        val title = getString(transferType.nameId)
        initToolBar(view, title)

        val fileList = RecordActivity.mWhatsAppFileList
        val list = ArrayList<FilePathBean>()
        fileList.forEach {bean ->
            val business = !bean.path.contains("WhatsApp Business")
            if (isPersonal == business) {
                if (transferType == WhatsAppDataCovertHelper.getFileBucketType(bean.path)) {
                    list.add(bean)
                }
            }
        }

        // Sorts by length, descending: for lengths 10 and 30 the comparator returns 1 for (10,
        // 30), placing the 30-byte file first.
        list.sortWith { t0, t1 ->
            when {
                t0.length < t1.length -> 1
                t0.length > t1.length -> -1
                else ->
                    0
            }
        }

        KLog.i("item size == ${list.size}")
        mAdapter.update(list)
    }

    inner class DoneGridAdapter<T>(
        mFragment: Fragment,
        mList: MutableList<FilePathBean>, type: String
    ) : BaseGridAdapter<FilePathBean>(mFragment, mList, type) {

        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // The selection box from the base holder is hidden on every row.
            holder.checkBox.visibility = View.GONE
            val bean = mList[position]
            var file = File(bean.path)
            // This size comes from the file on disk, and File.length() gives 0 when the file no
            // longer exists, while nameView below shows the recorded bean.length.
            holder.contentView.text = TransferTool.getSizeString(
                mFragment.requireContext(),
                file.length()
            )
            // Image tiles show only the thumbnail; other types reuse nameView for the formatted
            // recorded length and tag it with the path.
            if (TransferType.getType(type) == TransferType.Image) {
                holder.state.visibility = View.GONE
                holder.nameView.visibility = View.GONE
            } else {
                holder.nameView.visibility = View.VISIBLE
                holder.nameView.tag = bean?.path
                holder.nameView.text = FileUtils.fileLengthFormat(bean.length)
            }
            file = File(bean.path)

            // Thumbnails are cropped with rounded corners of the icon_corners dimension and
            // decoded at 300x300; a failed load shows image_error.
            val options = RequestOptions.bitmapTransform(
                RoundedCornerCenterCrop(
                    mFragment.requireContext().resources.getDimension(R.dimen.icon_corners).toInt()
                )
            )
                .override(300, 300)

            Glide.with(mFragment.requireContext())
                .load(file)
                .apply(options)
                .apply(RequestOptions().error(R.mipmap.image_error))
                .into(holder.icon)
            // A missing file gets a toast instead of an open attempt; any exception while opening
            // is logged and swallowed.
            holder.itemView.setOnClickListener {
                try {
                    if (!File(bean.path).exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(context, bean.path)
                } catch (e: Exception) {
                    KLog.d("DoneOldFileGridFragment", "open file error:$e")
                }
            }
        }

        /**
         * Returns the duration metadata in milliseconds, or 0 when the source cannot be read or
         * the key is absent, since the !! failure is caught as well.
         */
        private fun getLocalVideoDuration(videoPath: String?): Int {

            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(videoPath)
                return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }


        /**
         * Formats the timestamp as hour:minute:second in the device's default time zone, dropping
         * the date.
         */
        private fun getTime(time: Long): String {
            val format = SimpleDateFormat("HH:mm:ss")
            return format.format(Date(time))
        }


        /**
         * Replaces the whole list. An empty path is swapped for a fixed receive directory, so
         * later File and Glide calls always get a non-empty path.
         */
        override fun update(list: List<FilePathBean>) {
            mList.clear()
            list?.forEach { bean ->
                if (TextUtils.isEmpty(bean.path)) {
                    bean.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(bean)
            }

            notifyDataSetChanged()
        }
    }

    companion object {

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PERSONAL = "ARG_PERSONAL"

        @JvmStatic
        fun newInstance(
            type: String, success: Boolean,
            personal: Boolean
        ): SentWhatsAppDoneFileGridFragment {
            // Values go into the arguments Bundle so they survive fragment recreation and are read
            // back in onCreate.
            return SentWhatsAppDoneFileGridFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putBoolean(ARG_SUCCESS, success)
                    putBoolean(ARG_PERSONAL, personal)
                }
            }
        }
    }
}
