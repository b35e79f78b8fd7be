/*
 * Scans a QR code with the camera and parses it as JSON into a WifiDesGroupBean. Its Base64 fields
 * are decoded into a WifiGroupBean, which ConnectManager uses to join the sender's network. Camera
 * permission is requested in onActivityCreated before the scanner starts. Each non-empty result
 * pauses image analysis until it is handled or a 15-second timeout resumes it. Wifi states from
 * WifiStateObservable can trigger TransferManager.onTryConnect, and a ConnectSuccess transfer
 * state leads, after further permissions, to the transfer screen.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.king.mlkit.vision.camera.AnalyzeResult
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.king.wechat.qrcode.scanning.analyze.WeChatScanningAnalyzer
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.connect.ConnectWaitActivity
import mt.cydalin.mobiletrans.databinding.ConnectCaptureBinding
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
import cydalin.data.transfer.management.WifiStateObservable.ConnectState
import cydalin.data.transfer.management.base.BaseSocketManager
import cydalin.wifi.management.wifi.WifiDesGroupBean
import cydalin.wifi.management.wifi.WifiGroupBean

/**
 * Acts as observer for wifi state, socket connection and transfer state. The wifi observer and the
 * transfer listener are registered in onCreateView.
 */
class ScanQRCodeFragment : BaseScanFragment(), WifiStateObservable.WifiStateObserver,
    BaseSocketManager.OnConnectListener, TransferStateListener {
    companion object {
        fun newInstance(): ScanQRCodeFragment {
            return ScanQRCodeFragment()
        }
    }

    private lateinit var binding: ConnectCaptureBinding
    private var isShowDialog = false
    private var visibleToUser = false
    /**
     * Holds the decoded QR payload. Until a scan fills it, its wifiType is the WifiGroupBean
     * default, and that is the value passed to WifiStateObservable.requestState.
     */
    private var mWifiResultGroupBean = WifiGroupBean()

    /**
     * startTime is set in onActivityCreated and endTime on a Connected wifi state. Their
     * difference is reported as the manual connect time.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * True between onStart and onStop. onChange only starts a connection attempt while it is set.
     */
    var isStart = false

    /**
     * Main-thread handler for the 15-second scan timeout. Its callbacks are cleared before each
     * new timeout and in onDestroyView.
     */
    val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendDateCollectEvent("Transfer_Process", "Scan_Start")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        removeConnAndGroup()
        binding = ConnectCaptureBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // The wifi observer registered here is unregistered in onDestroy, while the transfer
        // listener is removed in onDestroyView. Keep these pairs matched if either call moves.
        WifiStateObservable.start(requireActivity().baseContext)
        WifiStateObservable.registerObserver(this)
        TransferManager.addTransferStateListener(this)
        return binding.root
    }

    //获取 PreviewView
    override val preview: PreviewView
        get() = binding.previewView

    //自定义事件分析器支持自定义图像分析算法
    override fun createAnalyzer(): Analyzer<List<String>> {
        // The analyzer yields a list of decoded strings per frame, which is the type
        // onScanResultCallback receives.
        return WeChatScanningAnalyzer()
    }

    /**
     * Only the first decoded string is used. Analysis is paused first so that later frames do not
     * reach handleResult while this one is processed.
     */
    override fun onScanResultCallback(result: AnalyzeResult<List<String>>) {
        if (result.result.isNotEmpty()) {
            mCameraScan?.setAnalyzeImage(false)
            KLog.d("TRANS_CONNECT", "${result.result}")
            handleResult(result.result[0])
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The scanner and camera start only when every requested camera permission is granted. On
        // denial neither is started.
        XXPermissions.with(this)
            .permission(contactPermissionsCamera)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
                    if (all) {
                        initCameraScan()
                        startCamera()
                    }
                }

                override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                }
            })
        // The tip text depends on whether this is a file transfer.
        if (ConstantInfo.isFileTrans) {
            binding.tvTips.text = getString(R.string.scan_tipss)
        } else {
            binding.tvTips.text = getString(R.string.qr_code_tips_old)
        }
        startTime = System.currentTimeMillis()
