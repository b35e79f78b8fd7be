package mt.cydalin.mobiletrans.common.callback;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

public interface DirectActionListener extends WifiP2pManager.ChannelListener {
    /**
     * 指明WIFI P2P网络的状态
     * @param enabled Wifi P2P网络是否开启
     */
    void wifiP2pEnabled(boolean enabled);

    /**
     * 当搜索完成后的回调
     * @param peers 设备列表数据
     */
    void onPeersAvailable(Collection<WifiP2pDevice> peers);

    /**
     * 当连接状态改变时回调
     * @param info 连接详细情况
     */
    void onConnectionInfoAvailable(WifiP2pInfo info);

    /**
     * 连接断开时回调
     */
    void onDisconnection();

    /**
     * 本地设备的地址变更时回调
     * @param device 本地设备的地址信息
     */
    void onSelfDeviceAvailable(WifiP2pDevice device);
}
