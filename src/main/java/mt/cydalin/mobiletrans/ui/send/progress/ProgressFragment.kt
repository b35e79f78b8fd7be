/*
 * Shows the running transfer as an overall percentage, a size, a time estimate and a per-type
 * list, and lets the user cancel it. Progress arrives through onChange from TransferProgressHelp,
 * which rewrites the adapter's shared list on the main thread, updates the totals and queues a
 * debounced list refresh on a main-looper handler. When the overall item reaches Fail or Success,
 * or a cancel completes, the host activity is finished and TransferDoneActivity is opened. Cancel
 * requests come from the cancel button's dialogs or from an RxBus "CANCEL_RESPONSE" string. The
 * listener and bus registrations made during creation are undone in onDestroy.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.databinding.FragmentProgressBinding
import mt.cydalin.mobiletrans.ui.base.BaseActivity
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.widget.CustomDialog
import mt.cydalin.mobiletrans.ui.widget.MyContentLinearLayoutManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.absoluteValue

class ProgressFragment : BaseTitleFragment(), OnChangeCallback {

    /**
     * Fixed at 5120 and scaled by 1024 in showSpeed, so the remaining-time estimate always uses
     * 5,242,880 per second, not the measured rate.
     */
    private var speed: Long = 5120L // kb/s
    /**
     * realSpeed is completed-size growth per millisecond, sampled from preTime and preSize over
     * windows longer than 3000 ms.
     */
    private var realSpeed: Long = 0L
    private var preTime: Long = 0L
    private var preSize: Long = 0L
    private lateinit var binding: FragmentProgressBinding
    /**
     * The adapter holds this same list object, so onChange edits what the adapter shows and must
     * be followed by a notify.
     */
    private lateinit var mList:MutableList<TypeItem>
    private lateinit var mAdapter: ProgressRecyclerViewAdapter
    /**
     * If this was never set, confirming the cancel dialog does nothing.
     */
    private var mCurrentActivity: BaseActivity? = null
    fun setCurrentActivity(mActivity:BaseActivity){
        this.mCurrentActivity = mActivity
    }
    companion object {
        fun newInstance() = ProgressFragment()
        const val REFRESH_ADAPTER = 1111
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProgressBinding.inflate(layoutInflater)

        mList = arrayListOf()
        mAdapter = ProgressRecyclerViewAdapter(requireContext(), mList, true)
        binding.recyclerView.apply {
            layoutManager = MyContentLinearLayoutManager(context)
            adapter = mAdapter
        }
        showProcessLayout()

        // The check keeps a recreated view from registering this fragment on the bus a second
        // time.
        if (!RxBus.get().hasRegistered(this)) {
            RxBus.get().register(this)
        }

        // The order of checks matters: a remote Android peer counts as Android-to-Android even on
        // the new phone, and only a non-remote peer is split by isNewPhone.
        if (ConstantInfo.remoteAndroid) {
            sendEvent(GooAnalytics.Android_Connect_Behavior, GooAnalytics.Transfer_Model, GooAnalytics.Android_Android)
        } else if (!ConstantInfo.remoteAndroid && !ConstantInfo.isNewPhone()) {
            sendEvent(GooAnalytics.Android_Connect_Behavior, GooAnalytics.Transfer_Model, GooAnalytics.Android_iOS)
        } else if (ConstantInfo.isNewPhone() && !ConstantInfo.remoteAndroid) {
            sendEvent(GooAnalytics.Android_Connect_Behavior, GooAnalytics.Transfer_Model, GooAnalytics.iOS_Android)
                .sendEvent(GooAnalytics.Do_iOS_Android, GooAnalytics.Android_Phone_Process, GooAnalytics.Transfer_Start)
        }

        // Wall-clock start of the transfer in milliseconds, saved for readers outside this class.
        SPUtils.getInstance(activity).putLong(
            "start_trans_time",
            System.currentTimeMillis()
        )

        sendEvent(GooAnalytics.Buy_Behavior, GooAnalytics.Transfer_Page, "")

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, "")
        // The flag stays on the activity window, so the screen stays awake for as long as this
        // activity lives.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // From here on, onChange can fire; the matching removal is in onDestroy.
        TransferProgressHelp.getInstance().addProgressListener(this)
        binding.cancelButton.setOnClickListener {
            if (!ConstantInfo.remoteAndroid) {
                KLog.e("quality--","onActivityCreated: Click_Android_iOS_Transferring_Cancel")
                SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Android_iOS_Start, AppAnalytics.Click_Android_iOS_Transferring_Cancel)
            } else  {
                KLog.e("quality--","onActivityCreated: Click_Android_Android_Transferring_Cancel")
                SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Android_Android_Start, AppAnalytics.Click_Android_Android_Transferring_Cancel)
            }

            // Cancelling takes two confirmations: this dialog, then the cancel-transfer dialog,
            // whose Boolean result picks the follow-up.
            CustomDialog.Show(activity, R.string.transfer_process_tips, R.string.yes, false, object : CustomDialog.MyDialogCallBack{
                override fun Confirm() {
                    if (mCurrentActivity !=null){
                        ViewDialogUtils.getInstance().showCancelTransDialog(mCurrentActivity, object : RequestCallBack<Boolean>{
                            override fun success(data: Boolean) {
                                binding.cancelButton.setText(resources.getString(R.string.canceling))
                                sendReport("TRANS_PROGRESS_CANCEL", "user click cancel in transfer progress")
                                if (data){
                                    ViewDialogUtils.getInstance().showSubmitDialog(mCurrentActivity)
                                }
                                // With data true, the 2000 ms delay leaves the submit dialog on
                                // screen before the activity closes; otherwise the cancel runs
                                // after 100 ms.
                                mHandler?.postDelayed({
                                    cancelAndFinish()
                                }, if (data) 2000L else 100L)
                            }

                            override fun onError(errorMsg: String?) {

                            }
                        })
                    }
                }

                override fun Cancel() {
                }
            })

        }
    }

    /**
     * The transfer is told to cancel first, even if the activity is already gone or finishing. The
     * done screen is opened only when transferStart() reports that the transfer had begun.
     */
    fun cancelAndFinish() {
        TransferManager.onTransferCancelManually()
        val activity = this.activity
        if (activity != null && !activity.isFinishing) {
            activity?.finish()
            if (TransferProgressHelp.getInstance().transferStart()) {
                activity?.startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TransferProgressHelp.getInstance().removeProgressListener(this)
        RxBus.get().unregister(this)
        // Nulling the handler turns any later ?.post into a no-op once the fragment is gone.
        mHandler = null
    }

    /**
     * RxBus delivers plain String events here on the main thread; strings other than the two below
     * are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun cancelProgress(action: String) {
        if ("CANCEL_RESPONSE" == action) {
            KLog.d("recive action TYPE_CANCEL_RESPONSE")
            TransferManager.onTransferCancelManually()
            val activity = this.activity
            if (activity != null && !activity.isFinishing) {
                activity?.finish()
                if (TransferProgressHelp.getInstance().transferStart()) {
                    activity?.startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
                }
            }
        } else if ("TYPE_CANCEL_FINISH" == action) {
            // Unlike onChange, this does not check for a refresh that is already pending.
            mHandler?.sendEmptyMessageDelayed(REFRESH_ADAPTER, 100)
        }
    }

    /**
     * The list edit and the total update run inside launch on Dispatchers.Main, while the refresh
     * is queued from the calling thread. Both branches below leave mList holding exactly the
     * contents of mTypeList.
     */
    override fun onChange(mTypeList: MutableList<TypeItem>) {
        // The adapter's list and the views change on the main thread only.
        launch(Dispatchers.Main) {
            if (mList.isEmpty()) {
                mList.addAll(mTypeList)
            } else {
                mList.clear()
                mList.addAll(mTypeList)
            }
            updateTotalProgress()
        }
        // A refresh that is already queued absorbs this one, so bursts of changes cause at most
        // one notify per 100 ms window.
        if (mHandler?.hasMessages(REFRESH_ADAPTER) != true) {
            mHandler?.sendEmptyMessageDelayed(REFRESH_ADAPTER, 100)
        }
    }

    private fun updateTotalProgress() {
        try {
            val typeItem = TransferProgressHelp.getInstance().allItem
            // A zero total returns before anything is drawn, so the previous numbers stay on
            // screen.
            if (typeItem.size == 0L) {
                KLog.e("divide by zero typeItem.size=${typeItem.size}")
                return
            }
            showSpeed(typeItem)
            // The Long division truncates: progressSize 3,000 of size 8,000 gives 300,000 / 8,000
            // = 37. Values above 100 are clamped below.
            var progress = (typeItem.progressSize * 100 / typeItem.size).absoluteValue
            if (progress > 100) {
                progress = 100
            }
            binding.progressView.text = progress.toString()
            if (ConstantInfo.isNewPhone()) {
                binding.progressTipView.text = activity?.getString(R.string.progress_receive_tip)
            } else {
                binding.progressTipView.text = activity?.getString(R.string.progress_send_tip)
            }
            // requireContext would throw once the fragment is detached, so the size text is
            // skipped then.
            if (context == null) return
            binding.sizeView.text = TransferTool.getSizeString(requireContext(),typeItem.completeSize)
            if (typeItem.state == ProgressState.Fail
                || typeItem.state == ProgressState.Success
            ) {
                // onChange keeps firing after completion, and compareAndSet lets only the first
                // Fail or Success finish the activity.
                if (showDone.compareAndSet(false, true)) {
                    if (ConstantInfo.isNewPhone()) {
                        showWaitLayout()
                        // The new phone shows the wait layout for 3000 ms before leaving.
                        // onDestroyView removes this runnable if the view goes first.
                        mHandler?.postDelayed({
                            activity?.apply {
                                if (!isFinishing) {
                                    finish()
                                    startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
                                }
                            }
                        }, 3000)
                    } else {
                        activity?.apply {
                           if (!isFinishing) {
                               finish()
                               startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
                           }
                        }
                    }
                }
            }
        }catch (e: Exception){

        }

    }

    private val showDone = AtomicBoolean(false)

    /**
     * Runs on the main looper, so the adapter is only notified on the UI thread.
     */
    private var mHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The refresh is skipped when the fragment is detached or the list is empty.
            if (msg.what == REFRESH_ADAPTER && !isDetached) {
                if (mAdapter.itemCount > 0) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Hides the list and the cancel button and shows the import notice. It is used once the new
     * phone has a final result.
     */
    private fun showWaitLayout() {
        binding.llData.visibility = View.GONE
        binding.tvImport.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.GONE
    }

    private fun showProcessLayout() {
        binding.llData.visibility = View.VISIBLE
        binding.tvImport.visibility = View.GONE
        binding.cancelButton.visibility = View.VISIBLE
    }

    /**
     * The first call only records a baseline. Later calls resample only after more than 3000 ms,
     * so realSpeed changes at most once per window.
     */
    private fun showSpeed(typeItem: TypeItem) {
        if (preTime == 0L) {
            preTime = System.currentTimeMillis()
            preSize = typeItem.completeSize
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - preTime > 3000) {
                // For example, 30,000,000 more completed over 3,000 ms gives 30,000,000 / 3,000 =
                // 10,000 per millisecond.
                realSpeed = (typeItem.completeSize - preSize) / (currentTime - preTime)
                preSize = typeItem.completeSize
                preTime = currentTime
            }
        }
        if (context == null) return
        // The estimate passes the remaining size (size minus completeSize) together with the fixed
        // rate of speed times 1024.
        if (speed > 0) {
            binding.timeInfo.text = TransferTool.getTimeString(requireContext(),
                typeItem.size - typeItem.completeSize,
                speed * 1024)
        }
    }

    override fun onDestroyView() {
        // This drops pending refreshes and the delayed finish and cancel runnables. The handler
        // itself stays for the view that the fragment may create again.
        mHandler?.removeMessages(REFRESH_ADAPTER)
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
