/*
 * Hosts the main screen: a one-page ViewPager with a custom phone-transfer tab, a toolbar menu
 * that opens other screens, and background account registration. onCreate sets up analytics,
 * prepares transfer when permission is held, fills the index-aligned mChannelNames and
 * fragmentList, and builds the pager and tabs from them. Two seconds later refresh registers an
 * account and stores the returned token, user flag and id, with failures scheduling further
 * attempts counted in registerRetries. Selecting a page updates mCurrentViewPagerName and the
 * toolbar title. The RxBus registration made in onCreate is undone in onDestroy.
 */
package com.cydalin.mobiletrans.one.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.appsflyer.AppsFlyerLib
import com.google.android.material.tabs.TabLayout
import com.hwangjr.rxbus.RxBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.cydalin.mobiletrans.one.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.mobiletrans.AboutActivity
import mt.cydalin.mobiletrans.TransSmsActivity
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.record.RecordActivity
import mt.cydalin.mobiletrans.utils.FragmentFactory

import org.json.JSONObject

import cydalin.common.klog.KLog
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.widget.BasePagerAdapter
import cydalin.common.widget.CustomViewPager
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.web.file.transfer.RegisterBean
import cydalin.web.file.transfer.UISaveUtils
import cydalin.web.file.transfer.account.UrlRequests

class MainActivity : BaseTitleActivity() {
    private var basePagerAdapter: BasePagerAdapter? = null
    private var isFirst = false
    /**
     * Title of the selected page; it stays null until a page is selected, and
     * getCurrentViewPagerPosition then returns 0.
     */
    private var mCurrentViewPagerName: String? = null
    private lateinit var viewpager: CustomViewPager
    /**
     * Tab titles, index-aligned with fragmentList; setViewPager reads the first entry, so this
     * list must be filled before it is called.
     */
    private val mChannelNames: MutableList<String> = ArrayList()
    private var faqPath: String = ""
    /**
     * Counts failed registrations across all refresh calls in this activity; nothing here resets
     * it, so the retry limit covers the activity's whole lifetime.
     */
    private var registerRetries = 0

