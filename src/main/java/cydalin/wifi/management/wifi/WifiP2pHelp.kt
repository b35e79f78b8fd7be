/*
 * Drives Wi-Fi Direct through WifiP2pManager on one channel, which the constructor creates on the
 * main looper. It can create a group, query group and connection info, connect to a peer with a
 * keypad pin, discover peers, remove the group and set the operating channel. Several calls check
 * ACCESS_FINE_LOCATION first; when it is missing they report null or -1 to the caller, or just
 * return. createGroup(Callback) registers a DirectBroadcastReceiver once, then chains group
 * creation into requestInfo so the caller receives the new WifiP2pGroup. Results arrive
 * asynchronously through Callback or ConnectCallback, and onDestroy unregisters the receiver.
 */
package cydalin.wifi.management.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil

@Deprecated("")
class WifiP2pHelp(val context: Context) {

    private var mWifiP2pManager: WifiP2pManager
    private val channelListener: WifiP2pManager.ChannelListener
    /**
     * Nullable because initialize can return null. requestInfo and requestConnectInfo call
     * initialize again when it is null; the other methods use it as it is.
     */
    private var mChannel: WifiP2pManager.Channel? = null
    private var broadcastReceiver: DirectBroadcastReceiver? = null

    init {
        mWifiP2pManager =
            context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // A lost channel is only logged here, and mChannel keeps its old value.
        channelListener = WifiP2pManager.ChannelListener { KLog.d("onChannelDisconnected") }
        mChannel =
            mWifiP2pManager.initialize(this.context, Looper.getMainLooper(), channelListener)
    }

