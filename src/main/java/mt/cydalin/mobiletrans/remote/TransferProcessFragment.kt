/*
 * Shows one transfer card for a remote upload, a remote download or a face-to-face transfer, and
 * drives the Cancel / Try again button on that card. Remote uploads run through an UploadTask and
 * downloads through a DownloadTask. Their callbacks go to the on*UI helpers, which post view
 * changes to the UI thread. Face transfers push progress through TransferProgressHelp into
 * onChange instead. The ConstantInfo flags choose the mode, and the main-thread handler holds
 * delayed result-panel updates that a retry discards. The fragment registers on RxBus in
 * onCreateView and adds its progress listener in onActivityCreated, and onDestroy undoes both.
 */
package mt.cydalin.mobiletrans.remote

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseSendFragment
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.databinding.TransferListItemBinding
import mt.cydalin.mobiletrans.databinding.TransferProcessLayoutBinding
import mt.cydalin.mobiletrans.remote.send.TransferSendFileActivity
import mt.cydalin.mobiletrans.send.SendDataTypeSelectActivity
import mt.cydalin.mobiletrans.send.TransferTool
import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.NetUtils
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.TransferStartHelp
import cydalin.web.file.transfer.DownloadTask
import cydalin.web.file.transfer.UploadTask
import cydalin.web.file.transfer.data.SendFileTaskInfo

/**
 * Implements OnChangeCallback so that TransferProgressHelp can deliver type-list updates to
 * onChange once this fragment has been added as a progress listener.
 */
