package cydalin.wifi.management.wifi;

/**
 * The network the new phone opened for the transfer, as WifiHelp hands it on: name, passphrase,
 * the address the old phone connects to, and the radio frequency.
 */
public class WifiInfo {
    /**
     * A Wi-Fi Direct group.
     */
    public static final int TYPE_P2P = 1;
    /**
     * A local-only hotspot.
     */
    public static final int TYPE_HOTSPOT = 2;

    public String SSID;
    public String password;
    public String ip;
    public int type = TYPE_P2P;
    /**
     * MHz; 0 when the platform does not report it.
     */
    public int frequency;
    public WifiBand wifiBand = WifiBand.BandUnknown;

    public boolean isP2pType() {
        return type == TYPE_P2P;
    }

    @Override
    public String toString() {
        return "WifiInfo{" +
                "SSID='" + SSID + '\'' +
                ", ip='" + ip + '\'' +
                ", type=" + type +
                ", frequency=" + frequency +
                ", wifiBand=" + wifiBand +
                '}';
    }
}
