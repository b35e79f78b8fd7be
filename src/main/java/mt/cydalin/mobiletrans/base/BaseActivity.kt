/*
 * Shared base for the app's screens: every activity extending it gets a language-wrapped context,
 * status bar styling, a loading dialog, toolbar setup, a reusable two-button dialog, runtime
 * permission handling, tap debouncing with keyboard dismissal and an IO coroutine scope.
 * Permission requests go from requestPermission through the system prompt back into
 * onRequestPermissionsResult, which reports to the stored listener and, on refusal, opens the
 * shared dialog pointing at the app's settings page. sendReport gathers today's transfer and crash
 * logs into postFiles, attaches them within a 2 MB budget and mails them with this activity as the
 * send listener. Coroutines run on a SupervisorJob cancelled in onDestroy, and their uncaught
 * errors close the loading dialog.
 */
package mt.cydalin.mobiletrans.base

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar

import java.io.File

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.WebActivity
import mt.cydalin.mobiletrans.utils.LanguageUtil

import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.DeviceUuidFactory
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GoogleAnalyticsUtils
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.SwitchActivityTransitionUtil
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.mail.Mail
import cydalin.common.utils.mail.MailSender
import cydalin.common.widget.ProgressDialogHelper

/**
 * Open so screens can extend it; the class is its own coroutine scope and its own mail result
 * listener, so every subclass inherits both roles.
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), CoroutineScope, MailSender.OnMailSendListener {
    /**
     * Created in onCreate; before that the null-safe calls in showLoadingDialog,
     * dismissLoadingDialog and onDestroy simply do nothing.
     */
    private var mBaseProgressHelper: ProgressDialogHelper? = null
    /**
     * Holds the code of the latest requestPermission call so onRequestPermissionsResult handles
     * only matching results; each new request overwrites both this and the listener.
     */
    private var mRequestCode = 0// 授权码管理
    private var mPermissionListener: PermissionListener? = null
    /**
     * Time in ms of the last accepted ACTION_DOWN, read by isInvalidClick; starting at 0 means the
     * first tap is always accepted.
     */
    private var lastTime: Long = 0
    /**
     * The single dialog shown by showDailog or showHtmlDialog; opening a new one dismisses the
     * old, and onDestroy dismisses and clears it.
     */
    protected var mDialog: Dialog? = null
    /**
     * Title TextView added to the toolbar by setTitleGravity, kept so a later call can remove it
     * first and so setTitleText and setTitleWhiteColor can reach it.
     */
    private var mTitleView: TextView? = null
    protected var mToolbar: Toolbar? = null
    /**
     * Sum in bytes of the files in postFiles, recomputed by sendReport before it picks which logs
     * to attach.
     */
    var totalFileSize:Long=0
    /**
     * Log files gathered by sendReport; cleared at the start of each report so files from an
     * earlier report are not sent again.
     */
    var postFiles:ArrayList<File> = ArrayList()


    //此方法用于初始化语言配置
    override fun attachBaseContext(newBase: Context?) {
        // LanguageUtil wraps the incoming context with this default, and the result becomes the
        // base context, so it is in place before any resource lookup.
        val Defaultlanguage = "zh" //默认为简体中文
        super.attachBaseContext(
            LanguageUtil.attachBaseContext(
                newBase,
                Defaultlanguage
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Only a non-root instance is checked: if it was started by a launcher MAIN intent, this
        // copy finishes so the existing task's screen is shown instead of a new instance stacked
        // on top.
        if (isTaskRoot){
        }else{
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (action != null) {
                    if (action == Intent.ACTION_MAIN) {
                        finish()
                        // Returning here skips the styling and helper setup below for an activity
                        // that is already finishing.
                        return
                    }
                }
            }
        }
        val mActivity = this
        setImmersiveStatusBar(mActivity)
        // Paired with transitionHorizontalOnFinish in onDestroy.
        SwitchActivityTransitionUtil.transitionHorizontalIn(this)
        mBaseProgressHelper = ProgressDialogHelper(mActivity)
    }

    /**
     * Forwards the same event to both analytics utilities, with label defaulting to empty;
     * returning this allows chaining, e.g. sendDateCollectEvent(a, b).sendDateCollectEvent(c, d).
     */
    fun sendDateCollectEvent(category: String, action: String, label: String=""):BaseActivity{
        //google analytics
        GoogleAnalyticsUtils.sendDateCollectEvent(category,action,label)
        //data statistics
        DataAnalyticsUtil.sendDateCollectEvent(category,action,label)
        return this
    }

    /**
     * Builds a diagnostic mail whose subject carries version, brand, device ID, build version and
     * language, and whose body is crashType:content plus the sizes of today's log files; it is
     * sent only when at least one of those logs has content. The outcome arrives in onSuccess or
     * onError, and any exception while building is logged and swallowed so the caller never sees
     * it.
     */
    fun sendReport(
        crashType: String,
        content: String
    ) {
        try {
            KLog.e(
                "BaseConnectSend",
                "sendReport--crashType--: $crashType--content--$content"
            )
            val sendReportDesc = ("#Version:" + Util.getVersionName()
                    + "#PhoneBrand:" + Util.getPhoneBrand()
                    + "#DeviceID:" + DeviceUuidFactory.getDeviceUuid(UIUtils.getContext())
                    + "#B_Version:" + Util.getBuildVersion()
                    + "#Language--" + Util.getDeviceDefaultLanguage())
            val mail: Mail = getMail()
            mail.subject = "Android--$sendReportDesc"
            val reportDesc: StringBuffer = StringBuffer("sendReport--")
            if (!SaveUtils.isListEmpty(postFiles)) {
                postFiles .clear()
            }

            // The file name uses TimeUtil.getFormatDate(), so only the current day's log is
            // considered; crashLog below follows the same pattern with a crash_trans_ prefix.
            val transLog: File = File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileTrans/","mobiletrans_log/" + TimeUtil.getFormatDate()+".txt"
            )
            // A log reporting size 0 is neither attached nor mentioned in the body.
            if (FileUtils.getFileSize(transLog) > 0) {
                postFiles .add(transLog)
                // The body records each log's readable size, so the recipient knows it existed
                // even if the attachment is later dropped for size.
                reportDesc.append("transLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(transLog)))
            }
            val crashLog: File = File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileTrans/" ,"mobiletrans_log/crash_trans_" + TimeUtil.getFormatDate()+".txt"
            )
            if (FileUtils.getFileSize(crashLog) > 0) {
                postFiles .add(crashLog)
                reportDesc.append("--crashLog：" + FileUtils.fileLengthFormat(FileUtils.getFileSize(crashLog)))
            }
            KLog.e("BaseSendActivity", "sendReport: sendReportDesc:$reportDesc")

            // Example: crashType "X" and content "y" with both logs present give
            // "X:y--sendReport--transLog：<size>--crashLog：<size>".
            mail.content = crashType + ":" + content + "--" + reportDesc

            // When both logs are empty nothing is sent, even though subject and body were already
            // built.
            if (!SaveUtils.isListEmpty(postFiles)) {
                KLog.e("BaseConnectSend", "sendReport: postFiles.size--" + postFiles.size)
                // Reset before summing so the previous report's total does not carry over.
                this.totalFileSize = 0
                for (file: File in postFiles) {
                    this.totalFileSize += FileUtils.getFileSize(file)
                }
                //发送附件小于2M
                if (this.totalFileSize < (2 * 1024 * 1024)) {
                    KLog.e("BaseConnectSend", "sendReport: sendAll--" + postFiles.size)
                    mail.attachFiles=postFiles
                } else {
                    // If transLog alone is 2 MB or more, no file is attached, but the mail still
                    // goes out with the sizes in its body.
                    if (FileUtils.getFileSize(transLog) > 0 && FileUtils.getFileSize(transLog) < 2 * 1024 * 1024) {
                        KLog.e(
                            "BaseConnectSend",
                            "sendReport: TRANSFER_FAILED_REPORT--coreFunctionLog"
                        )
                        mail.attachFiles=arrayListOf(transLog)
                    }
                }
                KLog.e("BaseConnectSend", "sendReport: start sendMail--")

                // Passing this as the listener routes the result to onSuccess or onError below.
                MailSender.getInstance().sendMail(mail, this)
            }
        } catch (e: Exception) {
            KLog.e("BaseConnectSend", "sendReport--exception: ${e.message}")
        }
    }

    /**
     * A fresh Mail per report, filled with server host, port, sender login and one recipient taken
     * from AppKeyAndIdConfig, so fields never leak from one report into the next.
     */
    private fun getMail(): Mail {
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphosT_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpporT_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddresS_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().passworD_TEAMS
        mail.toAddress = arrayListOf(AppKeyAndIdConfig.getInstance().totestaddresS_TEAMS)
        return mail
    }

    /**
     * Failure is only logged; the user is not told.
     */
    override fun onError(e: Throwable) {
        KLog.e("BaseConnectSend", "sendReport--onError: " + e.getLocalizedMessage())
    }

    override fun onSuccess() {
        KLog.e("BaseConnectSend", "sendReport--onSuccess: send Mail Success")
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; coroutineContext
     * combines it with Dispatchers.IO and handler, so launch blocks run off the main thread by
     * default. Being a getter, it reads handler at call time, so declaring handler further down
     * works.
     */
    private var job = SupervisorJob()
    /**
     * 提供协程运行的context
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + handler
    /**
     * 异常捕获处理
     */
    private val handler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        // Invoked for uncaught exceptions in this scope; it closes any loading dialog so a failed
        // background task does not leave the spinner up, then logs the error.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            dismissLoadingDialog()
            KLog.e("CoroutineError", "error:$exception")
        }

    }

    override fun onDestroy() {
        // Cancelling first tells running coroutines to stop before the views and dialogs are torn
        // down; dialogs are then dismissed so their windows do not outlive the activity.
        job.cancel()
        super.onDestroy()
        mBaseProgressHelper?.dismiss()
        mDialog?.dismiss()
        mDialog = null
        SwitchActivityTransitionUtil.transitionHorizontalOnFinish(this)
    }

    /**
     * Below API 23 permissions are granted at install, so the listener succeeds at once. Otherwise
     * only denied ones are requested, and if none are denied, success is reported synchronously
     * with no system prompt. Example: asking for contactPermissions while READ_CONTACTS is held
     * but WRITE_CONTACTS is not requests only WRITE_CONTACTS.
     */
    fun requestPermission(
        requestCode: Int,
        permissionListener: PermissionListener,
        requestPermissions: Array<String>
    ) {
        // Stored before any branch so the result callback can match the code and reach the
        // listener.
        mRequestCode = requestCode
        mPermissionListener = permissionListener
        if (Build.VERSION.SDK_INT < 23) {
            if (mPermissionListener != null) mPermissionListener!!.permissionSuccess()
            return
        }
        // 找出没有被授权的权限
        val denyP = getDeniedPermissions(requestPermissions)
        // 是否存在被禁止的权限
        if (denyP.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, denyP.toTypedArray(), requestCode)
        } else {
            if (mPermissionListener != null) mPermissionListener!!.permissionSuccess()
        }
    }

    /**
     * 获取被禁止的权限
     */
    fun getDeniedPermissions(requestPermissions: Array<String>): List<String> {
        // Keeps input order; an empty input yields an empty list, which requestPermission treats
        // as all granted.
        val denyPermissions = mutableListOf<String>()
        for (requestPersmission in requestPermissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    requestPersmission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                denyPermissions.add(requestPersmission)
            }
        }
        return denyPermissions
    }

    /**
     * 校验权限
     */
    fun verifyPermisssions(grantResults: IntArray): Boolean {
        // 至少有一个权限
        if (grantResults.size < 1) {
            // An empty result array counts as failure; the system delivers one when the request is
            // interrupted.
            return false
        }
        // 权限必须是允许
        for (result in grantResults) {
            // One denial fails the whole request, e.g. [GRANTED, DENIED] returns false.
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other codes go to the superclass so fragments or other requesters still
        // receive theirs.
        if (mRequestCode == requestCode) {
            if (verifyPermisssions(grantResults)) {
                if (mPermissionListener != null) {
                    mPermissionListener!!.permissionSuccess()
                }
            } else {
                // On refusal the shared dialog offers a route to this app's system settings, and
                // permissionFail is called right away without waiting for the user's choice.
                showDailog(
                    UIUtils.getString(R.string.check_permission),
                    getString(R.string.cancel),
                    getString(R.string.ok),
                    { mDialog?.dismiss() },
                    {
                        // 进入设置系统应用权限界面
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package: URI tells the settings screen which app's detail page to
                        // open.
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                        mDialog?.dismiss()
                    }
                )
                if (mPermissionListener != null) {
                    mPermissionListener!!.permissionFail()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Subclasses can override this to false to turn off the 400 ms tap debounce in
     * dispatchTouchEvent; keyboard hiding still runs either way.
     */
    open var interceptable = true // 是否拦截点击事件
    private val maxInterceptTime = 400L // 点击事件可拦截的最大间隔 ms

    /**
     * Called from onCreate for every subclass; override to give a screen a different status bar
     * look.
     */
    open fun setImmersiveStatusBar(context: Activity?) {
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_background)     //状态栏颜色，不写默认透明色
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(true, 0.2f)   //状态栏字体是深色，不写默认为亮色
            .fitsSystemWindows(false)      //使用该属性,必须指定状态栏颜色
            .statusBarColorTransform(R.color.transparent)  //解决 statusBarDarkFont不兼容某些视图
            .init()
    }

    /**
     * Uses the default R.id.toolbar view, then sets the back arrow and overflow icons.
     */
    open fun initToolBar(act: Activity?, titleId: String) {
        innerInitToolBar(act, R.id.toolbar, titleId)
        mToolbar?.setNavigationIcon(
            resources.getDrawable(R.drawable.ic_new_black_back))
        mToolbar?.overflowIcon =
            ContextCompat.getDrawable(this,R.drawable.ic_more)
    }

    /**
     * Same as the other overload but for a toolbar with a custom view id.
     */
    open fun initToolBar(act: Activity?, toolbarid: Int, titleId: String) {
        innerInitToolBar(act, toolbarid, titleId)
        mToolbar?.setNavigationIcon(
            resources.getDrawable(R.drawable.ic_new_black_back))
        mToolbar?.overflowIcon =
            ContextCompat.getDrawable(this,R.drawable.ic_more)
    }

    /**
     * A null activity skips everything and leaves mToolbar unchanged. The toolbar's own title is
     * always blanked; a non-empty titleId is shown through a separate TextView instead, while an
     * empty string leaves no visible title.
     */
    private fun innerInitToolBar(act: Activity?, toolbarid: Int, titleId: String) {
        if (act == null) {
            return
        }
        mToolbar = act.findViewById(toolbarid)
        if ("" == titleId) {
            mToolbar?.title = ""
        } else {
            mToolbar?.title = ""
            setTitleGravity(mToolbar!!, titleId)
        }
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            mToolbar!!.setNavigationIcon(R.drawable.ic_new_black_back)
            // The back arrow behaves like the system Back button.
            mToolbar!!.setNavigationOnClickListener { onBackPressed() }
        }
    }

    /**
     * Builds a bold, 16sp, single-line TextView and swaps it in for any earlier one, so repeated
     * calls leave exactly one title view on the toolbar.
     */
    private fun setTitleGravity(toolbar: Toolbar, titleId: String) {
        val titleView = TextView(this)
        titleView.setTextColor(ContextCompat.getColor(this, R.color.text_main))
        titleView.text = titleId
        titleView.textSize = 16f
        titleView.setMaxLines(1)
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        toolbar.removeView(mTitleView)
        toolbar.addView(titleView)
        mTitleView = titleView
    }

    /**
     * Switches to a dark translucent bar with white title and arrow, then uses the isHome style so
     * content lays out under the status bar with a transparent (0) color.
     */
    fun setTitleWhiteColor() {
        mTitleView?.setTextColor(ContextCompat.getColor(this, R.color.white))
        mToolbar?.setBackgroundColor(
            ContextCompat.getColor(this, R.color.color_000000_alpha_40)
        )
        mToolbar?.setNavigationIcon(R.drawable.ic_new_white_back)
        setStatusBarStyle(true)
    }

    fun setTitleText(text: String){
        mTitleView?.setText(text)
    }

    fun showLoadingDialog() {
        mBaseProgressHelper?.showProgressDialog()
    }

    fun dismissLoadingDialog() {
        mBaseProgressHelper?.dismiss()
    }

    /**
     * 设置状态栏深色浅色切换
     */
    fun setStatusBarStyle(isHome: Boolean) {
        // true gives a layout under the status bar with light icons and a transparent (0) color.
        // false requests dark icons; API 23+ uses a white bar, while older versions cannot darken
        // the icons, so a separate resource color keeps them readable.
        if (isHome) {
            setFullscreen(false, 0)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setFullscreen(true, Color.WHITE)
            } else {
                //5.0版本
                setFullscreen(true, resources.getColor(R.color.light_status_bar_bg_lollipop))
            }
        }
    }

    /**
     * 设置系统UI显示模式和状态栏颜色
     *
     */
    fun setFullscreen(isLightBar: Boolean, statusBarColor: Int) {
        // Both branches lay content out behind the status and navigation bars; only API 23+ with
        // isLightBar adds LIGHT_STATUS_BAR for dark icons. Assigning systemUiVisibility replaces
        // all earlier flags rather than adding to them.
        var visibility = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightBar) {
            //android6.0以后可以对状态栏文字颜色和图标进行修改
            visibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            visibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = visibility
        //设置状态栏颜色
        setNavigationStatusColor(statusBarColor)
    }

    /**
     * 动态设置状态栏背景颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setNavigationStatusColor(color: Int) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * Example: taps at 1000 ms and 1300 ms; the second comes 300 ms later, under 400, so it is
     * rejected and lastTime stays 1000. A tap at 1450 is accepted and moves lastTime to 1450, so
     * rejected taps do not extend the window.
     */
    open fun isInvalidClick(): Boolean {
        val nowTime = System.currentTimeMillis()
        val timeInterval = nowTime - lastTime
        return if (timeInterval < maxInterceptTime) {
            true
        } else {
            lastTime = nowTime
            false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 默认进行点击拦截逻辑
        if (interceptable) {
            when (ev.action) {
                // Returning true without calling super swallows the DOWN, so no view sees the
                // start of that gesture and no click fires.
                MotionEvent.ACTION_DOWN -> if (isInvalidClick()) {
                    return true
                }
            }
        }
        // A DOWN outside the focused EditText hides the keyboard and drops focus; the event is
        // still dispatched afterwards, so the tapped view also gets it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isHideInput(v, ev)) {
                // isHideInput returns true only for an EditText, so v is non-null here.
                hideSoftInput(v!!.windowToken)
                // 失去焦点
                v.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A null token does nothing; HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED.
     */
    protected open fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    protected open fun showSoftInput(view: View) {
        val im = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 判断是否需要隐藏键盘
     */
    private fun isHideInput(v: View?, ev: MotionEvent): Boolean {
        // Compares the event's window coordinates with the field's window bounds; the strict
        // comparisons count a tap exactly on an edge as outside. Example: field at left 100, top
        // 200, size 300×50 gives bottom 250, so a tap at (250, 230) returns false and (250, 260)
        // returns true.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }

    /**
     * 跳转h5页面显示
     */
    protected fun openWithWeb(mActivity: BaseActivity, titleId: Int, webUrl: String?) {
        // The title is passed as a resource id under "Key_title" and the address under "Key_url";
        // mActivity serves only as the intent's context, while this activity starts it.
        val intent = Intent(mActivity, WebActivity::class.java)
        intent.putExtra("Key_title", titleId)
        intent.putExtra("Key_url", webUrl)
        startActivity(intent)
    }

    fun showDailog(
        msg: String,
        cancelText: String,
        okText: String,
        cancelListener: View.OnClickListener?,
        okListener: View.OnClickListener?
    ) {
        // Any earlier dialog is dismissed first so only one is open. The dialog is not cancelable,
        // so Back and outside taps leave it; one of its buttons must close it. An empty cancelText
        // hides the cancel button for a single-button dialog, and null listeners default to
        // dismissing, while supplied listeners must dismiss mDialog themselves, as
        // onRequestPermissionsResult's do.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null)
        mDialog!!.setContentView(view)
        mDialog!!.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_dialog_msg).text = msg
        if (TextUtils.isEmpty(cancelText)) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        view.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        if (cancelListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        if (okListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        val mWindow = mDialog!!.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Showing a dialog on a finishing activity can fail on its window token, so it is shown
        // only while the activity is still alive.
        if (!isFinishing) {
            mDialog!!.show()
        }
    }
    /**
     * Same as showDailog except the message goes through Html.fromHtml, so tags such as <b> render
     * as formatting.
     */
    fun showHtmlDialog(
        msg: String,
        cancelText: String,
        okText: String,
        cancelListener: View.OnClickListener?,
        okListener: View.OnClickListener?
    ) {
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null)
        mDialog!!.setContentView(view)
        mDialog!!.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_dialog_msg).setText(Html.fromHtml(msg))
        if (TextUtils.isEmpty(cancelText)) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        view.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        if (cancelListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        if (okListener != null) {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } else {
            view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        val mWindow = mDialog!!.window
        mWindow?.setGravity(Gravity.CENTER)
        mWindow?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        if (!isFinishing) {
            mDialog!!.show()
        }
    }

    /**
     * Contact read and write pair, ready to pass to requestPermission.
     */
    val contactPermissions =
        arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )

}
