/*
 * Scans a QR code with the camera and turns its JSON text into connection details for another
 * device. onCreate builds the scanner before starting it, and startCamera asks for camera
 * permission first when it is missing, then retries. Each decoded text goes through handleResult,
 * which parses it with Gson into a WifiDesGroupBean, Base64-decodes its text fields into
 * mWifiResultGroupBean, stores the ip in ConstantInfo.connectIp and passes the bean to
 * ConnectManager.onScan. If onScan returns true, ConnectWaitActivity opens and this screen
 * finishes. Failures show a toast and send analytics and an error report.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.DefaultCameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.LogUtils
import com.king.zxing.util.PermissionUtils

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.Base64Util
import mt.cydalin.mobiletrans.common.utils.PermissionListener
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.core.logic.bean.WifiDesGroupBean
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConnectManager
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.databinding.ActivityConnectCaptureBinding
import mt.cydalin.mobiletrans.ui.base.BaseCodeActivity

class ConnectCaptureActivity : BaseCodeActivity(), BaseSocketManager.OnConnectListener,
    CameraScan.OnScanResultCallback {

    /**
     * Inflated in onCreate; it must exist before initCameraScan, which takes its previewView.
     */
    private lateinit var binding: ActivityConnectCaptureBinding

    /**
     * Stays null until initCameraScan runs; startCamera and releaseCamera do nothing while it is
     * null.
     */
    private var mCameraScan: CameraScan? = null

    /**
     * receiveQR result WifiGroupBean
     */
    private var mWifiResultGroupBean = WifiGroupBean()


    val mHandler = Handler(Looper.getMainLooper())
    /**
     * initCameraScan must come before startCamera, because startCamera skips all work when
     * mCameraScan is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this, getString(R.string.connect_devices))
        initCameraScan()
        startCamera()

    }

    private fun initCameraScan() {

        mCameraScan = DefaultCameraScan(this, binding.previewView)
        // Decodes only QR codes, and only inside a centred rectangle with ratio 0.8 and zero
        // offsets, not the full frame.
        val config = DecodeConfig()
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)

        // The scanner zooms on its own and on touch, uses 45 and 100 lux as its dark and bright
        // light thresholds, and reports each decode to this activity's onScanResultCallback.
        mCameraScan?.setNeedAutoZoom(true)
            ?.setNeedTouchZoom(true)
            ?.setDarkLightLux(45f)
            ?.setBrightLightLux(100f)
            ?.setAnalyzer(MultiFormatAnalyzer(config))
            ?.setOnScanResultCallback(this)


    }

    /**
     * Without the permission it asks with request code 1. On success it calls itself again, which
     * checks the permission once more before starting the camera. On failure nothing happens and
     * the preview stays off.
     */
    private fun startCamera() {
        if (mCameraScan != null) {
            val checkPermissionResult =
                PermissionUtils.checkPermission(
                    UIUtils.getContext(),
                    Manifest.permission.CAMERA
                )
            if (!checkPermissionResult) {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED")
                requestPermission(1, object : PermissionListener {
                    override fun permissionSuccess() {
                        startCamera()
                    }

                    override fun permissionFail() {
                    }

                }, cameraPermissions)
            } else {
                mCameraScan?.startCamera()
            }
        }
    }

    private fun releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan?.release()
        }
    }

    /**
     * An exception from releasing the camera is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            releaseCamera()
        } catch (e: Exception) {
        }
    }

    /**
     * The text is null when the result is null. False is returned whether or not handleResult
     * succeeds.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        handleResult(result?.text)
        return false
    }


    /**
     * Works in two guarded stages. The first only handles a null text: it shows a toast, logs the
     * failure to two analytics services and a report, then returns. The second parses and
     * connects, and any exception there, including malformed JSON from Gson, is caught and
     * reported.
     */
    private fun handleResult(result: String?) {
        try {
            KLog.e("handleResult:$result")
            if (result == null) {
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                SparrowAnalytics.getInstance()
                    .collectExperience(
                        AppAnalytics.Connection_Type,
                        AppAnalytics.QRcode_Connection_Result,
                        AppAnalytics.QRcode_Connection_Fail,
                        AppAnalytics.QRcode_Connection_Fail_Msg + ":result is null"
                    )
                val sendEvent = sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                )
                // sendEvent returns an object whose own sendEvent is used for the second event, so
                // the result and the reason go out as a pair.
                sendEvent.sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    "result is null"
                )
                sendReport("CONNECT_ERROR_REPORT", "result is null")
                return
            }
        } catch (e: Exception) {
            Log.e("handleResult", "handleResult: ${e.localizedMessage}")
            return
        }

        try {
            val wifiDesGroupBean =
                Gson().fromJson(result, WifiDesGroupBean::class.java)
            // Gson can give null instead of throwing, for example for empty input, so this case is
            // handled apart from parse errors.
            if (wifiDesGroupBean == null) {
                KLog.e("handleResult", "handleResult: wifiDesGroupBean == null")
                SparrowAnalytics.getInstance()
                    .collectExperience(
                        AppAnalytics.Connection_Type,
                        AppAnalytics.QRcode_Connection_Result,
                        AppAnalytics.QRcode_Connection_Fail,
                        AppAnalytics.QRcode_Connection_Fail_Msg + ":wifiDesGroupBean is null"
                    )
                val sendEvent = sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                )
                sendEvent.sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    "wifiDesGroupBean is null"
                )
                ToastUtil.getInstance().show(getString(R.string.unable_recognize))
                sendReport("CONNECT_ERROR_REPORT", "wifiDesGroupBean is null")
                return
            }


            // The bean is reused across scans and each field is overwritten. Text fields are
            // Base64-decoded, while newPhone and port are copied as they are, which matches how
            // ConnectCodeActivity encodes them.
            mWifiResultGroupBean.device_name = Base64Util.decodeToString(wifiDesGroupBean.device_name)
            mWifiResultGroupBean.ip = Base64Util.decodeToString(wifiDesGroupBean.ip)
            mWifiResultGroupBean.network = Base64Util.decodeToString(wifiDesGroupBean.network)
            mWifiResultGroupBean.newPhone = wifiDesGroupBean.newPhone
            mWifiResultGroupBean.password = Base64Util.decodeToString(wifiDesGroupBean.password)
            mWifiResultGroupBean.port = wifiDesGroupBean.port

            val serverIp = mWifiResultGroupBean.ip
            // The ip is stored globally before onScan runs, so it stays set even when onScan
            // fails.
            ConstantInfo.connectIp = serverIp
            KLog.e("handleResult", "handleResult: $mWifiResultGroupBean")

            // On success this screen finishes after opening the wait screen, and onDestroy
            // releases the camera. On failure the screen stays open, and the report includes the
            // raw scanned text.
            if (ConnectManager.onScan(this, mWifiResultGroupBean)) {
                KLog.e("handleResult", "handleResult: onScan")
                startActivity(
                    Intent(
                        this,
                        ConnectWaitActivity::class.java
                    )
                )
                finish()
            } else {
                ToastUtil.getInstance().show(getString(R.string.un_resolve_code))
                sendReport("CONNECT_ERROR_REPORT", "onScan failed$result")
            }
        } catch (e: Exception) {
            // Nested so that a failure while reporting cannot escape handleResult.
            try {
                KLog.e("handleResult", "handleResult: ${e.localizedMessage}")
                sendReport("CONNECT_ERROR_REPORT", e.toString())

                val sendEvent = sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Result,
                    "Fail"
                )
                sendEvent.sendEvent(
                    GooAnalytics.Android_Connect_Behavior,
                    GooAnalytics.Connect_Failed,
                    e.toString()
                )
            } catch (e2: Exception) {
                Log.e("handleResult", "handleResult: ${e2.localizedMessage}")
            }
        }

    }

}
