/*
 * Tracks the device's Wi-Fi link and publishes a ConnectState to every registered observer.
 * Broadcasts for Wi-Fi enable changes and network state changes enter through the receiver, once
 * start has registered it. Callers can also ask for state through requestState, whose reply
 * reaches the handler through the messenger. Both paths check the device's current IPv4 address
 * with isValidIp before calling update, which passes the result to the observers.
 */
package cydalin.data.transfer.management

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Observable
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import kotlin.text.contains
import kotlin.text.split
import cydalin.common.klog.KLog
import cydalin.common.utils.NetUtils
import cydalin.wifi.management.wifi.WifiHelp

object WifiStateObservable : Observable<WifiStateObservable.WifiStateObserver>() {
    interface WifiStateObserver{
        fun onChange(connectState:ConnectState)
    }

    /**
     * Iterates under the same mObservers lock that Observable's register and unregister methods
     * take, so the list cannot change mid-loop. Each onChange runs on the caller's thread, which
     * is the main thread for both the receiver and the handler.
     */
    fun update(connectState : ConnectState){
        synchronized(mObservers){
            mObservers.forEach{
                it.onChange(connectState)
            }
        }
    }

    /**
     * Stops a second start call from registering the receiver twice.
     */
    private var isStart = false
    enum class ConnectState{
        Connecting,
        Connected,
        Disconnected,
        Disable,
    }

    fun start(context:Context){
        KLog.e("TRANS_CONNECT","start: income")
        if(!isStart){
            isStart = true
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            context.registerReceiver(wifiStateReceiver,intentFilter)
        }
    }

    private fun stop(context:Context){
        if(isStart){
            context.unregisterReceiver(wifiStateReceiver)
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. That address
     * need not belong to the Wi-Fi interface. Returns null when no interface has one or when
     * enumeration throws SocketException.
     */
    fun getLocalIpAddress(): String? {
        try {
            val en = NetworkInterface
                .getNetworkInterfaces()
            if (en != null) {
                for (intf in en.toList()) {
                    val enumIpAddr = intf.inetAddresses
                    for (inetAddress in enumIpAddr.toList()) {
                        if (!inetAddress.isLoopbackAddress) {
                            if (inetAddress is Inet4Address) {
                                KLog.d("TRANS_CONNECT","getLocalIpAddress: ${inetAddress.hostAddress}")
                                return inetAddress.hostAddress
                            }
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * The IP is read once, before the action is checked, so every branch below tests the same
     * address.
     */
    private val wifiStateReceiver : BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val wifiIpAddress = getLocalIpAddress()
            val action = intent.action
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                // Only the disabled and enabled states publish anything. Intermediate states, such
                // as enabling or disabling, are ignored.
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                when (wifiState) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        KLog.e("TRANS_CONNECT","--WIFI_STATE_DISABLED-- ${getLocalIpAddress()}")
                        update(ConnectState.Disable)}
                    WifiManager.WIFI_STATE_ENABLED -> {
                        // Enabled but not yet connected is reported as Connecting. If connected
                        // but no IPv4 address is found yet, nothing is published.
                        if (!NetUtils.isWifiConnected(context)) {
                            KLog.e("TRANS_CONNECT","--Connecting--"+getLocalIpAddress())
                            update(ConnectState.Connecting)
                        } else if(wifiIpAddress != null){
                            if (isValidIp(wifiIpAddress)) {
                                KLog.e("TRANS_CONNECT", "--Connected--" + getLocalIpAddress())
                                update(ConnectState.Connected)
                            } else {
                                KLog.e("TRANS_CONNECT", "--Connecting--" + getLocalIpAddress())
                                update(ConnectState.Connecting)
                            }
                        }
                    }
                }
            } else {
                KLog.e("TRANS_CONNECT","isValidIp ${wifiIpAddress}")
                if (intent.action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // This block only logs the SSID or the disconnect. The state that gets
                    // published comes from the address check below.
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                    if (networkInfo.state == NetworkInfo.State.DISCONNECTED) {
                        //wifi没连接上
                        KLog.e("TRANS_CONNECT","wifi断开")
                    } else if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                        //wifi连接上了
                        val wifiManager =context.getSystemService(Context.WIFI_SERVICE) as WifiManager;
                        val  wifiInfo = wifiManager.connectionInfo;
                        KLog.e("TRANS_CONNECT","wifi连接到网络 ${wifiInfo.ssid}")
                    }
                }

               // Reached for any action other than WIFI_STATE_CHANGED. A null address publishes
               // nothing, so observers keep their last state.
               if(wifiIpAddress != null){
                   if (isValidIp(wifiIpAddress)) {
                       KLog.e("TRANS_CONNECT","onReceive: Connected--")
                       update(ConnectState.Connected)
                   } else {
                       KLog.e("TRANS_CONNECT","onReceive: Connecting--")
                       update(ConnectState.Connecting)
                   }
               }
            }
        }
    }

    /**
     * Runs on the main looper. msg.obj is read as the IP string from the reply, and a missing IP
     * counts as still connecting.
     */
    private val handler : Handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.obj == null){
                update(ConnectState.Connecting)
                return
            }

            val string = msg.obj as String
            if(isValidIp(string)){
                update(ConnectState.Connected)
            }else {
                update(ConnectState.Connecting)
            }
        }
    }

    /**
     * Wraps the handler so WifiHelp can send its reply into handleMessage.
     */
    private val messenger = Messenger(handler)

    /**
     * The result is not returned here. It arrives later through the messenger and is published by
     * the handler.
     */
    fun requestState(context:Context,type:Int){
        WifiHelp.getInstance().getConnectInfo(context,type,messenger)
    }

    fun isValidIp(ip:String):Boolean{
        val groupSplit = ConnectManager.getWifiGroupId().split(".")
        var groupIp = groupSplit.joinToString(".")
        if(groupSplit.size == 4){
            val toMutableList = groupSplit.toMutableList()
            toMutableList.removeAt(3)
            groupIp =toMutableList.joinToString(".") + "."
        }else {
            groupIp = "192.168.49."
        }
       // This is a plain text prefix match, with no numeric parsing of the address.
       val result = ip.startsWith(groupIp)
       KLog.d("TRANS_CONNECT",ip+" isValidIp--: $result  groupIp=$groupIp")
       return result
    }
}
