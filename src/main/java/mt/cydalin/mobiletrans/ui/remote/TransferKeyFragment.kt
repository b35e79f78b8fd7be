/*
 * Screen for typing a transfer code or scanning one. Typed text tints the receive button once it
 * reaches six characters. A click takes the code, either whole or as the last path segment of a
 * link, and stores it in ConstantInfo.inputCode. It then posts RxBus events and, after a short
 * delay, adds a DownloadTaskInfo to TaskManager.
 */
package mt.cydalin.mobiletrans.ui.remote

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

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.databinding.LayoutInputKeyBinding
import mt.cydalin.mobiletrans.ui.base.BaseSendFragment
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity

class TransferKeyFragment : BaseSendFragment() {
    private lateinit var layoutInputKeyBinding: LayoutInputKeyBinding
    private var mImm: InputMethodManager? = null
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layoutInputKeyBinding = LayoutInputKeyBinding.inflate(layoutInflater)
        // onCreateView can run again while the fragment lives, and registration is only undone in
        // onDestroy, so the check avoids registering twice.
        if (!RxBus.get().hasRegistered(this)) {
            RxBus.get().register(this)
        }

        // Below API 23 mImm stays null, so the keyboard is not hidden on click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        layoutInputKeyBinding.etKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only the styling changes here, and the click handler runs at any length; for
                // example, five characters keep the disabled look and six switch to the active
                // one.
                if (!TextUtils.isEmpty(s) && s?.length!! >= 6) {
                    layoutInputKeyBinding.btnReveive.setBackgroundResource(R.drawable.shape_button_trail)
                    layoutInputKeyBinding.btnReveive.setTextColor(UIUtils.getColor(R.color.white))
                } else {
                    layoutInputKeyBinding.btnReveive.setBackgroundResource(R.drawable.shape_button_unable)
                    layoutInputKeyBinding.btnReveive.setTextColor(UIUtils.getColor(R.color.text_secondary))
                }

            }

        })

        layoutInputKeyBinding.btnReveive.setOnClickListener {
            mImm?.hideSoftInputFromWindow(it?.windowToken, 0)
            // Marks the session as a download rather than an upload before the code is read.
            ConstantInfo.download = true
            ConstantInfo.upload = false
            val inputStr = layoutInputKeyBinding.etKey.text.trim().toString()

            // A pasted link carries the code as its last path segment
            if (inputStr.contains("/")) {
                // Trailing slashes are dropped first, so "host/abc123/" yields "abc123"; input
                // made only of slashes yields an empty segment and nothing starts.
                val split = inputStr.trimEnd('/').split("/")
                val codeStr = split.get(split.size - 1)
                KLog.e("inputStr", "onCreateView: $codeStr")
                if (!TextUtils.isEmpty(codeStr)) {
                    ConstantInfo.inputCode = codeStr
                    goReceive()
                }
            } else {
                // An empty or all-blank field does nothing.
                if (!TextUtils.isEmpty(inputStr)) {
                    ConstantInfo.inputCode = inputStr

                    goReceive()
                }
            }

        }

        layoutInputKeyBinding.btnScan.setOnClickListener {
            layoutInputKeyBinding.etKey.clearFocus()
            // Sets the scan flag before opening ConnectActivity with SHOW_CAPTURE set.
            ConstantInfo.receiveClickScan = true
            val intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
            intent.putExtra("SHOW_CAPTURE", true)
            startActivity(intent)
        }

        return layoutInputKeyBinding.root
    }

    private fun goReceive() {
        // ACTIVITY_TAG goes out at once; 500 ms later DOWNLOAD_FILE is posted and the task is
        // built from ConstantInfo.inputCode as it stands when the delayed block runs.
        RxBus.get().post("ACTIVITY_TAG")
        mHandler.postDelayed({
            RxBus.get().post("DOWNLOAD_FILE")
            val downloadInfo = DownloadTaskInfo(ConstantInfo.inputCode)
            TaskManager.addTask(downloadInfo);
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in onCreateView.
        RxBus.get().unregister(this)
    }
}
