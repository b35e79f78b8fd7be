/*
 * Shows the files of one transfer type from a finished transfer, either the ones that succeeded or
 * the ones that failed. newInstance stores the type and the success flag in the arguments, and
 * onCreate reads them back. onViewCreated then runs on the executor: it loads the matching list
 * from TransferProgressHelp and, for App or Document, the device's items into mAppList. Finally it
 * hands the list to the adapter through mHandler. DoneListAdapter binds each row from the file on
 * disk, uses getAppItem to find the app label and icon, and opens the file on tap.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.OpenFileUtil
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.app.ApkHelp
import mt.cydalin.mobiletrans.core.collect.app.ApkItem
import mt.cydalin.mobiletrans.core.collect.media.DocumentHelp
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.select.DocumentType

class DoneOldFileListFragment : BaseListFragment<FileSendInfo>() {

    /**
     * Type key handed to TransferType.getType by both the adapter and onViewCreated; it stays
     * empty until onCreate reads the arguments.
     */
    private var mType = ""
    /**
     * Chooses which list onViewCreated loads: true takes TransferProgressHelp's success list,
     * false its fail list.
     */
    var mSuccess = false
    /**
     * Filled on the executor thread with items from ApkHelp or DocumentHelp and searched by
     * getAppItem; for other types it stays empty, so lookups return null.
     */
    var mAppList = mutableListOf<Any>()

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"

        @JvmStatic
        fun newInstance(type: String, success: Boolean): DoneOldFileListFragment {
            return DoneOldFileListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putBoolean(ARG_SUCCESS, success)
                }
            }
        }
    }

    override fun getAdapter(): BaseListAdapter<FileSendInfo> {
        return DoneListAdapter(this, ArrayList(), mType)
    }

    inner class DoneListAdapter(
        mFragment: androidx.fragment.app.Fragment,
        mList: MutableList<FileSendInfo>,
        type: String
    ) :
        BaseListAdapter<FileSendInfo>(mFragment, mList, type, false) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // Rows in this list are read-only, so the selection box and the state view are hidden.
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE

            val item = mList[position]
            val file = File(item.path)
            // The size is read from disk on every bind; File.length() returns 0 for a missing
            // file, so such a row shows a zero size.
            holder.contentView.text =
                TransferTool.getSizeString(mFragment.requireContext(), file.length())
            val transferType = TransferType.getType(type)
            if (transferType == TransferType.App) {
                // If mAppList has no ApkItem with this path, this method sets neither the name nor
                // the icon.
                val fileItem = getAppItem(item.path)
                if (fileItem != null && fileItem is ApkItem) {
                    holder.nameView.text = fileItem.mName
                    holder.icon.setImageDrawable(getAppIcon(fileItem.packageName))
                }
            } else if (transferType == TransferType.Audio) {
                holder.nameView.text = file.name
                holder.icon.setImageResource(R.mipmap.icon40_music)
            } else if (transferType == TransferType.Document) {
                // The text after the last dot is used as the extension, so "report.pdf" gives
                // "pdf"; a name with no dot splits into one element, so the whole name is passed
                // to MimeTypeMap.
                val split = file.name.split(".")
                if (split.isNotEmpty()) {
                    val documentType = DocumentType.getType(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(split.last())
                    )
                    holder.nameView.text = file.name
                    holder.icon.setImageResource(documentType.icon)
                }
            }

            // A failure to open is only logged, so tapping a missing file shows nothing to the
            // user.
            holder.itemView.setOnClickListener {
                try {
                    OpenFileUtil.openFileWithFilePath(context, item.path)
                } catch (e: Exception) {
                    KLog.d("DoneOldFileListFragment", "open file error:$e")
                }
            }
        }

        /**
         * Returns null when getApplicationInfo throws, for example when the package is not
         * installed, and the row's icon is then cleared.
         */
        private fun getAppIcon(packageName: String): Drawable? {
            var icon: Drawable? = null
            try {
                val packageManager = mFragment.requireContext().packageManager
                val applicationInfo =
                    packageManager.getApplicationInfo(packageName, 0)
                icon = applicationInfo.loadIcon(packageManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return icon
        }

        /**
         * Replaces the contents instead of appending. The fallback path is written into the
         * caller's FileSendInfo objects themselves.
         */
        override fun update(data: List<FileSendInfo>) {
            mList.clear()
            for (item in data) {
                // entries without a recorded path point to the receive folder
                if (TextUtils.isEmpty(item.path)) {
                    item.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(item)
            }
            notifyDataSetChanged()
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transferType = TransferType.getType(mType)
        initToolBar(view, getString(transferType.nameId))
        // The lists are loaded off the view thread and reach the adapter only through
        // mHandler.post.
        GlobalExecutorService.execute {
            val list = if (mSuccess) {
                TransferProgressHelp.getInstance().getSuccessList(context, transferType)
            } else {
                TransferProgressHelp.getInstance().getFailList(context, transferType)
            }
            if (transferType == TransferType.App) {
                mAppList.addAll(ApkHelp().getItemList(context))
            } else if (transferType == TransferType.Document) {
                mAppList.addAll(DocumentHelp().getItemList(context))
            }

            mHandler.post {
               mAdapter.update(list)
            }
        }
    }

    /**
     * Linear search for an exact path match; the first match wins and entries that are not a
     * FileItem are skipped.
     */
    fun getAppItem(path: String): FileItem? {
        for (item in mAppList) {
            if (item is FileItem && item.mPath == path) {
                return item
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing type into the text "null" rather than an empty
            // string.
            mType = "${it.getString(ARG_TYPE)}"
            mSuccess = it.getBoolean(ARG_SUCCESS)
        }
    }

}
