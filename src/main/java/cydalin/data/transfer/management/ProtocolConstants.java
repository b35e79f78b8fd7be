/*
 * Integer type codes written into package headers to tell the receiver how to read each body. Each
 * code from 1 to 13 appears exactly once, so a new type needs an unused number.
 */
package cydalin.data.transfer.management;

public class ProtocolConstants {
    //发送文件
    public static final int TYPE_FILE_BODY = 1;
    public static final int TYPE_FILE_END = 2;
    public static final int TYPE_FILE_INFO = 3;
    public static final int TYPE_TRANSFER_INFO = 4;
    public static final int TYPE_TRANSFER_RECEIVER = 5;
    //普通信息
    public static final int TYPE_TEXT_INFO = 6;
    //连接手机
    @Deprecated
    public static final int TYPE_DEVICE_INFO = 8;
    //连接心跳
    public static final int TYPE_TRANSFER_HEART = 9;
    // 传输取消
    public static final int TYPE_TRANSFER_CANCEL = 10;

    public static final int TYPE_DEVICE = 11;
    public static final int TYPE_BUSY = 12;
    public static final int TYPE_CANCEL_RESPONSE = 13;
    //初始化联系人数据
    public static final int TYPE_CONTACT = 7;


}
