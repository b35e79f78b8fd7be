/*
 * Scans a QR code with the camera, turns its JSON payload into a Wi‑Fi group bean, and starts the
 * connection flow. It also watches Wi‑Fi state and transfer state to detect when a connection is
 * made by hand and to record how long that took. A scan runs from onScanResultCallback to
 * handleResult, which Base64-decodes the fields into mWifiResultGroupBean; for newPhone payloads
 * it then hands the bean to ConnectManager and opens ConnectWaitActivity. A Wi‑Fi Connected event
 * in onChange, or a matching IP found in onResume, leads to TransferManager.onTryConnect, and a
 * ConnectSuccess transfer state leads to showSuccess, which asks for permissions and then leaves
 * for the next screen. Shared state: startTime is set in onActivityCreated and endTime at each
 * success point, isStart follows onStart/onStop, and observers are registered in onCreateView and
 * removed in onDestroyView and onDestroy.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.king.mlkit.vision.camera.AnalyzeResult
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.king.wechat.qrcode.scanning.analyze.WeChatScanningAnalyzer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.connect.ConnectWaitActivity
import mt.cydalin.mobiletrans.databinding.FragmentScanCodeBinding
import mt.cydalin.mobiletrans.remote.RemoteTransferHomeActivity
import mt.cydalin.mobiletrans.send.TransferMainActivity
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.common.klog.KLog
import cydalin.common.utils.Base64Util
import cydalin.common.utils.NetUtils
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.UIUtils
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConnectManager
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferState
import cydalin.data.transfer.management.TransferStateListener
import cydalin.data.transfer.management.WifiStateObservable
import cydalin.data.transfer.management.base.BaseSocketManager
import cydalin.wifi.management.wifi.WifiDesGroupBean
import cydalin.wifi.management.wifi.WifiGroupBean

class ScanCodeFragment : BaseScanFragment(), WifiStateObservable.WifiStateObserver,
    BaseSocketManager.OnConnectListener, TransferStateListener {
    /**
     * True only between onStart and onStop; onChange starts a connection attempt only while it is
     * true.
     */
    var isStart = false
    /**
     * Start of the connect-duration measurement, set in onActivityCreated. Each success path
     * computes endTime - startTime, for example 4500 - 1000 = 3500 ms, and passes it to TimeUtil
     * for the timing event.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Filled by handleResult from the scanned payload. Its wifiType is what getWifiType passes to
     * WifiStateObservable.requestState, so before any scan that call uses the bean's default type.
     */
    private var mWifiResultGroupBean = WifiGroupBean()
    private var isShowDialog = false
    private var visibleToUser = false

    lateinit var binding: FragmentScanCodeBinding
    /**
     * Main-looper handler that carries the 15-second fallback from handleResult. It is cleared in
     * onDestroyView so the fallback cannot run after the view is gone.
     */
    val mHandler = Handler(Looper.getMainLooper())

    companion object {
        fun newInstance(): ScanCodeFragment {
            return ScanCodeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendDateCollectEvent("Transfer_Process", "Scan_Start")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        removeConnAndGroup()

        binding = FragmentScanCodeBinding.inflate(layoutInflater)
        // The Wi‑Fi observer registered here is removed only in onDestroy, while the transfer
        // listener is removed earlier, in onDestroyView.
        WifiStateObservable.start(requireActivity().baseContext)
        WifiStateObservable.registerObserver(this)
        TransferManager.addTransferStateListener(this)
        return binding.root
    }

    override val preview: PreviewView
        get() = binding.previewView

    override fun createAnalyzer(): Analyzer<List<String>> {
        return WeChatScanningAnalyzer()
    }

    /**
     * An empty list is ignored, so analysis keeps running. Otherwise analysis is paused before
     * only the first decoded string is handled. It is resumed by the isShowCode early return or by
     * the 15-second fallback.
     */
    override fun onScanResultCallback(result: AnalyzeResult<List<String>>) {
        if (result.result.isNotEmpty()) {
            mCameraScan?.setAnalyzeImage(false)
            KLog.d("TRANS_CONNECT", result.result.toString())
            handleResult(result.result[0])
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The camera is set up only when every requested permission is granted; on denial nothing
        // happens and the preview never starts.
        XXPermissions.with(this).permission(contactPermissionsCamera).request(object :
            OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) {
                    initCameraScan()
                    startCamera()
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            }
        })

        startTime = System.currentTimeMillis()

        // When Wi‑Fi is off, a dialog offers to open the system Wi‑Fi settings; Cancel only closes
        // it.
        if (!NetUtils.checkWifiIsEnable(UIUtils.getContext().applicationContext)) {
            activity?.runOnUiThread {
                CustomDialog.Show(activity, R.string.net_err,
                    R.string.setting, R.string.cancel, object : CustomDialog.MyDialogCallBack {
                        override fun Confirm() {
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        }

                        override fun Cancel() {
                        }
                    })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The click listener and the link text are set again on every start, and isStart is set
        // before the state refresh so that a Connected callback from it can act.
        binding.flInstall.setOnClickListener {
            redirectToInstall()
        }

        setSpanString(binding.tvSettingWifi)

        isStart = true
        //刷新一遍当前wifi连接状态
        WifiStateObservable.requestState(UIUtils.getContext(), getWifiType())
    }

    /**
     * Looks for the highlight text inside the full sentence. If it is not found (indexOf gives
     * -1), the sentence is shown as plain text with no link. Otherwise the clickable span and the
     * two color spans cover the same range.
     */
    private fun setSpanString(tv: TextView) {
        val textStr = SpannableString(getString(R.string.goto_wifi_setting))
        val highlightStr = getString(R.string.goto_wifi_setting_highlight)
        val start = textStr.indexOf(highlightStr)
        if (start > -1) {
            val end = start + highlightStr.length
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KLog.v("TRANS_CONNECT", "initView: click btnSet")
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    //刷新一遍当前wifi连接状态
                    WifiStateObservable.requestState(UIUtils.getContext(), 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#0084FF")
                    super.updateDrawState(ds)
                }
            }
            textStr.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //设置高亮
            textStr.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.text_icon_blue)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //去除点击后span高亮
            textStr.setSpan(
                BackgroundColorSpan(
                    ContextCompat.getColor(requireContext(), (android.R.color.transparent))
                ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tv.text = textStr
        // LinkMovementMethod is what passes touch events to the ClickableSpan; without it the
        // highlighted text would not respond to clicks.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onResume() {
        super.onResume()
        binding.flInstall.visibility = View.VISIBLE

        setSpanString(binding.tvSettingWifi)
        // Picks up a connection the user made outside the app, for example in the system settings
        // opened from the link.
        checkIsConnectOutSide()
    }

    /**
     * ConnectSuccess leads on to showSuccess; ConnectFail and ConnectInterrupt only send a metric;
     * any other state is ignored.
     */
    override fun onTransferStateChange(state: TransferState) {
        if(state == TransferState.ConnectSuccess) {
            showSuccess()
        }else if(state == TransferState.ConnectFail
            || state == TransferState.ConnectInterrupt) {
            sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
        }
    }

    override fun onStop() {
        super.onStop()
        isStart = false;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TransferManager.removeTransferStateListener(this);
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun getWifiType(): Int {
        return mWifiResultGroupBean.wifiType
    }

    /**
     * 处理二维码/条码扫描结果
     */
    private fun handleResult(result: String?) {
        try {
            KLog.e("handleResult:$result")
            // While ConstantInfo.isShowCode is set, scans are not parsed; analysis is turned back
            // on and the result is dropped.
            if (ConstantInfo.isShowCode) {
                mCameraScan?.setAnalyzeImage(true)
                return;
            }
            // A detached fragment (null context) or a null string is treated as an unreadable
            // code.
            if (this.context == null || result == null) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", "result is null")
                return
            }

            showLoadingDialog()
            // Fallback dismissal after 15 * 1000 = 15000 ms. Only the successful new-phone path
            // and the catch below dismiss the dialog sooner.
            mHandler.postDelayed({
                dismissLoadingDialog()
                mCameraScan?.setAnalyzeImage(true)
            }, 15 * 1000);

            // Malformed JSON throws here and is handled by the catch below, which logs, reports,
            // closes the dialog and shows a toast.
            val tmp = Gson().fromJson(result, WifiDesGroupBean::class.java)
            // A null bean is reported without an exception. On this path the loading dialog stays
            // open until the 15-second fallback closes it.
            if (tmp == null) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", "wifiDesGroupBean is null")
                return
            } else {
                if (!ConstantInfo.isFaceTrans) {
                    sendDateCollectEvent("Transfer_Process", "Scan_Success")
                }

                // The string fields arrive Base64-encoded and are decoded; port, newPhone and
                // wifiType are copied as they are.
                mWifiResultGroupBean.device_name = Base64Util.decodeToString(tmp.device_name)
                mWifiResultGroupBean.ip = Base64Util.decodeToString(tmp.ip)
                mWifiResultGroupBean.network = Base64Util.decodeToString(tmp.network)
                mWifiResultGroupBean.newPhone = tmp.newPhone
                mWifiResultGroupBean.password = Base64Util.decodeToString(tmp.password)
                mWifiResultGroupBean.port = tmp.port
                mWifiResultGroupBean.wifiType = tmp.wifiType
                // The global connect IP is written before the newPhone check, so every parsed scan
                // overwrites it, whether or not a connection follows.
                ConstantInfo.connectIp = mWifiResultGroupBean.ip
                KLog.i("scan QRcode info:", mWifiResultGroupBean.toString())
                // Only newPhone payloads lead to an action here; for other payloads the dialog and
                // the paused analysis wait for the 15-second fallback.
                if (mWifiResultGroupBean.newPhone) {//新的连接方式
                    val isConnect = ConnectManager.setConnectWifInfo(requireContext(),mWifiResultGroupBean)
                    // On success the dialog is closed at once, ConnectWaitActivity opens and the
                    // host activity finishes. On failure the dialog is left to the fallback.
                    if (isConnect) {
                        dismissLoadingDialog()
                        startActivity(Intent(getContext(), ConnectWaitActivity::class.java))
                        activity?.finish()
                    } else {
                        sendDateCollectEvent("Qrcode_Connect_Failed", "QrCode_Error")
                        ToastUtil.getInstance().show(getString(R.string.un_resolve_code))
                        emailReportAppInfo("CONNECT_ERROR_REPORT", "onScan failed$result")
                    }
                }
            }
        } catch (e: Exception) {
            // The inner try keeps a second failure, such as getString on a detached fragment, from
            // leaving this method.
            try {
                KLog.e(e.toString())
                dismissLoadingDialog()
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", e.toString())
            } catch (ex: Exception) {
            }

        }
    }

    /**
     * 监听wifi状态回调
     */
    override fun onChange(connectState: WifiStateObservable.ConnectState) {
        KLog.i("onChange=" + connectState + " " + visibleToUser + " " + ConstantInfo.isNewPhone)

        if (connectState == WifiStateObservable.ConnectState.Connected) {

            // Acts only when not in the new-phone mode and while started. It records the success
            // metrics with the elapsed time and then asks TransferManager to connect.
            if (!ConstantInfo.isNewPhone && isStart) {
                endTime = System.currentTimeMillis()
                val connectTime: Long = endTime - startTime
                if (!ConstantInfo.isFaceTrans) {
                    sendDateCollectEvent("Transfer_Process", "Connect_Success")
                }
                sendDateCollectEvent("Manual_Connect_Process", "Connect_Success")
                val value = TimeUtil.dateCollectConnectSuccessTime(connectTime)
                sendDateCollectEvent("Manual_Connect_Time", value)
                KLog.e("TRANS_CONNECT", "onChange: !ConnectInfo.isNewPhone")
                TransferManager.onTryConnect(binding.root.context)
            }
        } else if (connectState == WifiStateObservable.ConnectState.Disable) {
            sendDateCollectEvent("Manual_Connect_Failed", "Net_Disable")
        }
    }

    private fun checkIsConnectOutSide() {
        // An IP starting with 192.168.49. counts as already connected unless in the new-phone
        // mode. The same metrics as in onChange are sent, then the connect call waits 2000 ms and
        // runs on the main dispatcher.
        val ip = NetUtils.getIpAddress(requireContext())
        if(ip != null && ip.startsWith("192.168.49.")
            && !ConstantInfo.isNewPhone) {
            endTime = System.currentTimeMillis()
            val connectTime: Long = endTime - startTime
            if (!ConstantInfo.isFaceTrans) {
                sendDateCollectEvent("Transfer_Process", "Connect_Success")
            }
            sendDateCollectEvent("Manual_Connect_Process", "Connect_Success")
            val value = TimeUtil.dateCollectConnectSuccessTime(connectTime)
            sendDateCollectEvent("Manual_Connect_Time", value)
            KLog.e("TRANS_CONNECT", "onChange: !ConnectInfo.isNewPhone")
            launch {
                delay(2000)
                withContext(Dispatchers.Main) {
                    TransferManager.onTryConnect(binding.root.context)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.e("TRANS_CONNECT", "setUserVisibleHint $isVisibleToUser")
        visibleToUser = isVisibleToUser
        // Each time the fragment becomes visible, the current Wi‑Fi state is requested again using
        // the last scanned wifiType.
        if (isVisibleToUser) {
            //刷新一遍当前wifi连接状态
            WifiStateObservable.requestState(UIUtils.getContext(), getWifiType())
        }
    }

    override fun onDestroy() {
        try {
            // Exceptions from unregistering are swallowed so that super.onDestroy always runs.
            WifiStateObservable.unregisterObserver(this)
        } catch (exception: Exception) {
        }
        super.onDestroy()
    }

    private fun showSuccess() {
        try {
            endTime = System.currentTimeMillis()
            val time: Long = endTime - startTime
            // The duration event is sent only for a positive elapsed time, while the process event
            // is always sent.
            if (time > 0) {
                val value = TimeUtil.dateCollectConnectSuccessTime(time)
                sendDateCollectEvent("Manual_Connect_Time", value)
            }
            sendDateCollectEvent("Manual_Connect_Process", "Connect_Success")
            // Asks with code 1 for the contact permissions minus WRITE_SETTINGS. On success it
            // opens RemoteTransferHomeActivity (show_index 2) in face-transfer mode, or
            // TransferMainActivity otherwise, then finishes the host activity. On failure nothing
            // happens and the user stays on this screen.
            requestPermission(1, object : PermissionListener {
                override fun permissionSuccess() {
                    if (ConstantInfo.isFaceTrans) {
                        UIUtils.redirect(
                            UIUtils.getContext(),
                            RemoteTransferHomeActivity::class.java,
                            "show_index",
                            2
                        )
                    } else {
                        //normal
                        var intent = Intent(UIUtils.getContext(), TransferMainActivity::class.java)
                        startActivity(intent)
                    }
                    activity?.finish()

                }

                override fun permissionFail() {
                }
            }, contactPermissions.filter { it != android.Manifest.permission.WRITE_SETTINGS }.toTypedArray())
        } catch (e: Exception) {
            // Any exception from the metrics or the permission request is only printed, so a
            // success with no navigation leaves the screen as it is.
            e.printStackTrace()
        }
    }
}
