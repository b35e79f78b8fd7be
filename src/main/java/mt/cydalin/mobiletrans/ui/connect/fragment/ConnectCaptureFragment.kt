/*
 * Scans QR codes with the camera to join a transfer connection, or on request shows this device's
 * own connection details as a QR code instead. The scanner is built and started in onCreateView
 * and released in onDestroyView; each decoded frame goes through onScanResultCallback to
 * handleResult, which parses JSON into WifiDesGroupBean, Base64-decodes its text fields into
 * mWifiResultGroupBean and, for newPhone codes, hands off to ConnectManager.onScan and
 * ConnectWaitActivity. The switch button's dialog sets ConstantInfo.isShowCode, which makes
 * handleResult ignore scans while it is open; closing it or an error clears the flag and
 * disconnects SocketServerManager. mHandler holds a 15-second loading-dialog timeout, cleared on
 * each new result and on view destruction.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.gson.Gson
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.DefaultCameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import com.king.zxing.util.LogUtils
import com.king.zxing.util.PermissionUtils

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.Base64Util
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.logic.bean.WifiDesGroupBean
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConnectManager
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.databinding.ConnectCaptureBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment
import mt.cydalin.mobiletrans.ui.connect.ConnectWaitActivity

class ConnectCaptureFragment : BaseFragment(), BaseSocketManager.OnConnectListener,
    CameraScan.OnScanResultCallback {
    /**
     * Set to true when the QR-code dialog is opened from the switch button.
     */
    var isShowDialog = false
    private var mCameraScan: CameraScan? = null
    /**
     * Reused across scans; each successfully parsed code overwrites all six of its fields.
     */
    private var mWifiResultGroupBean = WifiGroupBean()

    private lateinit var binding: ConnectCaptureBinding

    companion object {
        fun newInstance() = ConnectCaptureFragment()
    }

    /**
     * Only ever holds the loading-dialog dismissal posted by handleResult.
     */
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * By this point onCreateView has run, so binding is set; the tip text depends on whether this
     * is a file transfer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (ConstantInfo.isFileTrans) {
            binding.tvTips.text = getString(R.string.scan_tipss)
        } else {
            binding.tvTips.text = getString(R.string.qr_code_tips_old)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated before initCameraScan, which reads binding.previewView.
        binding = ConnectCaptureBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        initCameraScan()
        startCamera()
        return binding.root
    }

    /**
     * Rechecked on every resume so the install link follows the current ConstantInfo flags, which
     * can change while the fragment is paused.
     */
    override fun onResume() {
        super.onResume()
        // 人脸转移下隐藏
        if (ConstantInfo.isFaceTrans || ConstantInfo.receiveClickScan) {
            binding.tvInstall.visibility = View.GONE
        } else {
            binding.tvInstall.visibility = View.VISIBLE
        }
    }

    private fun initCameraScan() {
        mCameraScan = DefaultCameraScan(this, binding.previewView)
        // Decodes QR codes only, and only inside a centred area sized by a 0.8 ratio of the
        // preview with no offset, rather than the full frame.
        val decodeConfig = DecodeConfig()
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        // Auto and touch zoom are on, the light thresholds are 45 and 100 lux, and decoded results
        // come back to onScanResultCallback.
        mCameraScan?.setNeedAutoZoom(true)
            ?.setNeedTouchZoom(true)
            ?.setDarkLightLux(45f)
            ?.setBrightLightLux(100f)
            ?.setAnalyzer(MultiFormatAnalyzer(decodeConfig))
            ?.setOnScanResultCallback(this)
    }

    private fun startCamera() {
        // Does nothing if initCameraScan has not created the scanner.
        if (null != mCameraScan) {
            if (PermissionUtils.checkPermission(
                    UIUtils.getContext(),
                    Manifest.permission.CAMERA
                )
            ) {
                mCameraScan?.startCamera()
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED")
                // Uses request code 1; on a grant it calls startCamera again, which rechecks the
                // permission before starting, while a denial leaves the preview off.
                requestPermission(
                    1,
                    object : PermissionListener {
                        override fun permissionSuccess() {
                            startCamera()
                        }

                        override fun permissionFail() {

                        }
                    },
                    getCameraPermissions()
                )
            }
        }
    }

    private fun releaseCamera() {
        mCameraScan?.release()
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set on every start, replacing the ones set before.
        binding.tvInstall.setOnClickListener {
            redirectToInstall()
        }

        // 切换到二维码
        binding.tvSwitch.setOnClickListener {
            val view = View.inflate(activity, R.layout.dialog_code, null)
            ViewDialogUtils.getInstance().showCustomDialog(view, activity, true, false, Gravity.CENTER, false)
            // With isShowCode true, handleResult returns before parsing, so codes seen by the
            // camera are ignored while this dialog is open.
            ConstantInfo.isShowCode = true
            isShowDialog = true
            val ivCode = view.findViewById<ImageView>(R.id.iv_image_code)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)

            getWifiInfo(object : RequestCallBack<WifiGroupBean> {
                override fun success(mWifiGroupBean: WifiGroupBean?) {
                    KLog.e(
                        "TAGTRANS_CONNECT_TEST",
                        "ConnectCaptureFragment--onStart--success: ${mWifiGroupBean?.network}",
                    )
                    val wifiGroupBean = WifiDesGroupBean()
                    // Builds the same format handleResult parses: a JSON WifiDesGroupBean whose
                    // text fields are Base64-encoded and whose newPhone and port are copied as
                    // they are.
                    wifiGroupBean.device_name = Base64Util.encodeToString(mWifiGroupBean?.device_name)
                    wifiGroupBean.newPhone = mWifiGroupBean!!.newPhone
                    // A null IP is replaced by the fixed address before encoding.
                    wifiGroupBean.ip = Base64Util.encodeToString(mWifiGroupBean.ip ?: "192.168.49.1")
                    wifiGroupBean.network = Base64Util.encodeToString(mWifiGroupBean.network)
                    wifiGroupBean.password = Base64Util.encodeToString(mWifiGroupBean.password)
                    wifiGroupBean.port = mWifiGroupBean.port

                    val json = Gson().toJson(wifiGroupBean)
                    // The JSON string is drawn as a 600-pixel QR code.
                    val logoBitmap = CodeUtils.createQRCode(json, 600)
                    ivCode.visibility = View.VISIBLE
                    ivCode.setImageBitmap(logoBitmap)
                }

                // Shows the error text when there is one, then tears down exactly as the close
                // button does.
                override fun onError(errorMsg: String?) {
                    errorMsg?.let { ToastUtil.getInstance().show(it) }
                    removeConnAndGroup()
                    ViewDialogUtils.getInstance().dismissCustomDialog()
                    ConstantInfo.isShowCode = false
                    SocketServerManager.getInstance().disConnect()
                }
            })

            ivClose.setOnClickListener {
                // Clearing isShowCode lets scans be handled again once the dialog is gone.
                removeConnAndGroup()
                ViewDialogUtils.getInstance().dismissCustomDialog()
                ConstantInfo.isShowCode = false
                SocketServerManager.getInstance().disConnect()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Release errors are swallowed so view teardown continues, and the handler is cleared so
        // the pending dismissal does not run after the view is gone.
        try {
            releaseCamera()
        } catch (_: Exception) {
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs for every decoded frame: validates the text, parses it and either starts the connection
     * or shows an error toast and sends a report.
     */
    private fun handleResult(result: String?) {
        try {
            KLog.e("handleResult:$result")
            // The loading dialog and its timeout are set before the isShowCode check, so they also
            // apply to a result that is then ignored.
            showLoadingDialog()
            // Clearing earlier callbacks restarts the 15-second window on each result, e.g.
            // results at 0 s and 10 s dismiss the dialog at 25 s.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                dismissLoadingDialog()
            }, 15 * 1000)
            if (ConstantInfo.isShowCode) {
                return
            }
            // A null context means the fragment is detached; a null result means the frame carried
            // no text; both end here after the toast and failure reports.
            if (context == null || null == result) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Connection_Type,
                    AppAnalytics.QRcode_Connection_Result,
                    AppAnalytics.QRcode_Connection_Fail,
                    AppAnalytics.QRcode_Connection_Fail_Msg + ":result is null"
                )
                sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                ).sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    "result is null"
                )
                sendReport("CONNECT_ERROR_REPORT", "result is null")
                return
            }
        } catch (_: Exception) {
            // Any exception in the checks above ends handling without a message.
            return
        }
        try {
            // Gson returns null for empty input, handled below; malformed JSON throws and goes to
            // the catch block.
            val wifiDesGroupBean = Gson().fromJson(result, WifiDesGroupBean::class.java)
            if (wifiDesGroupBean == null) {
                SparrowAnalytics.getInstance().collectExperience(
                    AppAnalytics.Connection_Type,
                    AppAnalytics.QRcode_Connection_Result,
                    AppAnalytics.QRcode_Connection_Fail,
                    AppAnalytics.QRcode_Connection_Fail_Msg + ":wifiDesGroupBean is null"
                )
                sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                ).sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    "wifiDesGroupBean is null"
                )
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                sendReport("CONNECT_ERROR_REPORT", "wifiDesGroupBean is null")
            } else {
                // Reverses the Base64 encoding used when this app shows its own code.
                mWifiResultGroupBean.device_name =
                    Base64Util.decodeToString(wifiDesGroupBean.device_name)
                mWifiResultGroupBean.ip = Base64Util.decodeToString(wifiDesGroupBean.ip)
                mWifiResultGroupBean.network = Base64Util.decodeToString(wifiDesGroupBean.network)
                mWifiResultGroupBean.newPhone = wifiDesGroupBean.newPhone
                mWifiResultGroupBean.password = Base64Util.decodeToString(wifiDesGroupBean.password)
                mWifiResultGroupBean.port = wifiDesGroupBean.port
                // The scanned IP is stored globally before any connection attempt, and stays set
                // even when the code is not for a new phone.
                ConstantInfo.connectIp = mWifiResultGroupBean.ip

                // Only codes marked newPhone start a connection; otherwise nothing more happens
                // here and the loading dialog stays until its timeout.
                if (mWifiResultGroupBean.newPhone) {//新手机
                    // On success the loading dialog is closed and this activity is replaced by the
                    // wait screen; on failure the dialog is left to the timeout.
                    if (ConnectManager.onScan(requireContext(), mWifiResultGroupBean)) {
                        dismissLoadingDialog()
                        startActivity(Intent(context, ConnectWaitActivity::class.java))
                        activity?.finish()
                    } else {
                        ToastUtil.getInstance().show(getString(R.string.un_resolve_code))
                        sendReport("CONNECT_ERROR_REPORT", "onScan failed$result")
                    }
                }
            }
        } catch (e: Exception) {
            // Nested so that a failure while reporting, such as getString on a detached fragment,
            // does not escape the scanner callback.
            try {
                KLog.e(e.toString())
                dismissLoadingDialog()
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                sendReport("CONNECT_ERROR_REPORT", e.toString())
                sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                ).sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    e.toString()
                )
            } catch (_: Exception) {
            }
        }
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // Passes the decoded text, or null when the scanner gave no result.
        handleResult(result?.text)
        return false
    }
}
