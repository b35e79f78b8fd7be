/*
 * Shows one transfer type's WhatsApp files as a list, taken from RecordActivity's shared
 * mWhatsAppFileList. onCreate copies the type, success and personal flags out of the arguments
 * built by newInstance, and it must run before onViewCreated, which reads them. onViewCreated
 * keeps only the personal or only the Business files of this bucket type, sorts them and passes
 * them to the adapter. The inner adapter fills each row according to the type and opens the file
 * when the row is tapped, looking up app entries through getAppItem.
 */
package mt.cydalin.mobiletrans.record

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap

import androidx.fragment.app.Fragment

import java.io.File

import kotlin.jvm.JvmStatic

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListFragment
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper

import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkItem
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.OpenFileUtil
import cydalin.data.transfer.management.record.FilePathBean

class SentWhatsAppDoneFileListFragment : BaseListFragment<FilePathBean>() {

    private var mType: String = ""
    private var mSuccess = false
    private var mAppList = mutableListOf<Any>()
    private var isPersonal = false

    /**
     * Searches mAppList in order and returns the first FileItem whose mPath equals path. Entries
     * that are not FileItem are skipped, and null comes back when nothing matches, including when
     * the list is empty.
     */
    fun getAppItem(path: String): FileItem? {
        for (item in mAppList) {
            if (item is FileItem && item.mPath == path) {
                return item
            }
        }
        return null
    }

    override fun getAdapter(): BaseListAdapter<FilePathBean> {
        return DoneListAdapter(this, ArrayList(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        initToolBar(view, getString(type.nameId))
        val allList = RecordActivity.mWhatsAppFileList
        val list = ArrayList<FilePathBean>()
        allList.forEach {
            // b is true for paths without the Business folder text. So isPersonal true keeps
            // personal WhatsApp files, and false keeps only Business ones.
            val b = !it.path.contains("WhatsApp Business")
            if (isPersonal == b) {
                // Only files whose bucket type, worked out from the path, equals this screen's
                // type are kept.
                if (type == WhatsAppDataCovertHelper.getFileBucketType(it.path)) {
                    list.add(it)
                }
            }
        }
        // Sorts by the bean's length field, largest first: lengths 10, 30, 20 become 30, 20, 10.
        // Equal lengths return 0, and the stable sort leaves such beans in their existing order.
        list.sortWith { o1, o2 ->
            // 降序
            if (o1.length < o2.length) {
                1
            } else if (o1.length > o2.length) {
                -1
            } else {
                0
            }
        }
        KLog.i("item size == ${list.size}")
        mAdapter.update(list)
    }

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_SUCCESS = "ARG_SUCCESS"
        const val ARG_PERSONAL = "ARG_PERSONAL"
        @JvmStatic
        fun newInstance(type: String, success: Boolean, personal: Boolean): SentWhatsAppDoneFileListFragment {
            val fragment = SentWhatsAppDoneFileListFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TYPE, type)
            bundle.putBoolean(ARG_SUCCESS, success)
            bundle.putBoolean(ARG_PERSONAL, personal)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These fields are set here because onViewCreated reads mType and isPersonal later to
            // filter the shared list.
            mType = it.getString(ARG_TYPE).toString()
            mSuccess = it.getBoolean(ARG_SUCCESS)
            isPersonal = it.getBoolean(ARG_PERSONAL)
        }
    }

    inner class DoneListAdapter(
        mFragment: Fragment,
        mList: MutableList<FilePathBean>,
        type: String,
    ) : BaseListAdapter<FilePathBean>(mFragment, mList, type, false) {
        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Rows in this list show no selection checkbox and no transfer state.
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val filePathBean = mList[position]
            val file = File(filePathBean.path)
            // The size is read from the disk when the row is bound, so a file that no longer
            // exists shows zero, which is what File.length returns for it.
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            val type = TransferType.getType(type)
            // App rows take their name and icon from the matching ApkItem. When no ApkItem is
            // found, the row keeps whatever the base binding set.
            if (type == TransferType.App) {
                val appItem = getAppItem(filePathBean.path)
                if (appItem != null && appItem is ApkItem) {
                    holder.nameView.text = appItem.mName
                    holder.icon.setImageDrawable(getAppIcon(appItem.packageName))
                }
            } else if (type == TransferType.Audio) {
                holder.nameView.text = file.name
                holder.icon.setImageResource(R.mipmap.icon40_music)
            } else if (type == TransferType.Document) {
                // The text after the last dot is taken as the extension, so report.final.pdf gives
                // pdf. A name without a dot passes the whole name to the MIME lookup.
                val split = file.name.split(".")
                if (split.isNotEmpty()) {
                    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(split.last())
                    val dt = DocumentType.getType(mime)
                    holder.nameView.text = file.name
                    holder.icon.setImageResource(dt.icon)
                }
            }
            // The file's existence is checked again at tap time, because it can be removed after
            // the row was bound. Any error while opening it is only logged.
            holder.itemView.setOnClickListener {
                try {
                    val file = File(filePathBean.path)
                    if (!file.exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(this@SentWhatsAppDoneFileListFragment.context, filePathBean.path)
                } catch (ex: Exception) {
                    KLog.d("DoneOldFileListFragment", "open file error:$ex")
                }
            }
        }

        /**
         * Returns null on any failure, such as a package that is not installed, and
         * setImageDrawable then clears the row's icon.
         */
        private fun getAppIcon(packageName: String): Drawable? {
            try {
                val pm: PackageManager? = mFragment.requireContext().packageManager
                val info = pm!!.getApplicationInfo(packageName, 0)
                return info.loadIcon(pm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Replaces the whole list. A bean with an empty path is first given a fixed default
         * receive folder, which changes the bean itself.
         */
        override fun update(list: List<FilePathBean>) {
            mList.clear()
            list.forEach {
                if (TextUtils.isEmpty(it.path)) {
                    it.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(it)
            }
            notifyDataSetChanged()
        }
    }
}
