/*
 * Lists the files received successfully for one transfer type, which is passed as a string
 * argument. onCreate reads that type into mType before the base onCreateView calls getAdapter, so
 * DoneListAdapter is built with it. onViewCreated sets the title, turns the send button into a
 * storage-location button, and loads the success list on a background executor. The result is
 * posted back through mHandler to refill the adapter. Each row is bound according to the type:
 * APKs get an install or installed button from comparing version codes, documents and custom files
 * get icons from their MIME type, and clicking a row opens the file if it still exists.
 */
package mt.cydalin.mobiletrans.send.progress

import android.annotation.SuppressLint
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
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil
import mt.cydalin.mobiletrans.utils.ViewDialogUtils
import cydalin.android.data.management.app.ApkHelp
import cydalin.android.data.management.media.CustomType
import cydalin.android.data.management.media.DocumentType
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.OpenFileUtil
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.widget.RoundedCornerCenterCrop
import cydalin.data.transfer.management.FilePathHelp
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class DoneNewFileListFragment : BaseListFragment<FileSendInfo>() {

    companion object {
        const val ARG_TYPE = "ARG_TYPE"

        @JvmStatic
        fun newInstance(type: String) = DoneNewFileListFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
            }
        }
    }


    private val mAppList: MutableList<Any> = mutableListOf()

    /**
     * Stays empty until onCreate copies the argument; getAdapter reads it when the view is
     * created, which is after onCreate.
     */
    private var mType = ""

    override fun getAdapter(): BaseListAdapter<FileSendInfo> {
        return DoneListAdapter(this, mutableListOf(), mType)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = TransferType.getType(mType)
        val itemTypeName = getString(type.nameId)
        initToolBar(view, itemTypeName)
        // If the list's layout params are not RelativeLayout.LayoutParams, the cast throws and the
        // exception is swallowed, so the list keeps its default margins.
        try {
            (binding.list.layoutParams as RelativeLayout.LayoutParams).setMargins(
                UIUtils.dip2px(
                    16f
                ), 0, 0, 0
            )
        } catch (e: Exception) {
        }
        // Reuses the base send button as a storage-location button: the dialog shows the receive
        // folder for this type and the transfer start time formatted as year/month/day
        // hour:minute.
        with(binding.btnSend) {
            visibility = View.VISIBLE
            setBackgroundResource(R.drawable.second_button)
            setTextColor(this@DoneNewFileListFragment.resources.getColor(R.color.text_secondary))
            text = this@DoneNewFileListFragment.getString(R.string.view_storage_location)
            setOnClickListener {
                val path = FilePathHelp.getReceiveTypePath(type.type)
                val dateTime = TimeUtil.transferDateFromate(
                    TransferProgressHelp.getInstance().getAllItem().startTime,
                    "yyyy/MM/dd HH:mm"
                )
                ViewDialogUtils.getInstance()
                    .showFileLocationDialog(requireActivity(), path, dateTime)
            }
        }
        // The query runs off the main thread; dismissing the dialog and updating the adapter are
        // posted to the main thread, and only when the returned list is non-null.
        showLoadingDialog()
        GlobalExecutorService.execute {
            val newList = TransferProgressHelp.getInstance()
                .getSuccessList(context, type)
            newList?.let {
                mHandler.post {
                    dismissLoadingDialog()
                    mAdapter.update(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing argument into the text "null" rather than a null
            // value.
            mType = "${it.getString(ARG_TYPE)}"
        }
    }

    /**
     * Declared inner so it can use the fragment's getString and requireContext.
     */
    inner class DoneListAdapter(
        mFragment: Fragment,
        mList: MutableList<FileSendInfo>,
        type: String
    ) : BaseListAdapter<FileSendInfo>(
        mFragment,
        mList, type, false
    ) {

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.checkBox.visibility = View.GONE
            holder.state.visibility = View.GONE
            val item = mList[position]
            // Resolves the stored path through FilePathHelp on every bind and writes it back into
            // the item, so the click handler below opens the resolved path.
            item.path = FilePathHelp.getFile(item.type, item.path).path
            val file = File(item.path)
            // File.length() returns 0 for a missing file, so an absent file shows a zero size
            // rather than failing.
            holder.contentView.text = TransferTool.getSizeString(mFragment.requireContext(), file.length())
            val transType = TransferType.getType(type)
            if (transType == TransferType.App) {
                // Reads the APK's own metadata; a null result means the file could not be parsed
                // as a package, which leads to the plain-file branch below.
                val packageInfo = mFragment.requireContext().packageManager.getPackageArchiveInfo(
                    item.path,
                    PackageManager.GET_ACTIVITIES
                )
                if (packageInfo != null) {
                    val packageName = packageInfo.applicationInfo.packageName
                    val versionCode = packageInfo.versionCode
                    val nFile = File(item.path)
                    if (!nFile.exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        // Returning early leaves the name and icon as set by the base bind and
                        // attaches no click listener on this bind.
                        return
                    }
                    val oldVersion = ApkHelp.getVersionCode(mFragment.requireContext(), packageName)
                    // The install button is enabled only when the archive's version is strictly
                    // newer. For example, archive 12 against installed 10 gives 2 > 0, so the
                    // button is enabled; 10 against 10 gives 0, so it shows the installed text and
                    // is disabled.
                    val isUpdating = (versionCode - oldVersion) > 0
                    val btnInstallOrUpdateApp =
                        holder.itemView.findViewById<Button>(R.id.button_install)
                    btnInstallOrUpdateApp.visibility = View.VISIBLE
                    if (isUpdating) {
                        btnInstallOrUpdateApp.setText(R.string.done_new_item_install)
                        btnInstallOrUpdateApp.isEnabled = true
                    } else {
                        btnInstallOrUpdateApp.isEnabled = false
                        btnInstallOrUpdateApp.setText(R.string.done_new_item_installed)
                    }
                    btnInstallOrUpdateApp.setOnClickListener {
                        TransferTool.openFile(nFile, mFragment.requireContext())
                    }
                    holder.nameView.text = ApkHelp.getApkName(
                        mFragment.requireContext(),
                        item.path
                    )
                    holder.icon.setImageDrawable(
                        ApkHelp.getApkIcon(
                            mFragment.requireContext(),
                            item.path
                        )
                    )
                } else {
                    holder.itemView.findViewById<Button>(R.id.button_install).visibility = View.GONE
                    holder.nameView.text = file.name
                    holder.icon.setImageDrawable(null)
                }
            } else {
                holder.nameView.text = file.name
                if (transType == TransferType.Audio) {
                    holder.icon.setImageResource(R.mipmap.icon40_music)
                } else if (transType == TransferType.Document) {
                    val str = file.name
                    // Uses the text after the last dot as the extension: "report.final.pdf" gives
                    // "pdf". split always returns at least one element, so a name with no dot uses
                    // the whole name as its suffix.
                    val typeFiles = str.split(".")
                    if (typeFiles.isNotEmpty()) {
                        val suffix = typeFiles.last()
                        val kind = DocumentType.getType(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
                        )
                        val name = file.name
                        holder.nameView.text = name
                        holder.icon.setImageResource(kind.icon)
                    }
                } else if (transType == TransferType.Custom) {
                    val str = file.name
                    val typeFiles = str.split(".")
                    if (typeFiles.isNotEmpty()) {
                        val suffix = typeFiles.last()
                        val kind = CustomType.getType(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
                        )
                        val name = file.name
                        holder.nameView.text = name
                        // Kinds with index above 6 load the file itself as a rounded 300x300
                        // thumbnail, showing an error image if the load fails; the other kinds
                        // show a fixed icon.
                        if (kind.index > 6) {
                            val options = RequestOptions
                                .bitmapTransform(
                                    RoundedCornerCenterCrop(
                                        requireContext().resources.getDimension(R.dimen.icon_corners)
                                            .toInt()
                                    )
                                ).override(300, 300)
                            Glide
                                .with(requireContext())
                                .load(file)
                                .apply(options)
                                .apply(RequestOptions().error(R.mipmap.image_error))
                                .into(holder.icon)
                        } else {
                            // Clearing first cancels any Glide load still pending for this
                            // recycled holder, so it cannot overwrite the static icon later.
                            Glide.with(requireContext()).clear(holder.icon)
                            holder.icon.setImageResource(kind.icon)
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener {
                try {
                    // Existence is checked again at click time, because the file may have been
                    // removed after the row was bound.
                    val currentFile = File(item.path)
                    if (!currentFile.exists()) {
                        ToastUtil.getInstance().show(getString(R.string.open_file_failed))
                        return@setOnClickListener
                    }
                    OpenFileUtil.openFileWithFilePath(this@DoneNewFileListFragment.context, item.path)
                } catch (e: Exception) {
                    KLog.d("DoneNewFileListFragment", "open file error:$e")
                }
            }
        }

        /**
         * Replaces the whole list. Items with an empty path get a default receive-folder path
         * before they are added, and then every row is redrawn.
         */
        override fun update(list: List<FileSendInfo>) {
            mList.clear()
            for (i in list) {
                if (TextUtils.isEmpty(i.path)) {
                    i.path = "/sdcard/MobileTrans/Receive/"
                }
                mList.add(i)
            }
            notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding every row on resume re-reads file sizes and installed version codes, so the
        // install button state is recomputed.
        mAdapter.notifyDataSetChanged()
    }

}
