/*
 * Shows the files of one transfer record for one transfer type (app, audio or document).
 * newInstance puts the type, success flag and parent id into the arguments, and onCreate reads
 * them back. onViewCreated then loads, in a coroutine, the list TransferRecordHelper.getFileList
 * returns for that parent and flag; for app and document types it also loads a device item list
 * into mAppList. It posts the file list to the adapter through mHandler. The inner adapter shows
 * each file's size and picks its name and icon by type, matching app rows to mAppList by path.
 * Tapping a row other than an app row opens the file if it still exists.
 */
package mt.cydalin.mobiletrans.record

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.launch
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListFragment
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkHelp
import cydalin.android.data.management.app.ApkItem
import cydalin.android.data.management.media.DocumentHelp
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.record.FilePathBean
import cydalin.data.transfer.management.record.TransferRecordHelper

class DoneSentFileListFragment : BaseListFragment<FilePathBean>() {
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PARENT = "ARG_PARENT"

        @JvmStatic
        fun newInstance(type: String, success: Boolean, parentId: Long): DoneSentFileListFragment {
            val fragment = DoneSentFileListFragment()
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
    /**
     * Holds the items from ApkHelp or DocumentHelp. It is typed Any, so getAppItem checks for
     * FileItem. It stays empty for other types, and then every lookup returns null.
     */
    private val mAppList: MutableList<Any> = mutableListOf()
    private var mParentId: Long = 0

    override fun getAdapter(): BaseListAdapter<FilePathBean> {
        return DoneListAdapter(this, mutableListOf(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        initToolBar(view, getString(type.nameId))
        try {
            // The cast throws if the list's parent does not use RelativeLayout params; the empty
            // catch then leaves the margins unchanged.
            val params = binding.list.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(UIUtils.dip2px(16f), 0, UIUtils.dip2px(16f), 0)
        } catch (e: Exception) {
        }

        showLoadingDialog()
        launch{
            val list = TransferRecordHelper.getAllFileList(mParentId)
            KLog.d("all list size = ${list.size}")

            val oldList = TransferRecordHelper.getFileList(mParentId, mSuccess)
            if (type == TransferType.App) {
                val list = ApkHelp().getItemList(context)
                mAppList.addAll(list)
            } else if (type == TransferType.Document) {
                val list = DocumentHelp().getItemList(context)
                mAppList.addAll(list)
            }

            // mAppList is filled before this post, so rows bound after the update can find their
            // app items.
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(oldList)
            }
        }
    }

    /**
     * Linear scan that returns the first FileItem whose mPath equals path exactly, or null; it
     * runs once per bound app row.
     */
    fun getAppItem(path: String): FileItem? {
        for (item in mAppList) {
            if (item is FileItem) {
                if (item.mPath == path) {
                    return item
                }
            }
        }

        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // If ARG_TYPE is absent, getString yields null, and toString turns it into the text
            // "null" rather than an empty string.
            mType = args.getString(ARG_TYPE).toString()
            mSuccess = args.getBoolean(ARG_SUCCESS)
            mParentId = args.getLong(ARG_PARENT)
        }
    }

    inner class DoneListAdapter(mFragment: Fragment, mList: MutableList<FilePathBean>, type: String)
        : BaseListAdapter<FilePathBean>(mFragment, mList, type, false, true) {
        /**
         * Returns null when the package is not installed or the lookup fails, and
         * setImageDrawable(null) then shows no icon.
         */
        private fun getAppIcon(packageName: String): Drawable? {
            try {
                val packageManager: PackageManager =mFragment.requireContext().getPackageManager()
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, 0)
                return applicationInfo.loadIcon(packageManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE

            val item = mList[position]
            val file = File(item.path)
            // File.length() gives 0 for a missing file, so a deleted file shows a zero size rather
            // than failing.
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            // This local enum value shadows the adapter's type string for the rest of the method.
            val type = TransferType.getType(type)

            if (type == TransferType.App) {
                val path = item.path
                val appItem: FileItem? = getAppItem(path)
                // If no ApkItem matches the path, this method sets neither the name nor the icon.
                if (appItem is ApkItem) {
                    holder.nameView.text = appItem.mName
                    holder.icon.setImageDrawable(getAppIcon(appItem.packageName))
                }
            } else if (type == TransferType.Audio) {
                holder.nameView.text = file.name
                holder.icon.setImageResource(R.mipmap.icon40_music)
            } else if (type == TransferType.Document) {
                // The last piece is the extension, e.g. "report.final.pdf" gives ["report",
                // "final", "pdf"] and so "pdf". A name without a dot yields itself as the only
                // piece. MimeTypeMap returns null for an unknown extension, and that null is
                // passed to DocumentType.getType.
                val list = file.name.split(".")
                if (list.isNotEmpty()) {
                    val documentType = DocumentType.getType(
                        MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(list[list.size - 1])
                    )
                    holder.nameView.text = file.name
                    holder.icon.setImageResource(documentType.icon)
                }
            }

            holder.itemView.setOnClickListener {
                // App rows ignore taps.
                if (type == TransferType.App) {
                    return@setOnClickListener
                }
                try {
                    //检查文件是否存在
                    val file = File(item.path)
                    // The file is checked again at tap time because it may have been removed after
                    // the row was bound.
                    if (!file.exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }

                    OpenFileUtil.openFileWithFilePath(context, item.path)
                } catch (e: Exception) {
                    // Any failure to open the file is only logged; the user gets no message here.
                    KLog.d("DoneOldFileListFragment", "open file error:$e")
                }
            }
        }

        override fun update(list: List<FilePathBean>) {
            mList.clear()

            for (item in list) {
                // Entries with an empty path get a fixed receive folder, so the row binds a
                // directory path. This changes the bean that was passed in, not a copy.
                if (TextUtils.isEmpty(item.path)) {
                    item.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(item)
            }

            // Replaces the whole list, so all rows are redrawn.
            notifyDataSetChanged()
        }
    }
}
