/*
 * A text item to send: content, length, progress, reason and count, plus the id and type inherited
 * from BaseSendInfo.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class TextSendInfo extends BaseSendInfo {

    public String content;
    public long length;     //资源总大小
    public long progress = 0;
    public int reason = 0;
    public int count;
}
