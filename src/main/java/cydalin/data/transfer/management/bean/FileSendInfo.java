/*
 * Describes one file to send: the inherited type and id plus local and remote paths, total length,
 * timing, progress, and a result code that starts at ErrorReason.success.
 */
package cydalin.data.transfer.management.bean;

/**
 * <b>功能描述：</b>发送文件<br>
 */
public class FileSendInfo extends BaseSendInfo implements Cloneable {
    /**
     * 文件路径
     */
    public String path;
    /**
     * 传输失败原因，0 正常，大于0 失败
     */
    public int reason = ErrorReason.success;

    /**
     * 文件总长度
     */
    public long length;
    /**
     * 文件开始传输时间
     */
    public long start;
    /**
     * 文件传输完成时间
     */
    public long end;
    /**
     * 传输进度
     */
    public long progress = 0;

    /**
     * 远程路径
     */
    public String remotePath;

    @Override
    public String toString() {
        // remotePath is left out of this text.
        return "FileSendInfo{" +
                "type='" + type + '\'' +
                ", id=" + id +
                ", path='" + path + '\'' +
                ", length=" + length +
                ", start=" + start +
                ", end=" + end +
                ", progress=" + progress +
                ", reason=" + reason +

                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field-by-field copy, so the copy shares the original's path
        // strings.
        return super.clone();
    }
}