    fun requestInfo(callback: Callback) {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            KLog.d("no permission ACCESS_FINE_LOCATION")
            // The callback gets null here, after a failed create and when no group exists. A
            // caller cannot tell these cases apart from the result alone.
            callback.onResult(null)
            return
        }
        if (mChannel == null) {
            mChannel = mWifiP2pManager.initialize(context, Looper.getMainLooper(), channelListener)
        }
        // The group may be null when none exists; the callback still receives it.
        mWifiP2pManager.requestGroupInfo(mChannel) { group ->
            if (group != null) {
                KLog.d("network=" + group.networkName)
                KLog.d("size=" + group.clientList.size)
            }
            callback.onResult(group)
        }
        // This connection info is only logged. requestConnectInfo is the method that hands it to a
        // caller.
        mWifiP2pManager.requestConnectionInfo(mChannel) { info ->
            if (info != null) {
                KLog.d("test", "network=$info")
            }
        }
    }

    fun requestConnectInfo(callback: ConnectCallback) {
        if (mChannel == null) {
            mChannel = mWifiP2pManager.initialize(context, Looper.getMainLooper(), channelListener)
        }
        mWifiP2pManager.requestConnectionInfo(mChannel) { info ->
            if (info != null) {
                KLog.d("test", "network=$info")
                // The callback runs only for non-null info, so a null result gives the caller no
                // answer at all.
                callback.onResult(info)
            }
        }
    }


    /**
     * Returns the first lenght characters of a random UUID string, which is 36 characters long.
     * With 2 or 8, the result is all hex digits because the first dash comes at index 8.
     */
    private fun randomUUid(lenght: Int): String? {
        var s = UUID.randomUUID().toString()
        if (s.length >= lenght) {
            s = s.substring(0, lenght)
        }
        return s
    }

    /**
     * Each read yields a fresh random name, for example DIRECT-3F-9A1B2C3D. It has two and then
     * eight upper-cased hex characters, each taken from a separate UUID.
     */
    private val wifiName: String
        get() = StringBuilder()
            .append("DIRECT-")
            .append(randomUUid(2)!!.uppercase(Locale.US))
            .append("-")
            .append(randomUUid(8)!!.uppercase(Locale.US))
            .toString()

    /**
     * A missing permission reports -1 to the listener. An exception is logged and reported to the
     * listener as ERROR.
     */
    @SuppressLint("MissingPermission")
    fun createGroup(listener: WifiP2pManager.ActionListener) {
        try {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                KLog.d("no permission ACCESS_FINE_LOCATION")
                listener.onFailure(-1)
                return
            }
            // On Android Q and later, the group gets an explicit random name and a 36-character
            // UUID passphrase. On older versions the platform chooses both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val builder = WifiP2pConfig.Builder()
                builder.setNetworkName(wifiName)
                builder.setPassphrase(UUID.randomUUID().toString())
                val config = builder.build()
                mWifiP2pManager.createGroup(mChannel, config, listener)
            } else {
                mWifiP2pManager.createGroup(mChannel, listener)
            }
        } catch (e: Exception) {
            KLog.e("$e${"DIRECT-xy-${Build.MODEL}"}")
            listener.onFailure(WifiP2pManager.ERROR)

        }
    }

    @SuppressLint("MissingPermission")
    //通过反射更改信道 (48: a 5 GHz channel outside DFS; 6: a 2.4 GHz one)
    fun changeChannel(operatingChannel: Int) {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Channel change is tried only when the device supports 5 GHz; otherwise nothing happens
        // and nothing is logged. The arguments are the channel, 0, operatingChannel and a listener
        // that only logs.
        if (wifiManager.is5GHzBandSupported) {
            Reflect.invokeMethod(
                mWifiP2pManager,
                "setWifiP2pChannels",
                mChannel,
                0,
                operatingChannel,
                object : WifiP2pManager.ActionListener {
                    override fun onSuccess() {
                        KLog.d("WifiP2pHelp", "Changed channel ($operatingChannel) succeeded")
                    }

                    override fun onFailure(reason: Int) {
                        KLog.d("WifiP2pHelp", "Changed channel ($operatingChannel)  failed")
                    }
                })
        }
    }

    @SuppressLint("MissingPermission")
    fun createGroup(callback: Callback) {
        // The receiver is registered once per instance, and later calls reuse it.
        if (broadcastReceiver == null) {
            broadcastReceiver = DirectBroadcastReceiver(mWifiP2pManager, mChannel)
            context.registerReceiver(broadcastReceiver, DirectBroadcastReceiver.getIntentFilter())
        }
        createGroup(object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.d("createGroup onSuccess")
                // Creation only reports success, so the group is fetched afterwards to give the
                // caller the actual WifiP2pGroup.
                requestInfo(callback)
            }

            override fun onFailure(reason: Int) {
                KLog.d("createGroup onFailure: $reason")
                callback.onResult(null)
            }

        })
    }


    fun onDestroy() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver)
        }
    }

    @SuppressLint("MissingPermission")
    fun connect(network: String, password: String) {
        // network is the peer's device address and password the WPS pin entered here.
        val config = WifiP2pConfig()
        config.deviceAddress = network
        // KEYPAD setup makes the platform use the pin set on the next line for WPS.
        config.wps.setup = WpsInfo.KEYPAD
        config.wps.pin = password
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            KLog.d("no permission ACCESS_FINE_LOCATION")
            return
        }
        mWifiP2pManager.connect(mChannel, config, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.e("connect onSuccess")
            }

            override fun onFailure(reason: Int) {
                KLog.e("connect onFailure: $reason")
                // Turns the reason code into a name for analytics; any unlisted code is counted as
                // ERROR.
                val failed = when (reason) {
                    WifiP2pManager.BUSY -> "BUSY"
                    WifiP2pManager.ERROR -> "ERROR"
                    WifiP2pManager.NO_SERVICE_REQUESTS -> "NO_SERVICE_REQUESTS"
                    WifiP2pManager.P2P_UNSUPPORTED -> "P2P_UNSUPPORTED"
                    else -> "ERROR"
                }
                DataAnalyticsUtil.sendDateCollectEvent("Qrcode_Connect_Failed", failed, "")
            }

        })
    }

    @SuppressLint("MissingPermission")
    fun find() {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            KLog.d("no permission ACCESS_FINE_LOCATION")
            return
        }
        mWifiP2pManager.discoverPeers(mChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.d("discoverPeers onSuccess")
                // The permission is checked again inside the async success path because
                // requestPeers also needs it.
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    KLog.d("no permission ACCESS_FINE_LOCATION")
                    return
                }
                // Peers are only logged, including the first one when present; nothing is returned
                // to the caller.
                mWifiP2pManager.requestPeers(mChannel) { list ->
                    KLog.d("find  $list")
                    val peers: MutableList<WifiP2pDevice> = LinkedList()
                    if (list != null) {
                        peers.addAll(list.deviceList)
                        if (peers.isNotEmpty()) {
                            val peerData: WifiP2pDevice = peers[0]
                            KLog.d("find  $peerData")
                        }
                    }
                }
            }

            override fun onFailure(reasonCode: Int) {
                KLog.d("discoverPeers onSuccess")

            }

        })
    }

    fun removeGroup() {
        // The outcome is only logged; callers get no result.
        mWifiP2pManager.removeGroup(mChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                KLog.d("removeGroup onSuccess")
            }

            override fun onFailure(reason: Int) {
                KLog.d("removeGroup onFailure: $reason")
            }
        })
    }

    /**
     * Receives null when the permission is missing, when group creation fails or when no group
     * exists.
     */
    interface Callback {
        fun onResult(group: WifiP2pGroup?)
    }

    /**
     * Only ever called with non-null info.
     */
    interface ConnectCallback {
        fun onResult(group: WifiP2pInfo?)
    }

}
