/*
 * Callbacks for Wi-Fi P2P state, peer, own-device and connection events; extending ChannelListener
 * adds onChannelDisconnected.
 */
package cydalin.wifi.management.wifi;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

public interface DirectActionListener extends WifiP2pManager.ChannelListener {

    void wifiP2pEnabled(boolean enabled);

    void onPeersAvailable(Collection<WifiP2pDevice> devices);

    void onSelfDeviceAvailable(WifiP2pDevice device);

    void onDisconnection();

    /**
     * DirectBroadcastReceiver calls this without waiting for the connection info request to
     * finish.
     */
    void onConnected();

    void onConnectionInfoAvailable(WifiP2pInfo info);

}
