/*
 * Collects a user's feedback (a contact email, a message, a chosen problem type and, if the user
 * opts in, app logs) and sends it as an email through MailSender, then reacts to the result.
 * initView wires up the email field, the problem-type popup and the focus styling. onFeedback
 * checks the input, shows a loading dialog and calls sendMail, which launches sendWithPart to
 * build the subject, gather and zip the log files, and hand the Mail to MailSender on
 * Dispatchers.Main. MailSender reports back through onError or onSuccess, which close the dialogs
 * and show a toast. questionId is state shared by these steps: the popup items write it, and
 * sendWithPart copies it into the mail subject.
 */
package mt.cydalin.baselibrary.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import java.io.File
import kotlinx.android.synthetic.main.wutsapper_activity_feedback.*
import kotlinx.android.synthetic.main.wutsapper_popup_view_feedback.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.base.BaseActivity
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.ClickUtil
import mt.cydalin.baselibrary.utils.FileUtils
import mt.cydalin.baselibrary.utils.NetErrToastUtil
import mt.cydalin.baselibrary.utils.NetUtils
import mt.cydalin.baselibrary.utils.RequestCallBack
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.TimeUtil
import mt.cydalin.baselibrary.utils.ToastUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog
import mt.cydalin.baselibrary.utils.klog.ZipUtil
import mt.cydalin.baselibrary.utils.mail.Mail
import mt.cydalin.baselibrary.utils.mail.MailSender
import mt.cydalin.baselibrary.utils.sparrow.AppAnalytics
import mt.cydalin.baselibrary.utils.sparrow.SparrowAnalytics
import mt.cydalin.baselibrary.widget.ViewDialogUtils
import mt.cydalin.baselibrary.BaseApplication

/**
 * Passes itself as the listener to MailSender.sendMail, so the send outcome comes back through
 * onError or onSuccess below.
 */
class FeedbackActivity : BaseActivity(), MailSender.OnMailSendListener {

    /**
     * Set from the "nps feedback" intent extra; when true, both a successful send and onDestroy
     * end the process instead of only closing this screen.
     */
    private var isNps: Boolean = false
    
    /**
     * Created on the first showPopupWindow call and reused after that, so the item click listeners
     * are attached only once.
     */
    private var popWnd: PopupWindow? = null
    /** 反馈类型ID **/
    private var questionId = "70"
    
    /**
     * Assigned only at the end of sendWithPart, just before sending; reading it before any send
     * has started throws UninitializedPropertyAccessException.
     */
    private lateinit var fbMail : Mail
    
    /**
     * Sum of the sizes of the files in postFiles. It is reset on each sendWithPart run and decides
     * whether the unzipped files are small enough to attach directly.
     */
    var totalFileSize = 0L
    /**
     * Log files found non-empty in the current sendWithPart run; cleared at the start of each run
     * so that repeat submissions do not pile up entries.
     */
    var postFiles = arrayListOf<File>()
    
    
    override fun layoutId(): Int {
        return R.layout.wutsapper_activity_feedback
    }

     // 初始化传来数据
    override fun initData() {
        // Defaults to false when the extra is absent, so a normal launch keeps the usual finish()
        // behaviour.
        isNps = intent.getBooleanExtra("nps feedback", false)
    }

