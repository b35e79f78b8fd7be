/*
 * Serves as the shared parent for the app's screens: onCreate sets up the status bar, the slide-in
 * transition and a progress dialog, and onDestroy cancels the coroutine job and tears those down.
 * Coroutines launched on the activity run on the IO dispatcher under a supervisor job, and
 * uncaught failures reach a handler that hides the loading dialog and logs. requestPermission
 * stores the request code and listener, so onRequestPermissionsResult can route the outcome back;
 * on denial it also offers a dialog that opens the app's settings page. Touch dispatch drops rapid
 * repeat taps and hides the keyboard when a tap lands outside the focused EditText.
 */
package mt.cydalin.mobiletrans.ui.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import java.util.ArrayList

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.DataAnalyticsUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.DeviceUuidFactory
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.SaveUtils
import mt.cydalin.mobiletrans.common.utils.SwitchActivityTransitionUtil
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.ui.mail.Mail
import mt.cydalin.mobiletrans.ui.mail.MailSender
import mt.cydalin.mobiletrans.ui.model.WebActivity
import mt.cydalin.mobiletrans.ui.widget.ProgressDialogHelper

/**
 * Acts as its own mail callback, so sendReport passes this to MailSender and the results arrive in
 * onSuccess and onError.
 */
open class BaseActivity : AppCompatActivity(), CoroutineScope, MailSender.OnMailSendListener {
    protected var mToolbar: Toolbar? = null
    /**
     * Holds the one dialog created by showDailog; a new call dismisses the previous one, and
     * onDestroy dismisses and clears it.
     */
    var mDialog: Dialog? = null
    protected set
    /**
     * Listener and request code from the latest requestPermission call. A second request made
     * before the first answers replaces both, so only the latest code is matched.
     */
    private var mPermissionListener: PermissionListener? = null
    private var mRequestCode = 0
    private var mTitleView: TextView? = null
    private var mBaseProgressHelper: ProgressDialogHelper? = null
    /**
     * Attachment list reused across sendReport calls and cleared at the start of each report.
     */
    var postFiles: ArrayList<File> = ArrayList()
    private var totalFileSize: Long = 0

    /**
     * 是否拦截过快的重复点击
     */
    open var interceptable = true
    /**
     * 最小的拦截间隙
     */
    private val maxInterceptTime = 400L
    /**
     * Time of the last accepted ACTION_DOWN. It starts at 0, so the first tap always passes.
     */
    private var lastTime: Long = 0

    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings. onDestroy
     * cancels it so running work stops with the activity.
     */
    private val job = SupervisorJob()

    /**
     * Launches without an explicit dispatcher run off the main thread, so UI changes inside them
     * must switch threads. The getter reads handler when it is called, not when the class is
     * built.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + handler

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super.onCreate sets up the window.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // A launcher start (MAIN plus LAUNCHER) on an activity that is not its task's root means
        // the app is already running, so this copy finishes and the existing task shows. The early
        // return skips all setup below, leaving mBaseProgressHelper null for that instance; the
        // code that uses it is null-safe.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        //设置沉浸式状态栏
        setImmersiveStatusBar(this)
        //设置横向切换动画
        SwitchActivityTransitionUtil.transitionHorizontalIn(this)
        mBaseProgressHelper = ProgressDialogHelper(this)
    }

    /**
     * Logs, then forwards to DataAnalyticsUtil, and returns this so calls can be chained.
     */
    fun sendEvent(category: String, action: String, label: String): BaseActivity {
        KLog.e("Google_Analytics", "sendEvent: category--$category--action--$action--label--$label")
        DataAnalyticsUtil.sendEvent(category, action, label)
        return this
    }

