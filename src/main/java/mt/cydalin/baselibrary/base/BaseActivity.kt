/*
 * Provides a common base for screens built on an Rx lifecycle-aware AppCompat activity that also
 * serves as a coroutine scope. onCreate sets things up in a fixed order. It may first finish a
 * duplicate launcher instance. It then inflates layoutId, registers the activity-result launcher,
 * applies translucent bars and ImmersionBar, and calls the subclass hooks initData then initView.
 * Last, it subscribes to ExitAppEvent on RxBus. Touch dispatch drops rapid repeat taps and hides
 * the keyboard when a tap lands outside the focused EditText. The dialog, toolbar and permission
 * helpers share mDialog, mToolbar, the pending request code and listener, and the progress helper,
 * and onDestroy dismisses the dialogs and cancels the coroutine job.
 */
package mt.cydalin.baselibrary.base

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.gyf.immersionbar.ImmersionBar
import com.gartevik.ashadow.ShadowLayout
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import io.reactivex.functions.Consumer

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Field

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.activity.WebActivity
import mt.cydalin.baselibrary.bean.ExitAppEvent
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.DataAnalyticsUtil
import mt.cydalin.baselibrary.utils.PermissionListener
import mt.cydalin.baselibrary.utils.RxBus
import mt.cydalin.baselibrary.utils.SPUtils
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog
import mt.cydalin.baselibrary.widget.ProgressDialogHelper

/**
 * Subclasses must implement layoutId, initData and initView. Coroutines launched on an instance
 * run on Dispatchers.IO under a SupervisorJob, so one failing child does not cancel its siblings.
 */
abstract class BaseActivity : RxAppCompatActivity(), CoroutineScope{
    /**
     * Assigned to this activity in onCreate. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var context: Context
    protected lateinit var immersionBar: ImmersionBar
    /**
     * Empty until onCreate sets it to the runtime class's simple name, so logs carry the subclass
     * name rather than BaseActivity.
     */
    var TAG = ""
        protected set
    /**
     * Stays null until innerInitToolBar looks up R.id.toolbar, and remains null when the layout
     * has no such view. For that reason the toolbar helpers reach it through safe calls.
     */
    protected var mToolbar: Toolbar? = null

    /**
     * Returning 0 makes onCreate skip setContentView, leaving the subclass to set its own content.
     */
    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    /**
     * Created on first read, using the application context so the helper does not hold this
     * activity.
     */
    protected val preferences: SPUtils by lazy { SPUtils(applicationContext) }

    /**
     * Registered in onCreate because the activity-result API only accepts registrations made
     * before the activity is started. Launches must therefore happen after onCreate.
     */
    lateinit var startActivitylaunch: ActivityResultLauncher<Intent>

    /**
     * Holds a single slot, so each setLaunchUriPermissionCallback call replaces the previous
     * callback. While it is null, results from startActivitylaunch are dropped.
     */
    private var launchActivityResultCallback: ILaunchActivityResultCallback? = null

    /**
     * Replaced with a fresh SupervisorJob in onCreate and cancelled through cancel() in onDestroy.
     * After that, coroutines launched in this scope do not run.
     */
    private var job: Job = SupervisorJob()

