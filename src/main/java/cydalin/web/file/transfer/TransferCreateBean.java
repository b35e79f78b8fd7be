package cydalin.web.file.transfer;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of transfercreate/: the share code and upload id of the new transfer, and one entry per
 * file to upload; name is the local path the file list sent.
 */
public class TransferCreateBean implements Serializable {

    public String code;
    public String uploadid;
    public List<FilesBean> files;

    public static class FilesBean implements Serializable {
        public String key;
        public String name;
        public long size;
        public String fileid;
    }
}