    /**
     * Mails today's log files with a subject built from version, brand, device id, build version
     * and language. Nothing is sent when neither log file has content.
     */
    fun sendReport(crashType: String, content: String) {
        // Any failure is only logged by the catch, so the report is dropped.
        try {
            KLog.e("BaseConnectSend", "sendReport--crashType--: $crashType--content--$content")
            val subject = StringBuilder("#Version:")
                    .append(Util.getVersionName())
                    .append("#PhoneBrand:")
                    .append(Util.getPhoneBrand())
                    .append("#DeviceID:")
                    .append(DeviceUuidFactory.getDeviceUuid(UIUtils.getContext()))
                    .append("#B_Version:")
                    .append(Util.getBuildVersion())
                    .append("#Language--")
                    .append(Util.getDeviceDefaultLanguage()).toString()
            val mail = getMail()
            mail.subject = "Android--$subject"
            val sb = StringBuffer("sendReport--")
            if (!SaveUtils.isListEmpty(postFiles)) {
                // Drops the previous report's files so attachments are not duplicated.
                postFiles.clear()
            }
            // Both logs sit under MobileTrans/mobiletrans_log on external storage and are named by
            // today's formatted date; the crash log adds a crash_trans_ prefix.
            val coreFunctionLog = File(
                    Environment.getExternalStorageDirectory().absolutePath + "/" +
                            "MobileTrans/",
                    "mobiletrans_log/${TimeUtil.getFormatDate()}.txt"
            )
            // Only a file with a positive size is attached and listed with its formatted size in
            // the summary.
            if (FileUtils.getFileSize(coreFunctionLog) > 0) {
                postFiles.add(coreFunctionLog)
                sb.append("transLog：${FileUtils.fileLengthFormat(FileUtils.getFileSize(coreFunctionLog))}")
            }
            val crashLog = File(
                    Environment.getExternalStorageDirectory().absolutePath + "/" +
                            "MobileTrans/",
                    "mobiletrans_log/crash_trans_${TimeUtil.getFormatDate()}.txt"
            )
            if (FileUtils.getFileSize(crashLog) > 0) {
                postFiles.add(crashLog)
                sb.append("--crashLog：${FileUtils.fileLengthFormat(FileUtils.getFileSize(crashLog))}")
            }
            KLog.e("BaseSendActivity", "sendReport: sendReportDesc:$sb")
            // Content becomes "crashType:content--sendReport--transLog:…--crashLog:…", so the
            // sizes appear even when attachments are trimmed.
            mail.content = "$crashType:$content--$sb"
            if (!SaveUtils.isListEmpty(postFiles)) {
                KLog.e("BaseConnectSend", "sendReport: postFiles.size--" + postFiles.size)
                totalFileSize = 0
                for (file in postFiles) {
                    totalFileSize += FileUtils.getFileSize(file)
                }
                // 2097152 is 2 × 1024 × 1024. For example, a 1.5 MB transfer log and a 0.4 MB
                // crash log total 1.9 MB, so both are attached; with a 0.8 MB crash log the total
                // is 2.3 MB, so only the transfer log goes.
                if (totalFileSize < 2097152L) {//如果文件总大小小于2M，则全部上传附件
                    KLog.e("BaseConnectSend", "sendReport: sendAll--" + postFiles.size)
                    mail.attachFiles = postFiles
                } else {//如果文件总大小大于2M，则暂时只上传核心功能日志
                    // If the transfer log alone is empty or at least 2 MB, attachFiles is not set
                    // and the mail goes without attachments.
                    if (FileUtils.getFileSize(coreFunctionLog) > 0 && FileUtils.getFileSize(coreFunctionLog) < 2097152L) {
                        KLog.e("BaseConnectSend", "sendReport: TRANSFER_FAILED_REPORT--coreFunctionLog")
                        mail.attachFiles = arrayListOf(coreFunctionLog)
                    }
                }
                KLog.e("BaseConnectSend", "sendReport: start sendMail--")
                // Sending reports back to onSuccess or onError, and both only log.
                MailSender.getInstance().sendMail(mail, this)
            }
        } catch (e: Exception) {
            KLog.e("BaseConnectSend", "sendReport--exception: ${e.message}")
        }
    }

