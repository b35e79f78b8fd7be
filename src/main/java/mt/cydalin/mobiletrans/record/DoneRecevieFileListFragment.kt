/*
 * Shows the files received in one finished transfer record for a single transfer type, with a
 * size, name and icon on each row. onCreate reads the type, record id and transfer time from the
 * arguments that newInstance puts in the bundle. onViewCreated then titles the toolbar, loads the
 * record's files off the main thread and posts the result back to the inner adapter. The adapter
 * resolves each stored path and picks an icon per type; for apps it adds an install button whose
 * state comes from the installed version. The bottom button shows the receive folder for the type
 * together with the formatted transfer time.
 */
package mt.cydalin.mobiletrans.record

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import kotlinx.coroutines.launch

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListFragment
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.ViewDialogUtils

import cydalin.android.data.management.app.ApkHelp
import cydalin.android.data.management.media.CustomType
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.FilePathHelp
import cydalin.data.transfer.management.record.FilePathBean
import cydalin.data.transfer.management.record.TransferRecordHelper

class DoneRecevieFileListFragment : BaseListFragment<FilePathBean>() {
    /**
     * Id of the transfer record whose files are listed; it stays 0 when the arguments lack it.
     */
    private var mParentId: Long = 0
    /**
     * Type string that feeds the toolbar title, the adapter and the storage path. If ARG_TYPE is
     * absent, getString gives null and toString turns it into "null".
     */
    private var mType: String = ""
    /**
     * Passed to TimeUtil.transferDateFromate for the storage location dialog.
     */
    private  var transferTime: Long = 0



