/*
 * Shows the live progress of a cloud download and hands off to a done screen when it ends.
 * onActivityCreated registers the fragment as the change callback of the CloudManager singleton
 * and starts the download. Each onChange is posted to the main thread, where updateTotalProgress
 * recomputes the totals and the list rows are rebound. Along the way updateTotalProgress starts
 * the contact and calendar import once each category succeeds, and every few seconds checks free
 * storage and hands new media files to the scanner. showCloudDone swaps in CloudDoneFragment at
 * most once, and onDestroy unregisters the callback and drops pending posts.
 */
package mt.cydalin.mobiletrans.icloud

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicBoolean
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentProgressBinding
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.SPUtils
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.ProgressState
import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.MediaScanner
import cydalin.common.utils.NetUtils
import cydalin.common.utils.UIUtils
import cydalin.common.widget.CustomDialog
import cydalin.common.widget.MyContentLinearLayoutManager
import cydalin.icloud.data.management.CloudCalendarManager
import cydalin.icloud.data.management.CloudContactManager
import cydalin.icloud.data.management.CloudInsertManager
import cydalin.icloud.data.management.CloudManager
import cydalin.icloud.data.management.CloudType
import cydalin.icloud.data.management.ICloudType

class CloudProgressFragment : BaseTitleFragment(), OnChangeCallback {
    private lateinit var binding: FragmentProgressBinding
    private lateinit var mAdapter: CloudProgressRecyclerViewAdapter
    private lateinit var mList: MutableList<TypeItem>
    private var preTime: Long = 0
    private var preCount = 0
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Divisor handed to TransferTool.getTimeString for the remaining-time text; the estimate is
     * drawn only while it is positive.
     */
    var speed = 1024L
    /**
     * Time of the last storage and media check; it starts at 0, so the first updateTotalProgress
     * runs the check at once.
     */
    private var checkTime: Long = 0
    /**
     * Paths already given to the media scanner, so each downloaded file is scanned once across
     * repeated checkFile calls.
     */
    private val fileSet: MutableSet<String> = mutableSetOf()
    /**
     * Set by compareAndSet when the contact import is queued, so the import runs at most once even
     * though onCheckSuccess runs on every update.
     */
    private val contactSuccess = AtomicBoolean()
    private val calendarSuccess = AtomicBoolean()
    private var typeStr = ""

