package cydalin.wifi.management.wifi;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

import cydalin.common.klog.KLog;

/**
 * Opens the new phone's network (a Wi-Fi Direct group, or a local-only hotspot while
 * isTestHotSpot is on) and answers through a Messenger: createWifiGroup sends a WifiInfo, or null
 * when there is no network yet; getConnectInfo sends this phone's address on the joined network,
 * or null.
 */
public class WifiHelp {
    /**
     * The address of the Wi-Fi Direct group owner, which the old phone connects to. Android gives
     * the group owner 192.168.49.1; the system property "mobiletrans.peer.host", read once at
     * start, replaces it (runs and tests on one machine use 127.0.0.1).
     */
    public static final String GROUP_OWNER_IP = System.getProperty("mobiletrans.peer.host", "192.168.49.1");

    /**
     * Switched from the About page: the new phone opens a hotspot instead of a Wi-Fi Direct group.
     */
    public static boolean isTestHotSpot = false;

    private static final WifiHelp mInstance = new WifiHelp();

    public static WifiHelp getInstance() {
        return mInstance;
    }

    private WifiP2pHelp mWifiP2pHelp;
    private WifiManager.LocalOnlyHotspotReservation mHotspotReservation;

    private synchronized WifiP2pHelp getWifiP2pHelp(Context context) {
        if (mWifiP2pHelp == null) {
            mWifiP2pHelp = new WifiP2pHelp(context.getApplicationContext());
        }
        return mWifiP2pHelp;
    }

    /**
     * An existing group is handed on as it is, unless it is on 5 GHz while wifiBand5G asks for
     * 2.4 GHz; otherwise one is created, on the channel of the band asked for where the radio
     * supports 5 GHz.
     */
    public void createWifiGroup(Context context, boolean wifiBand5G, Messenger messenger) {
        KLog.d("MAIN_TRANS_CONNECT", "createWifiGroup band5G=" + wifiBand5G + " isTestHotSpot=" + isTestHotSpot);
        if (isTestHotSpot) {
            startHotspot(context, messenger);
            return;
        }
        WifiP2pHelp wifiP2pHelp = getWifiP2pHelp(context);
        wifiP2pHelp.requestInfo(group -> {
            if (group != null && (wifiBand5G || getP2pWifiInfo(group).wifiBand != WifiBand.Band5G)) {
                send(messenger, getP2pWifiInfo(group));
            } else {
                // 2.4 GHz asked for (the old phone has no 5 GHz): a 5 GHz group goes and is made again
                if (group != null) {
                    wifiP2pHelp.removeGroup();
                }
                wifiP2pHelp.changeChannel(wifiBand5G ? 48 : 6);
                wifiP2pHelp.createGroup(created -> send(messenger, created == null ? null : getP2pWifiInfo(created)));
            }
        });
    }

    private WifiInfo getP2pWifiInfo(WifiP2pGroup group) {
        WifiInfo info = new WifiInfo();
        info.type = WifiInfo.TYPE_P2P;
        info.SSID = group.getNetworkName();
        info.password = group.getPassphrase();
        info.ip = GROUP_OWNER_IP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.frequency = group.getFrequency();
        }
        info.wifiBand = getWifiBand(info.frequency);
        return info;
    }

    private void startHotspot(Context context, Messenger messenger) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                    mHotspotReservation = reservation;
                    WifiInfo info = new WifiInfo();
                    info.type = WifiInfo.TYPE_HOTSPOT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SoftApConfiguration config = reservation.getSoftApConfiguration();
                        info.SSID = config.getSsid();
                        info.password = config.getPassphrase();
                    } else {
                        WifiConfiguration config = reservation.getWifiConfiguration();
                        info.SSID = config.SSID;
                        info.password = config.preSharedKey;
                    }
                    // The hotspot's own address on its network, which the old phone connects to:
                    // on a Wi-Fi interface (mobile data and others may be listed first), and not
                    // the address of a Wi-Fi network that this phone has joined.
                    info.ip = getInterfaceIpAddress("s?wlan.*|(soft)?ap.*", wifiManager.getConnectionInfo().getIpAddress());
                    info.wifiBand = getWifiBand(info.frequency);
                    KLog.d("MAIN_TRANS_CONNECT", "hotspot started " + info);
                    send(messenger, info);
                }

                @Override
                public void onFailed(int reason) {
                    KLog.e("MAIN_TRANS_CONNECT", "hotspot failed " + reason);
                    send(messenger, null);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            KLog.e("MAIN_TRANS_CONNECT", "startLocalOnlyHotspot: " + e);
            send(messenger, null);
        }
    }

    /**
     * The old phone joins the group or hotspot as a Wi-Fi client, so its address comes from the
     * Wi-Fi connection; a P2P join gives it on the p2p interface instead.
     */
    public void getConnectInfo(Context context, int type, Messenger messenger) {
        String ip = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            int address = wifiManager.getConnectionInfo().getIpAddress();
            if (address != 0) {
                // The int holds the address in little-endian byte order.
                ip = (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
            }
        }
        if (ip == null && type == WifiInfo.TYPE_P2P) {
            ip = getInterfaceIpAddress("p2p.*", 0);
        }
        KLog.d("TRANS_CONNECT", "getConnectInfo type=" + type + " ip=" + ip);
        send(messenger, ip);
    }

    /**
     * Ends this phone's part of the connection: the Wi-Fi Direct group it owns and the hotspot it
     * holds.
     */
    public void cancelConnect(Context context) {
        KLog.d("MAIN_TRANS_CONNECT", "cancelConnect");
        if (mHotspotReservation != null) {
            mHotspotReservation.close();
            mHotspotReservation = null;
        }
        getWifiP2pHelp(context).removeGroup();
    }

    private static WifiBand getWifiBand(int frequency) {
        if (WifiUtil.is5GHz(frequency)) {
            return WifiBand.Band5G;
        } else if (WifiUtil.is24GHz(frequency)) {
            return WifiBand.Band2G;
        }
        return WifiBand.BandUnknown;
    }

    /**
     * The first non-loopback IPv4 address of an interface whose name matches the pattern (any
     * interface when the pattern is null), other than skippedAddress (an int in little-endian
     * byte order, as WifiManager gives it), or null.
     */
    private static String getInterfaceIpAddress(String namePattern, int skippedAddress) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (namePattern != null && !networkInterface.getName().matches(namePattern)) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address
                            && ByteBuffer.wrap(address.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt() != skippedAddress) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            KLog.e("TRANS_CONNECT", "getInterfaceIpAddress: " + e);
        }
        return null;
    }

    private static void send(Messenger messenger, Object obj) {
        try {
            messenger.send(Message.obtain(null, 0, obj));
        } catch (RemoteException e) {
            KLog.e("TRANS_CONNECT", "send: " + e);
        }
    }
}
