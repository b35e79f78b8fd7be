/*
 * Shows the install screen with a toolbar and an options menu. Each time the screen becomes
 * visible, it logs an analytics event. onStart tags the event as new phone or old phone from
 * ConstantInfo.isNewPhone, a flag that RecordActivity also loads from preferences.
 * onCreateOptionsMenu inflates menu_main and attaches a listener to five items: about, FAQ,
 * feedback, record and SMS. Each listener either starts another activity or opens a bundled FAQ
 * page.
 */
package mt.cydalin.mobiletrans.ui.model

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.ActivityInstallBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity

/**
 * mt安装界面
 *
 */
class InstallActivity : BaseTitleActivity() {
    private lateinit var binding:ActivityInstallBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInstallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
    private fun initView(){
        initToolBar(this,getString(R.string.install_mt))
    }

    /**
     * onStart runs again each time the user returns to this screen, so the event is recorded on
     * every return, not just once. The last argument is an empty extra value.
     */
    override fun onStart() {
        super.onStart()
        if (ConstantInfo.isNewPhone){
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Install_MobileTrans, AppAnalytics.Click_Install_MobileTrans,
                    AppAnalytics.New_Phone, "")
        }else{
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Install_MobileTrans, AppAnalytics.Click_Install_MobileTrans,
                    AppAnalytics.Old_Phone, "")
        }
    }

    //加载Toolbar菜单
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Each findItem below expects its id in menu_main. An id that is missing would return null
        // and fail when the listener is set.
        menuInflater.inflate(R.menu.menu_main, menu)
        //关于
        menu.findItem(R.id.action_about)
            .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // The intent is built from the application context given by UIUtils, but it is
                    // started through this activity.
                    val about=Intent(UIUtils.getContext(),AboutActivity::class.java)
                    startActivity(about)
                    return true
                }
            })
        //Faq
        menu.findItem(R.id.action_faq)
            .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // The FAQ page comes from the app's assets folder and opens with the menu_faq
                    // title.
                    faqPath = "file:////android_asset/faq.html"
                    openWithWeb(this@InstallActivity,R.string.menu_faq,faqPath)
                    return true
                }
            })
        //feedback
        menu.findItem(R.id.action_feedback)
            .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    val about=Intent(UIUtils.getContext(),FeedbackActivity::class.java)
                    startActivity(about)
                    return  true
                }
            });
        menu.findItem(R.id.action_record)
            .setOnMenuItemClickListener(object :MenuItem.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    startActivity(
                        Intent(UIUtils.getContext(),RecordActivity::class.java)
                    )
                    return true
                }
            })
        //导流 Sms
        menu.findItem(R.id.action_trans_sms)
            .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    startActivity(
                        Intent(UIUtils.getContext(),TransSmsActivity::class.java)
                    )
                    // The event is sent after the SMS screen is started, so the log does not
                    // depend on that screen opening.
                    sendEvent(GooAnalytics.Drainage_Behavior,GooAnalytics.SMS_behavior,GooAnalytics.Click_SMS)
                    return true
                }
            })
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * faqPath stays empty until the FAQ item is first tapped.
     */
    private var faqPath=""
}
