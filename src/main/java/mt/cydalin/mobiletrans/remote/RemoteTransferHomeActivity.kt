/*
 * Hosts a three-page ViewPager with send, receive and transfer-progress pages. The show* methods
 * keep the current page, the toolbar title and the three radio tabs in step, and they are reached
 * from tab clicks, page swipes, the show_index extra and RxBus string events. When a face transfer
 * starts, the activity registers itself for progress and state callbacks. Progress callbacks find
 * or create a FaceTask in TaskManager, keyed by total size plus start time, and copy sizes and
 * counts into it. State callbacks set the result on the most recently added send or receive task,
 * and onDestroy unregisters everything and resets FilesSendFragment.SendInfo.
 */
package mt.cydalin.mobiletrans.remote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RadioButton

import androidx.viewpager.widget.ViewPager

import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseFragmentPagerAdapter
import mt.cydalin.mobiletrans.base.BaseSendFragment
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityTransferHomeBinding

import cydalin.base.data.management.OnChangeCallback
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.TransferState
import cydalin.data.transfer.management.TransferStateListener
import cydalin.web.file.transfer.TaskInfo
import cydalin.web.file.transfer.TaskInfo.TaskState
import cydalin.web.file.transfer.TaskManager
import cydalin.web.file.transfer.data.SendFileTaskInfo

