/*
 * Shows a QR code that another device can scan to get this device's connection details. When the
 * activity is created, it calls getWifiInfo with a callback. On success, the callback copies the
 * Wi-Fi group details into a WifiDesGroupBean, Base64-encoding the text fields, turns the bean
 * into JSON with Gson and draws it as a QR bitmap in imageCode. The title and helper views follow
 * the ConstantInfo flags, and onResume applies them again each time the screen returns. The
 * binding is set in onCreateView, which runs before onActivityCreated, onStart and onResume use
 * it.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.core.net.base.BaseSocketManager
import mt.cydalin.mobiletrans.databinding.ConnectCodeLayoutBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment

/**
 * 二维码页面
 */
class ConnectCodeFragment : BaseFragment(), BaseSocketManager.OnConnectListener {
    private lateinit var binding: ConnectCodeLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs before getWifiInfo in the same pass, so any existing group is cleared before the
        // new details are requested.
        removeWifiGroup()
        getWifiInfo(object : RequestCallBack<WifiGroupBean>() {
            override fun success(mWifiGroupBean: WifiGroupBean?) {
                val wifiDesBean = WifiDesGroupBean()
                wifiDesBean.device_name = Base64Util.encodeToString(mWifiGroupBean?.device_name)
                // From here on the bean is treated as non-null, so a null result throws a
                // NullPointerException on this line.
                wifiDesBean.newPhone = mWifiGroupBean!!.newPhone
                wifiDesBean.avaliableSize = FileUtils.getAvailableStore()
                wifiDesBean.ip = Base64Util.encodeToString(
                    (mWifiGroupBean.ip.let {
                        if (it.isNullOrEmpty())
                            "192.168.49.1"
                        else mWifiGroupBean.ip
                    })
                )
                wifiDesBean.network = Base64Util.encodeToString(mWifiGroupBean.network)
                wifiDesBean.password = Base64Util.encodeToString(mWifiGroupBean.password)
                // port, newPhone and avaliableSize go into the JSON as they are. Only the text
                // fields are Base64-encoded.
                wifiDesBean.port = mWifiGroupBean.port


                val json = Gson().toJson(wifiDesBean)

                // The whole JSON string becomes the QR payload, drawn as a bitmap 600 pixels on
                // each side.
                val bitmap = CodeUtils.createQRCode(json, 600)
                binding.imageCode.visibility = View.VISIBLE
                binding.imageCode.setImageBitmap(bitmap)
            }

            override fun onError(errorMsg: String?) {

            }

        })


        // onResume sets tvQrTitle again right after this, so this text lasts only until the first
        // resume.
        if (ConstantInfo.isClickIphone) {
            binding.tvQrTitle.setText(UIUtils.getString(R.string.ios_scan_code))

        } else {
            binding.tvQrTitle.setText(UIUtils.getString(R.string.qr_code_tips_newphone))
        }

        // Clears the shared TransferProgressHelp singleton each time this screen is created, so no
        // earlier progress carries over.
        TransferProgressHelp.getInstance().resetProgress()
    }
    override fun onDestroy() {
        super.onDestroy()
        SocketServerManager.getInstance().removeOnConnectListener(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ConnectCodeLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // In the isFaceTrans case the group info and the install link are hidden and a single
        // generic title is shown. Otherwise the title depends on isClickIphone.
        if (ConstantInfo.isFaceTrans) {
            binding.textGroupInfo.visibility = View.GONE
            binding.tvQrTitle.setText(UIUtils.getString(R.string.code_tips))
            binding.tvInstall.visibility = View.GONE
        } else {
            binding.textGroupInfo.visibility = View.VISIBLE
            if (ConstantInfo.isClickIphone) {
                binding.tvQrTitle.setText(UIUtils.getString(R.string.qr_code_tips_new))
            } else {
                binding.tvQrTitle.setText(UIUtils.getString(R.string.qr_code_tips_newphone))
            }
            binding.tvInstall.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart and replaces the previous listener, so each click calls
        // redirectToInstall only once.
        binding.tvInstall.setOnClickListener {
            redirectToInstall()
        }
    }
    companion object {
        fun newInstance(): ConnectCodeFragment {
            return ConnectCodeFragment()
        }
    }

}
