/*
 * Shows and drives the progress of an iCloud import that CloudManager runs, and hands off to
 * CloudDoneFragment when it ends. The fragment registers itself as CloudManager's change callback,
 * starts the download and redraws totals on the main thread after each change. Each refresh may
 * also insert finished contacts or calendars on a background executor, media-scan new photo files,
 * or cancel the import when free storage runs low. The showDone flag ensures that only one done
 * screen is ever shown, however many paths reach it.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.MediaScanner
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.icloud.CloudCalendarManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudContactManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudInsertManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.core.logic.icloud.ICloudType
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.FragmentProgressBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.ProgressState
import mt.cydalin.mobiletrans.ui.widget.CustomDialog
import mt.cydalin.mobiletrans.ui.widget.MyContentLinearLayoutManager

class CloudProgressFragment : BaseTitleFragment(), OnChangeCallback {

    /**
     * Analytics label of the selected types, built once in onCreateView.
     */
    private var typeStr: String = ""
    private lateinit var binding: FragmentProgressBinding
    /**
     * A copy of CloudManager's type list taken when the view is created, so later changes to the
     * manager's list do not change the adapter's row count.
     */
    private lateinit var mList: List<TypeItem>
    private lateinit var mAdapter: CloudProgressRecyclerViewAdapter
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set only on the first showSpeed call, as the baseline of a speed sample.
     */
    private var preCount = 0
    private var preTime = 0L
    /**
     * Divisor for the remaining-time estimate; it stays 1024 unless set from outside.
     */
    var speed: Long = 1024

    /**
     * Time of the last storage and media check; it starts at 0, so the first refresh always runs
     * that check.
     */
    private var checkTime = 0L

    /**
     * Photo paths already handed to the media scanner, so each file is scanned only once.
     */
    private val fileSet = mutableSetOf<String>()

    var showDone = false

    /**
     * Set once by compareAndSet, so contacts and calendars are each inserted at most once, even if
     * several refreshes see Success.
     */
    private val contactSuccess = AtomicBoolean()
    private val calendarSuccess = AtomicBoolean()

    companion object {
        fun newInstance(): CloudProgressFragment {
            return CloudProgressFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProgressBinding.inflate(layoutInflater)
        mList = ArrayList<TypeItem>().apply {
            addAll(CloudManager.getInstance().typeList)
        }

        val tList = CloudManager.getInstance().typeList
        binding.progressTipView.text = getString(R.string.download_tips)
        for (item: TypeItem in tList) {
            val transfer_type = CloudType.getTransferType(item.type)
            if(transfer_type == TransferType.Contact){
                // Contact adds no dash and the other types add one first, so Contact, Image,
                // Calendar gives "contact-image-calendar" from their name resources. If Contact is
                // not first, the label starts with "-".
                typeStr += getString(transfer_type.nameId)
            } else if (transfer_type == TransferType.Image){
                typeStr += "-" + getString(transfer_type.nameId)
            }  else if (transfer_type == TransferType.Calendar){
                typeStr += "-" + getString(transfer_type.nameId)
            }
        }
        SparrowAnalytics.getInstance().collectExperience(
            AppAnalytics.iCloud_Login, AppAnalytics.Start_iCloud_Import, AppAnalytics.Transfer_Data_Item, typeStr
        )

        mAdapter = CloudProgressRecyclerViewAdapter(this, mList)
        with(binding.recyclerView) {
            layoutManager = MyContentLinearLayoutManager(context)
            adapter = mAdapter
        }
        val mStartTime = System.currentTimeMillis()
        // Saves the import start time so that other screens can read it from preferences.
        SPUtils.getInstance(activity).putLong("start_trans_time",mStartTime)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolBar(view, "")
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback is registered before startDownload so that no change from the start of the
        // download is missed.
        CloudManager.getInstance().setOnChangeCallBack(this)
        CloudManager.getInstance().startDownload()

        // Draws the first totals without waiting for a change event.
        updateTotalProgress()

        binding.cancelButton.setOnClickListener {
            CustomDialog.Show(activity, R.string.cancel_download_task_ask,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {

                        CloudManager.getInstance().cancel()
                        // Treated as a failed, non-error finish.
                        showCloudDone(true, false)
                    }

                    override fun Cancel() {

                    }

                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters, then drops pending posts, including a delayed showCloudDone, so none runs
        // on a destroyed fragment.
        CloudManager.getInstance().removeOnChangeCallBack(this)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * May be called off the main thread, so all view work is posted to the main looper. Payload 1
     * asks the adapter for a partial rebind of every row.
     */
    override fun onChange(mTypeList: List<TypeItem>) {
        mHandler.post {
            updateTotalProgress()
            mAdapter.notifyItemRangeChanged(0, mList.size, 1)
        }
    }

    private fun updateTotalProgress() {
        val typeItem = CloudManager.getInstance().allItem

        // With no items there is nothing to divide by, and the view keeps its old values.
        if (typeItem.count == 0) {
            KLog.e("divide by zero typeItem.count=" + typeItem.count)
            return
        }
        showSpeed(typeItem)

        // Integer percent that rounds down: 37 of 120 done gives 3700 / 120 = 30.
        val percent = (typeItem.completeCount * 100 / typeItem.count)
        binding.progressView.text = percent.toString()

        this.context?.let {
            binding.sizeView.text = TransferTool.getSizeString(it, typeItem.completeSize)
        }

        // Shows a toast on every refresh while the network is down.
        val connected = NetUtils.isNetworkAvailable(UIUtils.getContext());
        if (!connected) {
            ToastUtil.getInstance()
                .show(resources.getString(R.string.network_err));
        }

        // Each refresh that sees a final state posts another delayed call, but only the first one
        // acts because of showDone. The one-second delay lets the final numbers stay visible.
        if (typeItem.state == ProgressState.Fail || typeItem.state == ProgressState.Success) {
            mHandler.postDelayed({
                showCloudDone(typeItem.state == ProgressState.Success, false)
            }, 1000)
        }
        onCheckSuccess()

        // Every 5 seconds: abort when less than 500 MB free, otherwise scan newly downloaded media
        val millis = System.currentTimeMillis()
        if (millis - checkTime > 5_000) {
            checkTime = millis
            if (FileUtils.getAvailable() / (1024 * 1024) < 500) {
                CloudManager.getInstance().cancel()
                showCloudDone(false, true)
            } else {
                checkFile()
            }
        }
    }

    /**
     * Finds files in the photo folder that have not been seen yet and passes them to the media
     * scanner.
     */
    private fun checkFile() {
        val typeItem = CloudManager.getInstance().getTypeItem(ICloudType.Media.type)
        if (typeItem != null) {
            val mPath = CloudManager.getInstance().photoPath
            val filelist = CloudInsertManager.getList(mPath)
            if (filelist.isNullOrEmpty()) {
                return
            }

            val addList = mutableListOf<String>()
            for (path in filelist) {
                // While no media item is complete, paths are not recorded, so they are picked up
                // again on a later call.
                if (typeItem.completeCount > 0 && fileSet.add(path)) {
                    addList.add(path)
                }
            }
            KLog.d("addList=" + addList.size + "  completeCount=" + typeItem.completeCount)
            if (typeItem.completeCount > 0 && !addList.isNullOrEmpty()) {
                MediaScanner(context).scanFiles(addList, null)
            }
        }
    }


    /**
     * On its first call, saves the time and complete count as a baseline. Then it estimates the
     * remaining time from the remaining item count times 1000 and the speed field. For example, 50
     * items left gives 50000 for TransferTool to format with speed 1024.
     */
    private fun showSpeed(item: TypeItem) {
        if (preTime == 0L) {
            preTime = System.currentTimeMillis()
            preCount = item.completeCount
        } else {
            val currentTimeMillis = System.currentTimeMillis()
        }

        if (speed > 0) {
            binding.timeInfo.text =
                context?.let {
                    TransferTool.getTimeString(
                        it,
                        ((item.count - item.completeCount).toLong()) * 1000,
                        speed
                    )
                }
        }
        KLog.d("${item.count}  ${item.completeCount}  ${item.size}  ${item.completeSize}  $speed")


    }


    /**
     * Replaces this fragment with the done screen at most once. It uses commitAllowingStateLoss
     * because a delayed or cancel path can reach it after the state is saved. It runs checkFile
     * afterwards so the last downloaded photos are still scanned.
     */
    internal fun showCloudDone(success: Boolean, error: Boolean) {
        if (showDone.not()) {
            showDone = true
            KLog.d("showCloudDone")
            val fragment = CloudDoneFragment.newInstance(error)

            val transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, "done")
            transaction.commitAllowingStateLoss()
            checkFile()
        }
    }

    /**
     * Starts the contact or calendar insert from bdPath once its type item reports Success. The
     * insert runs on GlobalExecutorService so that it stays off the main thread.
     */
    private fun onCheckSuccess() {
        if (contactSuccess.get().not()) {
            val contact =
                CloudManager.getInstance().getTypeItem(ICloudType.Contact.type)
            if (contact != null && contact.state == ProgressState.Success
                && contactSuccess.compareAndSet(false, true)
            ) {
                GlobalExecutorService.execute {
                    CloudContactManager.insertContact(
                        context,
                        CloudManager.getInstance().bdPath
                    )
                }
            }
        }
        if (calendarSuccess.get().not()) {

            val calendar = CloudManager.getInstance().getTypeItem(ICloudType.Calendar.type)
            if (calendar != null && calendar.state == ProgressState.Success
                && calendarSuccess.compareAndSet(false, true)
            ) {
                GlobalExecutorService.execute {
                    CloudCalendarManager.insertCalendar(context, CloudManager.getInstance().bdPath)
                }
            }
        }
    }
}
