/*
 * Shows the files of one transfer type that were transferred successfully, as a list. App rows get
 * an install button and the app's icon, and document rows get an icon chosen from the MIME type of
 * the file extension. onCreate copies the type string from the arguments into mType, which
 * getAdapter and onViewCreated both use. onViewCreated loads the success list on a background
 * executor and posts it through mHandler to the adapter's update, which puts a fixed receive
 * folder in place of any empty path. Each bound row resolves its file through FilePathHelp, and
 * tapping a row hands that row's path to OpenFileUtil.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button

import androidx.fragment.app.Fragment

import java.io.File

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.OpenFileUtil
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.app.ApkHelp
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo
import mt.cydalin.mobiletrans.core.logic.transfer.FilePathHelp
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.select.DocumentType

/**
 *  传输成功列表
 */

class DoneNewFileListFragment : BaseListFragment<FileSendInfo>() {

    companion object {

        @JvmStatic
        fun newInstance(type: String) = DoneNewFileListFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
            }
        }

        const val ARG_TYPE = "ARG_TYPE"
    }

    private var mAppList: MutableList<Any> = ArrayList()
    /**
     * Holds an empty string until onCreate runs. A missing argument becomes the text "null"
     * through toString().
     */
    private var mType: String = ""

    /**
     * The adapter starts with an empty list, and rows only appear once update is posted from
     * onViewCreated.
     */
    override fun getAdapter(): BaseListAdapter<FileSendInfo> = DoneListAdapter(this@DoneNewFileListFragment, ArrayList<FileSendInfo>(), mType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        initToolBar(view, getString(type.nameId))
        // The success list is fetched off the calling thread, and the adapter is only touched
        // inside the Runnable posted to mHandler.
        GlobalExecutorService.execute(object : Runnable{
            override fun run() {
                val successList = TransferProgressHelp.getInstance().getSuccessList(context, type)
                mHandler.post(object : Runnable{
                    override fun run() {
                        mAdapter.update(successList)
                    }
                })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding every row re-reads file sizes and, for apps, compares version codes again, so
        // an app installed while the screen was away shows as installed on return.
        mAdapter.notifyDataSetChanged()
    }

    inner class DoneListAdapter(mFragment: Fragment, mList: MutableList<FileSendInfo>, type: String) : BaseListAdapter<FileSendInfo>(mFragment, mList, type, false) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

            super.onBindViewHolder(holder, position)
            // Finished items have no selection or progress state, so these base holder views are
            // hidden on every bind.
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val info = mList[position]
            // The resolved path is written back into info.path, so the click handler at the end of
            // this method and later binds use the same file.
            val file = File(FilePathHelp.getAndCreateFile(info.path).also { info.path = it.path }.path)
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            var type = TransferType.getType(type)
            when(type) {
                /**
                 * 特殊处理app以及文档
                 */
                TransferType.App -> { // app
                    val path = info.path
                    val packageInfo = mFragment.requireContext().packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
                    // getPackageArchiveInfo gives null for an archive it cannot parse, and then
                    // the row shows the file name with no install button and no icon.
                    if(packageInfo != null) {
                        val packName = packageInfo.applicationInfo.packageName
                        // Installing is offered only when the archive's versionCode is strictly
                        // greater than the one ApkHelp reports for the package. For example,
                        // archive 12 against installed 10 gives 2 > 0, so the button is enabled.
                        // 10 against 10 gives 0, so it is disabled and labelled installed.
                        val isUpdated = packageInfo.versionCode - ApkHelp.getVersionCode(mFragment.requireContext(), packName) > 0
                        val button =
                            holder.itemView.findViewById<Button>(R.id.button_install).apply {
                                visibility = View.VISIBLE
                            }
                        if (isUpdated) {
                            button.setText(R.string.done_new_item_install)
                            button.isEnabled = true
                        } else {
                            button.isEnabled = false
                            button.setText(R.string.done_new_item_installed)
                        }

                        button.setOnClickListener {
                            TransferTool.openFile(file, mFragment.requireContext())
                        }
                        holder.nameView.text = ApkHelp.getApkName(mFragment.requireContext(), path)
                        holder.icon.setImageDrawable(ApkHelp.getApkIcon(mFragment.requireContext(), path))
                    } else {
                        // Rows are recycled, so a button made visible for an earlier app row must
                        // be hidden again here.
                        holder.itemView.findViewById<Button>(R.id.button_install).visibility = View.GONE
                        holder.nameView.text = file.name
                        holder.icon.setImageDrawable(null)
                    }
                }
                /**
                 * 以下为其他类型直接展示即可
                 */
                else -> {
                    holder.nameView.text = file.name
                    if (type == TransferType.Audio) {
                        holder.icon.setImageResource(R.mipmap.icon40_music)
                    } else if (type == TransferType.Document) {
                        // Only the part after the last dot is used. For example,
                        // "report.final.pdf" gives "pdf", and a name with no dot is looked up as a
                        // whole.
                        val strings = file.name.split(".")
                        if (strings.isNotEmpty()) {
                            val mime = MimeTypeMap.getSingleton()
                            val extensionName = strings.last()//获取文件的MIME类型
                            val mimetype = mime.getMimeTypeFromExtension(extensionName)
                            // DocumentType turns the MIME type into the icon shown for the
                            // document.
                            val mimeType = DocumentType.getType(mimetype)
                            holder.nameView.text = file.name
                            holder.icon.setImageResource(mimeType.icon)
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener {
                try {
                    // Uses info.path as it is at tap time, and any exception from opening the file
                    // is only logged.
                    OpenFileUtil.openFileWithFilePath(context, info.path)
                } catch (e: Exception) {
                    KLog.d("DoneNewFileListFragment", "open file error:$e")
                }
            }
        }

        /**
         * Replaces the whole list. An empty path is replaced by the fixed receive folder, so
         * onBindViewHolder always has a path to resolve.
         */
        override fun update(list: List<FileSendInfo>) {
            mList.clear()
            for(info in list) {
                if(TextUtils.isEmpty(info.path)) {
                    info.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(info)
            }
            notifyDataSetChanged();
        }
    }
}
