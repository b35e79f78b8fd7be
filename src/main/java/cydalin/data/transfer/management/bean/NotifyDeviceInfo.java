package cydalin.data.transfer.management.bean;

/**
 * <b>功能描述：</b> 设备信息<br>
 * <li>设备IP</li>
 * <li>设备端口号</li>
 * <li>角色</li>
 * <li>数据来源</li>
 */

public class NotifyDeviceInfo {
    /**
     * 设备IP
     */
    public String ip;
    /**
     * 设备端口号
     */
    public int port;
    /**
     * 角色
     */
    public int change;
    /**
     * 数据来源
     */
    public int from;
}
