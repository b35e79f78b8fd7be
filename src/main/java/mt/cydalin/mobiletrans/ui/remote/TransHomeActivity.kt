/*
 * Hosts the transfer home screen, a three-page ViewPager (files-send, key and progress fragments)
 * kept in step with three radio tabs. Every way of switching page ends in one of the three show
 * methods: the show_index extra, tab checks, tab clicks, page swipes and RxBus strings. Each show
 * method sets the toolbar title, the pager page and exactly one checked tab. When
 * ConstantInfo.isFaceTrans is set, the activity also listens for socket connection changes and
 * transfer progress, and onChange turns progress totals into a task record in TaskManager.
 * onDestroy removes these registrations and resets the shared FilesSendFragment.SendInfo.
 */
package mt.cydalin.mobiletrans.ui.remote

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.CommonFragmentPagerAdapter
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.Utils
import mt.cydalin.mobiletrans.core.data.SendFileTaskInfo
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.OnChangeCallback
import mt.cydalin.mobiletrans.core.logic.data.TypeItem
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.databinding.ActivityTransferHomeBinding
import mt.cydalin.mobiletrans.ui.base.BaseSendFragment
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.model.AboutActivity
import mt.cydalin.mobiletrans.ui.model.FeedbackActivity
import mt.cydalin.mobiletrans.ui.model.RecordActivity
import mt.cydalin.mobiletrans.ui.model.TransSmsActivity
import mt.cydalin.mobiletrans.ui.send.select.TypeSelectViewModel
import mt.cydalin.mobiletrans.ui.send.select.ViewModelFactory

