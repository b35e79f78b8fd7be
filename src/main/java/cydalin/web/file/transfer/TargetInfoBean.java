package cydalin.web.file.transfer;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of transfergetinfo/: the upload a share code or upload id stands for, with its files.
 */
public class TargetInfoBean implements Serializable {

    public String uploadid;
    public int total_num;
    public long total_size;
    public List<FilesBean> files;

    public static class FilesBean implements Serializable {
        public String fileid;
        public String filename;
        public long filesize;
    }
}
