/*
 * Gathers a feedback message, a reply email, a question category and optional screenshots and log
 * file, and sends them as an email through MailSender. The spinner sets questionId, and the add
 * button or grid footer opens PictureSelector. onActivityResult merges each pick into
 * ImgListAdapter, with at most three images. onFeedback validates the fields and calls
 * sendWithPart, which fills a Mail from getMail and attaches files from uploadList and the
 * adapter. MailSender reports back through onSuccess or onError, which move to the main dispatcher
 * before touching the loading dialog or toasts.
 */
package mt.cydalin.mobiletrans.ui.model

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.databinding.ActivityFeedbackBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity
import mt.cydalin.mobiletrans.ui.mail.Mail
import mt.cydalin.mobiletrans.ui.mail.MailSender
import mt.cydalin.mobiletrans.ui.widget.GlideEngine
import mt.cydalin.mobiletrans.ui.widget.ImgListAdapter
import java.io.File

/**
 * Acts as its own footer/delete listener for the image grid and as the listener MailSender
 * notifies when a send ends.
 */
class FeedbackActivity : BaseTitleActivity(), ImgListAdapter.OnFooterViewClickListener,
    MailSender.OnMailSendListener {

    /**
     * Inflated in onCreate; any access before that throws because it is lateinit.
     */
    private lateinit var binding: ActivityFeedbackBinding

    /**
     * Stays null until the first non-empty pick, so every reader checks for null first.
     */
    private var imgListAdapter: ImgListAdapter? = null

    /**
     * Holds the latest picker result and is passed back to the picker as its preselection.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()

    /**
     * Shared across sends and cleared only when attachments are rebuilt.
     */
    private val uploadList = ArrayList<File>()

    /**
     * Starts at the value that spinner position 0 sets, so a send without touching the spinner
     * still has an id.
     */
    private var questionId = "70"

    companion object {

    }

    /**
     * The window flags are applied before super.onCreate and before the content view is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //隐藏导航栏
        val window = window
        val attributes = window.attributes
        // Hides the navigation bar in immersive mode.
        attributes.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = attributes
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Any exception here is only printed, so the screen may be left partly set up.
        try {
            initToolBar(this@FeedbackActivity, resources.getString(R.string.menu_feedback))
            //问题
            val cities = resources.getStringArray(R.array.drop_list)
            val adapter =
                ArrayAdapter(this, R.layout.lib_tv_spinner, cities)
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            binding.spinner.adapter = adapter
            binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    pos: Int,
                    id: Long
                ) {
                    val problem = resources.getStringArray(R.array.drop_list)
                    // Maps spinner positions 0, 1 and 2 to fixed ids; any other position keeps the
                    // previous id.
                    when (pos) {
                        0 -> {
                            questionId = "70"
                        }
                        1 -> {
                            questionId = "1211"
                        }
                        2 -> {
                            questionId = "449"
                        }
                        else -> {}
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            // This button shows only while no images are listed; tapping it opens the picker.
            binding.llAddImg.setOnClickListener {
                startComposePicture()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the gallery for images only, with compression on so compressPath is filled, which the
     * merge and attachment code key on. Request code 188 must match the check in onActivityResult.
     */
    private fun startComposePicture() {
        PictureSelector.create(this@FeedbackActivity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(4)
            .selectionMode(1)
            .isCamera(false)
            .imageFormat(".jpg")
            .compress(true)
            .selectionMedia(selectList)
            .forResult(188)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择回调
            selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null) {
                if (imgListAdapter != null) {
                    if (!UIUtils.isListEmpty(imgListAdapter?.list)) {
                        //去重
                        val resultList = mutableListOf<LocalMedia>()
                        //声明一个map，用来过滤重复元素
                        val elementAsKey = mutableMapOf<String, LocalMedia>()
                        if (!UIUtils.isListEmpty(resultList)) {
                            resultList.clear()
                        }
                        if (elementAsKey.size > 0) {
                            elementAsKey.clear()
                        }
                        // Images are keyed by compressPath, and the insertion-ordered map puts
                        // current items first, with new picks replacing duplicates. Example:
                        // adapter [a, b] plus pick [b, c] gives [a, b, c].
                        for (item in imgListAdapter?.list!!) {
                            elementAsKey[item.compressPath] = item
                        }
                        for (item in selectList) {
                            elementAsKey[item.compressPath] = item
                        }
                        for ((_, value) in elementAsKey) {
                            resultList.add(value)
                        }
                        // Keeps the merged list only if it has at most three images; otherwise the
                        // new picks are dropped. Example: [a, b] plus [c, d] gives four, so the
                        // list stays [a, b].
                        if (resultList.size <= 3) {
                            imgListAdapter?.removeAll()
                            imgListAdapter?.setList(resultList)
                        } else {
                            imgListAdapter?.setList(
                                imgListAdapter?.list ?: ArrayList()
                            )
                        }
                    } else {
                        // If the adapter exists but its list is empty, a fresh adapter is built
                        // from the pick.
                        initImgList(selectList)
                    }
                } else {
                    initImgList(selectList)
                }

            }
        }
    }

    /**
     * Creates a new adapter on each call and swaps the grid and add button by whether the list has
     * items.
     */
    private fun initImgList(imageList: MutableList<LocalMedia>) {
        if (!UIUtils.isListEmpty(imageList)) {
            binding.rcImgList.visibility = View.VISIBLE
            binding.llAddImg.visibility = View.GONE
            val mManager = GridLayoutManager(this@FeedbackActivity, 4)
            imgListAdapter = ImgListAdapter(imageList, this@FeedbackActivity)
            imgListAdapter!!.setOnFooterViewClickListener(this@FeedbackActivity)
            binding.rcImgList.layoutManager = mManager
            binding.rcImgList.adapter = imgListAdapter
        } else {
            binding.rcImgList.visibility = View.GONE
            binding.llAddImg.visibility = View.VISIBLE
        }
    }

    /**
     * The grid footer reopens the picker with the current selection.
     */
    override fun OnFooterViewClick() {
        startComposePicture()
    }

    override fun OnDeleteViewClick() {
        checkEmpty()
    }

    /**
     * Called after a delete so the add button comes back once the last image is removed.
     */
    fun checkEmpty() {
        if (imgListAdapter == null || UIUtils.isListEmpty(imgListAdapter!!.list)) {
            binding.llAddImg.visibility = View.VISIBLE
            binding.rcImgList.visibility = View.GONE
        } else {
            binding.llAddImg.visibility = View.GONE
            binding.rcImgList.visibility = View.VISIBLE
        }

    }

    /**
     * The network check runs before the loading dialog is shown, so it has no dialog to dismiss.
     * Every later early return dismisses the dialog first.
     */
    fun onFeedback(view: View) {
        if (NetUtils.isNetworkErrThenShowMsg(this)) {
            return
        }
        showLoadingDialog()
        val feedbackContent = binding.etContent.text.toString()
        val feedbackEmail = binding.etEmail.text.toString()
        // The email format is checked first, and a failure shows an inline error rather than a
        // toast.
        if (!FileUtils.checkEmail(binding.etEmail.text.toString())) {
            binding.tvEmailErr.visibility = View.VISIBLE
            dismissLoadingDialog()
            return
        }
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtil.getInstance().show(UIUtils.getString(R.string.feedback_content_null))
            binding.etContent.requestFocus()
            dismissLoadingDialog()
            return
        }
        if (TextUtils.isEmpty(feedbackEmail)) {
            ToastUtil.getInstance().show(UIUtils.getString(R.string.feedback_email_null))
            binding.etContent.requestFocus()
            dismissLoadingDialog()
            return
        }
        // Reads the text fields again and passes the checkbox state to decide on attachments.
        sendWithPart(
            binding.etEmail.text.toString(), binding.etContent.text.toString(),
            questionId, binding.cbAcceptFeedback.isChecked
        )
    }

    /**
     * 发送邮件
     * */
    private fun sendWithPart(
        sender: String,
        content: String,
        drop: String,
        checkBoolean: Boolean
    ) {
        // The subject joins the sender's email and the question id with fixed segments, separated
        // by '#'. Example: questionId "1211" makes the subject contain "#c1211#".
        val mailSubject = "T#$sender#8156#support@feedback.example#c" +
                drop + "#MobileTransApp(Android) Feedback"
        val mail = getMail()
        mail.subject = mailSubject
        mail.content = content
        // Files are attached only when the checkbox is ticked; otherwise the mail carries only
        // subject and content.
        if (checkBoolean) {
            uploadList.clear()
            val filePath =
                Environment.getExternalStorageDirectory()
                    .absolutePath + "/MobileTrans/"
            // The log is the file named with today's date under MobileTrans/mobiletrans_log on
            // external storage.
            val fileName =
                "mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt"
            val logFile = File(filePath, fileName)
            // The log is attached only when it is non-empty and shorter than 4097152 bytes.
            if(FileUtils.getFileSize(logFile)>0 && logFile.length()<4097152){
                uploadList.add(logFile)
            }
            if(imgListAdapter!=null){
                if(!UIUtils.isListEmpty(imgListAdapter!!.list)){
                    // Each listed image is attached by its compressed file.
                    for(item:LocalMedia in imgListAdapter!!.list){
                        val file = File(item.compressPath)
                        uploadList.add(file)
                    }
                }
            }
            // attachFiles stays unset when nothing was collected.
            if(!UIUtils.isListEmpty(uploadList)){
                mail.attachFiles = uploadList
            }
        }
        // The outcome arrives later through onSuccess or onError, with this activity as the
        // listener.
        MailSender.getInstance().sendMail(mail, this)
    }

    /**
     * Builds a Mail from the AppKeyAndIdConfig singleton: SMTP host, port, sender and password,
     * plus two recipients.
     */
    private fun getMail(): Mail {
        val mail = Mail()
        mail.mailServerHost = AppKeyAndIdConfig.getInstance().smtphosT_TEAMS
        mail.mailServerPort = AppKeyAndIdConfig.getInstance().smtpporT_TEAMS
        mail.fromAddress = AppKeyAndIdConfig.getInstance().fromaddresS_TEAMS
        mail.password = AppKeyAndIdConfig.getInstance().passworD_TEAMS
        val receiverMailAccount = AppKeyAndIdConfig.getInstance().toaddress
        val receiverMailAccount1 = AppKeyAndIdConfig.getInstance().totestaddresS_TEAMS
        val toList = ArrayList<String>()
        toList.add(receiverMailAccount)
        toList.add(receiverMailAccount1)
        mail.toAddress = toList
        return mail
    }

    /**
     * Moves to the main dispatcher to dismiss the dialog and show the failure toast. The activity
     * stays open so the user can retry.
     */
    override fun onError(e: Throwable) {
        launch(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.getInstance().show(
                resources.getString(R.string.submit_failed),
                object : RequestCallBack<Boolean> {
                    override fun success(data: Boolean?) {

                    }

                    override fun onError(errorMsg: String) {

                    }
                })
        }
    }

    /**
     * After the success toast, the activity closes 2000 ms later, but only when the toast callback
     * passes true.
     */
    override fun onSuccess() {
        launch(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.getInstance().show(
                resources.getString(R.string.submit_success),
                object : RequestCallBack<Boolean> {
                    override fun success(data: Boolean?) {
                        if (data!!) {
                            // Handler() binds to the current thread's looper, which is main inside
                            // this launch.
                            Handler().postDelayed({ finish() }, 2000)
                        }
                    }

                    override fun onError(errorMsg: String) {

                    }
                })
        }
    }
}
