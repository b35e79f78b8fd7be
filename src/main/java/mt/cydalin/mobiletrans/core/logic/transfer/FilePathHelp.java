/*
 * Maps sender-supplied paths onto files under the fixed receive root. It creates the parent
 * directories but not the files, and rejects any result whose canonical path leaves that root. It
 * also strips the external storage prefix from local paths.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FilePathHelp {
    public static final String ROOT_FOLDER = "/sdcard/MobileTrans/Receive/";
    private static String SDCARD_ROOT = "";

    public static File getAndCreateFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.replace(ROOT_FOLDER, "");
            // split takes File.separator as a regular expression, which matches "/" literally. For
            // example, ".../Receive/a/b/c.jpg" loses the root to become "a/b/c.jpg" and splits
            // into ["a","b","c.jpg"].
            String[] split = path.split(File.separator);
            String name = split[split.length - 1];
            StringBuilder parent = new StringBuilder(ROOT_FOLDER);
            // 只保留文件所在的上一级目录
            for (int i = split.length - 2; i >= 0 && i < split.length - 1; i++) {
                parent.append(File.separator);
                parent.append(split[i]);
            }
            File target = new File(parent + File.separator + name);
            // Checked before mkdirs, so ".." segments that climb out of the root, or a path equal
            // to the root, return null without creating any directory.
            if (!isInsideRoot(target)) {
                return null;
            }
            File file = new File(parent.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = target;
            return file;
        }
        return null;
    }

    public static File getAndCreateFile2(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Unlike getAndCreateFile, every directory segment is kept: "x/y/z.txt" becomes
            // root/x/y/z.txt.
            String[] split = path.split(File.separator);
            String name = split[split.length - 1];
            StringBuilder parent = new StringBuilder(ROOT_FOLDER);
            for (int i = 0; i < split.length - 1; i++) {
                parent.append(File.separator);
                parent.append(split[i]);
            }
            File target = new File(parent + File.separator + name);
            if (!isInsideRoot(target)) {
                return null;
            }
            File file = new File(parent.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = target;
            return file;
        }
        return null;
    }

    private static boolean isInsideRoot(File file) {
        try {
            String root = new File(ROOT_FOLDER).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getRevisePath(String path) {
        if (TextUtils.isEmpty(SDCARD_ROOT)) {
            SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
        }
        // replaceFirst reads the storage root as a regex and removes its first occurrence, so
        // "<root>/DCIM/a.jpg" becomes "/DCIM/a.jpg".
        return path.replaceFirst(SDCARD_ROOT, "");
    }

    public static String getApkRemotePath(String localPath, String packageName) {
        // localPath is not used; the result depends on the package name alone.
        String result = "/" + packageName;
        return result;
    }
}
