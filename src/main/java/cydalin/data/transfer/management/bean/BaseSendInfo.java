package cydalin.data.transfer.management.bean;

/**
 * <b>功能描述：</b>传输信息<br>
 */
public class BaseSendInfo {
    /**
     * 文件类型
     */
    public String type;
    /**
     * 文件类型中的序号
     */
    public int id;

}
