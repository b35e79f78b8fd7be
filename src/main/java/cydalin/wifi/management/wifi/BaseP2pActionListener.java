/*
 * Gives empty default implementations of the listener callbacks, so subclasses override only the
 * events they need.
 */
package cydalin.wifi.management.wifi;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

/**
 * onConnected has no default here, so every concrete subclass must still implement it.
 */
abstract class BaseP2pActionListener implements DirectActionListener {

    @Override
    public void wifiP2pEnabled(boolean enabled) {

    }

    @Override
    public void onPeersAvailable(Collection<WifiP2pDevice> devices) {

    }

    @Override
    public void onSelfDeviceAvailable(WifiP2pDevice device) {

    }

    @Override
    public void onDisconnection() {

    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {

    }

    @Override
    public void onChannelDisconnected() {

    }
}
