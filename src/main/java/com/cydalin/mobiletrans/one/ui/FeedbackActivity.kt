/*
 * Collects a feedback form (category, message, email, an optional screenshot) and sends it as an
 * email through MailSender. It can also attach the day's log file and the chosen images as a zip.
 * The spinner sets question_id, and the add button and grid footer open PictureSelector.
 * onActivityResult merges the picked images into ImgListAdapter, or builds the adapter through
 * initImgList. onFeedback validates the form and calls sendWithPart, which builds the Mail from
 * getMail. MailSender reports back through onSuccess or onError, and both hide the loading dialog
 * on the main dispatcher and show a toast.
 */
package com.cydalin.mobiletrans.one.ui

import android.content.Context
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
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.cydalin.mobiletrans.one.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityFeedbackBinding
import mt.cydalin.mobiletrans.utils.NetErrToastUtil
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.common.klog.KLog
import cydalin.common.utils.ClickUtil
import cydalin.common.utils.FileUtils
import cydalin.common.utils.NetUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig
import cydalin.common.utils.klog.ZipUtil
import cydalin.common.utils.mail.Mail
import cydalin.common.utils.mail.MailSender
import cydalin.common.widget.GlideEngine
import cydalin.common.widget.ImgListAdapter
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

class FeedbackActivity : BaseTitleActivity(), ImgListAdapter.OnFooterViewClickListener, MailSender.OnMailSendListener {