    private val fragmentList: MutableList<androidx.fragment.app.Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_main)

        viewpager = findViewById(R.id.viewpager)

        // Toolbar, AppsFlyer and install tracking are set up before the content and before RxBus
        // registration.
        initData()
        initView()
        RxBus.get().register(this)


        // The "is_first" extra defaults to false when absent, and its value is copied into
        // ConstantInfo.isFirst.
        isFirst = intent.getBooleanExtra("is_first", false)
        ConstantInfo.isFirst = isFirst
        // Transfer preparation runs only when UISaveUtils reports permission, and any exception is
        // logged so the rest of the screen still gets built.
        try {
            if (UISaveUtils.hasPermission()) {
                TransferManager.onTransferPrepare(this)
            }
        } catch (e: Exception) {
            KLog.e("TransHomeActivity", "onCreate: ${e.localizedMessage}" )
        }
        // The title and its fragment are added together so both lists stay aligned when
        // setViewPager hands them to the adapter.
        mChannelNames.add(getString(R.string.to_trans_phone))
        fragmentList.add(FragmentFactory.getInstance(this).phoneTransferFragment)
        setViewPager(mChannelNames)


        // 延迟2秒后在主线程注册账号
        launch {
            delay(2000)
            withContext(Dispatchers.Main){
                refresh()
            }
        }


    }

    private fun initData() {
        initToolBar(this, getString(R.string.to_trans_phone))
        mToolbar?.navigationIcon = null
        //初始化
        initAppflyer()

        trackAppInstall()
    }
    private fun initView(){
        //存余codeurl
        SaveUtils.getInstance(UIUtils.getContext()).putHashMapData("code_map", hashMapOf<String, String>())
    }

    private fun initAppflyer() {
        // When the config has no AppsFlyer entry, the SDK is never started.
        if (AppKeyAndIdConfig.getInstance().isHasAppsflyer) {
            //设置 collect_oaid 设置为 true 即可收集 oaid 继而上报到服务器
            AppsFlyerLib.getInstance().setCollectOaid(true)
            AppsFlyerLib.getInstance().start(this)
        }
    }

    private fun trackAppInstall() {
        // The download channel goes into the install event, and exceptions are only printed so
        // tracking cannot stop onCreate.
        try {
            val properties = JSONObject()
            properties.put(
                "DownloadChannel",
                ToolUtil.getChannel(this))
            SensorsDataAPI.sharedInstance().trackAppInstall(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the URI of the launching intent if it carries one, and does nothing otherwise.
        intent.data?.run {
            Log.e("onResume", "queryString: ${this}" )
        }
    }

     /**
      * Clears the stored token, then asks UrlRequests to register; on success the RegisterBean's
      * token, existing-user flag and uuid are saved, and a null bean saves nothing. It is also
      * re-entered from the retry path in onError.
      */
     fun refresh() {
        UISaveUtils.setAccToken("")
        UrlRequests.getInstance()
            .register(object : UrlRequests.SimpleResponseCallBack<RegisterBean> {
                override fun onResponse(scanCodeBean: RegisterBean?) {
                    dismissLoadingDialog()
                    scanCodeBean?.run {
                        KLog.e("api_test", "refresh: register--success" )
                        UISaveUtils.setAccToken(access_token)
                        UISaveUtils.setAlreadyUser(isAlread_user)
                        UISaveUtils.setUserId(uuid)

                    }

                }

                // An error starts another registration attempt after 2000 ms, up to a small
                // number of attempts.
                override fun onError(errorMsg: String?) {
                    // registerRetries passes with values 0, 1 and 2, each incremented after the
                    // check; the fourth error sees 3 and stops, so at most three retries follow
                    // the first attempt.
                    if (registerRetries++ < 3) {
                        launch {
                            delay(2000)
                            withContext(Dispatchers.Main) {
                                refresh()
                            }
                        }
                    }
                }

            })
    }
    private fun setViewPager(channelNames: List<String>) {
        val mFragmentList = fragmentList
        basePagerAdapter = BasePagerAdapter(supportFragmentManager, mFragmentList, channelNames)
        // The adapter gets the same list instances, so the pages shown are exactly what onCreate
        // added.
        viewpager!!.adapter = basePagerAdapter as BasePagerAdapter
        //设置预加载的page个数  保证手到达该fragment之前就已经初始化并准备好
        viewpager!!.offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewpager)
        UIUtils.dynamicSetTabLayoutMode(findViewById<TabLayout>(R.id.tabs))

        //对ViewPager设置页面变化监听
        setPageChangeListener()
        // Shows the page that matches mCurrentViewPagerName without animation; on first setup the
        // name is null, giving page 0.
        val currentViewPagerPosition = getCurrentViewPagerPosition()
        viewpager!!.setCurrentItem(currentViewPagerPosition, false)
        // The tabs made by setupWithViewPager are removed and replaced by a single custom tab
        // built from the first title, inserted at index 0 and unselected.
        findViewById<TabLayout>(R.id.tabs).removeAllTabs()
        addTab(channelNames[0], R.drawable.selector_tab2, 0, false)
    }

    private fun addTab(title: String, icon: Int, position: Int, selected: Boolean) {
        // Inflates layout_tab_view, puts the icon and title in it, and inserts it as a tab at the
        // given position.
        val tabView = View.inflate(this, R.layout.layout_tab_view, null)
        val ivTab  = tabView.findViewById<ImageView>(R.id.ivTab)
        ivTab.setImageResource(icon)
        val tvTab = tabView.findViewById<TextView>(R.id.tvTab)
        tvTab.text = title
        findViewById<TabLayout>(R.id.tabs).addTab(findViewById<TabLayout>(R.id.tabs).newTab().setCustomView(tabView), position, selected)
    }

    private fun setPageChangeListener() {
        viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                UIUtils.hideIputKeyboard(this@MainActivity)
                //这里要先更新新的当前name   再更新title
                mCurrentViewPagerName = if (position < mChannelNames.size && position >= 0) {
                    mChannelNames[position]
                } else {
                    mChannelNames[mChannelNames.size - 1]
                }
                initToolBar(this@MainActivity, mCurrentViewPagerName!!)
                mToolbar?.navigationIcon = null

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Returns the last index whose title matches; for example, with titles ["A","B","A"] and
     * current "A" the loop ends on 2, and with no match it returns 0.
     */
    private fun getCurrentViewPagerPosition(): Int {
        if (mCurrentViewPagerName == null) return 0
        var currentPosition = 0
        for (i in mChannelNames.indices) {
            if (mCurrentViewPagerName == mChannelNames[i]) {
                currentPosition = i
            }
        }
        return currentPosition
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When a finger lifts while a view has focus, the keyboard is hidden and the hide result
        // is returned, so super.onTouchEvent is skipped for that event.
        if (currentFocus != null && event.action == MotionEvent.ACTION_UP) {
            val manager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            return manager.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        }
        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        // The fragment cache is cleared before the base class is destroyed.
        FragmentFactory.CleanFragment()
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        // Each listener returns true to mark the click as handled.
        menu.findItem(R.id.action_about).setOnMenuItemClickListener {
            UIUtils.redirect(UIUtils.getContext(), AboutActivity::class.java)
            true
        }
        menu.findItem(R.id.action_record).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), RecordActivity::class.java))
            true
        }
        menu.findItem(R.id.action_faq).setOnMenuItemClickListener {
            // A click event is recorded first, then faqPath stores the asset page and openWithWeb
            // opens it under the FAQ title.
            sendDateCollectEvent("Home_Behavior", "Click_FAQ")
            faqPath = "file:////android_asset/faq.html"
            openWithWeb(this@MainActivity,
                R.string.menu_faq, "file:////android_asset/faq.html")
            true
        }
        menu.findItem(R.id.action_feedback).setOnMenuItemClickListener {
                startActivity(Intent(UIUtils.getContext(), FeedbackActivity::class.java))
            true
        }
        menu.findItem(R.id.action_trans_sms).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), TransSmsActivity::class.java))
            true
        }
        return super.onCreateOptionsMenu(menu)

    }
}