class TransHomeActivity : BaseTitleActivity(), CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, BaseSocketManager.OnConnectListener, OnChangeCallback {
    private lateinit var binding: ActivityTransferHomeBinding
    /**
     * Stays empty until the FAQ menu item sets it and passes it to openWithWeb.
     */
    private var faqPath = ""
    /**
     * The order of adds below fixes the page indices 0, 1 and 2 that the show methods and
     * onPageSelected rely on.
     */
    private val mFragmentList = ArrayList<BaseSendFragment>(3)
    var adapter: CommonFragmentPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding = ActivityTransferHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The show_index extra maps 0 to send, 1 to receive and any other value to the activity
        // page; it defaults to 0.
        val showIndex = intent.getIntExtra("show_index", 0)
        // 注册Bus
        RxBus.get().register(this)
        // ViewPager
        binding.vpContent.offscreenPageLimit = 3
        // With offscreenPageLimit set to 3, none of the three pages is dropped when it is off
        // screen.
        mFragmentList.add(FilesSendFragment())
        mFragmentList.add(TransferKeyFragment())
        mFragmentList.add(TransferProcessFragment())
        adapter = CommonFragmentPagerAdapter(supportFragmentManager, mFragmentList)
        binding.vpContent.adapter = adapter
        // A failure in onTransferPrepare is only logged, so the screen still builds.
        try {
            TransferManager.onTransferPrepare(this)
        } catch (e: Exception) {
            KLog.e("TransHomeActivity", "onCreate: ${e.localizedMessage}")
        }
        // The listeners are attached before initView, so the first show method already re-enters
        // through onCheckedChanged and onPageSelected.
        binding.rbtnTabReplicate.setOnCheckedChangeListener(this)
        binding.rbtnTabTrans.setOnCheckedChangeListener(this)
        binding.vpContent.setOnPageChangeListener(this)
        initView(showIndex)
        // Only when isFaceTrans is set: register for connection and progress callbacks. If
        // isNewPhone is false, also run onTransferPrepare a second time and call onSendClick on
        // the activity-scoped TypeSelectViewModel.
        if (ConstantInfo.isFaceTrans) {
            ConstantInfo.baseSocketManager.setOnConnectListener(this)
            TransferProgressHelp.getInstance().addProgressListener(this)
            TransferManager.onTransferConnected(applicationContext)

            if (!ConstantInfo.isNewPhone) {
                try {
                    TransferManager.onTransferPrepare(this)
                } catch (e: Exception) {
                    KLog.e("TransHomeActivity", "onCreate: ${e.localizedMessage}")
                }
                val model = ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
                model.onSendClick()
            }
        }
        KLog.i("TransHomeActivity onCreate isFaceTrans=${ConstantInfo.isFaceTrans}")
    }

    private fun initView(showIndex: Int) {
        when (showIndex) {
            0 -> showSendTransfer()
            1 -> showReceiveTransfer()
            else -> showActivityTransfer()
        }
        // Click listeners sit alongside the check listeners because tapping a tab that is already
        // checked raises no check change.
        binding.rbtnTabReplicate.setOnClickListener { showSendTransfer() }
        binding.rbtnTabTrans.setOnClickListener { showReceiveTransfer() }
        binding.rbtnTabActivity.setOnClickListener { showActivityTransfer() }
    }

    override fun onDestroy() {
        // The static SendInfo is replaced with a fresh SendFileTaskInfo, so a later instance of
        // the screen does not inherit this one's send state.
        FilesSendFragment.SendInfo = SendFileTaskInfo()

        super.onDestroy()
        RxBus.get().unregister(this)
        TransferProgressHelp.getInstance().removeProgressListener(this)
        if (ConstantInfo.isFaceTrans) {
            // Removal mirrors the isFaceTrans condition under which the connect listener was added
            // in onCreate.
            ConstantInfo.baseSocketManager.removeOnConnectListener(this)
        }
    }

    /**
     * RxBus subscriber for page switching. Any string other than the three tags is logged and
     * ignored.
     */
    @Subscribe
    fun onEventMainThread(action: String) {
        KLog.d("onEventMainThread", "onEventMainThread: $action")
        when(action) {
            "SEND_TAG" -> showSendTransfer()
            "RECEIVE_TAG" -> showReceiveTransfer()
            "ACTIVITY_TAG" -> showActivityTransfer()
        }
    }

    /**
     * Each item handler returns true to consume the click, after starting its screen and recording
     * the click in the analytics helpers.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu.findItem(R.id.action_about).setOnMenuItemClickListener {
            UIUtils.redirect(UIUtils.getContext(), AboutActivity::class.java)
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_About, AppAnalytics.About, "")
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_About, "")
            true
        }
        menu.findItem(R.id.action_record).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), RecordActivity::class.java))
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Record, AppAnalytics.Record, "")
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_Record, "")
            true
        }
        menu.findItem(R.id.action_faq).setOnMenuItemClickListener {
            faqPath = "file:////android_asset/faq.html"
            openWithWeb(this, R.string.menu_faq, faqPath)
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_FAQs, AppAnalytics.FAQs, "")
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_FAQ, "")
            true
        }
        menu.findItem(R.id.action_feedback).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), FeedbackActivity::class.java))
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Feedbak, AppAnalytics.Feedbak, "")
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_Feedback, "")
            true
        }
        // These two items only record to GooAnalytics, not to SparrowAnalytics.
        menu.findItem(R.id.action_trans_wuts).setOnMenuItemClickListener {
            Utils.redirectMain(UIUtils.getContext())
            sendEvent(GooAnalytics.Drainage_Behavior, GooAnalytics.WhatsApp_behavior, GooAnalytics.Click_WhatsApp)
            true
        }
        menu.findItem(R.id.action_trans_sms).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), TransSmsActivity::class.java))
            sendEvent(GooAnalytics.Drainage_Behavior, GooAnalytics.SMS_behavior, GooAnalytics.Click_SMS)
            true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the tab being checked acts. The uncheck callbacks caused by the show methods are
     * ignored, which keeps them from bouncing between pages.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            when (buttonView?.id) {
                R.id.rbtn_tab_replicate -> showSendTransfer()
                R.id.rbtn_tab_trans -> showReceiveTransfer()
                R.id.rbtn_tab_activity -> showActivityTransfer()
            }
        }
    }

    /**
     * Logs only; the position is also logged in onPageSelected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        KLog.e("onPageScrolled", "onPageScrolled: $position")
    }

    /**
     * Positions above 2 cannot occur with three fragments and would be ignored.
     */
    override fun onPageSelected(position: Int) {
        KLog.e("onPageSelected", "onPageSelected: $position")
        when (position) {
            0 -> showSendTransfer()
            1 -> showReceiveTransfer()
            2 -> showActivityTransfer()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        KLog.e("onPageScrollStateChanged", "onPageScrolled: $state")
    }

    /**
     * The intent's data URI is only logged here; nothing else reads it.
     */
    override fun onResume() {
        super.onResume()
        val uri: Uri? = intent.data
        if (uri != null) {
            val queryString: String = uri.toString()
            Log.e("onResume", "queryString: $queryString")
        }
    }

    // Hides the soft keyboard when a touch is released outside a focused input
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // On a release while some view has focus, the keyboard is hidden and the result of the
        // hide call is returned, so the event is not passed on to super.
        if (currentFocus != null && event.action == MotionEvent.ACTION_UP) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return manager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.onTouchEvent(event)
    }

    /**
     * setCurrentItem uses smoothScroll false. If the page actually changes, onPageSelected calls
     * this same method again. That second call changes nothing further, because a CompoundButton
     * fires only on a real state change, so re-entry stops after one round.
     */
    private fun showSendTransfer() {
        initToolBar(this, getString(R.string.send))
        binding.vpContent.setCurrentItem(0, false)
        binding.rbtnTabReplicate.isChecked = true
        binding.rbtnTabTrans.isChecked = false
        binding.rbtnTabActivity.isChecked = false
    }

    private fun showReceiveTransfer() {
        initToolBar(this, getString(R.string.receive))
        binding.vpContent.setCurrentItem(1, false)
        binding.rbtnTabReplicate.isChecked = false
        binding.rbtnTabTrans.isChecked = true
        binding.rbtnTabActivity.isChecked = false
    }

    private fun showActivityTransfer() {
        initToolBar(this, getString(R.string.activity))
        binding.vpContent.setCurrentItem(2, false)
        binding.rbtnTabActivity.isChecked = true
        binding.rbtnTabReplicate.isChecked = false
        binding.rbtnTabTrans.isChecked = false
    }

    /**
     * Empty; the tabs use the lambdas set in initView instead.
     */
    override fun onClick(view: View) {
    }

    /**
     * Connection changes are only logged.
     */
    override fun onConnectChange(isConnected: Boolean) {
        KLog.e("SOCKET_MODEL", "onConnectChange: TransHomeActivity--$isConnected")
    }

    /**
     * Holds the activity's creation time and separates this screen's transfer from earlier ones in
     * TaskManager.
     */
    var mFaceTime = System.currentTimeMillis()
    override fun onChange(mTypeList: List<TypeItem>?) {
        // The !! throws if the list is null; an empty list skips all task work and only logs.
        if (mTypeList!!.isNotEmpty()) {
            if (ConstantInfo.isFaceTrans) {
                // A new FaceTask is added when TaskManager has no tasks, or when its last task's
                // mTime is older than mFaceTime. Otherwise the last task is reused. For example,
                // with mFaceTime 1000, a last task at 900 gets a new task and a last task at 1200
                // is reused. The type is SEND if isUpload is set, otherwise RECEIVE.
                var mTask = if (TaskManager.taskList.isEmpty()) {
                    FaceTask(if (ConstantInfo.isUpload) TaskInfo.TaskType.SEND else TaskInfo.TaskType.RECEIVE).apply {
                        TaskManager.addTask(this)
                    }
                } else {
                    val last = TaskManager.taskList.last()
                    if (last.mTime < mFaceTime) {
                        FaceTask(if (ConstantInfo.isUpload) TaskInfo.TaskType.SEND else TaskInfo.TaskType.RECEIVE).apply {
                            TaskManager.addTask(this)
                        }
                    } else {
                        last
                    }
                }
                KLog.e("SOCKET_MODEL", "onChange: ${mTypeList.size}")
                // Totals are read and written to the task on the UI thread, after the task was
                // picked on the caller's thread.
                runOnUiThread {
                    var instance = TransferProgressHelp.getInstance()
                    val typeItem = instance.getAllItem()
                    val all = typeItem.size
                    var progress = 0L
                    KLog.e("SOCKET_MODEL", "onChange: $all")
                    // With a zero total the task fields stay untouched, but TaskManager.update
                    // still runs below.
                    if (all == 0L) {
                        KLog.e("divide by zero typeItem.size=$all")
                    } else {
                        progress = typeItem.progressSize
                        // Progress is clamped to the total. For example, total 500 and
                        // progressSize 620 gives 500, so finish is true, the task becomes SUCCESS
                        // and a Click_Success event is sent each time this path runs.
                        if (progress > all) {
                            progress = all
                        }
                        val finish = progress >= all
                        mTask.apply {
                            mTotalSize = all
                            curSize = progress
                            curCount = typeItem.completeCount
                            allCount = typeItem.count
                        }
                        if (finish) {
                            sendEvent(GooAnalytics.Face_Process, GooAnalytics.Click_Success, "")
                            mTask.taskState = TaskInfo.TaskState.SUCCESS
                        } else {
                            mTask.taskState = TaskInfo.TaskState.DOING
                        }
                    }
                    TaskManager.update()
                }
            }
        }
        // After the !! above, mTypeList is non-null here.
        KLog.e("SOCKET_MODEL", "onChange: ${mTypeList.size}")
        KLog.i("mFaceTime=${TimeUtil.getFormatTime(mFaceTime)}")
    }
}
