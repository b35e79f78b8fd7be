/*
 * Shows the end-of-transfer summary screen. On its first view creation it shows a loading dialog
 * and waits two seconds. It then reads the overall total and the per-type items from the
 * TransferProgressHelp singleton, saves them to preferences, and fills in counts, sizes, title,
 * icon and buttons. These depend on the final ProgressState and on the ConstantInfo flags for
 * which side this device is and whether the peer runs Android. Items are split into succeeded and
 * failed lists, and the failed list becomes a text summary that is reported when the state is
 * neither Success nor Fail. Time, size and speed buckets are then sent as collection events, and
 * the buttons either reconnect through ConnectActivity or close the host activity.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.TransSmsActivity
import mt.cydalin.mobiletrans.WebActivity
import mt.cydalin.mobiletrans.base.BaseSendFragment
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.databinding.FragmentCloudDoneBinding
import mt.cydalin.mobiletrans.nps.NpsDialog
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.SPUtils
import mt.cydalin.mobiletrans.utils.ViewDialogUtils

import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.web.file.transfer.UISaveUtils

/**
 * launch, showLoadingDialog, dismissLoadingDialog, sendDateCollectEvent and emailReportAppInfo are
 * not declared here and come from BaseSendFragment or its ancestors.
 */
class TransferDoneFragment : BaseSendFragment() {

    /**
     * Assigned in onCreateView; since it is lateinit, any access before the view is created
     * throws.
     */
    lateinit var binding: FragmentCloudDoneBinding
    private var currentFragment: Fragment? = null

    /**
     * Replaced with a new StringBuilder by each getFailedResult call that gets a non-empty list;
     * it stays null until then.
     */
    var builder: StringBuilder? = null

