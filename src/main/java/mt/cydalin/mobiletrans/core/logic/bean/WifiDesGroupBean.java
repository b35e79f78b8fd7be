package mt.cydalin.mobiletrans.core.logic.bean;

/**
 * Same fields as WifiGroupBean plus avaliableSize. Of the strings, only ip has no default and
 * starts null.
 */
public class WifiDesGroupBean {
    public String network = "";
    public String password = "";
    public String device_name = "";
    public int port;
    public String ip;
    public boolean newPhone = false;
    public long lastTransfer = 0;
    public long avaliableSize = 0;

    @Override
    public String toString() {
        // This includes device_name, which WifiGroupBean's toString omits.
        return "WifiDesGroupBean{" +
                "network='" + network + '\'' +
                ", password='" + password + '\'' +
                ", device_name='" + device_name + '\'' +
                ", port=" + port +
                ", ip='" + ip + '\'' +
                ", newPhone=" + newPhone +
                ", lastTransfer=" + lastTransfer +
                ", avaliableSize=" + avaliableSize +
                '}';
    }
}
