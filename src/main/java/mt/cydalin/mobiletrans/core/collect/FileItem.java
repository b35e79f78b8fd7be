/*
 * Plain holder for a collected file's id, name, absolute path and byte length.
 */
package mt.cydalin.mobiletrans.core.collect;

public class FileItem {
    public String mId;
    public String mName;
    public String mPath;//绝对路径
    public long mLength;

}
