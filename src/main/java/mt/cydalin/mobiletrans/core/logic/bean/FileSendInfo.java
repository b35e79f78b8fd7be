/*
 * Describes one file being sent: its local path, total length, byte range, progress and reason
 * code, and the path where the receiver stores it. The id and type come from BaseSendInfo.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class FileSendInfo extends BaseSendInfo implements Cloneable {

    public String path = null;    //文件路径
    public long length;     //资源总大小
    public long start;      //开始位置
    public long end;        //结束位置
    public long progress = 0;
    public int reason = 0;
    public String remotePath;   //下载后存储地址

    @Override
    public String toString() {
        return "FileSendInfo{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", length=" + length +
                ", start=" + start +
                ", end=" + end +
                ", progress=" + progress +
                ", reason=" + reason +
                '}';
    }

    /**
     * Object.clone makes a field-by-field copy. Because the class implements Cloneable, it does
     * not throw, and the copied Strings are shared references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