    /**
     * Inflated in onCreate before initView runs, so no view may be touched before that point.
     */
    private lateinit var binding: ActivityFeedbackBinding
    /**
     * Stays null until the first non-empty pick, which is why onActivityResult, checkEmpty and
     * sendWithPart all null-check it before reading its list.
     */
    private var imgListAdapter: ImgListAdapter? = null
    /**
     * Holds the last picker result and is passed back to the picker as selectionMedia, so earlier
     * picks show as preselected.
     */
    private var selectList: List<LocalMedia> = arrayListOf()
    /**
     * Category id placed in the mail subject. The default matches spinner position 0 and is
     * overwritten on each selection.
     */
    private var question_id = "70"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags are set before super.onCreate and hide the navigation bar in immersive
        // mode.
        val _decorview = window
        val _systemUIVisibility = _decorview.attributes
        _systemUIVisibility.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        _decorview.attributes = _systemUIVisibility
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Any exception is only printed, and the remaining setup steps are skipped, which can
        // leave the spinner or add button unwired.
        try {
            initToolBar(this, getString(R.string.menu_feedback))
            val stringArray = resources.getStringArray(R.array.drop_list)
            val spinnerAdapter = ArrayAdapter(this, R.layout.lib_tv_spinner, stringArray)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            binding.spinner.adapter = spinnerAdapter
            binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    pos: Int,
                    id: Long
                ) {
                    // A position outside 0 to 2 leaves the previous id unchanged.
                    when (pos) {
                        0 -> question_id = "70"
                        1 -> question_id = "1211"
                        2 -> question_id = "449"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
            binding.llAddImg.setOnClickListener {
                startComposePicture()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a single-selection gallery without the camera and with compression. The result comes
     * back in onActivityResult under CHOOSE_REQUEST.
     */
    private fun startComposePicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(false)
            .imageFormat(".jpeg")
            .compress(true)
            .selectionMedia(selectList)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the current image list untouched.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList != null && imgListAdapter != null && !UIUtils.isListEmpty(
                            imgListAdapter!!.list
                        )
                    ) {
                        val newList = ArrayList<LocalMedia>()
                        // Keying by compressPath removes duplicates while keeping insertion order.
                        // Existing [a,b] plus a pick of [b] stays [a,b], and a pick of [c] gives
                        // [a,b,c].
                        val oldList: MutableMap<String, LocalMedia> = LinkedHashMap()
                        if (!UIUtils.isListEmpty(newList)) {
                            newList.clear()
                        }
                        if (oldList.size > 0) {
                            oldList.clear()
                        }
                        for (item in imgListAdapter!!.list) {
                            oldList[item.compressPath] = item
                        }
                        for (item in selectList) {
                            oldList[item.compressPath] = item
                        }
                        for (map in oldList.entries) {
                            newList.add(map.value)
                        }
                        // More than three distinct images discards the new pick. [a,b,c] plus d
                        // gives four, so the list stays [a,b,c].
                        if (newList.size > 3) {
                            imgListAdapter!!.list = imgListAdapter!!.list
                        } else {
                            imgListAdapter!!.removeAll()
                            imgListAdapter!!.list = newList
                        }
                    } else {
                        initImgList(selectList)
                    }
                }
            }
        }
    }

    /**
     * A new adapter with a 4-column grid is created on each non-empty call. An empty list shows
     * the add button instead of the grid.
     */
    private fun initImgList(imageList: List<LocalMedia>) {
        if (!UIUtils.isListEmpty(imageList)) {
            binding.rcImgList.visibility = View.VISIBLE
            binding.llAddImg.visibility = View.GONE
            val staggeredGridLayoutManager = GridLayoutManager(this, 4)
            imgListAdapter = ImgListAdapter(imageList, this)
            imgListAdapter!!.setOnFooterViewClickListener(this)
            binding.rcImgList.layoutManager = staggeredGridLayoutManager
            binding.rcImgList.adapter = imgListAdapter
        } else {
            binding.rcImgList.visibility = View.GONE
            binding.llAddImg.visibility = View.VISIBLE
        }
    }

    /**
     * The grid's footer cell reopens the picker so more images can be added.
     */
    override fun OnFooterViewClick() {
        startComposePicture()
    }

    /**
     * After a deletion, an emptied list hides the grid and brings back the add button.
     */
    override fun OnDeleteViewClick() {
        checkEmpty()
    }

    fun checkEmpty() {
        if (imgListAdapter != null && !UIUtils.isListEmpty(imgListAdapter!!.list)) {
            binding.llAddImg.visibility = View.GONE
            binding.rcImgList.visibility = View.VISIBLE
        } else {
            binding.llAddImg.visibility = View.VISIBLE
            binding.rcImgList.visibility = View.GONE
        }
    }


    /**
     * 网络错误提示
     */
    fun isNetworkErrThenShowMsg(context: Context): Boolean {
        // Returns true when offline, after showing the network-error toast, so callers can return
        // at once.
        val isConnect: Boolean = NetUtils.isNetworkAvailable(context)
        if (!isConnect) {
            NetErrToastUtil.getInstance(context).show()
        }
        return !isConnect
    }

    fun onFeedback(view: View) {
        //do nothing if it is one quick click
        if (ClickUtil.isFastDoubleClick()) return
        //if network is invalid 网络异常提示toast
        if (isNetworkErrThenShowMsg(this)) return
        // The loading dialog is shown before validation, so each failing check below must dismiss
        // it before returning.
        showLoadingDialog()
        val et_content = binding.etContent.text.toString()
        val et_email = binding.etEmail.text.toString()
        // The email format is checked first. An invalid address shows the inline error instead of
        // a toast.
        if (!FileUtils.checkEmail(binding.etEmail.text.toString())) {
            binding.tvEmailErr.visibility = View.VISIBLE
            dismissLoadingDialog()
            return
        }

        if (TextUtils.isEmpty(et_content)) {
            ToastUtil.getInstance()
                .show(UIUtils.getString(R.string.feedback_content_null))
            binding.etContent.requestFocus()
            dismissLoadingDialog()
            return
        }
        if (TextUtils.isEmpty(et_email)) {
            ToastUtil.getInstance().show(UIUtils.getString(R.string.feedback_email_null))
            binding.etContent.requestFocus()
            dismissLoadingDialog()
            return
        }
        sendWithPart(
            binding.etEmail.text.toString(),
            binding.etContent.text.toString(), question_id,binding.cbAcceptFeedback.isChecked
        )
    }


    private fun sendWithPart(
        fromEmail: String,
        strMailBody: String,
        questionId: String,
        isWithLog: Boolean
    ) {
        // The subject packs '#'-separated fields: a "T" tag, the sender's email, fixed fields, "c"
        // plus the question id, and the app label. For id 1211 it contains "#c1211#".
        val allHeaderInfo = ("T#" + fromEmail + "#8156#support@mail.example"
                + "#c" + questionId + "#MobileTransApp(Android) Feedback")
        val mMail: Mail = getMail()
        mMail.setSubject(allHeaderInfo)
        mMail.setContent(strMailBody)
        // Attachments, including images, are only added when the checkbox is ticked. Otherwise the
        // message is sent as text only.
        if (isWithLog) {
            val logDir = Environment.getExternalStorageDirectory().absolutePath
                .toString() + "/MobileTrans/"
            // The log is named by today's formatted date. It is queued only when non-empty and
            // under 4097152 bytes, and it goes in before any images.
            val logFile = File(logDir, "mobiletrans_log/" + TimeUtil.getFormatDate() + ".txt")
            if (FileUtils.getFileSize(logFile) > 0 && logFile.length() < 4097152L) {
                postFiles.add(logFile)
            }
            if (imgListAdapter != null && !UIUtils.isListEmpty(imgListAdapter!!.list)) {
                for (path in imgListAdapter!!.list) {
                    val imgFile = File(path.compressPath)
                    postFiles.add(imgFile)
                }
            }
            for (postFile in postFiles) {
                totalFileSize += FileUtils.getFileSize(postFile)
            }
            //压缩文件，并添加到附件
            val zipFileName = FileUtils.getStorageDir() + "/log-" + System.currentTimeMillis() + ".zip"
            val zipFile = File(zipFileName)
            if (zipFile.exists()) zipFile.delete()
            ZipUtil.zipFileList(postFiles, zipFileName)
            KLog.d("", "all file zip size " + FileUtils.getFileSize(zipFile))
            // The zip is attached when it exists and is below 8194304 bytes. Otherwise the
            // fallbacks below apply.
            if (zipFile.exists() && FileUtils.getFileSize(zipFile) < 8194304L) {
                mMail.setAttachFiles(arrayListOf(zipFile))
            } else {
                // When the zip is too large but the raw total is below 4097152 bytes, the two most
                // recently queued files are dropped and the zip is rebuilt under the same name.
                if (totalFileSize < 4097152L) { //total < 4M
                    if (zipFile.exists()) zipFile.delete()
                    val lastIdx = postFiles.size
                    postFiles.removeAt(lastIdx - 1)
                    postFiles.removeAt(lastIdx - 2)
                    ZipUtil.zipFileList(postFiles, zipFileName)
                    mMail.setAttachFiles(arrayListOf(zipFile))
                } else {  // total > 4M, if log file still less than 4M then only attach the log file
                    if (totalFileSize < 4097152L) {
                        mMail.setAttachFiles(postFiles)
                    } else {
                        // When the total is too large, only the log file is attached, provided its
                        // reported size is below 4097152 bytes. Otherwise no attachment is set.
                        val tempTotalLogSize = FileUtils.getFileSize(logFile)
                        if (tempTotalLogSize > 0 && tempTotalLogSize < 4097152L) {
                            mMail.setAttachFiles(arrayListOf(logFile))
                        } else if (tempTotalLogSize < 4097152L) {
                            mMail.setAttachFiles(arrayListOf(logFile))
                        }
                    }
                }
            }
        }
        // The activity is the listener, so the outcome arrives through onSuccess or onError.
        MailSender.getInstance().sendMail(mMail, this@FeedbackActivity)
    }

    /**
     * Builds a fresh Mail with SMTP host, port, sender and password from AppKeyAndIdConfig,
     * addressed to two configured recipients.
     */
    private fun getMail(): Mail {
        val mMail = Mail()
        mMail.setMailServerHost(AppKeyAndIdConfig.getInstance().getSMTPHOST_TEAMS())
        mMail.setMailServerPort(AppKeyAndIdConfig.getInstance().getSMTPPORT_TEAMS())
        mMail.setFromAddress(AppKeyAndIdConfig.getInstance().getFROMADDRESS_TEAMS())
        mMail.setPassword(AppKeyAndIdConfig.getInstance().getPASSWORD_TEAMS())
        mMail.setToAddress(
            arrayListOf(
                AppKeyAndIdConfig.getInstance().getTOADDRESS(),
                AppKeyAndIdConfig.getInstance().getTOTESTADDRESS_TEAMS()
            )
        )

        return mMail
    }

    override fun onError(e: Throwable) {
        // Switches to the main dispatcher before touching the dialog and toast.
        launch(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.getInstance().show(
                resources.getString(
                    R.string
                        .submit_failed
                ), object : RequestCallBack<Boolean> {
                    // Both toast callbacks are empty, so after a failure the screen stays open
                    // with its input for another try.
                    override fun success(data: Boolean?) {

                    }

                    override fun onError(errorMsg: String) {

                    }
                })
        }
    }

    override fun onSuccess() {
        launch(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.getInstance().show(
                resources.getString(
                    R.string
                        .submit_success
                ), object : RequestCallBack<Boolean> {
                    override fun success(data: Boolean?) {
                        // Only a true result closes the screen, 2000 ms after the success toast. A
                        // null result throws because of the !! operator.
                        if (data!!) {
                            val handler = Handler()
                            handler.postDelayed({
                                finish()
                            }, 2000)
                        }
                    }

                    override fun onError(errorMsg: String) {

                    }
                })
        }
    }

    companion object {
    }

}
