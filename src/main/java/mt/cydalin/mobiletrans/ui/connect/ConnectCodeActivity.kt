/*
 * Shows a QR code that another device can scan to join this one. initData first calls
 * removeWifiGroup and then getWifiInfo. The success callback Base64-encodes the text fields of the
 * returned WifiGroupBean, adds the free storage size, turns the result into JSON and draws it as a
 * 600-pixel QR bitmap. The field encoding mirrors the decoding in ConnectCaptureActivity. The
 * title text depends on ConstantInfo.isClickIphone.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.king.zxing.util.CodeUtils

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.Base64Util
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.core.logic.bean.WifiDesGroupBean
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.databinding.ActivityConnectCodeBinding
import mt.cydalin.mobiletrans.ui.base.BaseCodeActivity

/**
 * 展示QR码的界面
 */
class ConnectCodeActivity : BaseCodeActivity() {

    private lateinit var binding: ActivityConnectCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this, getString(R.string.connect_devices))
        initData()
    }

    /**
     * The title is set at once, while the QR image only shows once getWifiInfo reports success.
     */
    private fun initData() {
        removeWifiGroup()
        getWifiInfo(object : RequestCallBack<WifiGroupBean> {
            override fun success(data: WifiGroupBean?) {
                val bean = WifiDesGroupBean()
                bean.device_name = Base64Util.encodeToString(data?.device_name)
                // device_name tolerates a null data, but this line throws if data is null.
                bean.newPhone = data!!.newPhone
                // Only the encoding side adds avaliableSize; ConnectCaptureActivity does not copy
                // it.
                bean.avaliableSize = FileUtils.getAvailableStore()
                // When no ip is reported this fixed address is used, and it is Base64-encoded
                // like a reported one.
                bean.ip = Base64Util.encodeToString(if (data.ip == null) "192.168.49.1" else data.ip)
                bean.network = Base64Util.encodeToString(data.network)
                bean.password = Base64Util.encodeToString(data.password)
                bean.port = data.port
                // The image starts hidden or empty until this point; setting it visible happens
                // only here.
                val qrcode: Bitmap = CodeUtils.createQRCode(Gson().toJson(bean), 600)
                binding.imageCode.visibility = View.VISIBLE
                binding.imageCode.setImageBitmap(qrcode)
            }

            // On error nothing is shown, so no QR code appears.
            override fun onError(msg: String?) {
            }

        })
        // iOS提示文案
        if (ConstantInfo.isClickIphone) {
            binding.tvQrTitle.text = UIUtils.getString(R.string.ios_scan_code)
        }else{
            binding.tvQrTitle.text = UIUtils.getString(R.string.qr_code_tips_newphone)
        }

    }

}
