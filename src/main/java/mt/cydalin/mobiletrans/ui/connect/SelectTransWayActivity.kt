/*
 * Shows the screen for choosing a transfer way and starts the matching flow. The first button sets
 * flags on ConstantInfo and asks for permissions through requestPermission; its permissionSuccess
 * callback does the actual work. When the screen was opened with is_receive, that callback checks
 * Wi-Fi and opens ConnectActivity. Otherwise it shows a bottom sheet where the user picks the
 * other phone's platform, then opens TypeSelectActivity. The second button opens TransHomeActivity
 * on a tab chosen by the same flag, and the options menu opens the secondary screens while logging
 * analytics. Choices pass to later screens through ConstantInfo's static flags, so each flag is
 * set before the next activity starts.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.ClickUtil
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.Utils
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.databinding.ActivityTransWayBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.model.AboutActivity
import mt.cydalin.mobiletrans.ui.model.FeedbackActivity
import mt.cydalin.mobiletrans.ui.model.RecordActivity
import mt.cydalin.mobiletrans.ui.model.TransSmsActivity
import mt.cydalin.mobiletrans.ui.remote.TransHomeActivity
import mt.cydalin.mobiletrans.ui.widget.BottomDialog
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class SelectTransWayActivity : BaseTitleActivity() {
    private lateinit var binding : ActivityTransWayBinding
    /**
     * Starts empty and is set only when the FAQ menu item is tapped, just before it is passed to
     * openWithWeb.
     */
    private var faqPath = ""
    /**
     * Requested on the sender branch of the first button; the receiver branch passes
     * contactPermissions instead.
     */
    val cameraPermissions = arrayOf("android.permission.CAMERA")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransWayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //初始化头部
        initToolBar(this, getString(R.string.trans_way))

        // Read once and captured by both click listeners; it falls back to false when the caller
        // did not put the extra, which selects the sender paths.
        val isReceive: Boolean = intent.getBooleanExtra("is_receive", false)

        binding.connectNew.setOnClickListener {
            // Set before the permission request, so faceTrans stays true even if the flow stops at
            // the permission step.
            ConstantInfo.faceTrans = true
            sendEvent(GooAnalytics.FileTrans_Type, GooAnalytics.Select_Face_Face, "")

            if (isReceive) {
                // Receiver branch, request code 1; everything after the grant runs inside
                // permissionSuccess, not right after this call.
                requestPermission(1,
                    object : PermissionListener {
                        override fun permissionSuccess() {
                            // A repeated tap inside ClickUtil's window returns here, before any
                            // flag, reset or navigation, so ConnectActivity is not started twice.
                            if (ClickUtil.isFastDoubleClick()) {
                                return
                            }
                            //埋点--选择新手机
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Click_Start,
                                AppAnalytics.Click_New_Phone
                            )
                            UIUtils.getContext().applicationContext
                                .getSystemService(Context.WIFI_SERVICE)
                            // Without active Wi-Fi the user gets a dialog instead of the connect
                            // screen, and newPhone and the transfer state are left untouched.
                            if (!NetUtils.isWifiActive(UIUtils.getContext().applicationContext)) {
                                CustomDialog.Show(
                                    this@SelectTransWayActivity,
                                    R.string.net_err,
                                    R.string.setting,
                                    R.string.cancel,
                                    object : CustomDialog.MyDialogCallBack {
                                        override fun Confirm() {
                                            // Only opens the system Wi-Fi settings; nothing
                                            // resumes on return, so the user has to tap the button
                                            // again.
                                            this@SelectTransWayActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                        }

                                        override fun Cancel() {

                                        }
                                    })
                            } else {
                                // The order is: flag the device as the new phone, reset
                                // TransferManager, log the event, then redirect, so
                                // ConnectActivity starts only after onReset has returned.
                                ConstantInfo.newPhone = true
                                //先重置，才可继续其他流程
                                TransferManager.onReset(this@SelectTransWayActivity)
                                sendEvent(
                                    GooAnalytics.Home_Behavior,
                                    GooAnalytics.Home_Process,
                                    GooAnalytics.Click_Phone
                                )
                                // Redirects through the global context from UIUtils rather than
                                // this activity.
                                UIUtils.redirect(UIUtils.getContext(), ConnectActivity::class.java)
                            }
                        }

                        override fun permissionFail() {}
                    }, contactPermissions
                )
            } else {
                // Sender branch, also request code 1, asking only for the camera permission.
                requestPermission(1,
                    object : PermissionListener {
                        override fun permissionSuccess() {
                            if (ClickUtil.isFastDoubleClick()) {
                                return
                            }
                            //埋点--选择旧手机
                            SparrowAnalytics.getInstance().collectExperience(
                                AppAnalytics.Click_Start,
                                AppAnalytics.Click_Old_Phone
                            )
                            // Both flags go back to false before the sheet opens. If the sheet is
                            // closed by tapping outside, clickIphone stays false and remoteAndroid
                            // keeps whatever value it had before.
                            ConstantInfo.newPhone = false
                            ConstantInfo.clickIphone = false
                            //先重置，才可继续其他流程
                            TransferManager.onReset(this@SelectTransWayActivity)
                            sendEvent(
                                GooAnalytics.Home_Behavior,
                                GooAnalytics.Home_Process,
                                GooAnalytics.Click_Phone
                            )
                            //开启选择类型的弹框
                            val dialog = BottomDialog.create(supportFragmentManager)
                            // bindView wires the two rows of layout_choose_dialog_bottom; each row
                            // sets the platform flags and leaves for TypeSelectActivity.
                            dialog.setViewListener(object : BottomDialog.ViewListener {
                                override fun bindView(v: View) {
                                    val llChoose = v.findViewById<LinearLayout>(R.id.ll_choose_iphone) //apple
                                    val llChooseAndroid = v.findViewById<LinearLayout>(R.id.ll_choose_android)//android

                                    // iPhone row: clickIphone becomes true and remoteAndroid
                                    // false, the reverse of the Android row below.
                                    llChoose.setOnClickListener {
                                        sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_New_Phone_Type, GooAnalytics.iOS)
                                        ConstantInfo.clickIphone = true // 主控是苹果
                                        ConstantInfo.remoteAndroid = false
                                        //清除共享的viewmodel
                                        MtMainChannel.mInstance.appViewModelStore.clear()
                                        // The shared view-model store was cleared just before
                                        // this, so TypeSelectActivity and later screens build
                                        // fresh view models instead of reusing ones from an
                                        // earlier session.
                                        val intent = Intent(UIUtils.getContext(), TypeSelectActivity::class.java)
                                        startActivity(intent)
                                        // The sheet is dismissed after the new activity starts, so
                                        // coming back shows this screen without the sheet.
                                        dialog.dismiss()
                                    }

                                    // Android row: same steps as the iPhone row, with the platform
                                    // flags swapped.
                                    llChooseAndroid.setOnClickListener {
                                        sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_New_Phone_Type, GooAnalytics.Android)
                                        ConstantInfo.clickIphone = false // 主控是安卓
                                        ConstantInfo.remoteAndroid = true
                                        //清除共享的viewmodel
                                        MtMainChannel.mInstance.appViewModelStore.clear()
                                        val intent = Intent(UIUtils.getContext(), TypeSelectActivity::class.java)
                                        startActivity(intent)
                                        dialog.dismiss()
                                    }

                                }
                            })
                                .setLayoutRes(R.layout.layout_choose_dialog_bottom)
                                .setDimAmount(0.1f)
                                .setCancelOutside(true)
                                .setTag("BottomDialog")
                                .show()

                        }

                        override fun permissionFail() {}
                    }, cameraPermissions
                )
            }
        }

        //点击旧手机
        binding.connectOld.setOnClickListener {
            //选择老手机作为发送端
            ConstantInfo.faceTrans = false
            //统计-选择老手机(导入)
            sendEvent(GooAnalytics.FileTrans_Type, GooAnalytics.Select_Share, "")
            // The receive case opens TransHomeActivity with show_index 1 and every other case with
            // 0; no permission or Wi-Fi check runs on this button.
            if (isReceive) {
                UIUtils.redirect(this, TransHomeActivity::class.java, "show_index", 1)
            } else {
                UIUtils.redirect(this, TransHomeActivity::class.java, "show_index", 0)
            }
        }
    }

    /**
     * Each item listener returns true to consume the click; most of them open a screen and then
     * log one or more analytics events.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // menu_main has to define every id looked up here, because each findItem result is used
        // directly.
        menu.findItem(R.id.action_about).setOnMenuItemClickListener {
            UIUtils.redirect(UIUtils.getContext(), AboutActivity::class.java)
            //埋点-点击about
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Home_Public,
                AppAnalytics.Click_Home_About,
                AppAnalytics.About, ""
            )
            // About, record, FAQ and feedback each log two Sparrow events: the item-specific one
            // first, then the shared Click_Home_Menu.
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)

            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_About, "")
            true
        }
        menu.findItem(R.id.action_record).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), RecordActivity::class.java))
            //埋点-点击record
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Home_Public,
                AppAnalytics.Click_Home_Record,
                AppAnalytics.Record, ""
            )
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_Record, "")
            true

        }
        menu.findItem(R.id.action_faq).setOnMenuItemClickListener {
            // Points into the app's bundled assets; the same string is stored in faqPath on every
            // tap.
            faqPath = "file:////android_asset/faq.html"
            openWithWeb(this, R.string.menu_faq, faqPath)
            //埋点-点击FAQs
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Home_Public,
                AppAnalytics.Click_Home_FAQs,
                AppAnalytics.FAQs, ""
            )
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)
            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_FAQ, "")
            true
        }
        menu.findItem(R.id.action_feedback).setOnMenuItemClickListener {
            startActivity(Intent(UIUtils.getContext(), FeedbackActivity::class.java))
            //埋点-点击feedback
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Home_Public,
                AppAnalytics.Click_Home_Feedbak,
                AppAnalytics.Feedbak, ""
            )
            SparrowAnalytics.getInstance()
                .collectExperience(AppAnalytics.Home_Public, AppAnalytics.Click_Home_Menu)

            sendEvent(GooAnalytics.Home_Behavior, GooAnalytics.Click_Feedback, "")
            true
        }

        // WhatsApp迁移
        menu.findItem(R.id.action_trans_wuts).setOnMenuItemClickListener {
            // The WhatsApp item hands off to Utils.redirectMain with the global context and logs
            // only a GooAnalytics event, with no Sparrow events.
            Utils.redirectMain(UIUtils.getContext())
            sendEvent(GooAnalytics.Drainage_Behavior, GooAnalytics.WhatsApp_behavior, GooAnalytics.Click_WhatsApp)
            true
        }

        // 短信迁移
        menu.findItem(R.id.action_trans_sms).setOnMenuItemClickListener {
            // The SMS item opens TransSmsActivity and, like the WhatsApp item, logs only under
            // Drainage_Behavior.
            startActivity(Intent(UIUtils.getContext(), TransSmsActivity::class.java))
            sendEvent(GooAnalytics.Drainage_Behavior, GooAnalytics.SMS_behavior, GooAnalytics.Click_SMS)
            true
        }

        // Returns the base class result, so the base class still decides whether the inflated menu
        // is shown.
        return super.onCreateOptionsMenu(menu)

    }
}
