/*
 * Shows finished transfers of one type as a list, reading the type and success flag in onCreate
 * from the arguments that newInstance sets. onViewCreated loads the success or fail list on a
 * worker thread and, for apps or documents, fills mAppList with device library items. It then
 * posts the list through mHandler to the inner adapter's update. Binding picks name and icon by
 * type: apps are matched in mAppList by path and show the installed package icon, audio shows a
 * fixed icon, and documents get an icon chosen from the MIME type of their extension. Tapping a
 * row opens the file if it still exists.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import java.io.File

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkHelp
import cydalin.android.data.management.app.ApkItem
import cydalin.android.data.management.media.DocumentHelp
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class DoneOldFileListFragment : BaseListFragment<FileSendInfo>() {

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        @JvmStatic
        fun newInstance(type: String, success: Boolean): DoneOldFileListFragment = DoneOldFileListFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putBoolean(ARG_SUCCESS, success)
            }
        }
    }

    private var mSuccess = false
    /**
     * Library items scanned by getAppItem during binding; typed Any so any helper's item list can
     * be added.
     */
    private var mAppList = mutableListOf<Any>()
    private var mType = ""


    override fun getAdapter(): BaseListAdapter<FileSendInfo> {
        // Created with an empty list and the current mType; rows arrive later through update.
        return DoneListAdapter(this, mutableListOf(), mType)
    }

    inner class DoneListAdapter(mFragment: Fragment, mList: MutableList<FileSendInfo>, type: String) :
        BaseListAdapter<FileSendInfo>(mFragment, mList, type, false) {
        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            // The state view is hidden for every type here, not only one.
            holder.state.visibility = View.GONE
            val info = mList[position]
            // Entry and path are forced non-null; update replaces null or empty paths before rows
            // exist.
            val sourceFile = File(info!!.path!!)
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), sourceFile.length())
            val transferType = TransferType.getType(type)
            // App rows need an ApkItem in mAppList with the same path; without one the name and
            // icon are not set here.
            if (transferType == TransferType.App) {
                val path = info.path
                val fileItem = getAppItem(path)
                if (fileItem != null) {
                    if (fileItem is ApkItem) {
                        holder.nameView.text = fileItem.mName
                        // packageName is forced non-null; a package that is no longer installed
                        // gives a null drawable from getAppIcon.
                        holder.icon.setImageDrawable(getAppIcon(fileItem.packageName!!))
                    }
                }
            } else if (transferType == TransferType.Audio) {
                holder.nameView.text = sourceFile.name
                holder.icon.setImageResource(R.mipmap.icon40_music)
            } else if (transferType == TransferType.Document) {
                // The text after the last dot is taken as the extension, e.g. "notes.backup.pdf"
                // gives "pdf". A name with no dot yields one element, the whole name, which is
                // looked up as is.
                val split = sourceFile.name.split(".")
                if (split.isNotEmpty()) {
                    // This local type shadows the adapter's type inside the block and holds the
                    // document category with its icon.
                    val type = DocumentType.getType(
                        MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(split.last())
                    )
                    holder.nameView.text = sourceFile.name
                    holder.icon.setImageResource(type.icon)
                }
            }
            holder.itemView.setOnClickListener {
                try {
                    // The file may be gone since the transfer, so it is checked at tap time and a
                    // toast shown instead of opening.
                    if (!File(info.path).exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(context, info.path)
                } catch (e: Exception) {
                    KLog.d("DoneOldFileListFragment", "open file error:$e")
                }
            }
        }

        /**
         * If the package is not installed, getApplicationInfo throws NameNotFoundException; it is
         * caught and the method returns null.
         */
        private fun getAppIcon(packageName: String): Drawable? {
            try {
                val pm: PackageManager = mFragment.requireContext().packageManager
                val info = pm.getApplicationInfo(packageName, 0)
                return info.loadIcon(pm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Clears before adding, so a repeated load replaces rows rather than duplicating them;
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transferType = TransferType.getType(mType)
        val name = getString(transferType.nameId)
        initToolBar(view, name)
        try {
            // The cast throws if the parent is not a RelativeLayout, and the catch then leaves
            // margins as they were; 16dp is converted to pixels for each side.
            val layoutParams = binding.list.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(UIUtils.dip2px(16F), 0, UIUtils.dip2px(16F), 0)
        } catch (e: Exception) {

        }

        // Stays up until the posted block below dismisses it.
        showLoadingDialog()
        GlobalExecutorService.execute {
            // mSuccess chooses which stored transfer list to show, filtered by transferType.
            val dataList = if (mSuccess) {
                TransferProgressHelp.getInstance().getSuccessList(context, transferType)
            } else {
                TransferProgressHelp.getInstance().getFailList(context, transferType)
            }
            // Library items are loaded before the post, so getAppItem finds them once rows bind.
            if (transferType == TransferType.App) {
                val appHelp = ApkHelp()
                val itemList = appHelp.getItemList(context)
                mAppList.addAll(itemList)
            } else if (transferType == TransferType.Document) {
                val documentHelp = DocumentHelp()
                val itemList = documentHelp.getItemList(context)
                mAppList.addAll(itemList)
            }
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(dataList);
            }
        }
    }

    /**
     * Returns the first FileItem whose path matches exactly, or null; binding then also requires
     * it to be an ApkItem.
     */
    fun getAppItem(path: String): FileItem? {
        mAppList.forEach {
            if (it is FileItem) {
                if (it.mPath == path) {
                    return it
                }
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If ARG_TYPE is absent, toString yields the text "null" rather than a null value.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
        }
    }

}
