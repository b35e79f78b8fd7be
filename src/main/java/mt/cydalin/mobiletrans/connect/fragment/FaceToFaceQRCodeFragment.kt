/*
 * Builds and shows a QR code that lets another device join the transfer connection. Once the host
 * activity is created, it calls createWifiGroup for the group details. It then Base64-encodes the
 * text fields into a WifiDesGroupBean, turns that into JSON with Gson and renders the JSON as a
 * 600-pixel QR bitmap. Success, failure and the time the code took to appear are sent as analytics
 * events. Title and hint views follow the global ConstantInfo.isFaceTrans and isClickIphone flags,
 * and the fragment detaches from SocketServerManager on destroy.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.king.zxing.util.CodeUtils

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseFragment
import mt.cydalin.mobiletrans.databinding.ConnectCodeLayoutBinding

import cydalin.common.utils.Base64Util
import cydalin.common.utils.FileUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.SocketServerManager
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.base.BaseSocketManager
import cydalin.wifi.management.wifi.WifiDesGroupBean
import cydalin.wifi.management.wifi.WifiGroupBean

class FaceToFaceQRCodeFragment : BaseFragment(),
    BaseSocketManager.OnConnectListener {

    private lateinit var binding: ConnectCodeLayoutBinding

    companion object {
        fun newInstance(): FaceToFaceQRCodeFragment {
            return FaceToFaceQRCodeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Buckets the whole seconds elapsed since begintime into an analytics label. Integer division
     * truncates, so 1999 ms gives 1 and lands in "0-1s", 2500 ms gives 2 and lands in "2s-3s", and
     * 4000 ms gives 4 and lands in "3s~5s".
     */
    private fun dateCollectShowQrTime(begintime: Long) {
        val time = (System.currentTimeMillis() - begintime) / 1000
        when {
            time <= 1 -> {
                sendDateCollectEvent("QrCode_Show_Time", "0-1s", "")
            }
            time <= 3 -> {
                sendDateCollectEvent("QrCode_Show_Time", "2s-3s", "")
            }
            time <= 5 -> {
                sendDateCollectEvent("QrCode_Show_Time", "3s~5s", "")
            }
            else -> {
                sendDateCollectEvent("QrCode_Show_Time", "5s+", "")
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Captured before the group request starts, so the success callback can report how long
        // the QR code took to appear.
        val begintime = System.currentTimeMillis()
        createWifiGroup(object : RequestCallBack<WifiGroupBean> {
            override fun success(createWifiInfo: WifiGroupBean?) {
                dateCollectShowQrTime(begintime)
                sendDateCollectEvent("Qrcode_Show_Result", "Show_Success")
                // Text fields are Base64-encoded before going into the JSON payload, while
                // newPhone, port, wifiType and the local free-storage figure are copied as they
                // are.
                val bean = WifiDesGroupBean()
                createWifiInfo.apply {
                    bean.apply {
                        device_name = Base64Util.encodeToString(createWifiInfo?.device_name)
                        newPhone = createWifiInfo!!.newPhone
                        avaliableSize = FileUtils.getAvailableStore()
                        // Without a reported address, use the default Wi-Fi Direct group owner address
                        ip = Base64Util.encodeToString(
                            if (createWifiInfo.ip.isNullOrEmpty()) {
                                "192.168.49.1"
                            } else {
                                createWifiInfo.ip
                            }
                        )
                        network =
                            Base64Util.encodeToString(createWifiInfo.network)
                        password =
                            Base64Util.encodeToString(createWifiInfo.password)
                        port = createWifiInfo.port
                        wifiType = createWifiInfo.wifiType
                        isPhoneTransfer = false
                    }
                }
                // The whole bean becomes the QR content, so the scanning side must parse this same
                // JSON shape and decode the Base64 fields.
                val qrResult = Gson().toJson(bean)
                val qrCode = CodeUtils.createQRCode(qrResult, 600)
                // The image is made visible only after a successful render; onError leaves it
                // untouched and only records the failure.
                binding.imageCode.visibility = View.VISIBLE
                binding.imageCode.setImageBitmap(qrCode)
            }

            override fun onError(errorMsg: String?) {
                sendDateCollectEvent("Qrcode_Show_Result", "Show_Fail")
            }
        })
        // Same branching as in onResume. Here it sets up the views once the activity exists, and
        // onResume reapplies it in case the global flags changed while the fragment was paused.
        if (ConstantInfo.isFaceTrans){
            binding.textGroupInfo.visibility = View.GONE
            binding.tvQrTitle.text = UIUtils.getString(R.string.code_tips)
            binding.tvInstall.visibility = View.GONE
        }else{
            binding.textGroupInfo.visibility = View.VISIBLE
            binding.tvQrTitle.text = if (ConstantInfo.isClickIphone) {
                UIUtils.getString(R.string.qr_code_tips_new)
            } else {
                UIUtils.getString(R.string.qr_code_tips_newphone)
            }
            binding.tvInstall.visibility = View.VISIBLE
        }
        // Clears progress left from an earlier transfer. It runs right after the group request is
        // issued, without waiting for its callback.
        TransferProgressHelp.getInstance().resetProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from SocketServerManager's connect listeners so it is not called
        // back after destruction.
        SocketServerManager.getInstance().removeOnConnectListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The analytics event fires each time the view is created, including when the view is
        // recreated.
        sendDateCollectEvent("Click_Connect_Model", "Qrcode", "")
        binding = ConnectCodeLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (ConstantInfo.isFaceTrans){
            binding.textGroupInfo.visibility = View.GONE
            binding.tvQrTitle.text = UIUtils.getString(R.string.code_tips)
            binding.tvInstall.visibility = View.GONE
        }else{
            binding.textGroupInfo.visibility = View.VISIBLE
            binding.tvQrTitle.text = if (ConstantInfo.isClickIphone) {
                UIUtils.getString(R.string.qr_code_tips_new)
            } else {
                UIUtils.getString(R.string.qr_code_tips_newphone)
            }
            binding.tvInstall.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // setOnClickListener replaces any earlier listener, so running onStart again does not
        // stack handlers.
        binding.tvInstall.setOnClickListener {
            redirectToInstall()
        }
    }
}
