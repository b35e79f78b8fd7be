/*
 * Text payload to send, adding content, item count, length, progress and a result code starting at
 * success.
 */
package cydalin.data.transfer.management.bean;

public class TextSendInfo extends BaseSendInfo{

    public long length;
    /**
     * 文本内容数量
     */
    public int count;

    public int reason = ErrorReason.success;

    /**
     * 文本内容
     */
    public String content;

    /**
     * 传输进度
     */
    public long progress = 0;

}
