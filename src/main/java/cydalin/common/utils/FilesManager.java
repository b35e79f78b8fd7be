package cydalin.common.utils;

import java.io.File;

/**
 * Folders of the files downloaded by key (remote transfer).
 */
public class FilesManager {

    /**
     * "MobileTrans/Download" under the storage root for type 0 (all downloads), a sub-folder named
     * by the type for any other; made when missing.
     */
    public static String getMcrmParentDir(int type) {
        File dir = new File(FileUtils.getStorageDir(), "Download");
        if (type != 0) {
            dir = new File(dir, String.valueOf(type));
        }
        if (!dir.exists()) {
            FileUtils.makeDir(dir);
        }
        return dir.getPath();
    }
}