// When wifi is off, a dialog offers to open the system Wi-Fi settings. Cancel does nothing.
if(!NetUtils.checkWifiIsEnable(UIUtils.getContext().applicationContext)){
        activity?.runOnUiThread {
            CustomDialog.Show(
                activity,
                R.string.net_err,
                R.string.setting,
                R.string.cancel,
                object : CustomDialog.MyDialogCallBack {
                    override fun Confirm() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun Cancel() {
                    }
                })
        }
    }
    }

    /**
     * ConnectSuccess moves on to showSuccess. Failure and interruption are only reported as an
     * event, and the screen stays as it is.
     */
    override fun onTransferStateChange(state: TransferState) {
        if (state == TransferState.ConnectSuccess) {
            showSuccess()
        } else if (state == TransferState.ConnectFail || state == TransferState.ConnectInterrupt) {
            sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
        }
    }

    override fun onResume() {
        super.onResume()
        // The install link is hidden for face-to-face transfer or when the receiver opened the
        // scanner, and shown otherwise.
        if (ConstantInfo.isFaceTrans || ConstantInfo.receiveClickScan) {
            binding.tvInstall.visibility = View.GONE
        } else {
            binding.tvInstall.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        binding.tvInstall.setOnClickListener {
            redirectToInstall()
        }
        isStart = true
        // Requests the wifi state for the wifiType of the last decoded payload, or the default
        // before any scan.
        WifiStateObservable.requestState(UIUtils.getContext(), getWifiType())
    }

    override fun onStop() {
        super.onStop()
        isStart = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TransferManager.removeTransferStateListener(this)
        // Drops a pending 15-second timeout so it cannot touch the loading dialog or the scanner
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun getWifiType(): Int {
        return mWifiResultGroupBean.wifiType
    }

    /**
     * Checks the scanned text and decodes it. For a newPhone payload it stores the network through
     * ConnectManager and opens ConnectWaitActivity. Failures show a toast and send an error
     * report. An exception in the first block returns without any message.
     */
    private fun handleResult(result: String?) {
        try {
            KLog.e("handleResult:$result")
            // While a code is being shown, scan results are ignored and analysis resumes at once.
            if (ConstantInfo.isShowCode) {
                mCameraScan?.setAnalyzeImage(true)
                return
            }
            if (context == null || result == null) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", "result is null")
                return
            }
        } catch (e: Exception) {
            return
        }
        try {
            showLoadingDialog()
            // Replaces any earlier timeout. After 15 seconds (15 * 1000 ms) the loading dialog
            // closes and analysis restarts, which returns to scanning when no connection follows.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                dismissLoadingDialog()
                mCameraScan?.setAnalyzeImage(true)
            }, 15 * 1000.toLong())
            // Text that is not valid JSON throws and reaches the catch below. A null bean is
            // reported separately.
            val wifiDesGroupBean =
                Gson().fromJson(result, WifiDesGroupBean::class.java)
            if (wifiDesGroupBean == null) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", "wifiDesGroupBean is null")
                return
            }
            if (!ConstantInfo.isFaceTrans) {
                sendDateCollectEvent("Transfer_Process", "Scan_Success")
            }
            // device_name, ip, network and password arrive Base64-encoded and are decoded.
            // newPhone, port and wifiType are copied as they are.
            mWifiResultGroupBean.device_name =
                Base64Util.decodeToString(wifiDesGroupBean.device_name)
            mWifiResultGroupBean.ip = Base64Util.decodeToString(wifiDesGroupBean.ip)
            mWifiResultGroupBean.network = Base64Util.decodeToString(wifiDesGroupBean.network)
            mWifiResultGroupBean.newPhone = wifiDesGroupBean.newPhone
            mWifiResultGroupBean.password = Base64Util.decodeToString(wifiDesGroupBean.password)
            mWifiResultGroupBean.port = wifiDesGroupBean.port
            mWifiResultGroupBean.wifiType = wifiDesGroupBean.wifiType
            // Stores the decoded IP in the shared ConstantInfo.connectIp.
            ConstantInfo.connectIp = mWifiResultGroupBean.ip
            KLog.i("scan QRcode info:", mWifiResultGroupBean.toString())
            // Only a newPhone payload goes on to connect. Otherwise nothing more happens and the
            // loading dialog stays until the timeout.
            if (mWifiResultGroupBean.newPhone) {
                if (ConnectManager.setConnectWifInfo(
                        requireContext(),
                        mWifiResultGroupBean
                    )
                ) {
                    dismissLoadingDialog()
                    startActivity(Intent(context,
                        ConnectWaitActivity::class.java))
                    // Closes the hosting activity so the user continues from ConnectWaitActivity.
                    activity?.finish()
                } else {
                    sendDateCollectEvent(
                        "Qrcode_Connect_Failed",
                        "QrCode_Error"
                    )
                    ToastUtil.getInstance().show(getString(R.string.un_resolve_code))
                    emailReportAppInfo("CONNECT_ERROR_REPORT", "onScan failed$result")
                }
            }
        } catch (e: Exception) {
            // The error reporting is wrapped again because getString needs an attached fragment
            // and can throw when it is detached.
            try {
                KLog.e(e.toString())
                dismissLoadingDialog()
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                emailReportAppInfo("CONNECT_ERROR_REPORT", e.toString())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only a Connected state, while started and with ConstantInfo.isNewPhone false, reports timing
     * and calls TransferManager.onTryConnect. For example, startTime 1000 and endTime 4500 give a
     * connectTime of 3500 ms, which is passed to TimeUtil. A Disable state is only reported.
     */
    override fun onChange(connectState: ConnectState) {
        KLog.i("onChange=$connectState $visibleToUser ${ConstantInfo.isNewPhone}")
        if (connectState == ConnectState.Connected) {
            if (!ConstantInfo.isNewPhone) {
                if (isStart) {
                    endTime = System.currentTimeMillis()
                    val connectTime = endTime - startTime
                    if (connectTime > 0) {
                        val timeDouble = TimeUtil.dateCollectConnectSuccessTime(connectTime)
                        sendDateCollectEvent(
                            "Manual_Connect_Time",
                            timeDouble
                        )
                    }
                    sendDateCollectEvent("Manual_Connect_Process", "Connect_Success")
                    KLog.e("TRANS_CONNECT", "ScanQRFragment--onChange: !ConnectInfo.isNewPhone")
                    TransferManager.onTryConnect(binding.root.context)
                }
            }
        } else if (connectState == ConnectState.Disable) {
            sendDateCollectEvent("Manual_Connect_Failed", "Net_Disable")
        }
    }

    /**
     * Requests the wifi state again each time the fragment becomes visible. visibleToUser is read
     * only by the log line in onChange.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.e("TRANS_CONNECT","ManuallyFragment--setUserVisibleHint $isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            WifiStateObservable.requestState(UIUtils.getContext(), getWifiType())
        }

    }


    override fun onDestroy() {
        try {
            // Errors from unregistering are ignored so that super.onDestroy still runs.
            WifiStateObservable.unregisterObserver(this)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Requests the contact permissions, leaving out WRITE_SETTINGS. Once they are granted, it
     * opens RemoteTransferHomeActivity with show_index 2 for face-to-face transfer, or
     * TransferMainActivity otherwise, and then finishes the activity. Denial leaves the user on
     * this screen.
     */
    private fun showSuccess() {
        try {
            requestPermission(1, object : PermissionListener {
                override fun permissionSuccess() {
                    if (ConstantInfo.isFaceTrans) {
                        UIUtils.redirect(
                            UIUtils.getContext(), RemoteTransferHomeActivity::class.java,
                            "show_index", 2
                        )
                    } else {
                        startActivity(
                            Intent(
                                UIUtils.getContext(),
                                TransferMainActivity::class.java
                            )
                        )
                    }
                    activity?.finish()
                }

                override fun permissionFail() {
                    //  no operation
                }
            }, contactPermissions.filter { it != android.Manifest.permission.WRITE_SETTINGS }.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
