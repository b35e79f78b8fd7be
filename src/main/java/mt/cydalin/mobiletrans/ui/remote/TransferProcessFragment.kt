/*
 * Shows the progress and result of one file transfer in one of three modes chosen by flags in
 * ConstantInfo: upload, download or face transfer. onCreateView inflates two bindings, wires the
 * cancel/retry button in initData and registers with RxBus. onActivityCreated registers the
 * fragment with TransferProgressHelp for face-transfer onChange updates. Uploads and downloads are
 * started by reLoadSendData and resetDownload. Their task callbacks feed the progress, error and
 * success methods, which switch to the UI thread. The shared handler delays the result panel by
 * 1000 or 1500 ms, and a retry removes any of its pending posts first.
 */
package mt.cydalin.mobiletrans.ui.remote

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.data.SendFileTaskInfo
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp
import mt.cydalin.mobiletrans.databinding.TransferListItemBinding
import mt.cydalin.mobiletrans.databinding.TransferProcessLayoutBinding
import mt.cydalin.mobiletrans.ui.base.BaseSendFragment
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity
import mt.cydalin.mobiletrans.ui.connect.TypeSelectActivity
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendFileActivity
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class TransferProcessFragment : BaseSendFragment(), OnChangeCallback {
    /**
     * Assigned in onCreateView before initData wires its listeners; every progress, error and
     * result method writes to its views.
     */
    private lateinit var transferListItemBinding: TransferListItemBinding
    /**
     * Set to true when the matching direction is cancelled and back to false when it is retried.
     */
    private var isDownloadCancel = false
    private var isUploadCancel = false
    /**
     * Both task fields hold the task started most recently; a retry replaces them, so the cancel
     * button targets the latest task.
     */
    private var uploadTask: UploadTask? = null
    private var downloadTask: DownloadTask? = null
    /**
     * Posts to the main looper, so the delayed result panels change views on the main thread.
     * initData's retry path clears every pending post with removeCallbacksAndMessages(null).
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    private lateinit var transferProcessBinding: TransferProcessLayoutBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        transferListItemBinding = TransferListItemBinding.inflate(layoutInflater)
        transferProcessBinding = TransferProcessLayoutBinding.inflate(layoutInflater)
        initData()
        // onCreateView can run again for the same instance while the registration lasts until
        // onDestroy, so registering is skipped if it is already in place.
        if (!RxBus.get().hasRegistered(this)) {
            RxBus.get().register(this)
        }
       return transferProcessBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        transferProcessBinding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        transferProcessBinding.recyclerView.adapter = TaskAdapter()
        KLog.i("onViewCreated")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onCreateView.
        RxBus.get().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The network check repeats on every resume, not only when the view is first created.
        checkNet()
    }

    fun checkNet(){
        // Face transfer skips this check. The dialog's callbacks are empty, so it only informs the
        // user and changes no state.
        if (!NetUtils.isNetworkAvailable(UIUtils.getContext()) && !ConstantInfo.isFaceTrans) {
            CustomDialog.Show(
                activity, R.string.net_err, R.string.got_it, true,
                object : CustomDialog.MyDialogCallBack {
                    override fun Cancel() {

                    }

                    override fun Confirm() {
                    }
                }
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // After this call, face-transfer progress arrives through onChange below.
        TransferProgressHelp.getInstance().addProgressListener(this)
    }

    private fun initData() {
        // The !! throws if SendInfo or its files is null. A list with zero files shows the empty
        // state instead of the transfer content.
        if (FilesSendFragment.SendInfo?.files?.size!! > 0) {
            transferListItemBinding.rlEmpty.visibility = View.GONE
            transferListItemBinding.llActivityContent.visibility = View.VISIBLE
        } else {
            transferListItemBinding.rlEmpty.visibility = View.VISIBLE
            transferListItemBinding.llActivityContent.visibility = View.GONE
        }
        transferListItemBinding.ivShare.setOnClickListener {
            UIUtils.redirect(activity, TransferSendFileActivity::class.java)
        }
        transferListItemBinding.tvTime.text = TimeUtil.getFormatTime()
        // One button serves as both cancel and retry, told apart by its label. A tap while it
        // reads the cancel string cancels and relabels it try_again, so the next tap takes the
        // retry branch.
        transferListItemBinding.tvCancel.setOnClickListener {
            if ((activity?.resources?.getString(R.string.cancel))
                .equals(transferListItemBinding.tvCancel.text.trim().toString())
            ) {
                transferListItemBinding.tvCancel.text = UIUtils.getString(R.string.try_again)
                // Upload and download cancels record a flag for their own direction and cancel its
                // running task. Only face transfer calls the manager to stop.
                if (ConstantInfo.isUpload || ConstantInfo.isDownload) {
                    // Upload and download may both be flagged, and then both tasks are cancelled.
                    sendEvent(GooAnalytics.Share_Process, GooAnalytics.Click_Cancel, "")
                    if (ConstantInfo.isDownload) {
                        isDownloadCancel = true
                        downloadTask?.cancel()
                    }
                    if (ConstantInfo.isUpload) {
                        isUploadCancel = true
                        uploadTask?.cancel()
                    }
                } else if (ConstantInfo.isFaceTrans) {
                    sendEvent(GooAnalytics.Face_Process, GooAnalytics.Click_Cancel, "")
                    TransferManager.onTransferCancelManually()
                }
                // One second after cancelling, the interrupted result replaces the progress bar.
                // tvCancel stays visible with its try-again label so the transfer can be
                // restarted.
                handler.postDelayed({
                    transferListItemBinding.llResult.visibility = View.VISIBLE
                    transferListItemBinding.llProgress.visibility = View.GONE
                    transferListItemBinding.tvCancel.visibility = View.VISIBLE
                    transferListItemBinding.ivShare.visibility = View.GONE
                    transferListItemBinding.ivStatus.visibility = View.GONE
                    // Only the download flag selects the receive wording; every other mode, face
                    // transfer included, gets the send wording.
                    if (ConstantInfo.isDownload)
                        transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.receive_interrupt)
                    else
                        transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.send_interrupt)
                    transferListItemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.gray_color))
                }, 1000)

            } else {
                checkNet()
                // Face-transfer retry leaves this screen and finishes the activity. A phone that
                // is not the new one clears the app's view-model store and the transfer-again
                // state, then opens type selection. A new phone opens ConnectActivity with
                // SHOW_IPHONE when the remote side is not Android, and with SHOW_CAPTURE
                // otherwise.
                if (ConstantInfo.isFaceTrans) {
                    if (!ConstantInfo.isNewPhone) {
                        MtMainChannel.mInstance.appViewModelStore.clear()
                        TransferStartHelp.getInstance().resetTransferAgainState()
                        val intent = Intent(UIUtils.getContext(), TypeSelectActivity::class.java)
                        startActivity(intent)
                    } else if (!ConstantInfo.remoteAndroid) {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_IPHONE", true)
                        startActivity(intent)
                    } else {
                        val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                        intent.putExtra("SHOW_CAPTURE", true)
                        startActivity(intent)
                    }
                    activity?.finish()
                } else {
                    if (ConstantInfo.isDownload) {
                        isDownloadCancel = false
                    }
                    if (ConstantInfo.isUpload) {
                        isUploadCancel = false
                    }
                    // Drops a still-pending interrupted panel from the cancel, which would
                    // otherwise cover the restarted progress.
                    handler.removeCallbacksAndMessages(null)
                    transferListItemBinding.tvCancel.text = UIUtils.getString(R.string.cancel)
                    transferListItemBinding.ivShare.visibility = View.GONE
                    // Download mode restarts the download; any other mode re-sends the files held
                    // in FilesSendFragment.SendInfo.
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
     * Puts the progress views back to their starting state, 0% and a 0/0 count, before a new
     * transfer begins. The callers' callbacks fill in the real count and total later.
     */
    fun resetView() {
        transferListItemBinding.llResult.visibility = View.GONE
        transferListItemBinding.llProgress.visibility = View.VISIBLE
        transferListItemBinding.rlEmpty.visibility = View.GONE
        transferListItemBinding.llActivityContent.visibility = View.VISIBLE
        transferListItemBinding.ivShare.visibility = View.GONE
        transferListItemBinding.ivStatus.visibility = View.VISIBLE
        transferListItemBinding.tvProgress.text = "0%"
        transferListItemBinding.sendingProgress.progress = 0

        //加载文件个数
        val text = 0.toString() + "/" + 0
        val format = getString(R.string.tv_num, text)
        transferListItemBinding.tvNum.text = format
    }

    @Subscribe
    fun onEventMainThread(action: String) {
        when (action) {
            "SEND_FILE" -> {
                sendEvent(GooAnalytics.Share_Process, GooAnalytics.Click_Send, "")
            }
            "DOWNLOAD_FILE" -> {
                sendEvent(GooAnalytics.Share_Process, GooAnalytics.Click_Send, "")
            }
            "TYPE_CANCEL_FINISH" -> {
                requireActivity().runOnUiThread {
                    (transferProcessBinding.recyclerView.adapter as TaskAdapter).update()
                }
            }
        }
    }

    fun resetDownload() {
        resetView()
        // Downloads with ConstantInfo.inputCode. The `also` block calls downloadFiles before the
        // assignment finishes, so downloadTask holds the new task only once that call returns.
        downloadTask = DownloadTask(ConstantInfo.inputCode, object : DownloadTask.DownloadCallback {
            override fun downloadPrepare(number: Int, totalSize: Long) {
                onDownloadPrepare(number, totalSize)
            }

            override fun downloadErrorUI(code: Int) {
                // Error code 3 shows the invalid-key message; every other code shows the
                // partially-received message.
                if ((3) == code) {
                    onErrorUI(UIUtils.getString(R.string.key_invalid))
                } else {
                    onErrorUI(UIUtils.getString(R.string.partially_received))
                }
            }

            override fun downloadFileSuccessUI(num: Int, allCount: Int, uploadsize: Long, totalsize: Long) {
                // Per-file download progress uses the same count and percentage display as
                // uploads.
                onUploadFileSuccessUI(num, allCount, uploadsize, totalsize)
            }

            override fun downloadSuccessUI() {
                onDownloadSuccess()
            }
        }).also { it.downloadFiles() }
    }

    fun reLoadSendData() {
        resetView()
        sendFiles()
    }

    private fun sendFiles() {
        // With no SendInfo, nothing is started and the view stays in the reset state.
        FilesSendFragment.SendInfo?.let { transferCreate(it) }
    }

    private fun transferCreate(sendInfo: SendFileTaskInfo) {
        transferListItemBinding.tvName.text = Util.getPhoneModel()
        transferListItemBinding.tvTotalSize.text = FileUtils.sizeToHuman(sendInfo.totalsize)

        //加载文件个数
        val text = 0.toString() + "/" + sendInfo.files.size.toString()
        val format = getString(R.string.tv_num, text)
        transferListItemBinding.tvNum.text = format
        // The `also` block starts uploadFiles with the same SendInfo whose size and file count
        // were just shown, before uploadTask is assigned.
        uploadTask = UploadTask(object : UploadTask.UploadCallback {
            override fun uploadErrorUI() {
                onErrorUI(UIUtils.getString(R.string.partially_completed))
            }

            override fun uploadFileSuccessUI(
                num: Int,
                allCount: Int,
                uploadsize: Long,
                totalsize: Long
            ) {
                // The percentage uses the total size captured when the task was created, not the
                // totalsize passed by the callback.
                onUploadFileSuccessUI(num, allCount, uploadsize, sendInfo.totalsize)
            }

            override fun uploadSuccessUI(transCode: String, transUploadId: String) {
                onUploadSuccessUI()
            }
        }).also { it.uploadFiles(sendInfo) }
    }

    private fun onDownloadPrepare(number: Int, totalSize: Long) {
        activity?.runOnUiThread {
            transferListItemBinding.tvTotalSize.text = FileUtils.sizeToHuman(totalSize)

            //加载文件个数
            val text = "0/$number"
            val format = getString(R.string.tv_num, text)
            transferListItemBinding.tvNum.text = format
        }
    }

    private fun onDownloadSuccess() {
        sendEvent(GooAnalytics.Share_Process, GooAnalytics.Click_Success, "")
        activity?.runOnUiThread {
            transferListItemBinding.tvProgress.text = "100%"
            transferListItemBinding.sendingProgress.progress = 100
        }
        // The bar reaches 100% at once; the success panel appears 1.5 s later and hides both the
        // cancel and share controls.
        handler.postDelayed({
            transferListItemBinding.llResult.visibility = View.VISIBLE
            transferListItemBinding.llProgress.visibility = View.GONE
            transferListItemBinding.tvCancel.visibility = View.GONE
            transferListItemBinding.ivShare.visibility = View.GONE
            transferListItemBinding.ivStatus.setImageResource(R.mipmap.success)
            transferListItemBinding.tvDesc.text = UIUtils.getString(R.string.sucess_received)
        }, 1500)
    }

    private fun onUploadFileSuccessUI(
        num: Int,
        allCount: Int,
        uploadsize: Long,
        totalsize: Long
    ) {
        val tvNumText = getString(R.string.tv_num, "$num/$allCount")
        KLog.e("api_test", "success: uploadsize--$uploadsize--totalsize--$totalsize")
        // The percentage is a Double truncated by toInt. For example, 512 of 1024 bytes gives
        // 512.1 / 1024 * 100 ≈ 50.01, shown as 50%. A totalsize of 0 makes the quotient infinite,
        // which toInt turns into Int.MAX_VALUE.
        val pos = (uploadsize + 0.1) / totalsize * 100
        activity?.runOnUiThread {
            transferListItemBinding.tvNum.text = tvNumText
            transferListItemBinding.tvProgress.text = pos.toInt().toString() + "%"
            transferListItemBinding.sendingProgress.progress = pos.toInt()
        }
    }

    private fun onUploadSuccessUI() {
        activity?.runOnUiThread {
            // Exceptions here are caught and ignored, so a failing view update leaves the screen
            // as it was.
            try {
                sendEvent(GooAnalytics.Share_Process, GooAnalytics.Click_Success, "")
                transferListItemBinding.tvProgress.text = "100%"
                transferListItemBinding.sendingProgress.progress = 100
                handler.postDelayed({
                    transferListItemBinding.llResult.visibility = View.VISIBLE
                    transferListItemBinding.llProgress.visibility = View.GONE
                    transferListItemBinding.tvCancel.visibility = View.GONE
                    // The share icon is shown after a successful upload and hidden in every other
                    // result branch, so it only appears here.
                    transferListItemBinding.ivShare.visibility = View.VISIBLE
                    transferListItemBinding.tvDesc.text =
                        UIUtils.getString(R.string.upload_success)
                    transferListItemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.success_color))
                }, 1500)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows the failure text in the failed colour with the warning icon, and keeps the cancel
     * button visible. Exceptions are caught and ignored, as in onUploadSuccessUI.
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

    override fun onChange(mTypeList: MutableList<TypeItem>?) {
        // A null list throws a NullPointerException. An empty list, or any mode other than face
        // transfer, changes nothing.
        val size: Int = mTypeList?.size ?: throw NullPointerException()
        if (size > 0 && ConstantInfo.isFaceTrans) {
            KLog.e("SOCKET_MODEL", "onChange: $size")
            activity?.runOnUiThread {
                resetView()
                // The numbers come from TransferProgressHelp's aggregate allItem, not from the
                // list passed in; the list only gates the update.
                val allItem: TypeItem =
                    TransferProgressHelp.getInstance().allItem
                val PS: Long = allItem.size
                KLog.e("SOCKET_MODEL", "onChange: $PS")
                // A zero total size is only logged, and the views keep the values resetView set.
                if (PS == 0L) {
                    KLog.e("divide by zero typeItem.size=$PS")
                } else {
                    val progressSize: Long = allItem.progressSize
                    // Integer percentage capped at 100. For example, 300 of 1200 bytes gives 30000
                    // / 1200 = 25.
                    var progress: Long =progressSize  * 100 / PS
                    if (progress > 100) {
                        progress = 100
                    }
                    KLog.e(
                        "SOCKET_MODEL",
                        "onChange: progress--$progress"
                    )
                    transferListItemBinding.tvProgress.text = progress.toString() + "%"
                    transferListItemBinding.sendingProgress.progress =
                        progress.toInt()
                    transferListItemBinding.tvTotalSize.text = TransferTool.getSizeString(requireContext(), allItem.size)
                    //加载完成的文件数以及总文件数
                    val text = "${allItem.completeCount}/${allItem.count}"
                    val format = getString(R.string.tv_num, text)
                    transferListItemBinding.tvNum.text = format
                    // At 100% the success event is recorded and the result panel appears after 1.5
                    // s. This branch does not change tvDesc or the status icon.
                    if (progress == 100L) {
                        sendEvent(GooAnalytics.Face_Process, GooAnalytics.Click_Success, "")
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
}
