/*
 * Describes one phone to its peer: whether it is new, its free space, its brand, its unique id and
 * whether it runs a trial. It also carries from, lastTransfer and change.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class DeviceInfo {

    /**
     * False by default, like change and isTry, so a fresh instance describes a phone that is not
     * new until set.
     */
    public boolean newPhone = false;
    public int from;
    public long lastTransfer = 0;
    public boolean change;    //是否换机符
    public long available = 0; //可用空间
    public String phoneBrand = "";//获取手机类型
    public String deviceUUID = "";//获得手机唯一标识符
    public boolean isTry;       //是否是试用版


    @Override
    public String toString() {
        return "DeviceInfo{" +
                "newPhone=" + newPhone +
                ", from=" + from +
                ", lastTransfer=" + lastTransfer +
                ", change=" + change +
                ", available=" + available +
                ", phoneBrand='" + phoneBrand + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", isTry=" + isTry +
                '}';
    }
}