    /**
     * Cleared and refilled with the single overall item before being stored under
     * "record_trans_data", so the stored list holds at most one entry.
     */
    var selectItem = LinkedList<TypeItem>()
    private var mNpsDialog: NpsDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and without attaching to container; the
        // fragment attaches the returned root itself.
        binding = FragmentCloudDoneBinding.inflate(layoutInflater)
        currentFragment = TransferDoneFragment.newInstance()
        return binding.root
    }


    companion object {
        /**
         * Takes no arguments, so everything the screen shows comes from the shared singletons read
         * when the view is created.
         */
        fun newInstance(): TransferDoneFragment {
            return TransferDoneFragment()
        }
    }

    /**
     * The passed context only builds the intent; the activity is started from this fragment, so
     * the fragment must be attached when this runs.
     */
    protected fun openWithWeb(mActivity: Context, titleId: Int, webUrl: String?) {
        val intent = Intent(mActivity, WebActivity::class.java)
        intent.putExtra("Key_title", titleId)
        intent.putExtra("Key_url", webUrl)
        startActivity(intent)
    }

    /**
     * Guards the loading dialog and the two-second delay so they happen only on this instance's
     * first view creation; a view recreated after returning from the back stack skips both.
     */
    private var mFirstShow: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mFirstShow) {
            showLoadingDialog()
        }

        // Persists the current isNewPhone flag under "is_new_phone" on every view creation.
        SPUtils.getInstance(requireContext()).putBoolean("is_new_phone", ConstantInfo.isNewPhone)

        // Provisional title picked by side; the coroutine below replaces it with the final title
        // once the result is known.
        binding.titleText.text =
            if (ConstantInfo.isNewPhone) getString(R.string.progress_receive_tip) else getString(R.string.progress_send_tip)

        binding.tryButton.setOnClickListener { reConnect() }
        // On the sending side a suggestion dialog is shown first, and the activity closes one
        // second after its success callback; an error callback leaves the screen open. The
        // receiving side closes at once.
        binding.cancelButton.setOnClickListener {
            if (!ConstantInfo.isNewPhone) {
                ViewDialogUtils.getInstance().showTransSuggestDialog(activity,
                    object : RequestCallBack<Boolean?> {
                        override fun success(data: Boolean?) {
                            // A Handler built without a Looper binds to the calling thread's
                            // looper, so the success callback must arrive on a thread that has
                            // one, such as the main thread.
                            val handler = Handler()
                            handler.postDelayed({ activity?.finish() }, 1000)
                        }

                        override fun onError(errorMsg: String) {
                        }
                    })
            } else {
                activity?.finish()
            }
        }

        // Records the try as done before reconnecting.
        binding.btnBuy.setOnClickListener {
            UISaveUtils.setHasTryDone(true)
            reConnect()
        }
        // Opens the type list for succeeded items (true) in R.id.container under tag "done";
        // adding to the back stack lets Back return to this summary, which recreates its view.
        binding.layoutDetail.setOnClickListener {
            val isSuccess = true
            (if (ConstantInfo.isNewPhone) {
                TransferDoneTypeListFragment.newInstance(isSuccess) as Fragment
            } else {
                TransferDoneTypeListFragment.newInstance(isSuccess)
            }).let {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.container, it, "done")
                    .addToBackStack(null)
                    .commit()
            }
        }

        // Same navigation as the success row, but passes false so the list shows the failed items.
        binding.layoutFailDetail.setOnClickListener {
            val isSuccess = false
            (if (ConstantInfo.isNewPhone) {
                TransferDoneTypeListFragment.newInstance(isSuccess) as Fragment
            } else {
                TransferDoneTypeListFragment.newInstance(isSuccess)
            }).let {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.container, it, "done")
                    .addToBackStack(null)
                    .commit()
            }
        }

        // mFirstShow is cleared before the delay, so a view recreated while the delay is running
        // does not wait again; all view work below runs inside withContext(Dispatchers.Main).
        launch {
            if (mFirstShow) {
                mFirstShow = false
                delay(2000)
            }

            withContext(Dispatchers.Main) {
                val mDataList = TransferProgressHelp.getInstance().itemList
                // The per-type list is stored under "record_data" only when it has entries, so an
                // empty list is never written.
                if (!UIUtils.isListEmpty(mDataList)) {
                    SPUtils.getInstance(UIUtils.getContext()).putListData("record_data", mDataList)
                }

                // The aggregate item: its count, completeCount, size, completeSize and state drive
                // the summary text, visibility and analytics below.
                val listData = TransferProgressHelp.getInstance().allItem
                KLog.e("TRANS_TRANSFER", "onViewCreated: $listData")
                if (listData != null) {
                    selectItem.clear()
                    selectItem.add(listData)
                    SPUtils.getInstance(UIUtils.getContext())
                        .putListData("record_trans_data", selectItem)
                }

                val mSuccessList = ArrayList<TypeItem>()
                val mFailedList = ArrayList<TypeItem>()
                // An item can land in both lists. With count 10 and completeCount 4 it counts as a
                // success (4 > 0) and a failure (4 != 10). With count 0 and completeCount 0 it
                // lands in neither.
                for (item in mDataList) {
                    KLog.e("TRANS_TRANSFER", "res item: $item")
                    if (item.completeCount > 0) {
                        mSuccessList.add(item)
                    }

                    if (item.completeCount != item.count) {
                        mFailedList.add(item)
                    }
                }

                KLog.e("TRANS_TRANSFER", "res item su: " + mSuccessList.size)
                KLog.e("TRANS_TRANSFER", "res item fa: " + mFailedList.size)

                //获取传输成功内容
                getSuccessResult(mSuccessList)
                // Empty string when no item failed; only used by showFailTransResult in the
                // interrupted case.
                val failedResult = getFailedResult(mFailedList)

                dismissLoadingDialog()
                // On the sending side, with a non-Android peer and the named package installed,
                // the guide link starts the action-named intent; in every other case it opens
                // TransSmsActivity with RESULT_CLICK set.
                if (!ConstantInfo.isNewPhone && !ConstantInfo.remoteAndroid && FileUtils.checkAppInstalled(
                        activity, "com.whatsapp")
                ) {
                    requireView().findViewById<TextView>(R.id.tv_guide).text =
                        UIUtils.getString(R.string.migrate_whatsapp)
                    requireView().findViewById<TextView>(R.id.tv_guide)
                        .setOnClickListener {
                            val intent = Intent("android.mobiletrans.action.MAIN")
                            UIUtils.getContext().startActivity(intent)
                        }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_guide).text =
                        UIUtils.getString(R.string.migrate_sms)
                    requireView().findViewById<TextView>(R.id.tv_guide).setOnClickListener {
                        val intent = Intent(UIUtils.getContext(), TransSmsActivity::class.java)
                        intent.putExtra("RESULT_CLICK", true)
                        startActivity(intent)
                    }
                }
                // Shows Done and hides btnBuy, overriding the initial button state.
                switchStatus()

                binding.viewLine.visibility = View.VISIBLE
                // Example: completeCount 12 and completeSize formatted by
                // TransferTool.getSizeString fill the two placeholders of done_content; the
                // success row is hidden when completeCount is 0.
                binding.textContent.text =
                    getString(
                        R.string.done_content, listData.completeCount.toString(),
                        TransferTool.getSizeString(requireContext(), listData.completeSize)
                    )
                binding.layoutDetail.visibility =
                    if (listData.completeCount == 0) View.GONE else View.VISIBLE
                binding.cancelButton.text = getString(R.string.done)

                // Example: count 20 and completeCount 12 give 8 failed items, and size minus
                // completeSize gives their bytes; when failCount is 0 the failure row is hidden.
                val failCount = listData.count - listData.completeCount
                binding.layoutFailDetail.visibility = if (failCount > 0) View.VISIBLE else View.GONE
                binding.failTextContent.text =
                    getString(
                        R.string.done_content, failCount.toString(),
                        TransferTool.getSizeString(
                            requireContext(),
                            listData.size - listData.completeSize
                        )
                    )

                // Both Success and Fail count as a finished transfer: they show the complete icon
                // and hide reconnect. Any other state is treated as interrupted, showing the
                // cancel icon and the reconnect button.
                val completed =
                    (listData.state == ProgressState.Success || listData.state == ProgressState.Fail)
                binding.doneImage.setImageResource(
                    if (completed) R.mipmap.done_complete else R.mipmap.done_cancel
                )
                binding.tryButton.visibility = if (completed) View.GONE else View.VISIBLE
                if (!completed) {
                    binding.tryButton.text = getString(R.string.reconnect)
                }

                binding.titleText.text = if (ConstantInfo.isNewPhone) {
                    if (completed) getString(R.string.done_new_title) else getString(R.string.done_new_title_fail)
                } else {
                    if (completed) getString(R.string.done_old_title) else getString(R.string.done_old_title_fail)
                }

                // Only the interrupted branch sends the failure report; a Fail state just changes
                // the detail text, and Success logs through showSuccessTransResult.
                if (listData.state == ProgressState.Success) {
                    binding.titleDetailText.text = getString(R.string.done_old_title_detail)
                    showSuccessTransResult(listData)
                } else if (listData.state == ProgressState.Fail) {
                    binding.titleDetailText.text = getString(R.string.done_title_detail_fail);
                } else {
                    binding.titleDetailText.text = getString(R.string.done_title_detail_fail);
                    showFailTransResult(failedResult, listData)
                }

                // Runs on every view creation, so events are sent again after returning from a
                // detail list.
                collectPage(listData.state == ProgressState.Success)

            }
        }
    }

    /**
     * Buckets the time elapsed since "start_trans_time" into a label. A missing key defaults to
     * now, which makes consume 0 and gives "30s". Examples: 20 s gives "30s", 45 min gives
     * "30s~1h", 90 min gives "1h~2h", and 3 h gives "2h+".
     */
    private fun collectPage(success: Boolean) {
        val start =
            SPUtils.getInstance(activity).getLong("start_trans_time", System.currentTimeMillis())
        val consume = System.currentTimeMillis() - start
        val timeConsumeDesc: String
        val second = 1000
        val hour = 60 * 60 * 1000
        timeConsumeDesc = when {
            consume <= 30 * second -> {
                "30s"
            }
            consume <= 1 * hour -> {
                "30s~1h"
            }
            consume <= 2 * hour -> {
                "1h~2h"
            }
            else -> {
                "2h+"
            }
        }
        val allItem = TransferProgressHelp.getInstance().allItem
        val allSize = allItem.completeSize
        // Completed bytes up to 1 GiB are labelled "5G", up to 2 GiB "10G", and anything larger
        // falls to the else branch, "20G+"; for example 1.5 GiB gives "10G".
        val sizeDesc = when {
            allSize <= 1024 * 1024 * 1024 -> {
                "5G"
            }
            allSize <= 2L * 1024 * 1024 * 1024 -> {
                "10G"
            }
            allSize <= 0 -> {
                "20G"
            }
            else -> {
                "20G+"
            }
        }
        // Average speed in whole MiB per second, using integer division and at least one second.
        // Examples: 600 MiB in 120 s gives 5, labelled "1~5"; 3000 MiB in 100 s gives 30, labelled
        // "20+M/s". A speed of 0 also lands in "1~5".
        val speed = allSize / 1024 / 1024 / (consume / 1000).coerceAtLeast(1L)
        val speedDesc = when {
            speed <= 5 -> {
                "1~5"
            }
            speed <= 10 -> {
                "5~10"
            }
            speed <= 15 -> {
                "10~15"
            }
            speed <= 20 -> {
                "15~20"
            }
            else -> {
                "20+M/s"
            }
        }

        sendDateCollectEvent(if (ConstantInfo.remoteAndroid) "To_Android_Transfer_Time" else "To_iOS_Transfer_Time", timeConsumeDesc)
        sendDateCollectEvent("Transfer_Size", sizeDesc)
        sendDateCollectEvent(if (ConstantInfo.remoteAndroid) "To_Android_Transfer_Speed" else "To_iOS_Transfer_Speed", speedDesc)
        // Process events are sent only on the sending side outside face transfer; a non-Success
        // state records both a fail event and a cancel reason.
        if (!ConstantInfo.isNewPhone && success&& !ConstantInfo.isFaceTrans) {
            sendDateCollectEvent("Transfer_Process", "Transfer_Success")
        } else if (!ConstantInfo.isNewPhone && !success&& !ConstantInfo.isFaceTrans) {
            sendDateCollectEvent("Transfer_Process", "Transfer_Fail")
            sendDateCollectEvent("Transfer_Failed", "Transfer_Cancel")
        }
    }

    /**
     * Picks ConnectActivity extras by peer and side. SHOW_IPHONE is set for a non-Android peer and
     * SHOW_CAPTURE for an Android peer, and RE_CONNECT is added only on the sending side. The host
     * activity is then finished so this summary is not left on the stack.
     */
    private fun reConnect() {
        if (!ConstantInfo.isNewPhone) {
            if (!ConstantInfo.remoteAndroid) {
                val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                intent.putExtra("RE_CONNECT", true)
                intent.putExtra("SHOW_IPHONE", true)
                startActivity(intent)
            } else {
                val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                intent.putExtra("RE_CONNECT", true)
                intent.putExtra("SHOW_CAPTURE", true)
                startActivity(intent)
            }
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
    }

    /**
     * Applies the same button state whatever the logged remote flag is: Done visible, btnBuy gone.
     */
    private fun switchStatus() {
        KLog.e("switchStauts", "switchStauts:--isRemoteAndroid--${ConstantInfo.remoteAndroid}")
        binding.cancelButton.visibility = View.VISIBLE
        binding.btnBuy.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (null != mNpsDialog) {
            val intent = Intent("android.mobiletrans.action.MAIN")
            requireContext().startActivity(intent)
        }

        // Runs on every resume, so the button state is restored after coming back from another
        // screen.
        switchStatus()
    }

    /**
     * Builds a prefix chosen by peer platform, followed by "--Type--N" for each failed item, where
     * N is count minus completeCount. Example with an Android peer, Image at 3 of 10 and App at 0
     * of 2: the prefix plus "--Image--7--App--2". For non-Android peers only Contact, Image, Video
     * and Document are written, and other types are left out.
     */
    private fun getFailedResult(mFailedList: MutableList<TypeItem>): String {
        if (!UIUtils.isListEmpty(mFailedList)) {

            builder = if (!ConstantInfo.remoteAndroid) {
                StringBuilder("Android_iOS_FailedReson")
            } else {
                StringBuilder("Android_Android_FailedReson")
            }

            for (item in mFailedList) {
                val type = TransferType.getType(item.type)
                if (!ConstantInfo.remoteAndroid) {
                    when (type) {
                        TransferType.Contact -> {
                            builder?.append("--Contact--" + (item.count - item.completeCount))
                        }
                        TransferType.Image -> {
                            builder?.append("--Image--" + (item.count - item.completeCount))
                        }
                        TransferType.Video -> {
                            builder?.append("--Video--" + (item.count - item.completeCount))
                        }
                        TransferType.Document -> {
                            builder?.append("--Document--" + (item.count - item.completeCount))
                        }
                        else -> {}
                    }
                } else {
                    when (type) {
                        TransferType.Contact -> {
                            builder?.append("--Contact--" + (item.count - item.completeCount))
                        }
                        TransferType.Image -> {
                            builder?.append("--Image--" + (item.count - item.completeCount))
                        }
                        TransferType.Video -> {
                            builder?.append("--Video--" + (item.count - item.completeCount))
                        }
                        TransferType.Document -> {
                            builder?.append("--Document--" + (item.count - item.completeCount))
                        }
                        TransferType.App -> {
                            builder?.append("--App--" + (item.count - item.completeCount))
                        }
                        TransferType.Audio -> {
                            builder?.append("--Audio--" + (item.count - item.completeCount))
                        }
                        TransferType.Calendar -> {
                            builder?.append("--Calendar--" + (item.count - item.completeCount))
                        }
                        else -> {}
                    }
                }
            }
            // The builder was just assigned in this branch, so toString returns the built text.
            return builder.toString()
        } else {
            return ""
        }

    }

    private fun getSuccessResult(mSuccessList: MutableList<TypeItem>) {
        if (!UIUtils.isListEmpty(mSuccessList)) {
            for (item in mSuccessList) {
                val type = TransferType.getType(item.type)
                if (!ConstantInfo.remoteAndroid) {
                    when (type) {
                        TransferType.Contact -> {
                        }
                        TransferType.Image -> {
                        }
                        TransferType.Video -> {
                        }
                        TransferType.Document -> {
                        }
                        else -> {}
                    }
                } else {
                    when (type) {
                        TransferType.Contact -> {
                        }
                        TransferType.Image -> {
                        }
                        TransferType.Video -> {
                        }
                        TransferType.Document -> {
                        }
                        TransferType.App -> {
                        }
                        TransferType.Audio -> {
                        }
                        TransferType.Calendar -> {
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Reports under "TRANS_FAILED_REPORT" with a text that joins a marker for the peer platform to
     * the failure summary built by getFailedResult.
     */
    private fun showFailTransResult(failedResult: String, allItem: TypeItem) {
        KLog.e("quality--", "showFailTransResult: $failedResult")
        val start =
            SPUtils.getInstance(activity).getLong("start_trans_time", System.currentTimeMillis())
        val consume = System.currentTimeMillis() - start
        val speed = allItem.completeSize / consume.coerceAtLeast(1L)

        val isInteraption = SaveUtils.getInstance(
            UIUtils.getContext()
        ).getBoolean("is_trans_interrapt", false)
        if (!ConstantInfo.remoteAndroid) {
            emailReportAppInfo(
                "TRANS_FAILED_REPORT",
                "failedResult--Android_iOS_Transfer_Done$failedResult"
            )
        } else {
            emailReportAppInfo(
                "TRANS_FAILED_REPORT",
                "failedResult--Android_Android_Transfer_Done$failedResult"
            )
        }
    }

    /**
     * On the sending side, logs which peer platform the successful transfer went to; the receiving
     * side does nothing here.
     */
    private fun showSuccessTransResult(allItem: TypeItem) {
        val start =
            SPUtils.getInstance(activity).getLong("start_trans_time", System.currentTimeMillis())
        val consume = System.currentTimeMillis() - start
        val speed = allItem.completeSize / consume.coerceAtLeast(1L)
        if (!ConstantInfo.isNewPhone) {
            if (!ConstantInfo.remoteAndroid) {
                KLog.e("quality--", "showSuccessTransResult: Android_iOS")
            } else {
                KLog.e("quality--", "showSuccessTransResult: Android_Android")
                var speed = allItem.completeSize / consume.coerceAtLeast(1L)
            }
        }
    }
}