    /**
     * Subclasses can override this to restyle the status bar. The chain sets the colour and dark
     * icons, and init() applies it last.
     */
    open fun setImmersiveStatusBar(context: Activity) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_background)
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .statusBarColorTransform(R.color.transparent)
                .init()
    }



    /*
    * 用网页打开链接
    */
    protected fun openWithWeb(mActivity: BaseActivity, titleId: Int, webUrl: String?) {
        // The title is passed as a resource id under Key_title, and the URL under Key_url.
        val openWeb = Intent(mActivity, WebActivity::class.java)
        openWeb.putExtra("Key_title", titleId)
        openWeb.putExtra("Key_url", webUrl)
        startActivity(openWeb)
    }

    /*
    * 弹出提示框
    */
    fun showDailog(msg: String, cancelText: String, okText: String,
                   cancelListener: View.OnClickListener?, okListener: View.OnClickListener?) {
        // Only one dialog is kept, so an open one is dismissed before the new one replaces it.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null)
        mDialog!!.setContentView(view)
        mDialog!!.setCancelable(false)
        val message = view.findViewById<View>(R.id.tv_dialog_msg) as TextView
        message.text = msg
        // An empty cancelText hides the cancel button. The OK button is always shown.
        if (TextUtils.isEmpty(cancelText)) {
            (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).visibility = View.GONE
        } else {
            (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).visibility = View.VISIBLE
        }
        (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).text = cancelText
        (view.findViewById<View>(R.id.btn_dialog_ok) as Button).text = okText
        // A null listener falls back to just dismissing. A supplied listener replaces that, so it
        // must dismiss the dialog itself, as the permission dialog's listeners do.
        if (null != cancelListener) {
            (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).setOnClickListener(
                    cancelListener
            )
        } else {
            (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        if (null != okListener) {
            (view.findViewById<View>(R.id.btn_dialog_ok) as Button).setOnClickListener(
                    okListener
            )
        } else {
            (view.findViewById<View>(R.id.btn_dialog_ok) as Button).setOnClickListener {
                mDialog!!.dismiss()
            }
        }
        val wl = mDialog!!.window
        wl?.setGravity(Gravity.CENTER)
        wl?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // No dialog is shown while the activity is finishing, so none is attached to a closing
        // window.
        if (!isFinishing) {
            mDialog!!.show()
        }
    }

    override fun onDestroy() {
        // The job is cancelled first so coroutines stop before the dialogs and transition are torn
        // down. Cancellation is not passed to the exception handler.
        job.cancel()
        super.onDestroy()
        if (mBaseProgressHelper != null) {
            mBaseProgressHelper!!.dismiss()
        }
        mDialog?.dismiss()
        mDialog = null
        SwitchActivityTransitionUtil.transitionHorizontalOnFinish(this)
    }

    fun requestPermission(
            requestCode: Int,
            permissionListener: PermissionListener,
            requestPermissions: Array<String>
    ) {
        this.mRequestCode = requestCode
        mPermissionListener = permissionListener
        // Below API 23, permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT < 23) {
            mPermissionListener?.permissionSuccess()
            return
        }
        val deniedPermissions = getDeniedPermissions(requestPermissions)
        // Only permissions still denied are requested. If none are, success is reported at once,
        // without a system prompt.
        if (deniedPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toTypedArray(), requestCode)
        } else {
            mPermissionListener?.permissionSuccess()
        }
    }

    /**
     * Returns the denied permissions in input order. An empty input gives an empty list.
     */
    fun getDeniedPermissions(requestPermissions: Array<String>): List<String> {
        val deniedPermissions = java.util.ArrayList<String>()
        for (permission in requestPermissions) {
            if (ContextCompat.checkSelfPermission(
                            this,
                            permission
                    ) == PackageManager.PERMISSION_DENIED
            ) {
                deniedPermissions.add(permission)
            }
        }
        return deniedPermissions
    }

    fun verifyPermisssions(grantResults: IntArray): Boolean {
        // An empty result array, which the system can deliver when a request is interrupted,
        // counts as failure. So does any single result that is not granted.
        if (grantResults.size < 1) {
            return false
        }
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /*
       * 权限回调
       */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Results for other request codes go to super, so requests made elsewhere still get their
        // own callbacks.
        if (mRequestCode == requestCode) {
            if (verifyPermisssions(grantResults)) {
                mPermissionListener?.permissionSuccess()
            } else {
                val message = UIUtils.getString(R.string.check_permission)
                val cancelText = getString(R.string.cancel)
                val okText = getString(R.string.ok)
                // The dialog offers cancel, or a jump to this app's system settings page. Either
                // button dismisses it.
                showDailog(message, cancelText, okText, View.OnClickListener {
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                }, View.OnClickListener {
                    // 跳转到系统设置权限页面
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageURI
                    )
                    startActivity(intent)
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                })
                // permissionFail runs at once and does not wait for the user's choice in the
                // dialog.
                mPermissionListener?.permissionFail()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /*
       * 初始化toolbar
       */
    protected open fun initToolBar(act: Activity?, titleId: String) {
        // Uses the layout's default R.id.toolbar, then sets the back and overflow icons on
        // whatever toolbar was found.
        innerInitToolBar(act, R.id.toolbar, titleId)
        mToolbar?.navigationIcon = resources.getDrawable(R.mipmap.icon_back)
        mToolbar?.overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_more)
    }

    /**
     * Same as the overload above, but for a toolbar with a different view id.
     */
    protected open fun initToolBar(act: Activity?, toolbarid: Int, titleId: String) {
        innerInitToolBar(act, toolbarid, titleId)
        mToolbar?.navigationIcon = resources.getDrawable(R.mipmap.icon_back)
        mToolbar?.overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_more)
    }

    private fun innerInitToolBar(act: Activity?, toolbarid: Int, titleId: String) {
        // With a null activity nothing changes, and mToolbar keeps its earlier value.
        if (act == null) {
            return
        }
        mToolbar = act.findViewById<View>(toolbarid) as Toolbar?
        if ("" == titleId) {
            mToolbar?.title = ""
        } else {
            mToolbar?.title = ""
            setTitleGravity(mToolbar!!, titleId)
        }

        // setSupportActionBar is called after the title is cleared. The navigation click then goes
        // to onBackPressed.
        mToolbar?.let { setSupportActionBar(it) }
        mToolbar?.setNavigationIcon(R.mipmap.icon_back)
        mToolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Replaces the custom title view tracked in mTitleView, so repeated calls swap the title
     * rather than stacking text views.
     */
    private fun setTitleGravity(toolbar: Toolbar, titleId: String) {
        val titleView = TextView(this)
        titleView.setTextColor(ContextCompat.getColor(this, R.color.text_main))
        titleView.text = titleId
        titleView.textSize = 20f
        titleView.maxLines = 1
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        toolbar.removeView(mTitleView)
        toolbar.addView(titleView)
        mTitleView = titleView
    }

    fun showLoadingDialog() {
        mBaseProgressHelper?.showProgressDialog()
    }

    fun dismissLoadingDialog() {
        mBaseProgressHelper?.dismiss()
    }

    /**
     * A failed background task dismisses the loading dialog, so the spinner does not stay up, and
     * the error is then logged.
     */
    private val handler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            dismissLoadingDialog()
            mt.cydalin.baselibrary.utils.klog.KLog.e("CoroutineError", "error:$exception")
        }
    }

    /**
     * Returning true on a rejected ACTION_DOWN consumes the event, so that tap never reaches any
     * view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (interceptable && ev.action == MotionEvent.ACTION_DOWN && isInvalidClick()) {
            return true
        }
        // The keyboard is hidden when a down lands outside the focused EditText. The event is
        // still dispatched afterwards.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isHideInput(v, ev)) {
                hideSoftInput(v!!.windowToken)
                v.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 收起键盘
     */
    protected open fun hideSoftInput(token: IBinder?) {
        // A null token does nothing.
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /***显示键盘  */
    protected open fun showSoftInput(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 事件分发是否要隐藏EditText的輸入法软键盘
     */
    private fun isHideInput(v: View?, event: MotionEvent): Boolean {
        // The EditText's bounds are taken in window coordinates. Strict comparisons mean a touch
        // exactly on the edge counts as outside. When any other view has focus, the result is
        // false.
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * 两次点击间隔小于最小拦截间隙时视为无效点击
     * */
    open fun isInvalidClick(): Boolean {
        // lastTime only moves on accepted taps, so blocked taps do not extend the window. After an
        // accepted tap at 1000 ms, a tap at 1300 is rejected (300 < 400), and one at 1450 passes
        // (450 ≥ 400).
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastTime < maxInterceptTime) {
            true
        } else {
            lastTime = currentTime
            false
        }
    }

    override fun onSuccess() {
        KLog.e("BaseConnectSend", "sendReport--onSuccess: send Mail Success")
    }

    override fun onError(e: Throwable) {
        KLog.e("BaseConnectSend", "sendReport--onError: ${e.localizedMessage}")
    }

    /**
     * Builds the mail from AppKeyAndIdConfig: SMTP host and port, sender and password, and a
     * single-recipient list.
     */
    private fun getMail(): Mail {
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphosT_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpporT_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddresS_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().passworD_TEAMS
        val toList = arrayListOf(AppKeyAndIdConfig.getInstance().totestaddresS_TEAMS)
        mail.toAddress = toList
        return mail
    }

    /**
     * Read and write contact permissions, as an array ready to pass to requestPermission.
     */
    val contactPermissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
}