    /**
     * The getter reads job on every access, so launches made after the reassignment in onCreate
     * pick up the new job rather than the one created with the object.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + handler

    /**
     * Receives uncaught failures from coroutines started with launch in this scope. It hides the
     * loading dialog so a failed background task does not leave the spinner on screen, and logs
     * the exception.
     */
    private val handler = object : kotlinx.coroutines.CoroutineExceptionHandler, AbstractCoroutineContextElement(kotlinx.coroutines.CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            dismissLoadingDialog()
            KLog.e("CoroutineError", "error:$exception")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task but was started with ACTION_MAIN and the
        // LAUNCHER category, a task for the app already exists. Finishing returns the user to that
        // task. The early return skips all later setup, including the layout and the result
        // launcher.
        if (!isTaskRoot) { //判断当前activity是不是所在任务栈的根
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null)
                if (action == Intent.ACTION_MAIN) {
                    finish()
                    return
                }
        }
        // layoutId is evaluated twice here, so it should return the same value on each call.
        if (layoutId() != 0) setContentView(layoutId())
        // The lambda reads launchActivityResultCallback when the result arrives, not when it is
        // registered. The callback set most recently before the result therefore gets resultCode
        // and data.
        startActivitylaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ res ->
            launchActivityResultCallback?.onResult(res.resultCode, res.data)
        }

        context = this
        TAG = javaClass.simpleName
        // The translucent status and navigation flags let content extend under the system bars.
        // ImmersionBar then paints a white status bar with dark icons and turns fitsSystemWindows
        // on, so the layout is padded back below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Created here, so the loading-dialog methods do nothing when called before onCreate,
        // because they reach the helper through safe calls.
        mBaseProgressHelper = ProgressDialogHelper(context)
        immersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .fullScreen(false)
        immersionBar.init()
        // The new job is in place before initData and initView, so coroutines those hooks launch
        // belong to it.
        job = SupervisorJob()
        // initData runs before initView. Both run after the content view is set, so either can
        // find views by id.
        initData()
        initView()

        // 关闭APP流程
        RxBus.getInstance().register(ExitAppEvent::class.java, bindToLifecycle(), Consumer { exitAppEvent ->
            KLog.d(
                    TAG,
                    exitAppEvent.noIncludeClassName + "  EXIT APP EVENT!!!  " + javaClass.simpleName
                )
                // Each live BaseActivity holds this subscription, and bindToLifecycle disposes it
                // at the matching lifecycle end, here onDestroy. A null noIncludeClassName
                // finishes every subscribed activity. Otherwise only activities whose simple class
                // name differs finish. For example, noIncludeClassName "MainActivity" closes
                // everything except MainActivity instances.
                if (exitAppEvent.noIncludeClassName == null || exitAppEvent.noIncludeClassName != javaClass.simpleName) {
                    finish()
                }
            })
    }

    /**
     * Shared by showDailog, showBackupDialog, showImageDialog, showHtmlDailog and
     * showNoPermissionDialog, so at most one of these dialogs is tracked at a time and onDestroy
     * dismisses it. showBatteryDialog keeps its own local dialog instead.
     */
    var mDialog: Dialog? = null
    /**
     * Subclasses can override this to false to turn off the tap debounce in dispatchTouchEvent.
     */
    open var interceptable = true
    /**
     * Debounce window in milliseconds between accepted ACTION_DOWN events.
     */
    private val maxInterceptTime = 400L
    /**
     * Updated only when a tap is accepted, so rejected taps do not extend the window.
     */
    private var lastTime: Long = 0
    private var mBaseProgressHelper: ProgressDialogHelper? = null
    /**
     * Stores identity hash codes of receivers registered through this activity, so
     * unregisterReceiver only forwards receivers it knows about. The framework throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered.
     */
    private val registeredReceivers = mutableListOf<Int>()

    /**
     * The callback given here receives every result delivered to startActivitylaunch until another
     * callback replaces it.
     */
    fun setLaunchUriPermissionCallback(l: ILaunchActivityResultCallback) {
        launchActivityResultCallback = l
    }

    fun makeELog(str: String) {
        KLog.e(TAG, str)
    }

    /**
     * When the debounce applies, a repeat ACTION_DOWN is consumed and never reaches the window, so
     * views do not see the start of that gesture. The keyboard check reads the focused view before
     * super dispatches, so it sees focus as it was before this tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (interceptable && ev.action == MotionEvent.ACTION_DOWN && isInvalidClick()) return true
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isHideInput(v, ev)) {

                // Uses the focused view's window token to close the keyboard, then clears focus so
                // the EditText does not keep its cursor.
                hideSoftInput(v?.windowToken)
                v?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    protected open fun hideSoftInput(token: IBinder?) {
        // A null token, for example when nothing has focus, is ignored. HIDE_NOT_ALWAYS leaves the
        // keyboard open if it was forced open explicitly.
        if (token != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    protected open fun showSoftInput(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            view,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    // 判断当前界面是否有获取到焦点的输入框,点击是否为输入框,输入框以外地方点击隐藏键盘
    private fun isHideInput(v: View?, ev: MotionEvent): Boolean {
        // Compares the tap against the EditText's bounds in window coordinates, with strict edges.
        // Example: an EditText at (20,100) sized 300x50 covers x 20–320 and y 100–150. A tap at
        // (50,120) returns false and keeps the keyboard, while a tap at (50,200) or exactly at
        // x=20 returns true. A focused view that is not an EditText never hides the keyboard.
        return if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        } else {
            false
        }
    }

    /**
     * Example: with a tap accepted at t=1000, a tap at 1300 is 300 ms later, under 400, so it is
     * rejected and lastTime stays 1000. A tap at 1450 is accepted and lastTime becomes 1450.
     */
    open fun  isInvalidClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastTime < maxInterceptTime) {
            true
        } else {
            lastTime = currentTime
            false
        }
    }

    /**
     * 申请Android6.0系统的动态权限
     *
     * @param requestCode            申请权限成功之后返回的requestCode
     * @param requestPermissions     需要申请的权限
     */
    private var mRequestCode: Int = 0
    /**
     * Only the latest request code and listener are kept. A second requestPermission call before
     * the first result arrives replaces both, and a result for the older code then goes to super.
     */
    private var mPermissionListener: PermissionListener? = null
    fun requestPermission(
        requestCode: Int,
        permissionListener: PermissionListener,
        requestPermissions: Array<String>
    ) {
        // Stored before the version check, so onRequestPermissionsResult can match the code and
        // reach the listener.
        this.mRequestCode = requestCode
        this.mPermissionListener = permissionListener
        //Android6.0以下不用申请权限
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23, permissions are granted at install time, so success is reported at
            // once without a system prompt.
            mPermissionListener!!.permissionSuccess()
            return
        }
        // Only denied permissions are requested. When none are denied, success is reported without
        // showing a prompt.
        val deniedPermissionList = getDeniedPermissions(requestPermissions)
        if (deniedPermissionList.isNotEmpty()) {
            //集合转数组
            val deniedPermissionArray = deniedPermissionList.toTypedArray()
            ActivityCompat.requestPermissions(this, deniedPermissionArray, requestCode)
        } else {
            //权限都申请了，接口回调申请权限成功
            mPermissionListener!!.permissionSuccess()
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     */
    open fun getDeniedPermissions(requestPermissions: Array<String>): List<String> {
        // Keeps the input order and returns an empty list when every permission is granted or the
        // input is empty.
        val deniedPermissionList = mutableListOf<String>()
        for (requestPermission in requestPermissions) {
            val permissionCode = ContextCompat.checkSelfPermission(
                this,
                requestPermission
            )
            if (permissionCode == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(requestPermission)
            }
        }
        return deniedPermissionList
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results with other request codes go to super so other requesters in the activity, such
        // as fragments, still receive them.
        if (mRequestCode == requestCode) {
            // Success needs every entry granted. One denial, or an empty result such as after an
            // interrupted request, calls permissionFail instead.
            if (verifyPermisssions(grantResults)) {
                //同意了授权
                mPermissionListener!!.permissionSuccess()
            } else {
                //或去权限失败
                mPermissionListener!!.permissionFail()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Cancel only dismisses. OK opens the system app-details page for this package, where the user
     * can grant permissions by hand, then dismisses.
     */
    protected fun showNoPermissionDialog() {
        val message = UIUtils.getString(R.string.check_permission)
        val cancelStr = getString(R.string.cancel)
        val okStr = getString(R.string.ok)

        showDailog(message, cancelStr, okStr,
            { mDialog?.dismiss() },
            {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The details-settings action expects a package: URI naming the app whose page to
            // open.
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            startActivity(intent)
            mDialog?.dismiss()
        })
    }

    /**
     * 判断参数grantResults数组是否都是PackageManager.PERMISSION_GRANTED
     *
     * @param grantResults 需要判断的数组
     * @return true:授权 / false:失败
     */
    open fun verifyPermisssions(grantResults: IntArray): Boolean {
        // Example: [GRANTED, GRANTED] returns true, [GRANTED, DENIED] returns false, and []
        // returns false.
        if (grantResults.size < 1) {
            return false
        }
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * 初始化Toolbar
     *
     * @param titleId Activity 的 Title
     */
    protected open fun initToolBar(act: Activity?, titleId: String) {
        // innerInitToolBar first finds the toolbar, sets the title and installs it as the action
        // bar. The navigation icon is then set again here, and the overflow icon is picked by
        // AppKeyAndIdConfig.isHasWsid.
        innerInitToolBar(act, R.id.toolbar, titleId)
        mToolbar?.setNavigationIcon(resources.getDrawable(R.drawable.wutsapper_ic_icon16_back))
        val keyAndIdConfig = AppKeyAndIdConfig.getInstance()
        if (keyAndIdConfig.isHasWsid) {
            mToolbar?.overflowIcon =
                ContextCompat.getDrawable(this, R.drawable.wutsapper_ic_icon_user_center)
        } else {
            mToolbar?.overflowIcon = ContextCompat.getDrawable(this, R.mipmap.icon_toolbar_menu)
        }
        immersionBar.titleBar(mToolbar)
    }

    protected open fun initToolBarText(titleId: String) {
        KLog.d(TAG, "set title=$titleId")
        if ("" != titleId) {
            // The built-in title is blanked so it does not duplicate the custom TextView added by
            // setTitleGravity. The custom title is only added when mToolbar was found.
            mToolbar?.title = ""
            mToolbar?.let { setTitleGravity(it, titleId) }
        } else {
            // An empty title only blanks the built-in title. A custom title TextView added by an
            // earlier call stays on the toolbar.
            mToolbar?.title = ""
        }
    }

    /**
     * Toolbar初始化
     *
     * @param act
     * @param toolbarid
     * @param titleId
     */
    private fun innerInitToolBar(act: Activity?, toolbarid: Int, titleId: String) {
        // With a null activity nothing changes, and mToolbar keeps whatever value it already had.
        if (act == null) {
            return
        }
        // The nullable cast yields null when the id is missing, so every step below that touches
        // the toolbar is skipped.
        mToolbar = act.findViewById<View>(toolbarid) as Toolbar?
        immersionBar.titleBar(mToolbar)
        initToolBarText(titleId)
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            mToolbar!!.setNavigationIcon(R.drawable.wutsapper_ic_icon16_back)
            // The navigation button finishes the activity, the same as a back action.
            mToolbar!!.setNavigationOnClickListener { finish() }
            setEllipsize(mToolbar!!)
        }
    }

    /**
     * Reaches the Toolbar's private title view by reflection to make a long built-in title
     * ellipsize in the middle. Any failure, such as the field being absent or not yet created, is
     * caught and leaves the title unchanged.
     */
    private fun setEllipsize(toolBar: Toolbar) {
        try {
            val f: Field = Toolbar::class.java.getDeclaredField("mTitleTextView")
            f.isAccessible = true
            val v: TextView = f.get(toolBar) as TextView
            v.ellipsize = TextUtils.TruncateAt.MIDDLE
            v.maxLines = 1
            v.fitsSystemWindows = false
            v.setPadding(0, 0, 50, 0) // 50的间距
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Holds the title view added last, so setTitleGravity can remove it before adding the next one
     * and titles do not stack.
     */
    private var mTitleView: TextView? = null
    private fun setTitleGravity(toolbar: Toolbar, titleId: String) {
        // A new TextView is built on each call and appended to the toolbar as a child view.
        val currentTitle = TextView(this)
        currentTitle.setTextColor(ContextCompat.getColor(this, R.color.wutsapperColorAccent))
        currentTitle.text = titleId
        currentTitle.textSize = 20f
        currentTitle.maxLines = 1

        currentTitle.setSingleLine(true)

        //最大宽度16em，更多的以...显示
        currentTitle.maxEms = 16

        currentTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        currentTitle.fitsSystemWindows = false
        currentTitle.ellipsize = TextUtils.TruncateAt.MIDDLE
        currentTitle.setPadding(0, 0, UIUtils.dip2Px(16), 0)
        toolbar.removeView(mTitleView)
        toolbar.addView(currentTitle)
        mTitleView = currentTitle
    }


    /**
     * web
     *
     * @param mActivity
     * @param titleId
     * @param webUrl
     */
    fun openWithWeb(mActivity: BaseActivity, titleId: Int, webUrl: String?) {
        // The title is passed as an Int under "Key_title" and the URL under "Key_url". mActivity
        // only serves as the Intent's context, while this activity performs the start.
        val intent = Intent(mActivity, WebActivity::class.java)
        intent.putExtra("Key_title", titleId)
        intent.putExtra("Key_url", webUrl)
        startActivity(intent)
    }


    /**
     * loadJson
     *
     * @param fileName
     * @param context
     * @return
     */
    protected fun getJson(fileName: String?, context: Context): String {
        // Appends lines without separators, so line breaks are dropped. On IOException, whatever
        // was read before the failure is returned, which may be an empty string. A null fileName
        // throws from !!, which the IOException catch does not handle.
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName!!)
                )
            ).use { bf ->
                var line = bf.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = bf.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }


    /**
     * dialog
     *
     * @param msg
     * @param cancelText
     * @param okText
     * @param cancelListener
     * @param okListener
     */
    open fun showDailog(
        msg: String,
        cancelText: String,
        okText: String,
        cancelListener: View.OnClickListener?,
        okListener: View.OnClickListener?
    ) {
        // While a dialog is already showing, it is updated in place with the new text, button
        // visibility, labels and listeners, then the method returns. No second dialog is stacked.
        if (mDialog != null && mDialog!!.isShowing) {
            val tv_dialog_msg = mDialog!!.findViewById<TextView>(R.id.tv_dialog_msg)
            tv_dialog_msg.text = msg

            // An empty cancelText hides both the cancel button and the viewCenter divider, leaving
            // a single OK button.
            if (TextUtils.isEmpty(cancelText)) {
                mDialog!!.findViewById<View>(R.id.btn_dialog_cancel).visibility = View.GONE
                mDialog!!.findViewById<View>(R.id.viewCenter).visibility = View.GONE
            } else {
                mDialog!!.findViewById<View>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
                mDialog!!.findViewById<View>(R.id.viewCenter).visibility = View.VISIBLE
            }

            mDialog!!.findViewById<TextView>(R.id.btn_dialog_cancel).text = cancelText
            mDialog!!.findViewById<TextView>(R.id.btn_dialog_ok).text = okText
            // A null listener falls back to plain dismissal. A supplied listener replaces
            // dismissal, so it must dismiss mDialog itself if the dialog should close.
            cancelListener?.let {
                mDialog!!.findViewById<TextView>(R.id.btn_dialog_cancel).setOnClickListener(it)
            } ?: mDialog!!.findViewById<TextView>(R.id.btn_dialog_cancel).setOnClickListener {
                mDialog!!.dismiss()
            }

            okListener?.let {
                mDialog!!.findViewById<TextView>(R.id.btn_dialog_ok).setOnClickListener(
                    it
                )
            } ?: mDialog!!.findViewById<TextView>(R.id.btn_dialog_ok).setOnClickListener {
                mDialog!!.dismiss()
            }
            return
        }

        // Built non-cancelable, so back and outside taps do not close it, and only the buttons do.
        mDialog = Dialog(this, R.style.WutsapperActionSheetDialogStyle)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.wutsapper_dialog_layout, null)
        mDialog!!.setContentView(contentView)
        mDialog!!.setCancelable(false)
        val tv_dialog_msg = contentView.findViewById<TextView>(R.id.tv_dialog_msg)
        tv_dialog_msg.text = msg

        if (TextUtils.isEmpty(cancelText)) {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.GONE
        } else {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.VISIBLE
        }

        contentView.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        contentView.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        cancelListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(it)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            mDialog!!.dismiss()
        }


        okListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(it)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
            mDialog!!.dismiss()
        }

        val dialogWindow = mDialog!!.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // While the activity is finishing the dialog is built but not shown. mDialog still refers
        // to it, so onDestroy's dismiss covers it.
        if (!isFinishing) {
            mDialog!!.show()
        }
    }

    /**
     * dialog
     *
     * @param msg
     * @param cancelText
     * @param okText
     * @param cancelListener
     * @param okListener
     */
    fun showBackupDialog(
        msg: String, cancelText: String, okText: String,
        cancelListener: View.OnClickListener?, okListener: View.OnClickListener?
    ) {
        // Unlike showDailog, this always dismisses any tracked dialog and builds a new one, here
        // from the no-backup layout.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.WutsapperActionSheetDialogStyle)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.wutsapper_dialog_layout_no_backup, null)
        mDialog!!.setContentView(contentView)
        mDialog!!.setCancelable(false)
        val tv_dialog_msg = contentView.findViewById<TextView>(R.id.tv_dialog_msg)
        tv_dialog_msg.text = msg

        if (TextUtils.isEmpty(cancelText)) {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.GONE
        } else {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.VISIBLE
        }

        contentView.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        contentView.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        cancelListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            mDialog!!.dismiss()
        }

        okListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
            mDialog!!.dismiss()
        }
        val dialogWindow: Window? = mDialog!!.window
        dialogWindow?.setGravity(Gravity.CENTER)
        val lp = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.setLayout(lp, lp)
        if (!isFinishing) {
            mDialog!!.show()
        }
    }

    /**
     * dialog
     *
     * @param msg
     * @param imgResId
     * @param cancelText
     * @param okText
     * @param cancelListener
     * @param okListener
     */
    fun showImageDialog(
        msg: String, imgResId: Int, cancelText: String, okText: String,
        cancelListener: View.OnClickListener?, okListener: View.OnClickListener?
    ) {
        // Same flow as showBackupDialog, but with the image layout and an extra close icon.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.WutsapperActionSheetDialogStyle)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.wutsapper_dialog_layout_image, null)
        mDialog!!.setContentView(contentView)
        mDialog!!.setCancelable(false)
        val tv_dialog_msg = contentView.findViewById<TextView>(R.id.tv_dialog_msg)
        tv_dialog_msg.text = msg

        if (TextUtils.isEmpty(cancelText)) {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.GONE
        } else {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.VISIBLE
        }

        // The image is set only for a positive id whose drawable resolves. Otherwise the layout's
        // own image stays.
        if (imgResId > 0) {
            if (ResourcesCompat.getDrawable(resources, imgResId, null) != null) {
                contentView.findViewById<ImageView>(R.id.ivImage).setImageResource(imgResId)
            }
        }
        // The close icon calls cancelListener and then always dismisses. A supplied cancelListener
        // on the cancel button, by contrast, does not dismiss on its own.
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { v ->
            cancelListener?.onClick(v)
            mDialog!!.dismiss()
        }

        contentView.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        contentView.findViewById<Button>(R.id.btn_dialog_ok).text = okText

        cancelListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            mDialog!!.dismiss()
        }

        okListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
            mDialog!!.dismiss()
        }
        val dialogWindow: Window? = mDialog!!.window
        dialogWindow?.setGravity(Gravity.CENTER)
        val lp = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.setLayout(lp, lp)
        if (!isFinishing) {
            mDialog!!.show()
        }
    }

    /**
     * dialog
     *
     * @param msg
     * @param cancelText
     * @param okText
     * @param cancelListener
     * @param okListener
     */
    fun showHtmlDailog(
        msg: String, cancelText: String, okText: String,
        cancelListener: View.OnClickListener?, okListener: View.OnClickListener?
    ) {
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
        mDialog = Dialog(this, R.style.WutsapperActionSheetDialogStyle)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.wutsapper_dialog_layout, null)
        mDialog!!.setContentView(contentView)
        mDialog!!.setCancelable(false)
        val tv_dialog_msg = contentView.findViewById<TextView>(R.id.tv_dialog_msg)
        // The message is parsed as HTML, so markup such as bold or line-break tags renders as
        // styled text instead of raw tags.
        tv_dialog_msg.text = Html.fromHtml(msg)

        if (TextUtils.isEmpty(cancelText)) {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewCenter).visibility = View.GONE
        } else {

            contentView.findViewById<View>(R.id.viewCenter).visibility = View.VISIBLE
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.VISIBLE
        }

        contentView.findViewById<Button>(R.id.btn_dialog_cancel).text = cancelText
        contentView.findViewById<Button>(R.id.btn_dialog_ok).text = okText
        cancelListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(cancelListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            mDialog!!.dismiss()
        }

        okListener?.let {
            contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(okListener)
        } ?: contentView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
            mDialog!!.dismiss()
        }
        val dialogWindow: Window? = mDialog!!.window
        dialogWindow?.setGravity(Gravity.CENTER)
        val lp = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.setLayout(lp, lp)
        if (!isFinishing) {
            mDialog!!.show()
        }
    }


    /**
     * dialog_battery
     *
     * @param okListener
     */
    fun showBatteryDialog(okListener: View.OnClickListener?) {
        // A local dialog that shadows the mDialog field. It is never stored, so each call creates
        // a separate dialog and onDestroy does not dismiss it.
        val mDialog = Dialog(this, R.style.WutsapperBottomDialog)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.wutsapper_dialog_layout_battery, null)
        mDialog.setContentView(contentView)
        contentView.findViewById<Button>(R.id.btn_submit).setOnClickListener { v ->
            mDialog.dismiss()
            okListener?.onClick(v)
        }
        // A tap on the outer content view dismisses the dialog. The empty listener makes the inner
        // panel clickable, so taps inside it are consumed instead of reaching the outer view.
        contentView.findViewById<LinearLayout>(R.id.dialog_content_view).setOnClickListener { mDialog.dismiss() }
        contentView.findViewById<LinearLayout>(R.id.dialog_main_view).setOnClickListener { }
        val dialogWindow: Window? = mDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // The window fills the screen and is anchored to the bottom with no vertical offset.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.y = 0
        dialogWindow?.attributes = lp
        mDialog.show()
    }

    /**
     * Does nothing before onCreate creates mBaseProgressHelper.
     */
    open fun showLoadingDialog() {
        mBaseProgressHelper?.showProgressDialog(getString(R.string.loading))
    }

    fun showLoadingDialog(str: String) {
        mBaseProgressHelper?.showProgressDialog(str)
    }

    open fun dismissLoadingDialog() {
        mBaseProgressHelper?.dismissProgressDialog()
    }

    fun isLoadingShowing(): Boolean {
        // Reports false while the helper does not exist.
        return mBaseProgressHelper?.isShowing() ?: false
    }

    /**
     * Dismisses the dialogs before super.onDestroy so their windows do not outlive the activity.
     * cancel() cancels job, which cancels every coroutine still running in this scope.
     */
    override fun onDestroy() {
        mBaseProgressHelper?.dismissProgressDialog()
        mDialog?.dismiss()
        cancel()
        super.onDestroy()
    }

    /**
     * 打点
     * @param category 事件类别（自行定义）
     * @param action 事件操作（自行定义）
     * @param label 事件标签（自行定义）
     *
     * @example
     * sendEvent("eventCategory", "eventAction", "eventLabel")
     */
    open fun sendEvent(category: String, action: String, label: String = ""): BaseActivity {
        // Returns this so calls chain, for example sendEvent("a", "b").sendEvent("c", "d").
        DataAnalyticsUtil.sendEvent(category, action, label)
        return this
    }

    /**
     * 打点
     * @param category 事件类别（自行定义）
     * @param args 可变参数--注意：参数顺序 位置对打点数据由影响,请按照从大类别到细节的顺序依次放入（参数个数不限）
     * 规则：打点时将，从左到右将累加表达意思（例如：action:push label:AWS -> push_AWS; action:internet label:wifi -> internet_wifi）
     *
     * @example
     * sendEventMore("default" , "push", "AWS")
     */
    fun sendEventMore(category: String, vararg args: String): BaseActivity {
        // The arguments are spread in the order given, and that order shapes the combined event
        // name.
        DataAnalyticsUtil.sendEventMore(category, *args)
        return this
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
        // Identity hash codes track each receiver instance even if its class overrides hashCode. A
        // receiver registered twice is recorded twice and needs two unregister calls before it
        // stops being tracked.
        val hashCode = System.identityHashCode(receiver)
        registeredReceivers.add(hashCode)
        return super.registerReceiver(receiver, filter)
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver?) {
        val hashCode = System.identityHashCode(receiver)
        // Receivers not recorded by registerReceiver are ignored silently instead of being passed
        // to the framework. remove drops one recorded entry for that receiver.
        if (registeredReceivers.contains(hashCode)) {
            registeredReceivers.remove(hashCode)
            super.unregisterReceiver(receiver)
        }
    }

    protected fun inputErrorStatus(editView: View) {
        // The view's tag records its current style: -1 for error, 0 for focused, 1 for unfocused.
        // Each of the three methods works only when the style changes. The view must sit inside a
        // ShadowLayout, or the cast throws ClassCastException. Reassigning layoutParams makes the
        // new shadow color take effect.
        if (editView.tag == null || editView.tag != -1) {
            val layoutParams = editView.layoutParams as ShadowLayout.LayoutParams
            layoutParams.shadowKey.shadowColor = 0x33FF715D.toInt()
            editView.layoutParams = layoutParams
            editView.setBackgroundResource(R.drawable.wutsapper_shape_input_error)
            editView.tag = -1
        }
    }

    protected fun inputHasFocusedStatus(editView: View) {
        // Applies the focused style and marks the tag 0. Calling it again while the view is
        // already focused does nothing.
        if (editView.tag == null || editView.tag != 0) {
            val layoutParams = editView.layoutParams as ShadowLayout.LayoutParams
            layoutParams.shadowKey.shadowColor = 0x3326D174.toInt()
            editView.layoutParams = layoutParams
            editView.setBackgroundResource(R.drawable.wutsapper_shape_login_input_focused)
            editView.tag = 0
        }
    }

    protected fun inputNoFocusedStatus(editView: View) {
        if (editView.tag == null || editView.tag != 1) {
            val layoutParams = editView.layoutParams as ShadowLayout.LayoutParams
            layoutParams.shadowKey.shadowColor = Color.WHITE
            // noSolid is set only here and none of these methods resets it, so after the unfocused
            // style it stays true for the error and focused styles too.
            layoutParams.shadowKey.noSolid = true
            editView.layoutParams = layoutParams
            editView.setBackgroundResource(R.drawable.wutsapper_shape_feedback_input)
            editView.tag = 1
        }
    }

    /**
     * 检查是否拥有存储权限
     */
    fun hasStoragePermission(): Boolean {
        // On API 30 and above without all-files access, the answer comes from SaveUtils. Below API
        // 30, or when that access is held, the method returns true without any further check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            SaveUtils.hasStoragePermission()
        } else {
            true
        }
    }
}
