/*
 * Shows a QR code with Wi-Fi group connection details for a phone-to-phone transfer, and logs
 * analytics about how long it took to appear. In onActivityCreated it asks createWifiGroup for a
 * WifiGroupBean. On success it copies the fields into a WifiDesGroupBean, Base64-encoding the text
 * fields, turns that into JSON with Gson and draws it as a QR bitmap. It also shows the network
 * name and password as plain text. The title is set from ConstantInfo flags and set again in
 * onResume, which runs later in the lifecycle. onDestroy removes this fragment from
 * SocketServerManager's connect listeners.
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
import mt.cydalin.mobiletrans.databinding.FragmentShowCodeBinding

import cydalin.common.utils.Base64Util
import cydalin.common.utils.FileUtils
import cydalin.common.utils.RequestCallBack
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.SocketServerManager
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.base.BaseSocketManager
import cydalin.web.file.transfer.UISaveUtils
import cydalin.wifi.management.wifi.WifiDesGroupBean
import cydalin.wifi.management.wifi.WifiGroupBean

class PhoneTransQrCodeFragment : BaseFragment(), BaseSocketManager.OnConnectListener {

    /**
     * Set in onCreateView, which runs before onActivityCreated, so the callbacks below can use it.
     */
    private lateinit var binding: FragmentShowCodeBinding

    companion object {
        fun newInstance() = PhoneTransQrCodeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentShowCodeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Taken before the group request, so the time measured includes creating the group.
        val begintime = System.currentTimeMillis()
        createWifiGroup(object : RequestCallBack<WifiGroupBean> {
            override fun success(createWifiInfo: WifiGroupBean?) {
                dateCollectShowQrTime(begintime)
                sendDateCollectEvent("Qrcode_Show_Result", "Show_Success")
                val ismType = WifiDesGroupBean()
                ismType.device_name = Base64Util.encodeToString(createWifiInfo?.device_name)
                // From here on createWifiInfo is smart-cast to non-null; a null bean throws a
                // NullPointerException at this line.
                createWifiInfo!!
                ismType.newPhone = createWifiInfo.newPhone
                ismType.avaliableSize = FileUtils.getAvailableStore()
                // Fall back to the default group owner address when no IP was reported
                ismType.ip = Base64Util.encodeToString(
                    if (createWifiInfo.ip.isNullOrEmpty()) "192.168.49.1" else createWifiInfo.ip
                )
                ismType.network = Base64Util.encodeToString(createWifiInfo.network)
                ismType.password = Base64Util.encodeToString(createWifiInfo.password)
                // Port, wifiType and newPhone are copied as they are; only the string fields are
                // Base64-encoded.
                ismType.port = createWifiInfo.port
                ismType.wifiType = createWifiInfo.wifiType
                ismType.setIsPhoneTransfer(true)
                // The whole bean is serialized to JSON and drawn as a 600-pixel QR code, so the
                // scanner must parse this same JSON shape.
                val bitmap = CodeUtils.createQRCode(Gson().toJson(ismType), 600)
                binding.imageCode.visibility = View.VISIBLE
                binding.imageCode.setImageBitmap(bitmap)
                binding.tvWifi.text = createWifiInfo.network
                binding.tvKey.text = createWifiInfo.password
            }

            override fun onError(errorMsg: String?) {
                sendDateCollectEvent("Qrcode_Show_Result", "Show_Fail")
            }
        })
        // Logged on every onActivityCreated, whether the group request succeeds or fails.
        sendDateCollectEvent("Click_Connect_Model", "Qrcode", "")
        if (ConstantInfo.isClickIphone) {
            binding.tvQrTitle.text = UIUtils.getString(R.string.ios_scan_code)
        } else {
            binding.tvQrTitle.text = UIUtils.getString(R.string.qr_code_tips_newphone)
        }
        // Resets the progress held by the shared TransferProgressHelp instance.
        TransferProgressHelp.getInstance().resetProgress()
    }

    /**
     * 统计 显示二维码 时间
     */
    private fun dateCollectShowQrTime(begintime: Long) {
        UISaveUtils.setDiffTrans(begintime)
        // Integer division truncates to whole seconds: 1999 ms gives 1 and "0-1s", 2500 ms gives 2
        // and "2s-3s", 5999 ms gives 5 and "3s~5s", 6000 ms gives "5s+".
        val difftime = (System.currentTimeMillis() - begintime) / 1000
        when {
            difftime <= 1L -> {
                sendDateCollectEvent("QrCode_Show_Time", "0-1s", "")
            }
            difftime <= 3L -> {
                sendDateCollectEvent("QrCode_Show_Time", "2s-3s", "")
            }
            difftime <= 5L -> {
                sendDateCollectEvent("QrCode_Show_Time", "3s~5s", "")
            }
            else -> {
                sendDateCollectEvent("QrCode_Show_Time", "5s+", "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This branch only changes textGroupInfo visibility for good, because the chain below
        // overwrites the title.
        if (ConstantInfo.isFaceTrans) {
            binding.textGroupInfo.visibility = View.GONE
            binding.tvQrTitle.text = UIUtils.getString(R.string.code_tips)
        } else {
            binding.textGroupInfo.visibility = View.VISIBLE
            binding.tvQrTitle.text =
                if (ConstantInfo.isClickIphone) UIUtils.getString(R.string.qr_code_tips_new) else UIUtils.getString(
                    R.string.qr_code_tips_newphone
                )
        }
        // Every branch sets the title, so this chain decides the text shown after each resume;
        // isNewPhone is checked before isClickIphone.
        if (ConstantInfo.isNewPhone) {
            binding.tvQrTitle.text = getString(R.string.please_scan_code_tip)
        } else if (ConstantInfo.isClickIphone) {
            binding.tvQrTitle.text = getString(R.string.please_scan_code_tip_for_iphone)
        } else {
            binding.tvQrTitle.text = getString(R.string.new_please_scan_code_tip)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener so SocketServerManager no longer calls back into a destroyed
        // fragment.
        SocketServerManager.getInstance().removeOnConnectListener(this)
    }
}
