/*
 * Hosts or joins a Wi-Fi Direct group through Android's WifiP2pManager, using one channel created
 * at construction and bound to the main looper. The group-owner path registers a broadcast
 * receiver once, creates the group, then reads the group back through requestInfo and passes it to
 * a Callback, or passes null on failure. The client path connects to a peer by address with a WPS
 * keypad pin, and find discovers peers and only logs them. Callers should call onDestroy to
 * unregister the receiver, and the DirectActionListener overrides are empty, so receiver events
 * reaching this object have no effect.
 */
package mt.cydalin.mobiletrans.core.wifi

import android.content.Context
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import java.security.SecureRandom
import java.util.LinkedList

import mt.cydalin.mobiletrans.common.callback.DirectActionListener
import mt.cydalin.mobiletrans.common.klog.KLog

class WifiP2pHelp(val context: Context) : DirectActionListener {

    private var mWifiP2pManager: WifiP2pManager
    /**
     * Nullable: requestInfo and requestConnectInfo initialize it again when it is null, while the
     * other methods pass it on unchanged.
     */
    private var mChannel: WifiP2pManager.Channel? = null

    private val channelListener = WifiP2pManager.ChannelListener {
        //与WifiP2pManager的连接通道断开时回调。
        KLog.d("onChannelDisconnected")
    }

    /**
     * Created and registered by the first createGroup(Callback) call, with this object as its
     * listener, and unregistered by onDestroy.
     */
    private var broadcastReceiver: DirectBroadcastReceiver? = null

    init {
        mWifiP2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // Because the channel uses the main looper, every listener callback below runs on the main
        // thread.
        mChannel =
            mWifiP2pManager.initialize(this.context, Looper.getMainLooper(), channelListener)
    }

    interface Callback {
        //group 可能包含网络名和密码
        fun onResult(group: WifiP2pGroup?)
    }

    interface ConnectCallback {
        fun onResult(group: WifiP2pInfo)
    }


    /**
     * The callback fires once, from the group listener, with null when no group exists; the
     * connection-info request here is only logged.
     */
    fun requestInfo(callback: Callback) {
        if (mChannel == null) {
            mChannel = mWifiP2pManager.initialize(context, Looper.getMainLooper(), channelListener)
        }

        mWifiP2pManager.requestGroupInfo(mChannel, WifiP2pManager.GroupInfoListener { wifiP2pGroup ->
            if (wifiP2pGroup != null) {
                KLog.d("network=${wifiP2pGroup.networkName}")
                KLog.d("Passphrase=<hidden>")
                KLog.d("size=${wifiP2pGroup.clientList.size}")
            }
            callback.onResult(wifiP2pGroup)
        })

        mWifiP2pManager.requestConnectionInfo(mChannel, object : WifiP2pManager.ConnectionInfoListener{
            override fun onConnectionInfoAvailable(wifiP2pInfo: WifiP2pInfo?) {
                if (wifiP2pInfo != null) {
                    KLog.d("test","network=${wifiP2pInfo}")
                }
            }
        })
    }

    /**
     * When the reported info is null the callback is never invoked, so callers must not wait on it
     * indefinitely.
     */
    fun requestConnectInfo(callback: ConnectCallback) {
        if (mChannel == null) {
            mChannel = mWifiP2pManager.initialize(context, Looper.getMainLooper(), channelListener)
        }

        mWifiP2pManager.requestConnectionInfo(mChannel, object : WifiP2pManager.ConnectionInfoListener{
            override fun onConnectionInfoAvailable(wifiP2pInfo: WifiP2pInfo?) {
                if (wifiP2pInfo != null) {
                    KLog.d("test","network=${wifiP2pInfo}")
                    callback.onResult(wifiP2pInfo)
                }
            }
        })
    }

    /**
     * The name must start with "DIRECT-xy" and fit in 32 bytes. A 25-byte model gives 10 + 25 = 35
     * bytes, so the brand is tried next, then the fixed "DIRECT-xy-1".
     */
    private fun getWifiName(): String {
        var deviceName = "DIRECT-xy-${Build.MODEL}"
        if (deviceName.toByteArray().size > 32) {
            deviceName = "DIRECT-xy-${Build.BRAND}"
            if (deviceName.toByteArray().size > 32) {
                deviceName = "DIRECT-xy-1"
            }
        }
        return deviceName
    }

