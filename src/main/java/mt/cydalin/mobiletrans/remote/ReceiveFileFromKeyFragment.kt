/*
 * Lets the user enter a receive code, or open the scanner, to start a remote download. Typing
 * enables the receive button. A click pulls the code out of the input and stores it in the shared
 * ConstantInfo state with the download and upload flags, then goReceive posts bus events and, half
 * a second later, queues a DownloadTaskInfo with TaskManager. The fragment stays registered on
 * RxBus from its first view creation until onDestroy.
 */
package mt.cydalin.mobiletrans.remote

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.hwangjr.rxbus.RxBus

import mt.cydalin.mobiletrans.base.BaseSendFragment
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.databinding.LayoutInputKeyBinding

import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.web.file.transfer.DownloadTaskInfo
import cydalin.web.file.transfer.TaskManager

class ReceiveFileFromKeyFragment : BaseSendFragment() {
    /**
     * Only set on API 23 and above, so on older devices the keyboard is not hidden on click.
     */
    private var mImm: InputMethodManager? = null

    /**
     * Bound to the main looper, so the delayed download step in goReceive runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private lateinit var layoutInputKeyBinding: LayoutInputKeyBinding

    private var registeredOnBus = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        layoutInputKeyBinding = LayoutInputKeyBinding.inflate(layoutInflater)
        // onCreateView can run again for the same fragment, and registration lasts until
        // onDestroy, so this avoids registering twice (the bus refuses a second registration).
        if (!registeredOnBus) {
            RxBus.get().register(this)
            registeredOnBus = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        layoutInputKeyBinding.etKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Enabled once the raw text has six or more characters, counted before trimming.
                // For example, "AB12C" keeps the button disabled and "AB12CD" enables it.
                layoutInputKeyBinding.btnReveive.isEnabled =
                    !TextUtils.isEmpty(s) && s?.length ?: 0 >= 6
            }
        })

        layoutInputKeyBinding.btnReveive.setOnClickListener {
            mImm?.hideSoftInputFromWindow(it?.windowToken, 0) //强制隐藏键盘
            // Marks the shared transfer state as a download before the code is stored.
            ConstantInfo.isDownload = true
            ConstantInfo.isUpload = false
            val trim = layoutInputKeyBinding.etKey.text.trim().toString()
            // Input containing "/" is treated as a link, and only the text after its last "/"
            // (ignoring trailing slashes) is used as the code. For example, "www/x/AB12CD" gives "AB12CD".
            if (trim.contains("/")){
                val inputStr = trim.trimEnd('/').split("/")
                KLog.e("inputStr", "onCreateView: ${inputStr[inputStr.size - 1]}")
                ConstantInfo.inputCode = inputStr[inputStr.size - 1]
                goReceive()
            }else if (!TextUtils.isEmpty(trim)){
                ConstantInfo.inputCode = trim
                goReceive()
            }
        }

        // Sets the shared receiveClickScan flag and opens ConnectActivity with SHOW_CAPTURE set to
        // true.
        layoutInputKeyBinding.btnScan.setOnClickListener {
            layoutInputKeyBinding.etKey.clearFocus()
            ConstantInfo.receiveClickScan = true
            val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java).apply {
                putExtra("SHOW_CAPTURE", true)
            }
            startActivity(intent)
        }
        return layoutInputKeyBinding.root
    }

    private fun goReceive() {
        // "ACTIVITY_TAG" is posted at once. "DOWNLOAD_FILE" and the task follow 500 ms later.
        RxBus.get().post("ACTIVITY_TAG")
        mHandler.postDelayed({
            RxBus.get().post("DOWNLOAD_FILE")
            sendDateCollectEvent("File_Transfer",
                "Click_Receive_data_Remote_Receive")
            // ConstantInfo.inputCode is read when the delayed block runs, not when the button was
            // clicked.
            val downloadTaskInfo = DownloadTaskInfo(ConstantInfo.inputCode)
            TaskManager.addDownloadTask(downloadTaskInfo)
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the single registration made in onCreateView.
        RxBus.get().unregister(this)
    }
}
