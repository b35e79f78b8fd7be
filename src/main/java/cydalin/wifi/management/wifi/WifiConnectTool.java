/*
 * Wraps WifiManager to turn Wi-Fi on and off and to join a named network. The legacy path disables
 * the current network, builds a WifiConfiguration with getWifiConfig (which also deletes any saved
 * entry with the same SSID), adds it and enables the returned id. When addNetwork rejects the
 * config on Android Q or later, connectWifi switches to connectWifiNew3, which asks
 * ConnectivityManager for a matching network and binds the whole process to it once it is
 * available. The WifiManager fetched in the constructor is the state shared by most methods.
 */
package cydalin.wifi.management.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.PatternMatcher;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import cydalin.common.klog.KLog;

public class WifiConnectTool {

    private static final String TAGTRANS_CONNECT_TEST = "TAGTRANS_CONNECT_TEST";

    /**
     * Fetched once in the constructor; isWifiEnable, openWifi, closeWifi and isExsitsInRecord
     * return false, null or do nothing when it is null.
     */
    private WifiManager wifiManager;

    public WifiConnectTool(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnable() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * A change is requested only when the current state differs, so calling this while Wi-Fi is
     * already on does nothing.
     */
    public void openWifi() {
        if (wifiManager != null) {
            if (!isWifiEnable()) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    public void closeWifi() {
        if (wifiManager != null) {
            if (isWifiEnable()) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    private void connectWifiOld(String networkName, String password) {
        // Drops the current association first, so the newly added network is the one the system
        // moves to.
        wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        // getWifiConfig removes any saved network with this SSID before the new config is added.
        int netId = wifiManager.addNetwork(getWifiConfig(networkName, password, true));
        boolean b = wifiManager.enableNetwork(netId, true);
        KLog.e("connectWifiPws " + networkName + "  enableNetwork=" + b);
    }

    /**
     * Joins the new phone's network as a Wi-Fi client: a Wi-Fi Direct group (wifiType
     * WifiInfo.TYPE_P2P) takes legacy clients the same way a hotspot does.
     */
    public void connectWifi(Context context, String networkName, String password, int wifiType) {
        KLog.i(TAGTRANS_CONNECT_TEST, "WifiConnectTool--connectWifi: " + "networkName--" + networkName + " wifiType--" + wifiType);
        wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        int netId = wifiManager.addNetwork(getWifiConfig(networkName, password, true));
        KLog.i(TAGTRANS_CONNECT_TEST, "connectWifi: " + "netId:" + netId);
        // addNetwork returns -1 when it rejects the config; for example, netId -1 on SDK 29 starts
        // the specifier-based request in connectWifiNew3, and enableNetwork below still runs with
        // that same id.
        if (netId == -1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            connectWifiNew3(context, networkName, password);
        }
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * Linear scan of saved networks, returning the first match or null; saved SSIDs are stored in
     * quotes, so the name MyNet matches the entry "MyNet" with its quotes.
     */
    public WifiConfiguration isExsitsInRecord(String networkName) {
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + networkName + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * The removal is persisted with saveConfiguration only when removeNetwork succeeded; a failed
     * removal returns false without saving.
     */
    public boolean forgetSaved(WifiConfiguration wifiCon) {
        int networkId = wifiCon.networkId;
        if (wifiManager.removeNetwork(networkId)) {
            return wifiManager.saveConfiguration();
        }
        return false;
    }

    /**
     * Registers a single WPA2 suggestion; the empty list passed to removeNetworkSuggestions clears
     * this app's earlier suggestions first, so only the new one remains.
     */
    private void connectWifiNew2(Context context, String ssid, String password) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            final WifiNetworkSuggestion suggestion = new WifiNetworkSuggestion.Builder().setSsid(ssid).setWpa2Passphrase(password)
                    .build();
            final List<WifiNetworkSuggestion> list = new LinkedList<>();
            list.add(suggestion);
            wifiManager.removeNetworkSuggestions(new LinkedList<>());
            wifiManager.addNetworkSuggestions(list);
        }
    }

    private void connectWifiNew(Context context, String ssid, String password) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            final WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build();
            // Removing NET_CAPABILITY_INTERNET lets a network with no internet access, such as a
            // peer's hotspot, satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    KLog.e("onAvailable");
                    if (null != connectivityManager) {
                        // Binds the process to this network, so the app's sockets use it rather
                        // than the default network.
                        connectivityManager.bindProcessToNetwork(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    KLog.e("onUnavailable");
                }
            };
            if (null != connectivityManager) {
                // With a timeout of 50000 ms, onUnavailable fires if no matching network is found
                // within 50 seconds.
                connectivityManager.requestNetwork(request, networkCallback, 50000);
            }
        }
    }

    /**
     * Returns early when Wi-Fi is off or the SDK is below Q, so in those cases no request is made
     * and no callback ever fires.
     */
    void connectWifiNew3(Context context, String ssid, String password) {
        if (!wifiManager.isWifiEnabled()) {
            KLog.e(TAGTRANS_CONNECT_TEST,"connectWifiNew3: " + "Wifi is unable!");
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return;
        }
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        // A literal pattern matches the SSID exactly, so a request for Net will not match Net2.
        WifiNetworkSpecifier wifiNetworkSpecifier = builder
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_LITERAL))
                .setWpa2Passphrase(password)
                .build();

        // Asks for an unrestricted, trusted Wi-Fi network; the string specifier set here is
        // replaced by the specifier object set right after.
        final NetworkRequest.Builder builder1 = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(wifiNetworkSpecifier.toString());
        builder1.setNetworkSpecifier(wifiNetworkSpecifier);
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            connectivityManager.requestNetwork(builder1.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    KLog.e(TAGTRANS_CONNECT_TEST,"connectWifiNew3--onAvailable: " + "ConnectSuccess!" + network.toString());
                    // Routes all of the process's traffic over the joined network from this point
                    // on.
                    connectivityManager.bindProcessToNetwork(network);
                    super.onAvailable(network);
                }

                @Override
                public void onUnavailable() {
                    Log.e(TAGTRANS_CONNECT_TEST,"onUnavailable: " + "Connect Failed!");
                    super.onUnavailable();
                }
            }, 50000);
        }
    }

    /**
     * Open-network variant with the same disable, add, enable order; the empty password is ignored
     * because havePwd is false.
     */
    public void connectWifiNoPws(String networkName) {
        wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        int netId = wifiManager.addNetwork(getWifiConfig(networkName, "", false));
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * Starts from a new config with every bit set cleared, then fills it either for an open
     * network (key management NONE) or for WPA-PSK accepting both TKIP and CCMP. As a side effect,
     * any saved network with the same SSID is deleted before the caller adds this one.
     */
    private WifiConfiguration getWifiConfig(String networkName, String password, boolean havePwd) {
        WifiConfiguration mWifiConfig = new WifiConfiguration();
        mWifiConfig.allowedAuthAlgorithms.clear();
        mWifiConfig.allowedGroupCiphers.clear();
        mWifiConfig.allowedKeyManagement.clear();
        mWifiConfig.allowedPairwiseCiphers.clear();
        mWifiConfig.allowedProtocols.clear();
        mWifiConfig.SSID = "\"" + networkName + "\"";
        WifiConfiguration tempConfig = isExist(networkName);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);

        }
        if (!havePwd) {
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // The quotes mark the key as an ASCII passphrase; for example, secret is stored as
            // "secret" with the quotes included.
            mWifiConfig.preSharedKey = "\"" + password + "\"";
            // Marks the network as hidden, so it is looked for by name even if it does not
            // broadcast its SSID.
            mWifiConfig.hiddenSSID = true;
            mWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            mWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            mWifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return mWifiConfig;
    }

    /**
     * Same lookup as isExsitsInRecord, but it returns null when the saved-network list itself is
     * null.
     */
    private WifiConfiguration isExist(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }
}
