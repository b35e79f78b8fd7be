/*
 * Tracks Wi-Fi state from broadcasts and pushes a ConnectState to every registered
 * WifiStateObserver. Nothing is received until start registers the receiver for Wi-Fi state and
 * network state broadcasts. Each broadcast, and each requestState call, reads the first
 * non-loopback IPv4 address and checks it with isValidIp against a prefix built from
 * ConnectManager's group id. A valid address yields Connected and any other address yields
 * Connecting; no address sends nothing, and Wi-Fi being disabled yields Disable.
 */
package mt.cydalin.mobiletrans.core.logic.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Observable
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.ArrayList
import java.util.Collections
import java.util.Enumeration
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.NetUtils

object WifiStateObservable : Observable<WifiStateObservable.WifiStateObserver>() {
    interface WifiStateObserver {
        fun onChange(connectState: ConnectState)
    }

    enum class ConnectState {
        Connecting, Connected, Disconnected, Disable
    }

    /**
     * Notifies observers synchronously on the caller's thread while holding the lock on the
     * observer list inherited from android.database.Observable, so registering or unregistering
     * from another thread waits until the loop ends.
     */
    fun update(connectState: ConnectState) {
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer.onChange(connectState)
            }
        }
    }

    /**
     * Set when start registers the receiver, so later start calls do not register it a second
     * time.
     */
    private var isStart: Boolean = false

    private val wifiStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Read once before branching, so every decision in this call uses the same address
            // even though the log lines query it again.
            val localIpAddress = getLocalIpAddress()
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                when (wifiState) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        KLog.e("TAGTRANS_CONNECT_TEST", "--WIFI_STATE_DISABLED-- ${getLocalIpAddress()}")
                        update(ConnectState.Disable)
                    }
                    // Transitional and unknown states send nothing, so observers keep the last
                    // state they were given.
                    WifiManager.WIFI_STATE_ENABLING -> {
                    }
                    WifiManager.WIFI_STATE_DISABLING -> {
                    }
                    WifiManager.WIFI_STATE_UNKNOWN -> {
                    }
                    WifiManager.WIFI_STATE_ENABLED -> {
                        // Wi-Fi that is on but not connected reports Connecting without looking at
                        // the address.
                        if (!NetUtils.isWifiConnected(context)) {
                            KLog.e("TAGTRANS_CONNECT_TEST", "--Connecting--" + getLocalIpAddress())
                            update(ConnectState.Connecting)
                        } else {
                            // When no IPv4 address is found, nothing is sent for this broadcast.
                            if (null != localIpAddress) {
                                if (isValidIp(localIpAddress)) {
                                    KLog.e("TAGTRANS_CONNECT_TEST", "--Connected--" + getLocalIpAddress())
                                    update(ConnectState.Connected)
                                } else {
                                    KLog.e("TAGTRANS_CONNECT_TEST", "--Connecting--" + getLocalIpAddress())
                                    update(ConnectState.Connecting)
                                }
                            }
                        }
                    }
                }
            } else {
                // The other registered action, NETWORK_STATE_CHANGED_ACTION, only logs the network
                // info and then runs the same address check as requestState.
                KLog.e("TAGTRANS_CONNECT_TEST", "isValidIp $localIpAddress")
                if (intent.action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                    if (info.state == NetworkInfo.State.DISCONNECTED) {
                        KLog.e("TAGTRANS_CONNECT_TEST", "wifi断开")
                    } else if (info.state == NetworkInfo.State.CONNECTED) {
                        val wifiManager =
                            context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        //获取当前wifi名称
                        val connectionInfo = wifiManager.connectionInfo
                        KLog.e("TAGTRANS_CONNECT_TEST", "wifi连接到网络 " + connectionInfo.ssid)
                    }
                }
                if (null != localIpAddress) {
                    if (isValidIp(localIpAddress)) {
                        KLog.e("TAGTRANS_CONNECT_TEST", "onReceive: Connected--")
                        update(ConnectState.Connected)
                    } else {
                        KLog.e("TAGTRANS_CONNECT_TEST", "onReceive: Connecting--")
                        update(ConnectState.Connecting)
                    }
                }
            }
        }
    }

    fun start(context: Context) {
        KLog.e("TAGTRANS_CONNECT_TEST", "start: income");
        if (!isStart) {
            isStart = true;
            val filter = IntentFilter()
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            context.registerReceiver(wifiStateReceiver, filter)
        }
    }

    private fun stop(context: Context) {
        if (isStart)
            context.unregisterReceiver(wifiStateReceiver)
    }

    /**
     * Returns the first IPv4 address that is not loopback, in interface and address enumeration
     * order, so the result depends on that order and not on which interface is Wi-Fi; a
     * SocketException or no match gives null.
     */
    fun getLocalIpAddress(): String? {
        try {
            val en: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
            if (null != en) {
                for (intf in Collections.list(en)) {
                    val enumIpAddr = intf.getInetAddresses()
                    for (inetAddress in Collections.list(enumIpAddr)) {
                        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                            KLog.d("TAGTRANS_CONNECT_TEST", "getLocalIpAddress: ${inetAddress.hostAddress}")
                            return inetAddress.hostAddress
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
     * Gives the current state on demand instead of waiting for a broadcast; it sends nothing
     * without an address and never reports Disable.
     */
    fun requestState() {
        val localIpAddress = getLocalIpAddress()
        if (null != localIpAddress) {
            KLog.d("TAGTRANS_CONNECT_TEST", "isValidIp  ${getLocalIpAddress()}")
            if (isValidIp(localIpAddress)) {
                update(ConnectState.Connected)
            } else {
                update(ConnectState.Connecting)
            }
        }
    }

    fun isValidIp(ip: String): Boolean {
        val groupIp = ConnectManager.getWifiGroupId().split(".")
        var gateIp = groupIp.joinToString(".");
        if (groupIp.size==4) {
            val temp=ArrayList<String>()
            temp.addAll(groupIp)
            temp.removeAt(3)
            gateIp = temp.joinToString(".") + "."
        }else{
            gateIp="192.168.49."
        }
        val isValid =
            ip.contains(gateIp)
                    && "192.168.49.1" != ip
        KLog.d("TAGTRANS_CONNECT_TEST", "isValidIp--: $isValid  groupIp=$gateIp")
        return isValid
    }
}
