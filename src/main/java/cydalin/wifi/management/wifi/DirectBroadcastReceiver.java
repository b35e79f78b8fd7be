/*
 * Turns system Wi-Fi P2P broadcasts into DirectActionListener callbacks. Register it with the
 * filter from getIntentFilter, and attach a listener with setDirectActionListener. Until a
 * listener is set, events are dropped, although the peer and connection-info queries still run.
 * Peer lists and connection details are not carried in the broadcasts, so the receiver asks the
 * manager for them over the stored channel and forwards the asynchronous results.
 */
package cydalin.wifi.management.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collection;

import cydalin.common.klog.KLog;

public class DirectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DirectBroadcastReceiver";

    private WifiP2pManager.Channel mChannel;
    private WifiP2pManager mWifiP2pManager;
    private DirectActionListener mDirectActionListener;

    /**
     * Lists exactly the four actions that the switch in onReceive handles; an action added here
     * without a matching case would be ignored.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        //1. 该广播用于判断wifi 点对点连接功能是否开启
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        //2. 该广播代表着你可用设备列表正在变动。
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        //3. 当远程设备连接或断开本地设备连接时，该广播被发送。此次广播包含着一个 EXTRA_NETWORK_INFO，包含着点对点连接 的信息。
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        //4. 当设备wifi状态发生变化时，发出这个广播。该广播携带EXTRA_WIFI_P2P_DEVICE对象包含了本机设备当前的状态和属性。
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * The manager and channel are used only for requestPeers and requestConnectionInfo, so both
     * must be non-null before peer or connection broadcasts arrive.
     */
    public DirectBroadcastReceiver(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel) {
        this.mWifiP2pManager = wifiP2pManager;
        this.mChannel = channel;
    }

    public void setDirectActionListener(DirectActionListener listener) {
        this.mDirectActionListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:      //检查可用状态
                // -100 is the fallback when the extra is missing; it matches no state, so it is
                // reported as disabled.
                int wifiState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -100);

                if (mDirectActionListener != null) {

                    if (wifiState == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                        mDirectActionListener.wifiP2pEnabled(true);
                    } else {
                        // Any state other than enabled also pushes an empty peer list, so the
                        // listener drops the peers it was showing before.
                        mDirectActionListener.wifiP2pEnabled(false);
                        Collection<WifiP2pDevice> wifiP2pDeviceList = new ArrayList<>();
                        mDirectActionListener.onPeersAvailable(wifiP2pDeviceList);
                    }
                }
                break;

            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:          //当对等点列表更改时。
                // Without fine location permission the peers query is skipped, and the listener
                // gets no update for this broadcast.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    KLog.d("no permission ACCESS_FINE_LOCATION");
                    return;
                }
                //已授权定位服务，允许请求peers连接
                mWifiP2pManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {

                        // The listener is read again when the result arrives, so whichever
                        // listener is set at that time receives it, or nothing if it was cleared.
                        if (null != mDirectActionListener) {
                            mDirectActionListener.onPeersAvailable(peers.getDeviceList());
                        }
                    }
                });
                break;

            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:     //当连接状态改变的时候
                // A missing NetworkInfo extra is treated the same as a disconnect.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && (networkInfo.isConnected())) {
                    // 当 WIFI 连接上的时候，去拿用连接信息,连接信息需要通过 requestConnectionInfo 异步获取
                    mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {

                            if (mDirectActionListener != null) {
                                mDirectActionListener.onConnectionInfoAvailable(info);
                            }
                        }
                    });
                    // This fires without waiting for the asynchronous info request issued just
                    // above.
                    if (mDirectActionListener != null) {
                        mDirectActionListener.onConnected();
                    }
                    KLog.d("MAIN_TRANS_CONNECT", "已连接p2p设备");
                } else {
                    //已断开连接
                    if (mDirectActionListener != null) {
                        mDirectActionListener.onDisconnection();
                    }
                    KLog.d("MAIN_TRANS_CONNECT", "与p2p设备已断开连接");
                }
                break;

            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:    //设备wifi状态发生变化
                //拿到WifiP2pDevice
                WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (mDirectActionListener != null) {
                    mDirectActionListener.onSelfDeviceAvailable(wifiP2pDevice);
                }
                break;
        }
    }
}
