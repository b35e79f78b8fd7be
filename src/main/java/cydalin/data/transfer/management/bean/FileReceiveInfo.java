/*
 * Mutable record of one received item: type, id, count, total length, start and end times,
 * progress, and a result code where 0 means success and any larger value means failure.
 */
package cydalin.data.transfer.management.bean;

public class FileReceiveInfo {
    /**
     * 文件类型
     */
    public String type;
    /**
     * 文件数量
     */
    public int count = 1;
    /**
     * 传输失败原因，0 正常，大于0 失败
     */
    public int reason;
    /**
     * 文件总长度
     */
    public long length;
    /**
     * 开始传输时间
     */
    public long start;
    /**
     * 传输完成时间
     */
    public long end;
    /**
     * 文件id
     */
    public int id;
    /**
     * 传输进度
     */
    public long progress;

    @Override
    public String toString() {
        // Lists all eight fields, id first, and quotes only the type.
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
