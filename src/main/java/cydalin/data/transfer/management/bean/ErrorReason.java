package cydalin.data.transfer.management.bean;

/**
 * <b>功能描述：</b>错误原因 <br>
 * <li>0 正常,>0 错误</li>
 */
public class ErrorReason {

    /**
     * 成功
     */
    public static final int success = 0;
    /**
     * 失败
     */
    public static final int failed = 1;

    /**
     * 读取失败
     */
    public static final int failedRead = 2;

    /**
     * 写入失败
     */
    public static final int failedWrite = 3;
}