    companion object {
        fun newInstance(): CloudProgressFragment {
            return CloudProgressFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProgressBinding.inflate(layoutInflater)
        // mList copies the references held in CloudManager's type list at this moment; items added
        // to that list later do not change the row count.
        mList = ArrayList()
        mList.addAll(CloudManager.getInstance().typeList)
        // Joins the contact, image and calendar category names, putting "-" before image and
        // calendar only; for example contact then image gives "Contact-Image".
        CloudManager.getInstance().typeList.forEach {
            val type = CloudType.getTransferType(it.type)
            if (type == TransferType.Contact) {
                typeStr += getString(type.nameId)
            } else if (TransferType.Image == type) {
                typeStr += "-" + getString(type.nameId)
            } else if (TransferType.Calendar == type) {
                typeStr += "-" + getString(type.nameId)
            }

        }
        binding.progressTipView.text = getString(R.string.download_tips)
        mAdapter = CloudProgressRecyclerViewAdapter(this,mList)
        val list = binding.recyclerView
        list.layoutManager = MyContentLinearLayoutManager(list.context)
        list.adapter = mAdapter
        SPUtils.getInstance(activity).putLong("start_trans_time",System.currentTimeMillis())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(view,"")
        // Keeps the screen on so the device does not sleep while the download runs.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback is registered before startDownload so the earliest changes reach this
        // fragment; updateTotalProgress then draws the starting state right away.
        CloudManager.getInstance().setOnChangeCallBack(this)
        CloudManager.getInstance().startDownload()
        updateTotalProgress()

        // Confirming cancels the download and opens the done screen with error false; showDone
        // keeps any later Fail or Success post from opening it a second time.
        binding.cancelButton.setOnClickListener {
            CustomDialog.Show(activity, R.string.cancel_download_task_ask, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    CloudManager.getInstance().cancel()
                    showCloudDone(true,false)
                }

                override fun Cancel() {}
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending post stops queued updates and the delayed showCloudDone from
        // touching views after destruction.
        CloudManager.getInstance().removeOnChangeCallBack(this)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * May be called off the main thread, so all work is posted to mHandler; the list argument is
     * ignored and totals are read from CloudManager. The payload 1 has no matching handler in the
     * adapter, so each row is rebound in full.
     */
    override fun onChange(mTypeList: List<TypeItem>) {
        mHandler.post {
            updateTotalProgress()
            mAdapter.notifyItemRangeChanged(0, mList.size, 1)
        }
    }

    private fun updateTotalProgress() {
        val typeItem = CloudManager.getInstance().allItem
        // The count is read once: the download thread rebuilds the totals from zero meanwhile.
        val count = typeItem.count
        if (count == 0) {
            KLog.e("divide by zero typeItem.count=" + count)
            // Returning here also skips the finish, import and storage checks until a non-empty
            // total arrives.
            return
        }
        showSpeed(typeItem)
        // Integer percent of completed items; for example 30 of 120 gives 3000 / 120 = 25.
        val progress = typeItem.completeCount * 100 / count
        binding.progressView.text = progress.toString()
        context?.let {
            binding.sizeView.text = TransferTool.getSizeString(it, typeItem.completeSize)
        }
        // The toast repeats on every update while there is no network.
        if(!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            ToastUtil.getInstance().show(resources.getString(R.string.network_err))
        }
        // Each update that sees a finished state posts another delayed showCloudDone; showDone
        // lets only the first replace the fragment.
        if (typeItem.state == ProgressState.Fail || typeItem.state == ProgressState.Success) {
            mHandler.postDelayed({ showCloudDone(typeItem.state == ProgressState.Success,false) }, 1000)
        }
        onCheckSuccess()
        val current = System.currentTimeMillis()
        // Throttles the storage and media checks to at most once every 5000 ms.
        if (current - checkTime > 5000) {
            checkTime = current
            // Stop the download when less than 500 MB of storage is left
            if (FileUtils.getAvailable() / (1024 * 1024) < 500){
                CloudManager.getInstance().cancel()
                showCloudDone(success = false, error = true)
                // The return skips checkFile here; showCloudDone runs it once itself.
                return
            }
            checkFile()
        }
    }

    /**
     * Lists the files under the photo path and sends the ones not yet in fileSet to MediaScanner,
     * but only after the media category has finished at least one file.
     */
    private fun checkFile() {
        val item = CloudManager.getInstance().getTypeItem(ICloudType.Media.type)
        item?.let {
            CloudInsertManager.getList(CloudManager.getInstance().photoPath).takeIf { it.isNotEmpty() }?.let {
                val addList: MutableList<String> = ArrayList()
                for (path in it) {
                    // fileSet.add runs only when completeCount > 0, so paths seen before any media
                    // completes stay unrecorded and are picked up by a later check.
                    if (item.completeCount > 0 && fileSet.add(path)) {
                        addList.add(path)
                    }
                }
                KLog.d("addList=" + addList.size + "  completeCount=" + item.completeCount)

                if (item.completeCount > 0 && addList.isNotEmpty()) {
                    MediaScanner(context).scanFiles(addList, null)
                }

            }
        }
    }

    /**
     * The remaining-time text gets the number of items left times 1000; for example 120 total and
     * 70 done passes 50000 with speed.
     */
    private fun showSpeed(typeItem: TypeItem) {
        // preTime and preCount are recorded on the first call only.
        if (preTime == 0L) {
            preTime = System.currentTimeMillis()
            preCount = typeItem.completeCount
        } else {
            System.currentTimeMillis()
        }
        if (speed > 0) {
            binding.timeInfo.text = context?.let {
                TransferTool.getTimeString(
                    it,
                    (typeItem.count - typeItem.completeCount) * 1000L, speed
                )
            }
        }
        KLog.d(
            "" + typeItem.count + "  " + typeItem.completeCount + "  " + typeItem.size + "  " + typeItem.completeSize + "  " + speed
        )
    }

    /**
     * Read and set only on the main thread (click handler and mHandler posts), so the
     * single-navigation guard needs no locking.
     */
    var showDone = false

    fun showCloudDone(success: Boolean, error: Boolean) {
        if (!showDone) {
            showDone = true
            KLog.d("showCloudDone")
            val checkFragment: Fragment = CloudDoneFragment.newInstance(error)
            val transaction = parentFragmentManager.beginTransaction()
            transaction.replace(R.id.container, checkFragment, "done")
            // commitAllowingStateLoss lets the delayed post commit even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss()
            // Scans files that arrived since the last throttled check.
            checkFile()
        }
    }

    /**
     * compareAndSet ensures only one import per category is queued, and the import runs on
     * GlobalExecutorService rather than the main thread; context is read when the task runs, not
     * when it is queued.
     */
    private fun onCheckSuccess() {
        if (!contactSuccess.get()) {
            CloudManager.getInstance().getTypeItem(ICloudType.Contact.type)?.let {
                if (it.state == ProgressState.Success) {
                    if (contactSuccess.compareAndSet(false, true)) {
                        GlobalExecutorService.execute {
                            CloudContactManager.insertContact(context, CloudManager.getInstance().bdPath)
                        }
                    }
                }
            }
        }

        if (!calendarSuccess.get()) {
            CloudManager.getInstance().getTypeItem(ICloudType.Calendar.type)?.let {
                if (it.state == ProgressState.Success) {
                    if (calendarSuccess.compareAndSet(false, true)) {
                        GlobalExecutorService.execute {
                            CloudCalendarManager.insertCalendar(context, CloudManager.getInstance().bdPath)
                        }
                    }
                }
            }
        }
    }
}