//远程主页面
class RemoteTransferHomeActivity : BaseTitleActivity(),
    CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, OnChangeCallback,
    TransferStateListener {

    private lateinit var binding: ActivityTransferHomeBinding
    private val vpContent get() = binding.vpContent
    /**
     * The three tab buttons are looked up with findViewById on every access, not through binding,
     * so they are only usable after setContentView in onCreate.
     */
    private val rbtn_tab_replicate get() = findViewById<RadioButton>(R.id.rbtn_tab_replicate)
    private val rbtn_tab_trans get() = findViewById<RadioButton>(R.id.rbtn_tab_trans)
    private val rbtn_tab_activity get() = findViewById<RadioButton>(R.id.rbtn_tab_activity)
    /**
     * Assigned once in onCreate; it is lateinit, so any access before that throws.
     */
    private lateinit var adapter: BaseFragmentPagerAdapter
    private var faqPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding = ActivityTransferHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // show_index picks the first page: 0 is send, 1 is receive, and any other value, including
        // a missing extra read as 0 only when absent, falls to the progress page in initView.
        var index = intent.getIntExtra("show_index", 0)
        // Registering with RxBus lets onEventMainThread receive string events; onDestroy
        // unregisters it.
        RxBus.get().register(this)

        // With only three pages, a limit of 3 keeps every fragment alive while the user switches
        // tabs.
        vpContent.offscreenPageLimit = 3
        // The order of these adds fixes page indices 0, 1 and 2, which the show* methods and
        // onPageSelected rely on.
        mFragmentList.add(FilesSendFragment())
        mFragmentList.add(ReceiveFileFromKeyFragment())
        mFragmentList.add(TransferProcessFragment())
        adapter = BaseFragmentPagerAdapter(supportFragmentManager, mFragmentList)
        vpContent.adapter = adapter

        // Only these two tabs get the checked-change listener; the activity tab is driven by its
        // click listener in initView.
        rbtn_tab_replicate.setOnCheckedChangeListener(this)
        rbtn_tab_trans.setOnCheckedChangeListener(this)
        vpContent.setOnPageChangeListener(this)
        initView(index)
        // Also called from onNewIntent, so a relaunch carrying show_index 2 can start a face
        // transfer on the existing activity.
        checkStartFaceTrans(intent)
        KLog.i("TransHomeActivity onCreate isFaceTrans=" + ConstantInfo.isFaceTrans)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkStartFaceTrans(intent)
    }

    /**
     * Both conditions are needed: show_index must be 2 and ConstantInfo.isFaceTrans must be true.
     * A null intent does nothing.
     */
    private fun checkStartFaceTrans(intent: Intent?) {
        intent?.let {
            if (it.getIntExtra("show_index", 0) == 2 && ConstantInfo.isFaceTrans) {
                startFaceTrans()
            }
        }
    }

    /**
     * Any index other than 0 or 1, for example 5 or -1, shows the progress page.
     */
    private fun initView(index: Int) {
        when (index) {
            0 -> showSendTransfer()
            1 -> showReceiveTransfer()
            else -> showActivityTransfer()
        }
        // Clicking an unchecked tab also fires onCheckedChanged, so the same show method may run
        // twice and set the same state again.
        rbtn_tab_replicate.setOnClickListener {
            showSendTransfer()
        }
        rbtn_tab_trans.setOnClickListener {
            showReceiveTransfer()
        }
        rbtn_tab_activity.setOnClickListener {
            showActivityTransfer()
        }
    }

    override fun onResume() {
        super.onResume()
        intent.data?.let {
            Log.e("onResume", "queryString: $it")
        }
    }

    /**
     * On ACTION_UP while a view has focus, the keyboard is hidden and that call's result is
     * returned instead of the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (currentFocus != null && event.action == MotionEvent.ACTION_UP) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return manager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        // SendInfo is a shared static on FilesSendFragment; it is replaced with a fresh object so
        // a later screen does not see this session's send data.
        FilesSendFragment.SendInfo = SendFileTaskInfo()
        super.onDestroy()
        RxBus.get().unregister(this)
        TransferProgressHelp.getInstance().removeProgressListener(this)
        TransferManager.removeTransferStateListener(this)
    }

    private val mFragmentList: MutableList<BaseSendFragment> = mutableListOf()
    private var mFaceTime = System.currentTimeMillis()

    @Subscribe
    fun onEventMainThread(action: String) {
        KLog.d("onEventMainThread", "onEventMainThread: $action")
        when (action) {
            "SEND_TAG" -> showSendTransfer()
            "RECEIVE_TAG" -> showReceiveTransfer()
            "ACTIVITY_TAG" -> showActivityTransfer()
            "START_FACE_TRANSFER_TAG" -> {
                startFaceTrans()
            }
        }
    }

    /**
     * Always switches to the progress page and adds both listeners. FaceTransferHelper is started
     * only when ConstantInfo.isNewPhone is false.
     */
    private fun startFaceTrans() {
        KLog.e("START_FACE_TRANSFER_TAG", "start")
        showActivityTransfer()
        TransferProgressHelp.getInstance().addProgressListener(this)
        if (!ConstantInfo.isNewPhone) {
            KLog.e("START_FACE_TRANSFER_TAG", "FaceTransferHelper.start")
            FaceTransferHelper.start(application)
        }
        TransferManager.addTransferStateListener(this)
    }

    /**
     * Only reacts when a tab becomes checked, so the unchecking done inside the show* methods
     * triggers nothing.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            when (compoundButton?.id) {
                R.id.rbtn_tab_replicate -> showSendTransfer()
                R.id.rbtn_tab_trans -> showReceiveTransfer()
                R.id.rbtn_tab_activity -> showActivityTransfer()
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        KLog.e("onPageScrolled", "onPageScrolled: $position")
    }

    override fun onPageSelected(position: Int) {
        KLog.e("onPageSelected", "onPageSelected: $position")
        // Positions outside 0..2 are ignored.
        when (position) {
            0 -> showSendTransfer()
            1 -> showReceiveTransfer()
            2 -> showActivityTransfer()
        }
    }

    override fun onPageScrollStateChanged(position: Int) {
        KLog.e("onPageScrollStateChanged", "onPageScrolled: $position")
    }

    private fun showSendTransfer() {
        initToolBar(this@RemoteTransferHomeActivity, getString(R.string.send))
        // setCurrentItem fires onPageSelected only when the page changes, and isChecked fires
        // onCheckedChanged only when the state changes. So the nested show calls these cause stop
        // after one extra pass.
        vpContent.setCurrentItem(0, false)
        rbtn_tab_replicate.isChecked = true
        rbtn_tab_trans.isChecked = false
        rbtn_tab_activity.isChecked = false
    }

    private fun showReceiveTransfer() {
        initToolBar(this@RemoteTransferHomeActivity, getString(R.string.receive))
        vpContent.setCurrentItem(1, false)
        rbtn_tab_replicate.isChecked = false
        rbtn_tab_trans.isChecked = true
        rbtn_tab_activity.isChecked = false
    }

    private fun showActivityTransfer() {
        initToolBar(this@RemoteTransferHomeActivity, getString(R.string.activity))
        vpContent.setCurrentItem(2, false)
        rbtn_tab_activity.isChecked = true
        rbtn_tab_replicate.isChecked = false
        rbtn_tab_trans.isChecked = false
    }

    /**
     * 进度回调
     */
    override fun onChange(mTypeList: List<TypeItem>?) {
        // Only a non-empty list during a face transfer is handled. The figures come from
        // TransferProgressHelp's aggregate item, not from the list itself.
        if (mTypeList?.size!! > 0 && ConstantInfo.isFaceTrans) {
            val typeItem = TransferProgressHelp.getInstance().allItem
            val allSize = typeItem.size
            var curTaskInfo: TaskInfo? = null
            var needAddTask = false
            if (TaskManager.taskList.isEmpty()) {
                needAddTask = true
            } else {
                for (taskInfo in TaskManager.taskList) {
                    // The code is a string concatenation, for example allSize 2048 and startTime
                    // 1700 give "20481700". The loop does not break, so the last match wins.
                    if (taskInfo.mTransCode == "" + allSize + typeItem.startTime) {
                        curTaskInfo = taskInfo
                    }
                }
                if (curTaskInfo == null) {
                    needAddTask = true
                }
            }
            // A new task is added when the list is empty or no task carries this code.
            if (needAddTask) {
                // A send or receive task is chosen by ConstantInfo.isReceive when the transfer
                // is first seen.
                curTaskInfo = FaceTask(
                    if (!ConstantInfo.isReceive) TaskInfo.TaskType.SEND else TaskInfo.TaskType.RECEIVE
                )
                curTaskInfo.mTransCode = "" + allSize + typeItem.startTime
                KLog.e("TRANS_TRANSFER", "addFaceToFaceTask " + curTaskInfo.mTransCode)
                TaskManager.addFaceToFaceTask(curTaskInfo)
            }
            // A val copy lets the UI lambda capture the task.
            val finalTaskInfo = curTaskInfo


            KLog.e("SOCKET_MODEL", "onChange: " + mTypeList?.size)
            // The task fields are written on the main thread. When allSize is 0 the fields are
            // left alone, but TaskManager.update still runs.
            runOnUiThread {
                KLog.e("SOCKET_MODEL", "onChange: " + allSize)
                if (allSize == 0L) {
                    KLog.e("divide by zero typeItem.size=$allSize")
                } else {
                    var currentSize = typeItem.progressSize
                    // Progress is clamped to the total. For example, progressSize 5000 with
                    // allSize 4000 becomes 4000, and complete is true.
                    if (currentSize > allSize) currentSize = allSize
                    val complete = currentSize >= allSize
                    finalTaskInfo?.mTotalSize = allSize
                    finalTaskInfo?.curSize = currentSize
                    finalTaskInfo?.curCount = typeItem.completeCount
                    finalTaskInfo?.allCount = typeItem.count
                    if (!complete) {
                        // The state is raised to DOING only from DOING or a state declared before
                        // it in TaskState, so later states keep their value. A complete transfer's
                        // final state is left to onTransferStateChange.
                        if (finalTaskInfo!!.taskState.ordinal <= TaskState.DOING.ordinal) {
                            finalTaskInfo.taskState = TaskState.DOING
                        }
                    }
                }
                TaskManager.update()
            }
        }
        KLog.e("SOCKET_MODEL", "onChange: " + mTypeList?.size)
    }

    override fun onTransferStateChange(state: TransferState?) {
        KLog.e("TRANS_TRANSFER", "addFaceToFaceTask onTransferStateChange " + state)

        if (TaskManager.taskList.isEmpty()) {
             return
        }
        // The scan runs on a snapshot of taskList, walked from the end, so it finds the most
        // recently added SEND or RECEIVE task.
        cloneList.clear()
        cloneList.addAll(TaskManager.taskList)
        val iterator = cloneList.listIterator(cloneList.size)
        var curTaskInfo: TaskInfo? = null
        while (iterator.hasPrevious()) {
            val taskInfo = iterator.previous()
            if (taskInfo.mTaskType == TaskInfo.TaskType.SEND
                || taskInfo.mTaskType == TaskInfo.TaskType.RECEIVE) {
                curTaskInfo = taskInfo
                break
            }
        }
        if (curTaskInfo == null) return
        // A val copy lets the UI lambda capture a non-null task.
        val curTaskInfo2 = curTaskInfo

        runOnUiThread {
            when (state) {
                TransferState.TransmitDoneSuccess -> {
                    curTaskInfo2.taskState = TaskState.SUCCESS
                    sendDateCollectEvent("FileTransfer_Result", "Success", "")
                    TaskManager.update()
                }
                TransferState.TransmitCancel -> {
                    sendDateCollectEvent("FileTransfer_Result", "Cancel", "")
                    curTaskInfo2.taskState = TaskState.CANCEL
                    TaskManager.update()
                }
                TransferState.TransmitFail -> {
                        // A TransmitFail does not overwrite a CANCEL state, so a cancelled task
                        // stays cancelled. TransmitDoneFail below sets FAIL unconditionally.
                        if (curTaskInfo2.taskState != TaskState.CANCEL){
                            sendDateCollectEvent(
                                "FileTransfer_Result", "Fail", ""
                            )
                            curTaskInfo2.taskState = TaskState.FAIL
                            TaskManager.update()
                        }
                }

                TransferState.TransmitDoneFail -> {
                    sendDateCollectEvent("FileTransfer_Result", "Fail", "")
                    curTaskInfo2.taskState = TaskState.FAIL
                    TaskManager.update()
                }
                else -> {}
            }
        }
    }

    /**
     * The same list is reused and cleared on every state callback.
     */
    private val cloneList: MutableList<TaskInfo> = mutableListOf()
}