   // 初始化界面，添加监听
    override fun initView() {
        initToolBar(this, getString(R.string.menu_feedback))
        val etEmail = findViewById<EditText>(R.id.et_email)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The error label is hidden only once the field is fully cleared; typing a
                // corrected address leaves it visible until the next submit resets it.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    tv_email_err.visibility = View.INVISIBLE
                }
            }
        })
        tvProblemTypeChoose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Shows the up arrow while the popup is open; the popup's dismiss listener puts
                // the down arrow back.
                tvProblemTypeChoose.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wutsapper_ic_icon_arrow_up, 0)
                inputHasFocusedStatus(tvProblemTypeChoose)
                showPopupWindow()
            }
        })
        // Both text fields switch between the focused and unfocused styles as focus moves in and
        // out.
        et_email.setOnFocusChangeListener { v, hasFocus ->
            if (et_email != null){
                if (hasFocus){
                    inputHasFocusedStatus(et_email)
                }else{
                    inputNoFocusedStatus(et_email)
                }
            }
        }
        et_content.setOnFocusChangeListener { v, hasFocus ->
            if (et_content != null){
                if (hasFocus){
                    inputHasFocusedStatus(et_content)
                }else{
                    inputNoFocusedStatus(et_content)
                }
            }
        }
    }

    /**
     * 反馈
     */
    fun onFeedback(view: View) {
        // The network check comes first, so an offline tap shows its message even when the tap
        // would also count as a double click.
        if (NetUtils.isNetworkErrThenShowMsg(this)) { 
            return
        } else if (ClickUtil.isFastDoubleClick()) {
            return
        }
        // Clears any error left from an earlier attempt before the fields are checked again.
        tv_email_err?.let {
            it.visibility = View.INVISIBLE
        }
        var content = et_content.text.toString()
        var email = et_email.text.toString()
        // An empty email shows the "email required" text, puts the email field in the error style
        // and moves focus to the content field.
        if (TextUtils.isEmpty(email)) {
            tv_email_err?.let {
                it.visibility = View.VISIBLE
                it.text = UIUtils.getString(R.string.feedback_email_null)
            }
            inputErrorStatus(et_email)
            et_content?.requestFocus()
            dismissLoadingDialog()
            return
        }else{
            // A non-empty but badly formed address gets a different message from the empty case,
            // and focus is not moved.
            if (!FileUtils.checkEmail(email)){
                tv_email_err?.let {
                    it.visibility = View.VISIBLE
                    it.text = UIUtils.getString(R.string.enter_email)
                }
                inputErrorStatus(et_email)
                dismissLoadingDialog()
                return
            }
        }
        // The content is checked only after the email passes, so at most one problem is reported
        // per tap.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.getInstance()
                .show(UIUtils.getString(R.string.feedback_content_null))
            et_content.requestFocus()
            dismissLoadingDialog()
            return
        }else{
            // The loading dialog opened here is closed in onError or onSuccess once MailSender
            // reports back.
            ViewDialogUtils.getInstance()
                .showFeedBackLoading(this, resources.getString(R.string.wutsapper_feedback_dialog_tips))
            // The send is always started with isSmtp true, so the analytics event in sendMail
            // always records the Gmail_Email method.
            sendMail(true, email, content)
        }
        
    }

    private fun sendMail(isSmtp: Boolean, email: String, content: String) {

        // sendWithPart starts its own coroutine and returns at once, so this analytics event marks
        // the submit attempt, not a successful send.
        launch {
            sendWithPart(isSmtp, email, content, questionId, cb_accept_feedback.isChecked)
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Feedback_Page,
                AppAnalytics.Feedback_Submit,
                AppAnalytics.Sending_Method, if (isSmtp) AppAnalytics.Gmail_Email else AppAnalytics.Support_Email
            )
        }

    }

    private fun sendWithPart(
        isSmtp: Boolean,
        email: String,
        body: String,
        questionId: String,
        withLog: Boolean
    ) {
        
        // The file checks and zipping run inside this coroutine; only the final MailSender call is
        // switched to Dispatchers.Main.
        launch {
            postFiles.clear()
            totalFileSize = 0L
            // The subject joins the test-model prefix from MailSender, the user's email, a numeric
            // code chosen by SaveUtils.isToIos, "c" plus questionId and a direction label. For
            // example, with questionId "1211" and isToIos false, it ends in "#c1211#Wutsapper
            // Feedback To Android".
            var title =
                MailSender.getInstance().getIsTestModel() + "T#" + email + "#${if (SaveUtils.isToIos()) 7758 else 10782}#feedback@support.example#c" + questionId +  "#Wutsapper" + " Feedback " +if (SaveUtils.isToIos()) "To IOS" else "To Android"
            // getMail supplies the server settings, credentials and recipients; the subject and
            // the user's text are set here.
            val fbmail = getMail(isSmtp);fbmail.setSubject(title);fbmail.setContent(body)
            
            KLog.d(TAG, "feedback title:$title \n body:$body")
            // withLog comes from the cb_accept_feedback checkbox; when it is unchecked, the mail
            // is sent with no attachments.
            if (withLog) {
                // The whole log directory is zipped first; the per-file list below is used only if
                // that zip is too large.
                val parentDir = File(FileUtils.getStorageLogDir())
                // The file names carry TimeUtil.getFormatDate(), so only the current day's log
                // files are picked up, and only when they are non-empty.
                val connwaLogFile = File(FileUtils.getStorageLogDir(), "log_connwa_${TimeUtil.getFormatDate()}.txt")
                if (FileUtils.getFileSize(connwaLogFile) > 0){
                    postFiles.add(connwaLogFile)
                }
                val wutsapperLogFile = File(FileUtils.getStorageLogDir(), "${TimeUtil.getFormatDate()}.txt")
                if (FileUtils.getFileSize(wutsapperLogFile) > 0){
                    postFiles.add(wutsapperLogFile)
                }
                val crashLogFile = File(FileUtils.getStorageLogDir(), "crash_whutsapper_${TimeUtil.getFormatDate()}.txt")
                if (FileUtils.getFileSize(crashLogFile) > 0){
                    postFiles.add(crashLogFile)
                }
                
                // The connection logs live under the application's connect file path, not under
                // the storage log directory.
                val logFile = File(BaseApplication.getBaseInstance().getConnectFilePath(), "connection/connection.log")
                if (FileUtils.getFileSize(logFile) > 0){
                    postFiles.add(logFile)
                }

                val cfLogFile = File(BaseApplication.getBaseInstance().getConnectFilePath(), "connection/CoreFunction.log")
                val desktopLogFile = File(FileUtils.getStorageLogDir(),"desktop/Wutsapper.log")

                if (FileUtils.getFileSize(cfLogFile) > 0){
                    postFiles.add(cfLogFile)
                }
                if (FileUtils.getFileSize(desktopLogFile) > 0){
                    postFiles.add(desktopLogFile)
                }

                for (file in postFiles){
                    totalFileSize += FileUtils.getFileSize(file)
                }
                // The timestamp makes each zip name unique; any existing file at that path is
                // deleted before zipping.
                val zipFile = FileUtils.getStorageDir() + "/log-${System.currentTimeMillis()}.zip"
                val zip = File(zipFile)
                if (zip.exists()){
                    zip.delete()
                }
                ZipUtil.ZipFolder(parentDir.path, zip.path)
                KLog.d(TAG,"all file zip size ${FileUtils.getFileSize(zip)}")

                // Attachment cap in bytes for every fallback below, separate from the larger cap
                // used for the full-folder zip.
                val fileLimit: Long = 4097152L
                // Fallback order: the full-folder zip if it is under 8194304 bytes; else a zip of
                // postFiles only if it is under fileLimit; else the raw files if their total is
                // under fileLimit; else connection.log plus today's log; else today's log alone;
                // otherwise nothing is attached. Example: folder zip 10,000,000, postFiles zip
                // 5,000,000, total 6,000,000, then 1,000,000 + 2,000,000 = 3,000,000 < 4097152
                // attaches those two logs.
                when {
                    (zip.exists() && (FileUtils.getFileSize(zip) < 8194304)) -> {
                        fbmail.setAttachFiles(arrayListOf(zip))
                    }
                    else -> {
                        if (zip.exists()){
                            zip.delete()
                        }
                        // The smaller zip reuses the same path, which is why the oversized zip is
                        // deleted first.
                        ZipUtil.zipFileList(postFiles, zipFile)
                        when {
                            (zip.exists() && (FileUtils.getFileSize(zip) < fileLimit)) -> {
                                fbmail.setAttachFiles(arrayListOf(zip))
                            }
                            totalFileSize < fileLimit -> fbmail.setAttachFiles(postFiles)
                            else -> {
                                val cfSize = FileUtils.getFileSize(logFile)
                                val wutsSize = FileUtils.getFileSize(wutsapperLogFile)
                                when {
                                    (cfSize > 0 && wutsSize > 0) && (cfSize + wutsSize) < fileLimit -> {
                                        fbmail.setAttachFiles(arrayListOf(logFile,wutsapperLogFile))
                                    }
                                    wutsSize < fileLimit -> fbmail.setAttachFiles(arrayListOf(wutsapperLogFile))
                                }
                            }
                        }
                    }

                }
            }
            fbMail = fbmail

            // MailSender reports the outcome later through onError or onSuccess on this activity.
            withContext(Dispatchers.Main) { MailSender.getInstance().sendMail(fbmail, this@FeedbackActivity) }
        }
    }
    
    
    /**
     * Builds a new Mail on each call, with host, port, sender address and password from
     * AppKeyAndIdConfig, and with two recipients: the main address and the test address.
     */
    fun getMail(isSmtp: Boolean):Mail{
        val fbmail = Mail()
        fbmail.setMailServerHost(AppKeyAndIdConfig.getInstance().getSMTPHOST_TEAMS())
        fbmail.setMailServerPort(AppKeyAndIdConfig.getInstance().getSMTPPORT_TEAMS())
        fbmail.setFromAddress(AppKeyAndIdConfig.getInstance().getFROMADDRESS_TEAMS())
        fbmail.setPassword(AppKeyAndIdConfig.getInstance().getPASSWORD_TEAMS())
        fbmail.setToAddress(arrayListOf(AppKeyAndIdConfig.getInstance().getTOADDRESS(),AppKeyAndIdConfig.getInstance().getTOTESTADDRESS_TEAMS()))
        return fbmail
    }
    
    /**
     * 邮件发送失败
     */
    override fun onError(e: Throwable) {
        // The error is only logged and shown as a toast, and the user stays on this screen with
        // the fields still filled in.
        KLog.e("FeedbackActivityTAG", "onError: ${Log.getStackTraceString(e)}")
        // The callback can arrive off the main thread, so the dialog and toast work is moved to
        // Dispatchers.Main.
        launch(Dispatchers.Main) {
            dismissLoadingDialog()
            ViewDialogUtils.getInstance().dismissCustomDialog()
            NetErrToastUtil.getInstance(
                UIUtils.getContext()
            ).show()
        }
    }

    /**
     * 邮件发送成功
     */
    override fun onSuccess() {
        KLog.e("FeedbackActivityTAG", " onSuccess ")
        // The success callback can also come from a worker thread, so the UI work runs via
        // runOnUiThread.
        runOnUiThread {
            dismissLoadingDialog()
            ViewDialogUtils.getInstance().dismissCustomDialog()
            ToastUtil.getInstance()
                .showSuccess(
                    resources.getString(R.string.submit_success),
                    object : RequestCallBack<Boolean> {
                        override fun success(data: Boolean?) {
                            if (data!!) {
                                // Waits 2000 ms after the success toast reports true; then it
                                // either ends the process (NPS mode) or finishes the activity.
                                Handler().postDelayed(Runnable {
                                    if (isNps){
                                        android.os.Process.killProcess(android.os.Process.myTid())
                                        UIUtils.forceRunBackground(this@FeedbackActivity)
                                    }else{
                                        finish()
                                    }
                                }, 2000)
                            }
                        }

                        override fun onError(errorMsg: String?, code: Int) {

                        }


                    })
            // This event records only a confirmed success, unlike the submit event fired in
            // sendMail.
            SparrowAnalytics.getInstance().collectExperience(
                AppAnalytics.Feedback_Page,
                AppAnalytics.Feedback_Submit,
                AppAnalytics.Feedback_Result,
                AppAnalytics.Feedback_Success
            )

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // In NPS mode, leaving the screen by any route also ends the process and sends the app to
        // the background.
        if (isNps){
            android.os.Process.killProcess(android.os.Process.myPid())
            UIUtils.forceRunBackground(this)
        }
    }
    

    /**
     * Builds the popup on first use; each later call only re-syncs the checkmarks and shows it
     * again.
     */
    private fun showPopupWindow() {
        var mPopWindow = popWnd
        if (mPopWindow == null) {
            val inflate = LayoutInflater.from(this).inflate(R.layout.wutsapper_popup_view_feedback, null)
            mPopWindow = PopupWindow(
                inflate,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            this.popWnd = mPopWindow
            // Dismissing by any route (item tap or outside touch) restores the unfocused style and
            // the down arrow.
            mPopWindow.setOnDismissListener { inputNoFocusedStatus(tvProblemTypeChoose)
                tvProblemTypeChoose.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.wutsapper_ic_icon_arrow, 0)
            }
            // Outside touch, focusability and a non-null transparent background together let a tap
            // outside the popup close it.
            mPopWindow.isOutsideTouchable = true
            mPopWindow.isFocusable = true
            mPopWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Each item stores its id ("70", "1211" or "449"), moves the checkmark, copies its
            // label to the chooser and closes the popup.
            inflate.tv_feedback_type1.setOnClickListener {
                questionId = "70"
                changeSelectItem(questionId, inflate)
                tvProblemTypeChoose.text = getString(R.string.feedback_type1)
                popWnd?.dismiss()
            }
            inflate.tv_feedback_type2.setOnClickListener {
                questionId = "1211"
                changeSelectItem(questionId, inflate)
                tvProblemTypeChoose.text = getString(R.string.feedback_type2)
                popWnd?.dismiss()
            }
            inflate.tv_feedback_type3.setOnClickListener {
                questionId = "449"
                changeSelectItem(questionId, inflate)
                tvProblemTypeChoose.text = getString(R.string.feedback_type3)
                popWnd?.dismiss()
            }
        }
        // Refreshing the checkmarks before each show keeps the popup in step with the current
        // questionId.
        popWnd?.run {
            changeSelectItem(questionId, this.contentView)
            this.showAsDropDown(tvProblemTypeChoose)
        }
    }

    /**
     * Puts the checkmark on exactly one of the three items. Any id other than "449" or "1211",
     * including the default "70", marks the first item. For example, "1211" gives clearId 0,
     * firstId set to the checkmark and secondId 0, so only the second item shows it.
     */
    private fun changeSelectItem(selectId: String, view: View) {
        var clearId = 0
        if (selectId == "449" || selectId == "1211") {
            clearId = 0
        } else {
            clearId = R.drawable.wutsapper_ic_item_had_been_select
        }
        view.tv_feedback_type1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, clearId, 0)
        var firstId = 0
        if (selectId == "1211") {
            firstId = R.drawable.wutsapper_ic_item_had_been_select
        } else {
            firstId = 0
        }
        view.tv_feedback_type2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, firstId, 0)

        var secondId = 0
        if (selectId == "449") {
            secondId = R.drawable.wutsapper_ic_item_had_been_select
        } else {
            secondId = 0
        }
        view.tv_feedback_type3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, secondId, 0)
    }

}
