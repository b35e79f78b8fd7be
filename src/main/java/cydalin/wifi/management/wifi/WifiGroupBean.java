/*
 * Holds the details one phone shares so another can join its network: network name, password, port
 * and IP, plus the newPhone flag and the lastTransfer value.
 */
package cydalin.wifi.management.wifi;

public class WifiGroupBean {
    public String network = "";
    public String password = "";
    public String device_name = "";
    public int port;
    public String ip;
    public boolean newPhone = false;
    public long lastTransfer = 0;
    /**
     * How the new phone opened its network: WifiInfo.TYPE_P2P (a Wi-Fi Direct group) or
     * WifiInfo.TYPE_HOTSPOT.
     */
    public int wifiType = WifiInfo.TYPE_P2P;

    /**
     * The text covers network, password, port, ip, newPhone and lastTransfer, and leaves out
     * device_name and wifiType.
     */
    @Override
    public String toString() {
        return "WifiGroupBean{" +
                "network='" + network + '\'' +
                ", password='" + password + '\'' +
                ", port=" + port +
                ", ip='" + ip + '\'' +
                ", newPhone=" + newPhone +
                ", lastTransfer=" + lastTransfer +
                '}';
    }
}
