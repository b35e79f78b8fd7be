/*
 * Shows a list of files from WhatsApp transfer records, either successful or failed, filtered to
 * one transfer type and to either the personal or the Business app. newInstance stores the type,
 * success flag and personal flag as arguments, and onCreate restores them before onViewCreated
 * uses them to load, filter and sort the records off the UI path. DoneListAdapter then draws each
 * record by type: app rows look up an entry through getAppItem, audio rows use a fixed music icon,
 * and document rows pick an icon from the MIME type of the extension. Tapping any row opens the
 * file if it still exists.
 */
package mt.cydalin.mobiletrans.send.progress

import android.graphics.drawable.Drawable
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkItem
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.OpenFileUtil
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class WhatsAppDoneOldFileListFragment : BaseListFragment<FileSendInfo>() {
    companion object {

        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PERSONAL = "ARG_PERSONAL"

        /**
         * The type names a TransferType, success selects the success list over the fail list, and
         * personal selects non-Business paths.
         */
        @JvmStatic
        fun newInstance(type: String, success: Boolean, personal: Boolean) =
            WhatsAppDoneOldFileListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putBoolean(ARG_SUCCESS, success)
                    putBoolean(ARG_PERSONAL, personal)
                }
            }
    }

    private var mType: String = ""
    private var mSuccess: Boolean = false
    private var isPersonal: Boolean = false
    /**
     * This holds the entries that getAppItem searches by path; it may hold any object type, but
     * only FileItem entries can match.
     */
    private val mAppList: MutableList<Any> = ArrayList()


    /**
     * The adapter is created empty and is filled only by the update call posted at the end of the
     * background load.
     */
    override fun getAdapter(): BaseListAdapter<FileSendInfo> {
        return DoneListAdapter(this, ArrayList(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        val title = getString(type.nameId)
        initToolBar(view, title)
        // The dialog is dismissed only inside the posted block, after the adapter has received the
        // filtered list.
        showLoadingDialog()
        // The record lists are read and filtered inside GlobalExecutorService, and only the final
        // list crosses back through mHandler.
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

                // A record is kept only when its personal-or-Business side matches the fragment's
                // flag and its bucket type equals the requested type; for example, a personal
                // audio path in an Audio fragment built with personal true passes both tests.
                if (this.isPersonal == isPersonal) {
                    if (type == WhatsAppDataCovertHelper.getFileBucketType(path)) {
                        filterList.add(item)
                    }
                }


            }
            // Largest files first
            filterList.sortWith { i1, i2 ->
                when {
                    // This comparator orders by length from largest to smallest: lengths 3, 9 and
                    // 9 give 9, 9, 3, with ties left in their existing order.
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
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(filterList)
            }
        }
    }


    /**
     * A linear scan returns the first FileItem whose mPath exactly equals the given path; entries
     * that are not FileItem are skipped, and null is returned when nothing matches.
     */
    fun getAppItem(path: String): FileItem? {
        mAppList.forEach {
            if (it is FileItem && it.mPath == path) {
                return it
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing type argument is turned into the text "null" by toString, so
            // TransferType.getType receives that text.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
            isPersonal = it.getBoolean(ARG_PERSONAL)
        }
    }

    /**
     * The list adapter binds FileSendInfo records for a done screen, choosing the label and icon
     * by the transfer type given at construction.
     */
    inner class DoneListAdapter(
        mFragment: Fragment,
        mList: MutableList<FileSendInfo>,
        type: String
    ) :
        BaseListAdapter<FileSendInfo>(
            mFragment,
            mList,
            type,
            false
        ) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            // Done rows cannot be selected and carry no transfer status, so both views are hidden
            // for every type.
            holder.state.visibility = View.GONE
            val item = mList[position]
            val file = File(item.path)
            // The size is read from the file on disk at bind time, so a file deleted since the
            // transfer shows 0.
            holder.contentView.text =
                TransferTool.getSizeString(mFragment.requireContext(), file.length())

            val type = TransferType.getType(this.type)
            // App rows get a name and icon only when the lookup yields an ApkItem; otherwise the
            // row keeps whatever the base bind set.
            if (type == TransferType.App) {
                val item = getAppItem(item.path)
                if (item is ApkItem) {
                    holder.nameView.text = item.mName
                    // When getAppIcon returns null, the icon view is left with no image.
                    holder.icon.setImageDrawable(getAppIcon(item.packageName))
                }
            } else if (type == TransferType.Audio) {
                holder.nameView.text = file.name
                holder.icon.setImageResource(R.mipmap.icon40_music)

            } else if (type == TransferType.Document) {
                // The text after the last dot is used as the extension: "report.pdf" gives "pdf",
                // while a name with no dot, such as "README", passes the whole name to the MIME
                // lookup.
                val fileNames = file.name.split(".")
                if (fileNames.isNotEmpty()) {
                    val mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileNames.last())
                    // The icon comes from the DocumentType chosen for that MIME type, which may be
                    // null when the extension is unknown to MimeTypeMap.
                    val documentType = DocumentType.getType(mimeType)
                    holder.nameView.text = file.name
                    holder.icon.setImageResource(documentType.icon)
                }


            }

            // The existence check comes first, so a missing file shows a toast instead of reaching
            // OpenFileUtil; any exception thrown while opening is only logged.
            holder.itemView.setOnClickListener {
                try {
                    if (!File(item.path).exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(context, item.path)
                } catch (exception: Exception) {
                    KLog.d("DoneOldFileListFragment", "open file error:$exception")
                }
            }
        }

        /**
         * This loads the icon of an installed package through PackageManager; an unknown package
         * or any other exception prints the stack trace and returns null.
         */
        private fun getAppIcon(packageName: String): Drawable? {
            try {
                val pm: PackageManager = mFragment.requireContext().packageManager
                val info: ApplicationInfo = pm.getApplicationInfo(packageName, 0)
                return info.loadIcon(pm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }


        /**
         * The rows are replaced in place. A record with an empty path is rewritten to the fixed
         * receive folder path before being added, so the File lookups during binding always have a
         * location.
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
