/*
 * Plain record of a file's id, name, path and length in bytes.
 */
package cydalin.android.data.management;

public class FileItem {
    public String mId;
    public String mName;
    public String mPath;
    public long mLength;
}
