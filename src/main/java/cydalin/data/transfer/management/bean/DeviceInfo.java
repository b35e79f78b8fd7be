/*
 * Plain mutable holder for one phone's transfer state: its role, data source, last transfer time,
 * free space, name and identifier. Booleans start false, numbers zero and strings empty until set.
 */
package cydalin.data.transfer.management.bean;

/**
 * <b>功能描述：</b>设备信息<br>
 */
public class DeviceInfo {
    /**
     * 是否是新手机
     */
    public boolean newPhone = false;
    /**
     * 数据来源
     */
    public int from;
    /**
     * 上次传输时间
     */
    public long lastTransfer = 0;
    /**
     * 是否更改过角色
     */
    public boolean change;
    /**
     * 可用空间
     */
    public long available = 0;
    /**
     * 手机名称
     */
    public String phoneBrand = "";

    public String deviceUUID = "";

    public boolean isTry;

    @Override
    public String toString() {
        // Prints all eight fields and quotes the two strings, so a whole instance can be read from
        // one line.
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
