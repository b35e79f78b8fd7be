/*
 * Keeps one WifiGroupBean in process-wide state and uses it to connect and to answer type and
 * address queries. setConnectWifInfo must run before connectWifi, which otherwise does nothing.
 * The getters fall back to type 1 and WifiHelp.GROUP_OWNER_IP when nothing is stored.
 */
package cydalin.data.transfer.management

import android.content.Context
import cydalin.wifi.management.wifi.WifiConnectTool
import cydalin.wifi.management.wifi.WifiGroupBean
import cydalin.wifi.management.wifi.WifiHelp

object ConnectManager {

    private var mWifiGroupBean : WifiGroupBean? = null
    fun setConnectWifInfo(context: Context, wifiGroupBean: WifiGroupBean): Boolean{
        mWifiGroupBean = wifiGroupBean
        return true
    }

    fun connectWifi(context: Context){
        if(mWifiGroupBean != null) {
            val wifiConnectTool = WifiConnectTool(context)
            wifiConnectTool.connectWifi(
                context,
                mWifiGroupBean?.network,
                mWifiGroupBean?.password,
                mWifiGroupBean!!.wifiType
            )
        }
    }

    fun getWifiType() =  mWifiGroupBean?.let {
        mWifiGroupBean?.wifiType as Int
    } ?: 1

    /**
     * Uses the stored IP only when it is non-empty and contains no ':'; otherwise returns the group
     * owner's address (WifiHelp.GROUP_OWNER_IP).
     */
    fun getWifiGroupId() : String = if(mWifiGroupBean != null && !mWifiGroupBean?.ip.isNullOrEmpty() && !mWifiGroupBean!!.ip.contains(':', true)){
        mWifiGroupBean!!.ip
    }else{
        WifiHelp.GROUP_OWNER_IP
    }
}
