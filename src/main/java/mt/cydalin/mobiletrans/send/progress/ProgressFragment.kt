/*
 * Shows a running transfer's progress screen: a per-type list, an overall percentage, the
 * completed size, a remaining-time estimate and a cancel button. The fragment registers with
 * TransferProgressHelp in onActivityCreated and unregisters in onDestroy. Each onChange callback
 * copies the reported list into the adapter's list on the main dispatcher and recomputes the
 * totals. A main-looper Handler batches list redraws into one delayed refresh message and also
 * runs the delayed cancel. onDestroyView clears and nulls that handler, so no queued refresh or
 * cancel runs after the view is gone.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentProgressBinding
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.SPUtils
import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils
import cydalin.common.widget.CustomDialog
import cydalin.common.widget.MyContentLinearLayoutManager
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferProgressHelp

class ProgressFragment : BaseTitleFragment(), OnChangeCallback {

    private var mCurrentActivity: BaseActivity? = null
    private lateinit var mAdapter: ProgressRecyclerViewAdapter
    lateinit var binding: FragmentProgressBinding
    private lateinit var mList: MutableList<TypeItem>

    /**
     * Sampling window for showSpeed; a preTime of 0 means no baseline sample has been taken yet.
     */
    private var preTime = 0L
    private var preSize = 0L
    private var realSpeed = 0L
    /**
     * Passed on as speed * 1024, so the default gives 5120 * 1024 = 5,242,880 to the time
     * estimate.
     */
    private var speed = 5120L

    companion object {
        /**
         * The only message code the handler reacts to.
         */
        const val REFRESH_ADAPTER = 1111
        fun newInstance(): ProgressFragment {
            return ProgressFragment()
        }
    }

    fun setCurrentActivity(mActivity: BaseActivity) {
        mCurrentActivity = mActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment's own layoutInflater is used, and the container is neither used nor
        // attached to.
        binding = FragmentProgressBinding.inflate(layoutInflater)

        // This same list instance backs the adapter, so onChange edits the adapter's data in place
        // and a later notifyDataSetChanged makes it visible.
        mList = ArrayList()
        mAdapter = ProgressRecyclerViewAdapter(requireContext(), mList, true)
        binding.recyclerView.apply {
            layoutManager = MyContentLinearLayoutManager(context)
            adapter = mAdapter
        }
        showProcessLayout()
        if (!ConstantInfo.remoteAndroid || ConstantInfo.isNewPhone) {
            if (ConstantInfo.remoteAndroid || ConstantInfo.isNewPhone) {
                if (ConstantInfo.isNewPhone && !ConstantInfo.remoteAndroid) {

                }
            }
        }
        // Stores the moment this view was created under "start_trans_time" in shared preferences.
        SPUtils.getInstance(activity).putLong("start_trans_time", System.currentTimeMillis())
        return this.binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view, "")
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registers for progress callbacks; onDestroy removes this registration.
        TransferProgressHelp.getInstance().addProgressListener(this)
        binding.cancelButton.setOnClickListener {
            if (!ConstantInfo.remoteAndroid) {
                KLog.e("quality--", "onActivityCreated: Click_Android_iOS_Transferring_Cancel")
            } else {
                KLog.e("quality--", "onActivityCreated: Click_Android_Android_Transferring_Cancel")
            }
            CustomDialog.Show(activity, R.string.transfer_process_tips, R.string.yes, false, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    binding.cancelButton.text = resources.getString(R.string.canceling)
                    emailReportAppInfo("TRANS_PROGRESS_CANCEL", "user click cancel in transfer progress")
                    // The cancel runs 100 ms later through the handler, after the button already
                    // shows the canceling text.
                    mHandler?.postDelayed({ cancelAndFinish() }, 100)
                }

                override fun Cancel() {}
            })
        }
    }

    /**
     * Cancels through TransferManager, then closes the host activity unless it is already
     * finishing.
     */
    internal fun cancelAndFinish() {
        TransferManager.onTransferCancelManually()
        sendDateCollectEvent("Sumbit_Success", "", "")
        activity?.let {
            if (!it.isFinishing) {
                it.finish()
                // Checked after the cancel call; TransferDoneActivity opens only while this flag
                // is still true.
                if (TransferManager.isStartTransfer) {
                    it.startActivity(Intent(UIUtils.getContext(), TransferDoneActivity::class.java))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TransferProgressHelp.getInstance().removeProgressListener(this)
    }

    /**
     * May be called on any thread, so UI work is moved to the main dispatcher or the handler.
     */
    override fun onChange(mTypeList: MutableList<TypeItem>) {
        KLog.e("onChange=${mTypeList.size}")
        // The adapter's list and the views change on the main dispatcher only.
        launch(Dispatchers.Main) {
            // Both branches end with mList holding exactly the entries of mTypeList.
            if (mList.isEmpty()) {
                mList.addAll(mTypeList)
            } else {
                mList.clear()
                mList.addAll(mTypeList)
            }
            updateTotalProgress()
        }
        // A null handler gives null here, which is treated as false; the send below then does
        // nothing.
        var bool = mHandler?.hasMessages(REFRESH_ADAPTER)
        bool = bool ?: false
        // Only one refresh is queued at a time, so bursts of callbacks within 200 ms cause one
        // redraw.
        if (!bool) {
            mHandler?.sendEmptyMessageDelayed(REFRESH_ADAPTER, 200)
        }
    }

    private var mHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Skips the redraw once the fragment is detached.
            if (msg.what == REFRESH_ADAPTER && !isDetached) {
                if (mAdapter.itemCount > 0) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 更新全局的进度信息
     */
    private fun updateTotalProgress() {
        try {
            val typeItem: TypeItem = TransferProgressHelp.getInstance().allItem
            // Avoids a division by zero and returns before the speed, time and size text are
            // updated.
            if (typeItem.size == 0L) {
                KLog.e("divide by zero typeItem.size=" + typeItem.size)
                return
            }
            showSpeed(typeItem)
            // Integer percent, for example progressSize 250 of size 1000 gives 25; the value is
            // made non-negative and capped at 100.
            var temp = Math.abs(typeItem.progressSize * 100 / typeItem.size)
            if (temp > 100) {
                temp = 100
            }
            binding.progressView.text = temp.toString()

            // The tip text reflects whether this phone is receiving or sending.
            if (ConstantInfo.isNewPhone) {
                binding.progressTipView.text = activity?.getString(R.string.progress_receive_tip)
            } else {
                binding.progressTipView.text = activity?.getString(R.string.progress_send_tip)
            }
            //显示已完成的大小
            if (context != null) {
                binding.sizeView.text = TransferTool.getSizeString(requireContext(), typeItem.completeSize)
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Reverses showProcessLayout: it hides the data area and the cancel button and shows the
     * import text.
     */
    fun showWaitLayout() {
        binding.llData.visibility = View.GONE
        binding.tvImport.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.GONE
    }

    private fun showProcessLayout() {
        binding.llData.visibility = View.VISIBLE
        binding.tvImport.visibility = View.GONE
        binding.cancelButton.visibility = View.VISIBLE
    }

    private fun showSpeed(typeItem: TypeItem) {
        // The first call only records a baseline time and size.
        if (preTime == 0L) {
            preTime = System.currentTimeMillis()
            preSize = typeItem.completeSize
        } else {
            val curTime = System.currentTimeMillis()
            // Recalculated only after more than 3000 ms; for example, 3,000,000 more completed
            // bytes over 3000 ms gives 1000 bytes per millisecond.
            if (curTime - preTime > 3000) {
                realSpeed = (typeItem.completeSize - preSize) / (curTime - preTime)
                preSize = typeItem.completeSize
                preTime = curTime
            }
        }
        if (context != null && speed > 0) {
            // The remaining size is typeItem.size minus completeSize, and the speed passed in is
            // speed times 1024.
            binding.timeInfo.text = TransferTool.getTimeString(requireContext(), (typeItem.size - typeItem.completeSize), speed * 1024)
        }
    }

    override fun onDestroyView() {
        mHandler?.removeMessages(REFRESH_ADAPTER)
        // A null token removes every pending message and callback, including a queued cancel.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroyView()
    }

}