    /**
     * The adapter keeps the type string it is built with, so mType should already hold the
     * argument value at this point.
     */
    override fun getAdapter(): BaseListAdapter<FilePathBean> {
        return DoneListAdapter(this@DoneRecevieFileListFragment, arrayListOf(), mType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resolved once here and captured by the button listener below.
        val type=TransferType.getType(mType)
        var name = TransferType.getType(mType).nameId
        initToolBar(view, getString(name))
        try {
            // The cast only succeeds when the list sits in a RelativeLayout. Any other params type
            // throws, the exception is swallowed, and the list keeps its default margins.
            val params = binding.list.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(UIUtils.dip2px(16f), 0, 0, 0)
        } catch (e: Exception) {
        }

        // The loading dialog stays up until the posted block runs after the file list query
        // returns.
        showLoadingDialog()
        launch {
            val list = TransferRecordHelper.getFileList(mParentId, true)
            // The UI work is posted through mHandler so the dialog and adapter are touched from
            // the handler's thread rather than the coroutine's.
            mHandler.post {
                dismissLoadingDialog()
                mAdapter.update(list)
            }
        }

        // The shared send button is turned into a secondary-styled "view storage location" button.
        binding.btnSend.visibility=View.VISIBLE
        binding.btnSend.setBackgroundResource(R.drawable.second_button)
        binding.btnSend.setTextColor(resources.getColor(R.color.text_secondary))
        binding.btnSend.text = getString(R.string.view_storage_location)
        binding.btnSend.setOnClickListener {
            val type = type.type
            // The folder is looked up per type, so every row in this list shares one location.
            val path = FilePathHelp.getReceiveTypePath(type)
            // The pattern gives year/month/day followed by a 24-hour hour:minute.
            var time = TimeUtil.transferDateFromate(transferTime, "yyyy/MM/dd HH:mm")
            ViewDialogUtils.getInstance().showFileLocationDialog(requireActivity(), path,time)
        }
    }

    /**
     * Fragment lifecycle runs this before onViewCreated, so the fields are set before the view and
     * the loading code use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mParentId = it.getLong(ARG_PARENT, 0)
            transferTime=it.getLong(ARG_TRANSFER_TIME, 0)
        }
    }

    /**
     * Rebinding every row recomputes the app install buttons, so an app installed while the user
     * was away shows as installed on return.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.notifyDataSetChanged()
    }

    inner class DoneListAdapter(
        mFragment: Fragment,
        mList: MutableList<FilePathBean>,
        type: String
    ):
        BaseListAdapter<FilePathBean>(
            mFragment,
            mList,
            type,
            small = false
        ) {

        /**
         * Replaces the whole list and fills empty paths before any row is bound.
         */
        override fun update(list: List<FilePathBean>) {
            mList.clear()
            for (bean in list) {
                // Entries without a stored path point at the default receive folder
                if (TextUtils.isEmpty(bean.path)) {
                    bean.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(bean)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val item = mList[position]
            // The resolved path is written back into the bean, so later binds and the row click
            // handler use it.
            item.path = FilePathHelp.getFile(item.type, item.path).path
            val file = File(item.path)
            // File.length returns 0 for a missing file, so a missing file shows a zero size.
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            val type = TransferType.getType(this.type)
            if (type == TransferType.App) {
                val path = item.path
                val packageManager: PackageManager = mFragment.requireContext().packageManager
                // Returns null when the archive can't be parsed; the row then keeps only what the
                // base binding set.
                val packageArchiveInfo = packageManager.getPackageArchiveInfo(
                    path, PackageManager.GET_ACTIVITIES
                )
                if (packageArchiveInfo != null) {
                    val packageName = packageArchiveInfo.applicationInfo.packageName
                    val versionCode = packageArchiveInfo.versionCode
                    val file = File(path)
                    if (!file.exists()) {
                        ToastUtil.getInstance()
                            .show(getString(R.string.open_file_failed))
                        // Returning here also skips attaching the row click listener below.
                        return
                    }
                    // Installable only when the archive is newer than the installed version
                    val newVersion =
                        versionCode - ApkHelp.getVersionCode(
                            mFragment.requireContext(),
                            packageName
                        )
                    // For example, an archive version code of 12 against an installed 10 gives 2,
                    // which enables Install; equal versions give 0 and show the disabled
                    // "installed" state.
                    val isNew = newVersion > 0
                    val btnInstall = holder.itemView.findViewById<Button>(R.id.button_install)
                    btnInstall.visibility = View.VISIBLE
                    if (isNew) {
                        btnInstall.setText(R.string.done_new_item_install)
                        btnInstall.isEnabled = true
                    } else {
                        btnInstall.isEnabled = false
                        btnInstall.setText(R.string.done_new_item_installed)
                    }
                    // Opens the APK file through TransferTool, which hands it to the system.
                    btnInstall.setOnClickListener { v: View? ->
                        TransferTool.openFile(
                            file,
                            mFragment.requireContext()
                        )
                    }
                    holder.nameView.text = ApkHelp.getApkName(mFragment.requireContext(), path)
                    holder.icon.setImageDrawable(
                        ApkHelp.getApkIcon(
                            mFragment.requireContext(), path
                        )
                    )
                }
            } else {
                holder.nameView.text = file.name
                if (type == TransferType.Audio) {
                    holder.icon.setImageResource(R.mipmap.icon40_music)
                } else if (type == TransferType.Document) {
                    // The text after the last dot is taken as the extension, so "report.pdf" looks
                    // up the MIME type for "pdf".
                    val split = file.name.split(".")
                    if (split.isNotEmpty()) {
                        val docType = DocumentType.getType(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(split.last())
                        )
                        holder.nameView.text = file.name
                        holder.icon.setImageResource(docType.icon)
                    }
                } else if (type == TransferType.Custom) {
                    val split = file.name.split(".")
                    if (split.isNotEmpty()) {
                        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(split.last())
                        val customType = CustomType.getType(mimeType)
                        holder.nameView.text = file.name
                        // Custom types whose index exceeds 6 get a thumbnail decoded from the file
                        // itself. It is rounded, sized to 300x300 and replaced by image_error if
                        // loading fails. Other custom types use the type's fixed icon.
                        if (customType.index > 6) {
                            val option = RequestOptions.bitmapTransform(
                                RoundedCornerCenterCrop(requireContext().resources.getDimension(R.dimen.icon_corners).toInt())
                            ).override(300, 300)

                            Glide.with(requireContext())
                                .load(file)
                                .apply(option)
                                .apply(RequestOptions().error(R.mipmap.image_error))
                                .into(holder.icon)
                        } else {
                            holder.icon.setImageResource(customType.icon)
                        }
                    }

                }
            }
            // File existence is checked again at click time because the file may be removed after
            // the row was bound.
            holder.itemView.setOnClickListener(
                View.OnClickListener {
                    try {
                        val file: File = File(item.path)
                        if (!file.exists()) {
                            ToastUtil.getInstance()
                                .show(getString(R.string.open_file_failed))
                            return@OnClickListener
                        }
                        OpenFileUtil.openFileWithFilePath(
                            context,
                            item.path
                        )
                    } catch (e: Exception) {
                        // Failures to open the file are only logged; the user gets no message.
                        KLog.d("DoneNewFileListFragment", "open file error:$e")
                    }
                }
            )
        }

    }

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate.
         */
        const val ARG_PARENT = "ARG_PARENT"
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_TRANSFER_TIME = "ARG_TRANSFER_TIME"

        /**
         * Puts all three values in the arguments bundle, which Android restores when the fragment
         * is recreated, so onCreate can always read them from there.
         */
        @JvmStatic
        fun newInstance(type: String, parentId: Long, time: Long) =
            DoneRecevieFileListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putLong(ARG_PARENT, parentId)
                    putLong(ARG_TRANSFER_TIME, time)
                }
            }
    }

}
