/*
 * Carries a peer's ip and port, along with two int fields, change and from.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class NotifyDeviceInfo {

    public String ip;
    public int port;
    public int change;
    public int from;

}
