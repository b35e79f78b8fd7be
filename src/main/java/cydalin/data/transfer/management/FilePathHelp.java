/*
 * Maps incoming transfer paths to locations in shared storage. getAndCreateFile and getFile reject
 * any path with a ".." segment, strip the ROOT_FOLDER prefix, rebuild the path under ROOT_FOLDER
 * plus a type folder, and create the parent directories. getAndCreateFileWA instead relocates
 * WhatsApp paths according to the SDK level and renames any existing file at the target. The
 * remaining helpers rewrite paths so they are relative to the storage root or the receive folder.
 */
package cydalin.data.transfer.management;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import cydalin.base.data.management.TransferType;

/**
 * Description:路径获取帮忙类
 */
public class FilePathHelp {
    /**
     * Filled lazily by getRevisePath on its first call.
     */
    private static String SDCARD_ROOT = "";
    /**
     * The receive folder in shared storage (/sdcard/MobileTrans/Receive/ on a phone).
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/MobileTrans/Receive/";


    /**
     * Returns null for an empty path or any ".." segment. Only the parent directories are created,
     * not the file itself. Trace with typeFolder "Photo" and path "x/DCIM/Camera/a.jpg": the
     * result is ROOT_FOLDER + "Photo/Camera/a.jpg".
     */
    public static File getAndCreateFile(String typeFolder, String transferFilePath) {

        if (!TextUtils.isEmpty(transferFilePath)) {
            if (containsParentSegment(transferFilePath) || containsParentSegment(typeFolder)) {
                return null;
            }
            transferFilePath = transferFilePath.replace(ROOT_FOLDER, "");

            // split takes File.separator as a regex, which on Android is "/". A leading "/" yields
            // an empty first segment.
            String[] folders = transferFilePath.split(File.separator);
            String fileName = folders[folders.length - 1];
            StringBuilder stringBuilder = new StringBuilder(ROOT_FOLDER);
            if (!TextUtils.isEmpty(typeFolder)) {
                stringBuilder.append(typeFolder);
            }

            // The loop runs at most once, at index length - 2, so only the immediate parent
            // directory name is kept. A single-segment path adds no folder.
            for (int i = folders.length - 2; i >= 0 && i < folders.length - 1; i++) {
                stringBuilder.append(File.separator).append(folders[i]);
            }

            File folder = new File(stringBuilder.toString());
            if (!folder.exists()) {
                folder.mkdirs();

            }
            // The path is built from the folder string and the file name. Whether the file exists
            // is not checked.
            File file = new File(stringBuilder + File.separator + fileName);
            return file;
        }
        return null;
    }

    /**
     * Same steps as getAndCreateFile, except that the App type folder is left out, so App files
     * resolve directly under ROOT_FOLDER. Despite the name, this method also creates the missing
     * directories.
     */
    public static File getFile(String typeFolder, String transferFilePath) {


        if (!TextUtils.isEmpty(transferFilePath)) {
            if (containsParentSegment(transferFilePath) || containsParentSegment(typeFolder)) {
                return null;
            }
            transferFilePath = transferFilePath.replace(ROOT_FOLDER, "");


            String[] folders = transferFilePath.split(File.separator);
            String fileName = folders[folders.length - 1];
            StringBuilder stringBuilder = new StringBuilder(ROOT_FOLDER);
            if (!TextUtils.isEmpty(typeFolder) && !typeFolder.equals(TransferType.App.type)) {
                stringBuilder.append(typeFolder);
            }


            for (int i = folders.length - 2; i >= 0 && i < folders.length - 1; i++) {
                stringBuilder.append(File.separator).append(folders[i]);
            }

            File folder = new File(stringBuilder.toString());
            if (!folder.exists()) {
                folder.mkdirs();

            }
            File file = new File(stringBuilder + File.separator + fileName);
            return file;
        }
        return null;
    }

    /**
     * android11 whatsapp 文件处理
     */
    public static File getAndCreateFileWA(String transferFilePath) {
        // Unlike the methods above, the path is used as given, not rebased under ROOT_FOLDER.
        // Paths with a ".." segment return null.
        if (!TextUtils.isEmpty(transferFilePath)) {
            if (containsParentSegment(transferFilePath)) {
                return null;
            }
            // Below Android 11 (API R), the WhatsApp media prefixes are stripped. From R on, paths
            // not already under Android/media are moved there. For example,
            // "/sdcard/WhatsApp/Media/x.jpg" becomes
            // "/sdcard/Android/media/com.whatsapp/WhatsApp/Media/x.jpg".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                //android 11 以下接收
                if (transferFilePath.contains("Android/media/com.whatsapp") || transferFilePath.contains("Android/media/com.whatsapp.w4b")) {
                    transferFilePath = transferFilePath.replace("Android/media/com.whatsapp/", "").replace("Android/media/com.whatsapp.w4b/", "");
                }
            } else {
                //android 11 接收
                if (transferFilePath.contains("Android/media/com.whatsapp") || transferFilePath.contains("Android/media/com.whatsapp.w4b")) {
                    //目录已存在
                } else if (transferFilePath.contains("/WhatsApp Business/")) {
                    transferFilePath = transferFilePath.replace("/WhatsApp Business/", "/Android/media/com.whatsapp.w4b/WhatsApp Business/");
                } else {
                    transferFilePath = transferFilePath.replaceFirst("/WhatsApp/", "/Android/media/com.whatsapp/WhatsApp/");
                }
            }


            String[] folders = transferFilePath.split(File.separator);
            String fileName = folders[folders.length - 1];
            // The parent is everything before the last occurrence of the file name, trailing
            // separator included.
            String parentFilePath = transferFilePath.substring(0, transferFilePath.lastIndexOf(fileName));
            File folder = new File(parentFilePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(transferFilePath);
            // An existing file at the target is renamed aside with a millisecond timestamp prefix.
            // The returned File still names the original path.
            if (file.exists()) {
                try {
                    file.renameTo(new File(file.getParent() + "/" + System.currentTimeMillis() + "_" + file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
        return null;
    }


    //修复路径 发送文件路径有可能与手机内路径不一致
    public static String getRevisePath(String sourcePath) {
        // Caches the external storage root on the first call.
        if (TextUtils.isEmpty(SDCARD_ROOT)) {
            SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
        }
        // replaceFirst treats the root as a regex. "/storage/emulated/0/DCIM/a.jpg" becomes
        // "/DCIM/a.jpg", and the leading "/" is kept.
        return sourcePath.replaceFirst(SDCARD_ROOT, "");
    }

    /**
     * 修复APP 路径，接收方不关心路径
     *
     * @param apkPath
     * @return
     */
    public static String getApkRemotePath(String name, String apkPath) {
        // Only adds a leading slash, so "base.apk" becomes "/base.apk".
        return "/" + apkPath;
    }

    public static String getReceiveTypePath(String type) {
        // ROOT_FOLDER already ends with "/", so "Photo" gives ".../Receive/Photo".
        return ROOT_FOLDER + type;
    }

    /**
     * Null or empty input returns false. The check splits on "/" or "\" and matches whole segments
     * only, so "a/../b" is true and "a..b" is false.
     */
    private static boolean containsParentSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }
}