class TransferProcessFragment : BaseSendFragment(), OnChangeCallback {
    private lateinit var transferListItemBinding: TransferListItemBinding
    private lateinit var transferProcessBinding: TransferProcessLayoutBinding
    /**
     * Set to true when the user cancels the matching transfer and reset to false on retry, each
     * only when its ConstantInfo mode flag is on.
     */
    private var isUploadCancel = false
    private var isDownloadCancel = false
    /**
     * Hold the running tasks so the cancel button can stop them; resetDownload and transferCreate
     * replace them with a fresh instance on every start.
     */
    private var uploadTask: UploadTask? = null
    private var downloadTask: DownloadTask? = null
    private var registeredOnBus = false
    /**
     * Bound to the main looper, so delayed runnables touch views on the UI thread. The retry path
     * clears every pending runnable on it at once.
     */
    var handler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both bindings are inflated before initData, because initData reads and wires views on
        // transferListItemBinding.
        transferListItemBinding = TransferListItemBinding.inflate(layoutInflater)
        transferProcessBinding = TransferProcessLayoutBinding.inflate(layoutInflater)
        initData()
        // onCreateView can run again for the same fragment instance, so the guard keeps it from
        // registering with RxBus twice (the bus refuses a second registration).
        if (!registeredOnBus) {
            RxBus.get().register(this)
            registeredOnBus = true
        }
        return transferProcessBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installs a vertical list whose TaskAdapter is refreshed later by the TYPE_CANCEL_FINISH
        // bus event.
        transferProcessBinding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        transferProcessBinding.recyclerView.adapter = TaskAdapter()
        KLog.i("onViewCreated")

    }

    override fun onDestroy() {
        // Pairs with addProgressListener in onActivityCreated and with the RxBus registration in
        // onCreateView, so no callbacks reach a destroyed fragment.
        TransferProgressHelp.getInstance().removeProgressListener(this)
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs the network check on every resume, not only on first display.
        checkNet()
    }

    //提醒检查网络
    private fun checkNet() {
        // Face transfers skip this check. Both dialog callbacks are empty, so the dialog only
        // informs the user and takes no action.
        if (!NetUtils.isNetworkAvailable(UIUtils.getContext()) && !ConstantInfo.isFaceTrans) {
            CustomDialog.Show(activity, R.string.net_err, R.string.got_it, true, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                }

                override fun Cancel() {
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Progress updates for face transfers start only from this point, after the view exists.
        TransferProgressHelp.getInstance().addProgressListener(this)
    }

    private fun initData() {
        // Requires FilesSendFragment.SendInfo to be set before the view is created. A non-empty
        // file list shows the content area, and an empty one shows the empty placeholder.
        if (FilesSendFragment.SendInfo!!.files.size > 0) {
            transferListItemBinding.rlEmpty.visibility = View.GONE
            transferListItemBinding.llActivityContent.visibility = View.VISIBLE
        } else {
            transferListItemBinding.rlEmpty.visibility = View.VISIBLE
            transferListItemBinding.llActivityContent.visibility = View.GONE
        }
        transferListItemBinding.ivShare.setOnClickListener { v: View? ->
            UIUtils.redirect(activity, TransferSendFileActivity::class.java)
        }
        transferListItemBinding.tvTime.text = TimeUtil.getFormatTime()
        // The button works as a toggle keyed on its own label. If the trimmed label equals the
        // cancel string, the press cancels; any other label, such as try_again, means retry.
        transferListItemBinding.tvCancel.setOnClickListener { v: View? ->
            val text = transferListItemBinding.tvCancel.text
            if (activity?.resources?.getString(R.string.cancel).equals(text.trim().toString())) {
                //需要取消
                transferListItemBinding.tvCancel.text = UIUtils.getString(R.string.try_again)
                // Upload and download cancels set their flag and cancel the running task; a face
                // transfer is stopped through TransferManager instead.
                if (ConstantInfo.isUpload || ConstantInfo.isDownload) {
                    if (ConstantInfo.isDownload) {
                        isDownloadCancel = true
                        downloadTask?.cancel()
                    }
                    if (ConstantInfo.isUpload) {
                        isUploadCancel = true
                        uploadTask?.cancel()
                    }
                } else {
                    if (ConstantInfo.isFaceTrans) {
                        TransferManager.onTransferCancelManually()
                    }
                }
                // Shows the interrupted state after 1000 ms and picks the receive or send wording
                // from isDownload. If the user presses retry within that second,
                // removeCallbacksAndMessages drops this runnable.
                handler.postDelayed({
                    transferListItemBinding.llResult.visibility = View.VISIBLE
                    transferListItemBinding.llProgress.visibility = View.GONE
                    transferListItemBinding.tvCancel.visibility = View.VISIBLE
                    transferListItemBinding.ivShare.visibility = View.GONE
                    transferListItemBinding.ivStatus.visibility = View.GONE
                    if (ConstantInfo.isDownload) {
                        transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.receive_interrupt)
                    } else {
                        transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.send_interrupt)
                    }
                    transferListItemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.gray_color))
                }, 1000)
            } else {
                // Retry path: warns again when the network is down, then branches on the transfer
                // mode.
                checkNet()
                if (ConstantInfo.isFaceTrans) {
                    // For a face transfer, the old phone clears the shared view-model store,
                    // resets the start state and returns to data-type selection. The new phone
                    // reopens ConnectActivity with SHOW_IPHONE when the remote side is not
                    // Android, and with SHOW_CAPTURE otherwise. In every case the current activity
                    // then finishes.
                    if (!ConstantInfo.isNewPhone) {
                        MtMainChannel.mInstance.appViewModelStore.clear()
                        TransferStartHelp.getInstance().resetTransferAgainState()
                        startActivity(Intent(UIUtils.getContext(), SendDataTypeSelectActivity::class.java))
                    } else {
                        if (!ConstantInfo.remoteAndroid) {
                            val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                            intent.putExtra("SHOW_IPHONE", true)
                            startActivity(intent)
                        } else {
                            val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                            intent.putExtra("SHOW_CAPTURE", true)
                            startActivity(intent)
                        }
                    }
                    activity?.finish()
                } else {
                    if (ConstantInfo.isDownload) {
                        isDownloadCancel = false
                    }
                    if (ConstantInfo.isUpload) {
                        isUploadCancel = false
                    }
                    // Drops every pending delayed update, including the interrupted, success and
                    // 100% panels, so none of them overwrites the restarted progress view.
                    handler.removeCallbacksAndMessages(null)
                    //  重试
                    transferListItemBinding.tvCancel.text = UIUtils.getString(R.string.cancel)
                    transferListItemBinding.ivShare.visibility = View.GONE
                    // Any mode that is not a download is treated as an upload and resent from
                    // SendInfo.
                    if (ConstantInfo.isDownload) {
                        resetDownload()
                    } else {
                        reLoadSendData()
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it shows the progress panel with 0%,
     * an empty bar and a "0/0" count until real totals arrive.
     */
    private fun resetView() {
        if (isAdded) {
            transferListItemBinding.llResult.visibility = View.GONE
            transferListItemBinding.llProgress.visibility = View.VISIBLE
            transferListItemBinding.rlEmpty.visibility = View.GONE
            transferListItemBinding.llActivityContent.visibility = View.VISIBLE
            transferListItemBinding.ivShare.visibility = View.GONE
            transferListItemBinding.ivStatus.visibility = View.VISIBLE
            transferListItemBinding.tvProgress.text = "0%"
            transferListItemBinding.sendingProgress.progress = 0
            transferListItemBinding.tvNum.text = getString(R.string.tv_num, "0/" + 0)
        }
    }

    /**
     * RxBus delivers String events here. Only "TYPE_CANCEL_FINISH" is handled, and it refreshes
     * the task list on the UI thread; other strings are ignored.
     */
    @Subscribe
    fun onEventMainThread(action: String) {
        when (action) {
            "TYPE_CANCEL_FINISH" -> {
                requireActivity().runOnUiThread {
                    (transferProcessBinding.recyclerView.adapter as TaskAdapter).update()
                }
            }
        }
    }


    /**
     * Builds a new DownloadTask for ConstantInfo.inputCode, adapts its callback to the fragment's
     * UI helpers and starts it at once.
     */
    private fun resetDownload() {
        resetView()
        downloadTask = DownloadTask(ConstantInfo.inputCode, object :
            DownloadTask.DownloadCallback {
            override fun downloadPrepare(number: Int, totalSize: Long) {
                this@TransferProcessFragment.onDownloadPrepare(number, totalSize)
            }

            override fun downloadErrorUI(code: Int) {
                // Error code 3 shows the key_invalid message, and every other code shows the
                // partially_received message.
                if (3 == code) {
                    this@TransferProcessFragment.onErrorUI(UIUtils.getString(R.string.key_invalid))
                } else {
                    this@TransferProcessFragment.onErrorUI(UIUtils.getString(R.string.partially_received))

                }
            }

            override fun downloadFileSuccessUI(
                num: Int,
                allCount: Int,
                uploadsize: Long,
                totalsize: Long
            ) {
                // Per-file download progress reuses the upload progress renderer, so both
                // directions format count and percent the same way.
                this@TransferProcessFragment.onUploadFileSuccessUI(
                    num,
                    allCount,
                    uploadsize,
                    totalsize
                )
            }

            override fun downloadSuccessUI() {
                this@TransferProcessFragment.onDownloadSuccess()
            }
        })
        downloadTask?.downloadFiles()
    }

    private fun reLoadSendData() {
        resetView()
        sendFiles()
    }

    private fun sendFiles() {
        val sendInfo = FilesSendFragment.SendInfo
        if (sendInfo != null) {
            transferCreate(sendInfo)
        }
    }

    /**
     * Fills the card header with this phone's model, the readable total size and a "0/N" count,
     * where N is the number of files in sendInfo.
     */
    private fun transferCreate(sendInfo: SendFileTaskInfo) {
        transferListItemBinding.tvName.text = Util.getPhoneModel()
        transferListItemBinding.tvTotalSize.text = FileUtils.sizeToHuman(sendInfo.totalsize)
        transferListItemBinding.tvNum.text = getString(R.string.tv_num, "0/" + sendInfo.files.size)
        uploadTask = UploadTask(object :
            UploadTask.UploadCallback {
            override fun uploadErrorUI() {
                KLog.d("uploadErrorUI")
                onErrorUI(UIUtils.getString(R.string.partially_completed))
                // Reports the failure as a "Fail" result event after showing the
                // partially_completed error.
                this@TransferProcessFragment.sendDateCollectEvent(
                    "FileTransfer_Remote_Upload_Result",
                    "Fail",
                    ""
                )
            }

            // Only records a "Cancel" result event; the interrupted view comes from the cancel
            // button's own delayed runnable.
            override fun cancel() {
                KLog.d("uploadErrorUI")
                this@TransferProcessFragment.sendDateCollectEvent(
                    "FileTransfer_Remote_Upload_Result",
                    "Cancel",
                    ""
                )
            }

            override fun uploadFileSuccessUI(
                num: Int,
                allCount: Int,
                uploadsize: Long,
                totalsize: Long
            ) {
                // Passes sendInfo.totalsize rather than the callback's totalsize, so the percent
                // is measured against the size shown in tvTotalSize.
                onUploadFileSuccessUI(num, allCount, uploadsize, sendInfo.totalsize)
            }

            override fun uploadSuccessUI(
                transCode: String,
                transUploadId: String
            ) {
                // Records the "Success" event before switching the card to its success state.
                sendDateCollectEvent("FileTransfer_Remote_Upload_Result", "Success", "")
                onUploadSuccessUI()
            }
        })
        uploadTask?.uploadFiles(sendInfo)
    }

    private fun onDownloadPrepare(number: Int, totalSize: Long) {
        // If the fragment has no activity, the update is skipped rather than queued.
        activity?.runOnUiThread {
            transferListItemBinding.tvTotalSize.text = FileUtils.sizeToHuman(totalSize)
            transferListItemBinding.tvNum.text = getString(R.string.tv_num, "0/" + number)
        }
    }

    /**
     * Sets 100% at once and switches to the received-success panel 1500 ms later, with the cancel
     * and share buttons hidden.
     */
    private fun onDownloadSuccess() {
        activity?.runOnUiThread {
            transferListItemBinding.tvProgress.text = "100%"
            transferListItemBinding.sendingProgress.progress = 100
        }
        handler.postDelayed({
            transferListItemBinding.llResult.visibility = View.VISIBLE
            transferListItemBinding.llProgress.visibility = View.GONE
            transferListItemBinding.tvCancel.visibility = View.GONE
            transferListItemBinding.ivShare.visibility = View.GONE
            transferListItemBinding.ivStatus.setImageResource(R.mipmap.success)
            transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.sucess_received)
        }, 1500)
    }

    private fun onUploadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long) {
        val numText = getString(R.string.tv_num, "$num/$allCount")
        KLog.e("api_test", "success: uploadsize--$uploadsize--totalsize--$totalsize")
        // Double arithmetic truncated by toInt. For example, uploadsize 512 and totalsize 1024
        // give 512.1 / 1024 * 100 ≈ 50.01, which shows as 50. Equal sizes give about 100.01, which
        // shows as 100.
        val progress = (uploadsize + 0.1) / totalsize * 100
        activity?.runOnUiThread {
            transferListItemBinding.tvNum.text = numText
            transferListItemBinding.tvProgress.text = "" + progress.toInt() + "%"
            transferListItemBinding.sendingProgress.progress = progress.toInt()
        }
    }

    /**
     * After 1500 ms, shows the upload_success text in the success colour and reveals the share
     * button, which opens TransferSendFileActivity. Exceptions thrown while updating the views are
     * swallowed.
     */
    private fun onUploadSuccessUI() {
        activity?.runOnUiThread {
            try {
                transferListItemBinding.tvProgress.text = "100%"
                transferListItemBinding.sendingProgress.progress = 100
                handler.postDelayed({
                    transferListItemBinding.llResult.visibility = View.VISIBLE
                    transferListItemBinding.llProgress.visibility = View.GONE
                    transferListItemBinding.tvCancel.visibility = View.GONE
                    transferListItemBinding.ivShare.visibility = View.VISIBLE
                    transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.upload_success)
                    transferListItemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.success_color))
                }, 1500)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Leaves the cancel/retry button visible so the user can act from the error state, shows the
     * given message in the failure colour with the warning icon, and swallows any view exception.
     */
    private fun onErrorUI(errorString: String) {
        activity?.runOnUiThread {
            try {
                transferListItemBinding.llResult.visibility = View.VISIBLE
                transferListItemBinding.llProgress.visibility = View.GONE
                transferListItemBinding.tvCancel.visibility = View.VISIBLE
                transferListItemBinding.ivShare.visibility = View.GONE
                transferListItemBinding.tvDesc.text = errorString
                transferListItemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.failed_color))
                transferListItemBinding.ivStatus.setImageResource(R.mipmap.warning_icon)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Precondition: mTypeList must be non-null, because its size is forced with !!. Updates are
     * ignored once the lifecycle is DESTROYED, for empty lists, and outside face-transfer mode.
     */
    override fun onChange(mTypeList: MutableList<TypeItem>?) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        if (mTypeList?.size!! > 0 && ConstantInfo.isFaceTrans) {
            KLog.e("SOCKET_MODEL", "onChange: " + mTypeList?.size)
            activity?.runOnUiThread {
                if (!isAdded) {
                    return@runOnUiThread
                }
                // resetView first returns the card to its progress layout; the values below then
                // overwrite the zeros it sets.
                resetView()
                val typeItem = TransferProgressHelp.getInstance().allItem
                val size = typeItem.size
                KLog.e("SOCKET_MODEL", "onChange: $size")
                // A zero total size would make the percentage divide by zero, so that update is
                // dropped.
                if (size == 0L) {
                    KLog.e("divide by zero typeItem.size=$size")
                    return@runOnUiThread
                }
                // Long integer division. For example, progressSize 300 and size 1200 give 30000 /
                // 1200 = 25. Values above 100 are clamped to 100.
                var progressTM = typeItem.progressSize * 100 / size
                if (progressTM > 100) {
                    progressTM = 100
                }
                KLog.e("SOCKET_MODEL", "onChange: progress--$progressTM")
                transferListItemBinding.tvProgress.text = "" + progressTM + "%"
                transferListItemBinding.sendingProgress.progress = progressTM.toInt()
                transferListItemBinding.tvTotalSize.text =
                    TransferTool.getSizeString(requireContext(), typeItem.size)
                transferListItemBinding.tvNum.text = getString(
                    R.string.tv_num, "" + typeItem.completeCount +
                            "/" + typeItem.count
                )
                // When progress reaches 100, the result panel replaces the progress panel after
                // 1500 ms. No result text is set here, and a retry can still cancel this runnable.
                if (progressTM == 100L) {
                    transferListItemBinding.tvProgress.text = "100%"
                    handler.postDelayed({
                        transferListItemBinding.llResult.visibility = View.VISIBLE
                        transferListItemBinding.llProgress.visibility = View.GONE
                    }, 1500)
                }
            }
        }
    }
}
