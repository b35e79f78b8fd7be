/*
 * Abstract base for scanning fragments: initUI builds a BaseCameraScan on the subclass's preview
 * view, attaches the subclass's analyzer, registers this fragment for List<String> scan results
 * and starts the camera. Starting depends on the camera permission. When that permission is
 * missing, XXPermissions asks for it, and the camera starts only if every requested permission is
 * granted. onDestroy releases the scan.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.Manifest
import androidx.camera.view.PreviewView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.king.mlkit.vision.camera.BaseCameraScan
import com.king.mlkit.vision.camera.CameraScan
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.king.mlkit.vision.camera.util.LogUtils
import com.king.mlkit.vision.camera.util.PermissionUtils
import mt.cydalin.mobiletrans.base.BaseFragment

/**
 * 扫描基类
 */
abstract class BaseScanFragment : BaseFragment(), CameraScan.OnScanResultCallback<List<String>> {
    /**
     * Null until initCameraScan runs; startCamera and releaseCamera do nothing while it is null.
     */
    var mCameraScan: CameraScan<List<String>>? = null
    /**
     * Only permission results carrying this code are passed on to requestCameraPermissionResult.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 0x86
    fun initUI() {
        // Order matters: startCamera returns without doing anything if the scan has not been
        // created yet.
        initCameraScan()
        startCamera()
    }

    /**
     * 初始化CameraScan
     */
    fun initCameraScan() {
        // The subclass's preview must already be available here, because it is read during this
        // call.
        mCameraScan = createCameraScan(preview)
        mCameraScan!!.setAnalyzer(createAnalyzer())
                .setOnScanResultCallback(this)
    }

    /**
     * 创建CameraScan
     */
    fun createCameraScan(previewView: PreviewView): CameraScan<List<String>> {
        return BaseCameraScan<List<String>>(this, previewView)
    }

    /**
     * 启动相机预览
     */
    fun startCamera() {
        if (mCameraScan != null) {
            if (PermissionUtils.checkPermission(requireContext(), Manifest.permission.CAMERA)) {
                mCameraScan!!.startCamera()
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED")
                XXPermissions.with(this)
                        .permission(contactPermissionsCamera)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String?>?, all: Boolean) {
                                // With a partial grant, all is false, so the preview stays off.
                                if (all) {
                                    mCameraScan?.startCamera()
                                }
                            }

                            override fun onDenied(permissions: List<String?>?, never: Boolean) {

                            }
                        })
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            requestCameraPermissionResult(permissions, grantResults)
        }
    }

    private fun requestCameraPermissionResult(permissions: Array<String>, grantResults: IntArray) {
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
            // Calls startCamera again, which now finds the permission granted and starts the scan.
            startCamera()
        }
    }

    /**
     * 释放相机
     */
    private fun releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan!!.release()
        }
    }

    override fun onDestroy() {
        releaseCamera()
        super.onDestroy()
    }

    /**
     * 获取CameraScan
     */
    fun getCameraScan(): CameraScan<List<String>>? {
        return mCameraScan
    }

    /**
     * 创建分析器，每个继承该类的实现类必须实现这个方法
     */
    abstract fun createAnalyzer(): Analyzer<List<String>>

    /**
     * 获取预览视图
     */
    abstract val preview: PreviewView
}