    private fun generatePassphrase(): String {
        // This 56-character alphabet leaves out look-alike characters such as 0, O, 1, l and I.
        // Each call draws 16 fresh characters and keeps no copy, so the group's passphrase can
        // only be read back from the group info.
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
        val random = SecureRandom()
        return (1..16).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    fun createGroup(listener: WifiP2pManager.ActionListener) {

        try {
            // WifiP2pConfig.Builder exists only from Android 10. On older releases the system
            // picks the network name and passphrase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mWifiP2pManager.createGroup(
                    mChannel,
                    WifiP2pConfig.Builder().run {
                        setNetworkName(getWifiName())
                        setPassphrase(generatePassphrase())
                        build()
                    },
                    listener
                )

            } else {
                mWifiP2pManager.createGroup(mChannel, listener)
            }
        } catch (e: Exception) {
            KLog.e(e.toString() + "DIRECT-xy-${Build.MODEL}")
            listener.onFailure(WifiP2pManager.ERROR)
        }
    }

    /**
     * Fire-and-forget: the outcome is only logged and exceptions are swallowed, so callers get no
     * signal either way.
     */
    fun removeGroup() {
        try {
            KLog.d("removeGroup")
            mWifiP2pManager.removeGroup(mChannel, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    KLog.d("TAGTRANS_TRANSFER_TEST", " wifi group remove success")
                }

                override fun onFailure(i: Int) {
                    KLog.d("removeGroup onFailure")
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * The null check keeps repeated calls from registering a second receiver. On success the group
     * is read back through requestInfo.
     */
    fun createGroup(callback: Callback) {
        //注册广播，接收连接改变事件
        if (broadcastReceiver == null) {
            broadcastReceiver = DirectBroadcastReceiver(mWifiP2pManager, mChannel, this)
            context.registerReceiver(
                broadcastReceiver,
                DirectBroadcastReceiver.getIntentFilter()
            )
        }

        createGroup(object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.d("createGroup onSuccess")
                requestInfo(callback)
            }

            override fun onFailure(i: Int) {
                KLog.d("createGroup onFailure: $i")
                callback.onResult(null)
            }
        })
    }

    fun onDestroy() {
        //取消注册广播
        broadcastReceiver?.run {
            context.unregisterReceiver(this)
        }
    }

    /**
     * These listener hooks do nothing, so connection and peer broadcasts only reach the receiver's
     * own handling.
     */
    override fun wifiP2pEnabled(enabled: Boolean) {

    }

    override fun onConnectionInfoAvailable(wifiP2pInfo: WifiP2pInfo) {

    }

    override fun onDisconnection() {

    }

    override fun onSelfDeviceAvailable(wifiP2pDevice: WifiP2pDevice) {

    }

    override fun onPeersAvailable(wifiP2pDeviceList: MutableCollection<WifiP2pDevice>) {

    }

    override fun onChannelDisconnected() {

    }

// MARK: - send client -//////////////////////////////////////////////////////////////////


    fun connect(network: String, password: String) {
        // The network argument is used as the peer's device address and the password as the WPS
        // keypad pin. The outcome is only logged.
        val config = WifiP2pConfig()
        config.deviceAddress = network
        config.wps.setup = WpsInfo.KEYPAD
        config.wps.pin = password
        mWifiP2pManager.connect(mChannel, config, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
               KLog.e("connect onSuccess")
            }

            override fun onFailure(reason: Int) {
                KLog.e("connect onFailure: $reason")
            }
        })
    }


    /**
     * 发现设备
     */
    fun find() {
        mWifiP2pManager.discoverPeers(mChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.d("discoverPeers onSuccess")
                // Peers are requested only after discovery starts. The result is copied into a
                // local list, and only its first device is logged, not returned.
                mWifiP2pManager.requestPeers(mChannel, object : WifiP2pManager.PeerListListener {
                    override fun onPeersAvailable(wifiP2pDeviceList: WifiP2pDeviceList?) {
                        KLog.d("find  " + wifiP2pDeviceList)
                        var deviceList = LinkedList<WifiP2pDevice>()
                        if (wifiP2pDeviceList != null) {
                            deviceList.addAll(wifiP2pDeviceList.deviceList)
                            if (deviceList.isNotEmpty()) {
                                KLog.d("find  " + deviceList[0].toString())
                            }
                        }
                    }
                })
            }

            override fun onFailure(i: Int) {
                KLog.d("discoverPeers onFailure")
            }
        })
    }



}
