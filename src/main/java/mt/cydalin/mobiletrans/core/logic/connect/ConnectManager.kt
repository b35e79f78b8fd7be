/*
 * Keeps the Wi-Fi group details from the last scan in one shared field and uses them to join that
 * network or to report its host address.
 */
package mt.cydalin.mobiletrans.core.logic.connect

import android.content.Context
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.logic.bean.WifiGroupBean
import mt.cydalin.mobiletrans.core.wifi.WifiConnectTool
import mt.cydalin.mobiletrans.core.wifi.WifiP2pHelp

object ConnectManager {

    private var mWifiGroupBean: WifiGroupBean? = null
    /**
     * Turns Wi-Fi on and drops this device's own P2P group before storing the scanned group. Only
     * the logging and the assignment sit inside the try, so the result is true unless those throw.
     */
    fun onScan(context: Context, wifiGroupBean: WifiGroupBean): Boolean {
        WifiConnectTool(context).openWifi()
        WifiP2pHelp(context).removeGroup()//移除自己的组
        try {
            KLog.e("TAGTRANS_CONNECT_TEST", "onScan: income")
            mWifiGroupBean = wifiGroupBean
            return true
        } catch (e: Exception) {
            KLog.e("TAGTRANS_CONNECT_TEST", "onScan: " + e.localizedMessage)
            e.printStackTrace()
        }
        return false
    }

    fun connect(context: Context, wifiGroupBean: WifiGroupBean) {
        WifiConnectTool(context).connectWifi(context, wifiGroupBean.network, wifiGroupBean.password)
    }

    fun connectWifi(context: Context) {
        // Does nothing until onScan has stored a group.
        mWifiGroupBean?.let {
            WifiConnectTool(context).connectWifi(context, mWifiGroupBean?.network, mWifiGroupBean?.password)
        }

    }

    fun getWifiGroupId(): String {
        if (mWifiGroupBean != null && mWifiGroupBean?.ip.isNullOrEmpty().not()) {
            return mWifiGroupBean!!.ip
        }
        // This fallback is returned when no group was stored or its ip is empty.
        return "192.168.49.1"
    }
}
