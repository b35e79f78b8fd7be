/*
 * Tracks one received item: its id, type tag, reason code, item count, total length, start and end
 * offsets, and progress so far.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class FileReceiveInfo {

    public int id = 0;
    public String type = null;        //File:文件  Contact：联系人  Message:短信   Calendar：日历   CallLog：通话记录  Loud:铃声
    public int reason = 0;
    /**
     * Starts at 1, so a new record stands for a single item until it is set otherwise.
     */
    public int count = 1;
    public long length;     //资源总大小
    public long start;      //开始位置
    public long end;        //结束位置
    public long progress = 0;


    @Override
    public String toString() {
        return "FileReceiveInfo{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", reason=" + reason +
                ", count=" + count +
                ", length=" + length +
                ", start=" + start +
                ", end=" + end +
                ", progress=" + progress +
                '}';
    }
}
