/*
 * Static helpers that create the app's working folders on external storage, copy, measure, list,
 * rename and delete files and folders, and choose between two fixed backup locations by
 * modification time. Each directory getter creates its folder on first use and returns the path,
 * and most other helpers build paths from these getters, so rootPath, changed through
 * setAppRootPath, decides where the rootPath-based trees live. Two static timestamps name the
 * temporary database folders and change only through the reCreate methods. The static files list
 * gathers getFilesAllFile results across calls until getAllDirectoryFiles clears it. Many methods
 * log and swallow exceptions, reporting failure as false, 0, null or an empty string.
 */
package mt.cydalin.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.FormatFlagsConversionMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mt.cydalin.baselibrary.BaseApplication;
import mt.cydalin.baselibrary.utils.klog.KLog;

/**
 * Holds only static members and static state, so every caller in the process shares rootPath, the
 * two database-folder timestamps and the files list.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "all"})
public class FileUtils {

    //存储消息的临时文件临时目录
    private static long runtimeMillisMss = System.currentTimeMillis();
    //存储通话和联系人以及媒体文件复制到run目录下的临时目录
    private static long runtimeMillisMsg = runtimeMillisMss;

    /* 获取sdca路径*/
    private static String rootPath = Environment.getExternalStorageDirectory().getPath();

    // The storage-dir getter also creates that folder, so a key path is returned only after its
    // parent directory has been made.
    public static String getPathKeyToIos(String phone) {
        return getStorageDir() + "/key_wutsapper_" + phone;
    }

    // Same key file name as getPathKeyToIos, but under the tree from getToAndStorageDir, which is
    // built from the external storage directory and not from rootPath.
    public static String getPathKeyToAndroid(String phone) {
        return getToAndStorageDir() + "/key_wutsapper_" + phone;
    }

    // Only calls made after this see the new root; folders already made under the old root are
    // left where they are.
    public static void setAppRootPath(String path) {
        rootPath = path;
        Log.d("Wutsapper", "rootPath::" + rootPath);
    }

    public static String getAppRootPath() {
        return rootPath;
    }

    // Streams an asset into the given file in 1 KB chunks and returns true only once the whole
    // asset has been written.
    public static boolean copyFiles(Context context, String assetsName, File file) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getApplicationContext().getAssets().open(assetsName);

            // FileOutputStream truncates an existing file and needs the parent folder to exist
            // already, because nothing here creates it.
            os = new FileOutputStream(file.getAbsolutePath());
            byte[] bytes = new byte[1024];
            int count;
            while ((count = is.read(bytes)) != -1) {
                os.write(bytes, 0, count);
            }

            // The finally block still runs after this return, so both streams are closed on
            // success as well as on failure.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Builds the same path as getStorageDir, creating it when it is missing.
    public static String getAppHomeDir() {
        String path = rootPath + "/MobileTrans/cydalin/wutstoios";
        File fileHomeDir = new File(path);
        if (!fileHomeDir.exists()) {
            makeDir(fileHomeDir);
        }
        return path;
    }

    public static String getStorageDir() {
        String path = rootPath + "/MobileTrans/cydalin/wutstoios";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // The log folder sits inside the storage dir, and makeDir creates any missing parents along
    // the way.
    public static String getStorageLogDir() {
        String path = rootPath + "/MobileTrans/cydalin/wutstoios/whutsapper_log";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // The trailing "/" lets callers append a folder name directly, as getWssAppDbPath does with
    // its timestamp.
    public static String getStorageTempDbDir() {

        String path = getStorageDir() + "/" + "Databases/";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // Creates missing parents first by recursion, then the folder itself; the result comes from
    // the last mkdir only, so it is false when the folder already existed.
    public static boolean makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        return dir.mkdir();
    }

    // Only the fully mounted state counts, so storage mounted read-only is treated as absent.
    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED);
    }

    // Prefers the external cache folder when storage is mounted, otherwise uses internal cache,
    // and makes sure the chosen folder exists.
    public static File getCacheDir(Context context) {
        File cacheDir;
        if (hasExternalStorage()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    // Accepts null so cleanup code can pass streams that were never opened; close errors are
    // printed and not rethrown.
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Treats the given path as a directory and creates it with all parents when missing.
    public static File getAutoFileDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 复制文件
     *
     * @param srcName  源 文件名
     * @param destName 要复制的文件
     */
    public static boolean copyFile(String srcName, String destName) {
        // Returns false when the source is missing or any step throws; otherwise creates the
        // destination's parents, replaces any existing destination, and copies the bytes.
        FileOutputStream fo = null;
        FileInputStream fi = null;
        try {
            File sourceFile = new File(srcName);
            if (!sourceFile.exists()) {
                return false;
            }

            fi = new FileInputStream(srcName);
            File file = new File(destName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Deleting and recreating the destination means a shorter source never leaves bytes
            // from an older, longer file behind.
            if (file.exists()) {
                KLog.d("copyFile", "copyFile find new file exists.path=" + destName);
                file.delete();
            }
            file.createNewFile();
            fo = new FileOutputStream(file);
            int count;
            // Copies in 1444-byte chunks; each write uses only the count that read returned, so
            // the last partial chunk is written exactly.
            byte[] b = new byte[1444];
            while ((count = fi.read(b)) != -1)
                fo.write(b, 0, count);
            return true;

        } catch (Exception e) {
            KLog.e("copyFile", "copyFile: " + e.getLocalizedMessage());
            return false;
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件夹拷贝
     *
     * @param src  源 文件名
     * @param dest 要复制的文件
     */
    public static boolean copyFolder(File src, File dest) {
        // Directories are copied recursively child by child, a regular file is copied byte for
        // byte, and any exception is logged and turns into false.
        try {
            if (src.isDirectory()) {
                if (dest.exists()) {
                    KLog.d("copyFolder", "copyFolder find new directory exists.");
                    // deleteFileFolder removes only the files inside, so old subfolders stay and
                    // the copy is merged into them.
                    deleteFileFolder(dest);
                }
                dest.mkdirs(); //如果 sub dir 首次拷贝，需要创建 目标目录.

                // Each child name is joined to both src and dest, so the recursion keeps the same
                // relative layout in the copy.
                String files[] = src.list();
                for (String file : files) {
                    File srcFile = new File(src, file);
                    File destFile = new File(dest, file);
                    //递归copy 目录下的文件.
                    copyFolder(srcFile, destFile);
                }

            } else if (src.exists()) {

                // Opened before the inner try, so the finally block below is what guarantees it
                // gets closed.
                InputStream in = new FileInputStream(src);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(dest);

                    byte[] buffer = new byte[1024];

                    int length;
                    //copy the file content in bytes
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }

                    // Closing here and again through closeQuietly in finally is harmless, since
                    // closing an already closed stream does nothing.
                    in.close();
                    out.close();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
            // Also returns true when src does not exist, and the results of the recursive calls
            // are ignored, so true does not prove every child was copied.
            return true;
        } catch (Exception e) {
            KLog.e("copyFolder" + e.getLocalizedMessage());
            return false;
        }
    }

    // Empty or null text gives 0 before any File is built.
    public static long getFolderSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFolderSize(new File(path));
    }

    // Sums file lengths recursively; a plain file yields 0 here because listFiles returns null for
    // it, unlike getFileSize.
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            if (file == null || !file.exists())
                return 0;
            // A null array from listFiles (unreadable folder or not a folder) is skipped, leaving
            // size at 0.
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File item : fileList) {
                    // Subfolders add their own recursive totals, files add their length: a folder
                    // holding a 100-byte file and a subfolder with a 50-byte file gives 150.
                    size = size + (item.isDirectory() ? getFolderSize(item) : NumberUtils.toLong(item.length()));
                }
            }
        } catch (Exception e) {
            KLog.e("getFolderSize", "getFolderSize: " + e.getLocalizedMessage());
            return 0;
        }
        return size;
    }

    /*****************获取文件大小**********************************/
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        return getFileSize(new File(filePath));
    }

    // Measures a plain file directly or adds up a folder's tree; null, missing paths and any
    // exception all give 0.
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }
        try {
            if (!file.exists()) {
                return 0;
            }
            long size = 0;
            if (!file.isDirectory()) {
                size = NumberUtils.toLong(file.length());
            } else {
                // Unlike getFolderSize, listFiles is not checked for null here, so an unreadable
                // folder throws and the catch returns 0.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    size += files[i].isDirectory() ? getFileSize(files[i]) : NumberUtils.toLong(files[i].length());
                }
            }
            return size;
        } catch (Exception e) {
            KLog.e("getFileSize", "getFileSize: " + e.getLocalizedMessage());
            return 0;
        }
    }

    // The context argument is not read; the file is deleted, recreated and filled with data, and
    // any I/O failure is thrown to the caller.
    public static String saveByteToFile(String fileName, Context context, byte[] data) throws Exception {
        File files = new File(fileName);

        if (files.exists()) {
            KLog.d("saveByteToFile", "saveByteToFile find new file exists.path=" + fileName);
            files.delete();
        }
        files.createNewFile();

        // try/finally closes the stream even when write throws, while the exception still reaches
        // the caller.
        FileOutputStream outputStream = new FileOutputStream(fileName);
        try {
            outputStream.write(data);
        } finally {
            outputStream.close();
        }

        return fileName;
    }

    // Opens the system chooser with a prefilled email: subject built from the two ids, body from
    // info, and the log files attached only when hasLog is true.
    public static void sendWithPart(Activity activity, String ticketId, String customId
            , String info, Boolean hasLog, ArrayList log) {
        // Locale.US keeps the formatted subject the same whatever the device language, with
        // ticketId placed after "T#" and customId after "#c".
        String subject = String.format(Locale.US, "T#%s#7758#support@vendor.example#c%s#Wutsapper Feedback", ticketId, customId);
        // ACTION_SEND_MULTIPLE is needed to carry a list of attachments; log must contain
        // Parcelable items such as content Uris for putParcelableArrayListExtra.
        if (hasLog) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] recipients = new String[]{"support@vendor.example", "support@vendor.example",};
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_CC, recipients);
            intent.putExtra(Intent.EXTRA_TEXT, info);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // With an empty list the email is still sent, just without attachments, and the empty
            // case is only logged.
            if (log.size() > 0)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, log);
            else {
                KLog.e("log file is null");
            }
            // The message/rfc822 type narrows the chooser to apps that handle email.
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } else {
            // Without logs a plain ACTION_SEND with a single recipient list and no CC is enough.
            Intent intent = new Intent(Intent.ACTION_SEND);
            String[] recipients = new String[]{"support@vendor.example",};
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, info);
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        }
    }

    // Always reads the device external storage directory, ignoring any root set through
    // setAppRootPath.
    public static File getSDCardDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    // Joining a File with a String uses File.toString, which is its path.
    public static String getWhatsAppFile() {
        return getSDCardDir() + "/WhatsApp/Databases";
    }

    // Runs a shell listing of a fixed storage path and returns its output lines joined with no
    // separator; an empty string means no output or a failed command.
    public static String checkUsbConnectInfo() {
        String usbPermission = "ls /storage/UsbDriveA";
        StringBuilder usbConnected = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Reading the process output until end of stream waits for the command to finish
            // writing, so no separate wait call is made.
            Process process = Runtime.getRuntime().exec(usbPermission);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                usbConnected.append(line);
            }
        } catch (IOException e) {
            KLog.e("getUUId", "input error");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    KLog.e("getUUId", "close in error");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    KLog.e("getUUId", "close input error");
                }
            }
        }
        return usbConnected.toString();
    }

    // Deletes a file, or a folder with all its contents depth first, using the rename-then-delete
    // step of safelyDelete for each entry.
    public static void deleteFileSafely(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            safelyDelete(file);
            return;
        }

        File[] files = file.listFiles();
        // listFiles is not null-checked, so an unreadable folder throws here and the exception
        // reaches the caller.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteFileSafely(files[i].getAbsolutePath());
            }
            // After the recursion a child folder has already been renamed and deleted, so this
            // call finds nothing at the old path and returns at once.
            safelyDelete(files[i]);
        }
        safelyDelete(file);
    }

    // Renames the file to its path plus the current millis, then deletes that name, so the
    // original path is freed at once even if the delete fails.
    private static void safelyDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            KLog.d("safelyDelete", "safelyDelete delete path=" + file.getPath());
            // For example "a.db" becomes "a.db12345" before deletion, which avoids clashing with a
            // new file created at the old path.
            File deletingFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(deletingFile);
            deletingFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A null or already missing file counts as deleted and returns true; otherwise the plain
    // delete result is returned.
    public static boolean redirectDelete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        try {
            KLog.d("redirectDelete", "redirectDelete delete path=" + file.getPath());
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Moves an existing file aside by appending the current millis to its name, so a new file can
    // be written at the original path without deleting the old one.
    public static void safelyUpdate(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            KLog.d("safelyUpdate", "safelyUpdate rename file path=" + file.getPath());
            File deletingFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(deletingFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Logs the request, then delegates to the recursive worker.
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        KLog.d("deleteFolderFile", "deleteFolderFile delete path=" + filePath);
        deleteFolderFileLast(filePath, deleteThisPath);
    }

    // Empties a folder tree; children are always removed, while the given path itself is removed
    // only when deleteThisPath is true.
    private static void deleteFolderFileLast(String filePath, boolean deleteThisPath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        // Each child is passed true, so nested files and folders are all removed
                        // whatever the top-level flag is.
                        deleteFolderFileLast(file1.getAbsolutePath(), true);
                    }
                }
            }
            // With false on a plain file nothing happens, and with false on a folder only its
            // contents are removed.
            if (deleteThisPath) {
                if (!file.isDirectory() && file.exists()) {
                    file.delete();
                } else if (file.exists()) {
                    File[] files = file.listFiles();
                    // A folder is removed only once it is empty, because File.delete cannot remove
                    // a folder that still has entries.
                    if (files == null || files.length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recursively deletes every file in the tree but never deletes any folder, so the directory
    // structure remains.
    public static void deleteFileFolder(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles is not null-checked; an unreadable folder throws and the outer catch
                // prints it.
                for (int i = 0; i < files.length; i++) {
                    deleteFileFolder(files[i]);
                }
            } else {
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // newName is used as a full path, so a bare name moves the file relative to the process
    // working directory rather than beside the original.
    public static void reName(File file, String newName) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            file.renameTo(new File(newName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Picks the largest unit that keeps the value under 1024 and formats it with at most two
    // decimals.
    public static String fileLengthFormat(long fileSize) {
        String strShowSize = "1GB";
        try {
            long size = NumberUtils.toLong(fileSize);
            DecimalFormat df = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
            // Only 1 to 1023 is shown in bytes; 0 and negative sizes fall to the next branch and
            // print as KB, for example 0 gives "0 KB".
            if (size > 0 && size < 1024) {
                strShowSize = df.format(size) + " Byte";
            } else if (size < 1048576) {
                strShowSize = df.format(size / 1024f) + " KB";
            } else if (size < 1073741824) {
                strShowSize = df.format(size / 1048576f) + " MB";
            } else {
                strShowSize = df.format(size / 1073741824f) + " GB";
            }
        } catch (FormatFlagsConversionMismatchException e) {
            Log.e("FileUtils", "fileLengthFormat error :" + e.getMessage());
        }
        return strShowSize;
    }

    // Returns true only on a full match of the pattern below; null input throws inside the try and
    // yields false.
    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
        }
        return flag;
    }

    public static String getPhone(String phone) {
        // Masks the middle four digits of each run of eleven digits: "12345678901" becomes
        // "123****8901"; null gives an empty string.
        return phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    // Collects the app's files folder on every storage volume, primary first, as absolute paths.
    public static List<String> getExternalPath(Context context) {
        List<String> data = new ArrayList<>();
        // getExternalFilesDirs exists only from API 19, so older devices get an empty list.
        if (Build.VERSION.SDK_INT >= 19) {
            File[] fileArray = context.getExternalFilesDirs(null);
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i] != null) {
                    data.add(fileArray[i].getAbsolutePath());
                }
            }
        }
        return data;
    }

    /**
     * 将一个文件复制到指定位置
     *
     * @param sourFile 源
     * @param descPath 目标
     */
    public static boolean copyDescFile(File sourFile, String descPath) {
        // Replaces descPath with a copy of sourFile using channel transfer; null arguments or an
        // I/O failure during the copy return false.
        if (sourFile == null || descPath == null) {
            return false;
        }
        File descFile = new File(descPath);

        // Removing the old target first keeps leftover bytes from a longer previous file out of
        // the copy; the parent folder must already exist.
        if (descFile.exists()) {
            descFile.delete();
        }

        try {
            // A failed create is only printed; opening the output stream below then fails and the
            // method returns false.
            descFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileInputStream inputStream = null; //输入流
        FileChannel inputChannel;   //输入通道
        FileOutputStream outputStream = null;
        FileChannel outputChannel;
        try {
            //获取输入流
            inputStream = new FileInputStream(sourFile);
            //获取输入的文件通道
            inputChannel = inputStream.getChannel();
            //获取输出流
            outputStream = new FileOutputStream(descFile);
            outputChannel = outputStream.getChannel();
            //通道之间数据传输
            long position = 0;
            long size = inputChannel.size();
            // transferTo may move fewer bytes than asked, so the loop advances position by the
            // count returned until the whole source size is copied.
            while (position < size) {
                position += inputChannel.transferTo(position, size - position, outputChannel);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            return false;
        }
        // Only reached on success; both channels were assigned in the try, so they can be closed
        // here.
        try {
            inputChannel.close();
            outputChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 将文件转移
     */
    public static void copyByChannelToChannel(String src, String dest) throws IOException {

        // Copies src to dest through channels, doing nothing when src is missing or dest can
        // neither be found as a file nor created; I/O errors are thrown to the caller.
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return;
        }
        RandomAccessFile fr = new RandomAccessFile(srcFile, "r");
        FileChannel fc = fr.getChannel();
        File destFile = new File(dest);
        // A dest that exists as a folder is not a file and cannot be created as one, so the method
        // closes the source and returns.
        if (!destFile.isFile()) {
            if (!destFile.createNewFile()) {
                fc.close();
                fr.close();
                return;
            }
        }
        RandomAccessFile toRAF = new RandomAccessFile(destFile, "rw");
        FileChannel toChannel = toRAF.getChannel();
        // Opening in "rw" mode keeps existing content, so truncating to zero removes bytes that a
        // longer old dest would leave past the new end.
        toChannel.truncate(0);
        long position = 0;
        long offset = fc.size();

        // offset counts the bytes still to send and shrinks by each transferred length, so partial
        // transfers are resumed until it reaches 0.
        while (offset > 0) {
            long len = fc.transferTo(position, offset, toChannel);
            position += len;
            offset -= len;
        }
        fc.close();
        fr.close();
        toChannel.close();
        toRAF.close();
    }

    // Writes the whole input stream to destination/fileName and always closes input, so the caller
    // gives up the stream; returns false after logging any failure.
    public static boolean writeToLocal(String destination, String fileName, InputStream input) {
        FileOutputStream fos = null;
        try {
            //1 确保目录存在
            createDir(destination);
            // createDir returns false when the folder already exists, which is ignored because
            // only existence matters here.
            String path = destination + "/" + fileName;
            //2 往本地写文件
            int index;
            byte[] bytes = new byte[1024];
            fos = new FileOutputStream(path);
            while ((index = input.read(bytes)) != -1) {
                fos.write(bytes, 0, index);
                fos.flush();
            }
            // Closing here and again in finally is harmless; the second close on a closed stream
            // does nothing.
            fos.close();
            return true;
        } catch (Exception e) {
            KLog.e("writeToLocal", "writeToLocal: " + e.getLocalizedMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The caller's stream is closed on every path, including failure.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // Copies the file at path into destination/fileName; a missing source or any write error is
    // thrown rather than returned as false.
    public static boolean writeToLocal(String destination, String fileName
            , String path) throws Exception {
        // The source is opened before the destination folder is made, so a missing source throws
        // before anything is created.
        FileInputStream input = new FileInputStream(new File(path));
        FileOutputStream fos = null;
        try {
            //1 确保目录存在
            createDir(destination);
            // The path parameter is reused to hold the output path, so the source path is no
            // longer available after this line.
            path = destination + "/" + fileName;
            //2 往本地写文件
            int index;
            byte[] bytes = new byte[1024];
            fos = new FileOutputStream(path);
            while ((index = input.read(bytes)) != -1) {
                fos.write(bytes, 0, index);
                fos.flush();
            }
            fos.close();
            input.close();
        } finally {
            closeQuietly(fos);
            closeQuietly(input);
        }
        return true;
    }

    //1.建立目录
    public static boolean createDir(String destPath) {
        // Returns true only when the folder was newly created with its parents; an existing folder
        // gives false.
        File dir = new File(destPath);
        if (dir.exists()) {
            KLog.e("createDir", "createDir: 创建目录" + destPath + "失败，目标目录已经存在");
            return false;
        }
        // The separator is added after dir was built, so it appears only in the log messages
        // below.
        if (!destPath.endsWith(File.separator)) {
            destPath = destPath + File.separator;
        }
        // mkdirs also creates every missing parent, so a deep path needs one call.
        if (dir.mkdirs()) {
            KLog.e("createDir", "createDir: 创建目录" + destPath + "成功！");
            return true;
        } else {
            KLog.e("createDir", "createDir: 创建目录" + destPath + "失败！");
            return false;
        }
    }

    // Lists one level of entries as absolute paths, files and folders alike; null means the path
    // is not a readable folder.
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> s = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            s.add(files[i].getAbsolutePath());
        }
        return s;
    }

    // Shared accumulator for getFilesAllFile; it keeps entries from earlier calls until
    // getAllDirectoryFiles clears it.
    static private List<File> files = new ArrayList<>();

    //该方法传入File类型的参数，递归获取该目录下面的所有文件
    //返回一个存储着所有文件的集合
    public static List<File> getFilesAllFile(File path) {

        // listFiles is not null-checked, so a path that is not a readable folder throws here.
        File[] listFile = path.listFiles();

        //for循环判断该目录下的哪些为文件，哪些为文件夹
        for (File file : listFile) {
            //判断此路径是否为文件
            if (file.isFile()) {
                files.add(file); //如果是文件，则添加到集合里面
            } else if (file.isDirectory()) {   //如果是文件夹，则调用本身方法，实现了递归
                // Empty subfolders are not entered; non-empty ones add their files to the same
                // shared list.
                if (file.list().length > 0) {
                    getFilesAllFile(file);
                }
            }
        }
        return files;
    }

    public static String getWutsRealFilePath(String androidPath) {

        // Both bases end with "/", so androidPath is a relative path that is appended directly.
        String wutsNewPath = getWutsNewDir() + androidPath;

        String wutsOldPath = getWutsOldDir() + androidPath;

        long newPathTime = 0, oldPathTime = 0;

        File file_new = new File(wutsNewPath);
        File file_old = new File(wutsOldPath);

        // When neither candidate is a regular file, the old location is returned as the default.
        if ((!file_new.exists() || !file_new.isFile()) && (!file_old.exists() || !file_old.isFile())) {
            return wutsOldPath;
        }

        // Only non-empty files get a time, so an empty file competes as if it had time 0.
        if (file_new.exists() && getFileSize(file_new) > 0) {
            newPathTime = NumberUtils.toLong(file_new.lastModified());
        }
        if (file_old.exists() && getFileSize(file_old) > 0) {
            oldPathTime = NumberUtils.toLong(file_old.lastModified());
        }
        // The new location wins only when strictly newer: new at 2000 ms and old at 1000 ms gives
        // new, while equal times give old.
        if (newPathTime > oldPathTime) {
            KLog.e("getWutsRealFilePath", "getWutsRealFilePath: wutsNewPath--" + wutsNewPath);
            return wutsNewPath;
        } else {
            KLog.e("getWutsRealFilePath", "getWutsRealFilePath: wutsOldPath--" + wutsOldPath);
            return wutsOldPath;
        }
    }

    // Lists one level of entries under androidPath in both bases through DocumentFile, old entries
    // first; any exception gives null.
    public static List<String> getAllDirectory2(String androidPath) {
        try {
            String wutsNewPath = getWutsNewDir() + androidPath;
            String wutsOldPath = getWutsOldDir() + androidPath;
            File file_old = new File(wutsOldPath);
            File file_new = new File(wutsNewPath);
            List<String> listOld = new ArrayList<>();
            List<String> listNew = new ArrayList<>();
            // A path that does not exist is not a directory here, so its list stays empty.
            DocumentFile pickedDirOld = DocumentFile.fromFile(file_old);
            if(pickedDirOld.isDirectory()){
                DocumentFile[] listFilesOld = pickedDirOld.listFiles();
                for (DocumentFile documentFile : listFilesOld) {
                    // Names are joined with "/", so each entry is a full path under its base.
                    listOld.add(wutsOldPath + "/" + documentFile.getName());
                }
            }
            DocumentFile pickedDirNew = DocumentFile.fromFile(file_new);
            if(pickedDirNew.isDirectory()){
                DocumentFile[] listFilesNew = pickedDirNew.listFiles();
                for (DocumentFile documentFile : listFilesNew) {
                    listNew.add(wutsNewPath + "/" + documentFile.getName());
                }
            }
            // addAll changes listOld in place, and the returned list holds old entries followed by
            // new ones.
            if(!SaveUtils.isListEmpty(listOld) && !SaveUtils.isListEmpty(listNew)){
                listOld.addAll(listNew);
                return listOld;
            }
            if(!SaveUtils.isListEmpty(listOld)){
                return  listOld;
            }
            if(!SaveUtils.isListEmpty(listNew)){
                return  listNew;
            }
            // Reached only when both lists are empty, so an empty list is returned, not null.
            return listOld;
        } catch (Exception e) {
            return null;
        }
    }

    // Same merge as getAllDirectory2, but lists through getFilesAllName, so a missing or
    // unreadable folder leaves its list null.
    public static List<String> getAllDirectory(String androidPath) {
        try {
            String wutsNewPath = getWutsNewDir() + androidPath;

            String wutsOldPath = getWutsOldDir() + androidPath;
            File file_old = new File(wutsOldPath);
            File file_new = new File(wutsNewPath);
            List<String> listOld = null;
            List<String> listNew = null;

            // getFilesAllName returns absolute paths, so entries are full paths under each base.
            if (file_old.isDirectory()) {
                listOld = getFilesAllName(wutsOldPath);
                if (!SaveUtils.isListEmpty(listOld)) {
                    KLog.e("listFilesTest", "oldDirectory--getWutsRealFilePath: " + listOld.toString());
                }
            }

            if (file_new.isDirectory()) {
                listNew = getFilesAllName(wutsNewPath);
                if (!SaveUtils.isListEmpty(listNew)) {
                    KLog.e("listFilesTest", "newDirectory--getWutsRealFilePath: " + listNew.toString());
                }
            }

            // isListEmpty is checked before addAll so a null list is never dereferenced.
            if(!SaveUtils.isListEmpty(listOld) && !SaveUtils.isListEmpty(listNew)){
                listOld.addAll(listNew);
                return listOld;
            }
            if(!SaveUtils.isListEmpty(listOld)){
                return  listOld;
            }
            if(!SaveUtils.isListEmpty(listNew)){
                return  listNew;
            }
            // Here listOld may be null (old folder absent) or empty, so callers must handle both.
            return listOld;
        } catch (Exception e) {

        }
        return null;
    }

    // Returns every regular file under path recursively, using the shared files list, or null when
    // path is not a folder or anything throws.
    public static List<File> getAllDirectoryFiles(String path) {
        try {
            File file = new File(path);
            List<File> list = null;
            if (file.isDirectory()) {
                // Clearing first keeps files from earlier calls out of this result.
                if (!SaveUtils.isListEmpty(files)) {
                    files.clear();
                }
                KLog.e("getAllDirectoryFiles", "getAllDirectoryFiles: --" + path);
                list = getFilesAllFile(file);
                // When the tree has no files, get(0) throws and the catch returns null.
                KLog.e("getAllDirectoryFiles", "getAllDirectoryFiles: ----" + list.get(0).getAbsolutePath());
            }
            SaveUtils.isListEmpty(list);
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    // Prefixes androidRemount with the root path that SaveUtils provides.
    public static String getWutsAppRootPath(String androidRemount) {

        return SaveUtils.getWutsFileRootPath() + androidRemount;

    }

    //获取临时文件的路径:wss_app.db
    public static String getWssAppDbPath() {
        // The timestamp names the folder, e.g. stamp 12345 gives ".../Databases/12345/wss_app.db";
        // only the folder is created, not the file.
        String path = getStorageTempDbDir() + runtimeMillisMss;
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path + "/" + "wss_app.db";
    }

    //重新创建:wss_app.db
    public static String reCreateWssAppDbPath() {
        // A new stamp points the path at a fresh empty folder, leaving the old folder and its
        // database untouched.
        runtimeMillisMss = System.currentTimeMillis();
        return getWssAppDbPath();
    }

    public static void reCreateAllDbPath() {
        // Both stamps get the same value, so the next getWssAppDbPath and getMsgStoreDbPath share
        // one folder, as they do at class load.
        runtimeMillisMss = runtimeMillisMsg = System.currentTimeMillis();
    }

    //获取临时文件的路径:msgstore.db
    public static String getMsgStoreDbPath() {
        // Uses the second stamp, which changes independently of the first through
        // reCreateMsgStoreDbPath.
        String path = getStorageTempDbDir() + runtimeMillisMsg;
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path + "/" + "msgstore.db";
    }

    //重新创建:msgstore.db
    public static String reCreateMsgStoreDbPath() {
        runtimeMillisMsg = System.currentTimeMillis();
        return getMsgStoreDbPath();
    }

    // Returns whichever of the two paths was modified later and records in SaveUtils which one was
    // chosen, so callers reading that flag must call this first.
    public static String getFileModifyRecent(String wdPath, String wtPath){
        File file_wd = new File(wdPath);
        File file_wt = new File(wtPath);
        long wdPathTime = 0, wtPathTime = 0;
        if (file_wd.exists() && getFileSize(file_wd) > 0) {
            wdPathTime = NumberUtils.toLong(file_wd.lastModified());
        }
        if (file_wt.exists() && getFileSize(file_wt) > 0) {
            wtPathTime = NumberUtils.toLong(file_wt.lastModified());
        }
        // Only non-empty files get a time, and wdPath wins ties: both missing gives wdPath and
        // sets the flag true.
        if(wtPathTime > wdPathTime) {
            SaveUtils.setIsCrypt12(false);
            return wtPath;
        }else {
            SaveUtils.setIsCrypt12(true);
            return wdPath;
        }

    }

    // Finds, in each base under androidPath, the newest regular file whose name contains both
    // smallOne and bigOne, and returns "absolutePath,folderPath" for the newer of the two, or ""
    // when none applies.
    public static String orderByDate(String androidPath, String smallOne, String bigOne){
        try {
            String wutsOldPath = getWutsOldDir() + androidPath;
            String wutsNewPath = getWutsNewDir() + androidPath;
            File wutsNewFile = new File(wutsNewPath);
            File wutsOldFile = new File(wutsOldPath);
            ArrayList<String> wutsNewPathList = new ArrayList<>();
            ArrayList<String> wutsOldPathList = new ArrayList<>();
            if (wutsNewFile.exists() && wutsNewFile.isDirectory() && getFolderSize(wutsNewFile) > 0){
                File[] listFilesNew = wutsNewFile.listFiles();
                // Sorts by modification time, oldest first, so the last matching entry is the
                // newest one.
                Arrays.sort(listFilesNew, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if(o1.lastModified() - o2.lastModified() > 0){
                            return 1;
                        }else if(o1.lastModified() == o2.lastModified()){
                            return 0;
                        }
                        return -1;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                for (File file : listFilesNew) {
                    // Both substrings must appear; for example smallOne "a" and bigOne "b" keep
                    // "ab.txt" and skip "a.txt".
                    if(file.isFile() && file.getName().contains(smallOne) && file.getName().contains(bigOne)){
                        wutsNewPathList.add(file.getName());
                    }
                }
            }
            if (wutsOldFile.exists() && wutsOldFile.isDirectory() && getFolderSize(wutsOldFile) > 0){
                File[] listFilesOld = wutsOldFile.listFiles();
                Arrays.sort(listFilesOld, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if(o1.lastModified() - o2.lastModified() > 0){
                            return 1;
                        }else if(o1.lastModified() == o2.lastModified()){
                            return 0;
                        }
                        return -1;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                for (File file : listFilesOld) {
                    if(file.isFile() && file.getName().contains(smallOne) && file.getName().contains(bigOne)){
                        wutsOldPathList.add(file.getName());
                    }
                }
            }
            long wutsNewPathTime = 0, wutsOldPathTime = 0;
            File newFile = null,oldFile = null;
            if(!SaveUtils.isListEmpty(wutsNewPathList)){
                // No separator is added, so androidPath must end with "/" for this to point inside
                // the folder.
                newFile = new File(wutsNewPath+wutsNewPathList.get(wutsNewPathList.size() - 1));
                if(newFile.exists() && getFileSize(newFile) > 0){
                    wutsNewPathTime = newFile.lastModified();
                }
            }
            if(!SaveUtils.isListEmpty(wutsOldPathList)){
                oldFile = new File(wutsOldPath+wutsOldPathList.get(wutsOldPathList.size() - 1));
                if(oldFile.exists() && getFileSize(oldFile) > 0){
                    wutsOldPathTime = oldFile.lastModified();
                }
            }
            // The old base wins ties, including the case where neither side found a non-empty
            // match and both times stay 0.
            if (wutsNewPathTime > wutsOldPathTime) {
                KLog.e("getWutsRealFilePath", "getWutsRealFilePath: wutsNewPath--" + wutsNewPath);
                if(newFile!=null && newFile.exists()){
                    // The folder path follows a comma, so callers split on "," to get the file and
                    // its folder.
                    return ""+newFile.getAbsolutePath()+","+wutsNewPath;
                }
                return "";
            } else {
                KLog.e("getWutsRealFilePath", "getWutsRealFilePath: wutsOldPath--" + wutsOldPath);
                if(oldFile!=null && oldFile.exists()){
                    return ""+oldFile.getAbsolutePath()+","+wutsOldPath;
                }
                return "";
            }
        } catch (Exception e) {
            KLog.e("orderByDate", "orderByDate: "+e.getLocalizedMessage());
            return "";
        }
    }

    // Creates the connection folder under the path held by BaseApplication and writes that folder
    // path into connPath.txt in the log folder; returns false after logging any failure.
    public static boolean saveConnLogPath(){
        try {
            // A null connectFilePath would be joined as the text "null"; an existing folder is
            // fine because createDir's false result is ignored.
            String filePath = BaseApplication.baseInstance.connectFilePath+"/connection/";
            createDir(filePath);
            File newFile = new File(getStorageLogDir(), "connPath.txt");
            // The stream truncates connPath.txt, so only the latest path is kept.
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            try {
                fileOutputStream.write(filePath.getBytes());
            } finally {
                fileOutputStream.close();
            }
            KLog.e("saveConnLogPath", "saveConnLogPath: true");
            return true;
        } catch (Exception e) {
            KLog.e("saveConnLogPath", "saveConnLogPath: "+e.getLocalizedMessage());
            return false;
        }
    }

    // Makes a backup folder and writes into its restore_path.txt the runfiles-based backup path,
    // choosing the folder by whether the home directory path contains the fixed folder name.
    public static void saveIosBackupDir(){
        String iosBackPath = "";
        if (FileUtils.getToAndAppHomeDir().contains("MobileTrans")) {
            iosBackPath = FileUtils.getToAndStorageRunFilesDir() + "iosback/";
        } else {
            iosBackPath = "/sdcard/Android/media/com.cydalin.wutsapper.android/wutstoandroid/runfiles/iosback/";
        }
        new File(iosBackPath).mkdirs();
        File file = new File(iosBackPath, "restore_path.txt");
        try {
            // The file content is always the runfiles-based path, whichever folder
            // restore_path.txt itself is placed in.
            saveByteToFile(file.getPath(), null, (FileUtils.getToAndStorageRunFilesDir() + "iosback/").getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scans the installed package list for an exact name match; null or empty names give false.
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if(pkgName==null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests no extra package details, since only packageName is compared.
        List<PackageInfo> packageInfos= packageManager.getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for(int i = 0; i < packageInfos.size(); i++){
            if(pkgName.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    // Reads a whole file into a new array; a missing file, an empty file or a read error gives
    // null.
    public static byte[] readFileToByteArray(String who){
        byte[] buffer = null;
        File file = new File(who);
        if (!file.exists()) {
            Log.e("ContentValues", "File doesn't exist!");
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // An empty file returns null rather than a zero-length array.
            if(fis.getChannel().size() == 0){
                Log.d("ContentValues", "The FileInputStream has no content!");
                fis.close();
                return null;
            }
            // The buffer is sized from available() and filled with a single read call.
            buffer = new byte[fis.available()];
            fis.read(buffer); //read file into bytes[]
        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
            return null;
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return buffer;
    }

    // Overwrites path with data and forces it to storage before closing; failures are only logged.
    public static void writeAndFlush(String path, byte[] data) {
        try {
            // 初始化一个输出流
            FileOutputStream wrt = new FileOutputStream(path);
            // 获得文件通道对象
            FileChannel fc = wrt.getChannel();
            // force(true) pushes both content and file metadata to the storage device, so the data
            // is on disk when the method returns.
            try {
                // 将数据写入文件通道
                fc.write(ByteBuffer.wrap(data));
                // 缓冲区刷新
                fc.force(true);
                // 关闭文件通道
                fc.close();
            } finally {
                closeQuietly(fc);
                closeQuietly(wrt);
            }
        } catch (Exception e) {
            KLog.e("writeAndFlush", "writeAndFlush: "+e.getLocalizedMessage());
        }
    }

    // Built from the external storage directory, not rootPath, and ends with "/" so subfolder
    // names are appended directly.
    public static String getToAndAppHomeDir() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/MobileTrans/cydalin/wutstoandroid/";
        File fileHomeDir = new File(path);
        if (!fileHomeDir.exists()) {
            makeDir(fileHomeDir);
        }
        return path;
    }

    // Sits under the to-Android home folder and is created when missing.
    public static String getToAndStorageDir() {
        String path = getToAndAppHomeDir() + "whutsapper/";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // Working folder for run files; saveIosBackupDir builds its backup path from it.
    public static String getToAndStorageRunFilesDir() {
        String path = getToAndAppHomeDir() + "runfiles/";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // Nested inside the rootPath-based log folder, unlike the other to-Android folders.
    public static String getToAndStorageLogDir() {
        String path = getStorageLogDir() + "/ToAndroidLog/";
        File file = new File(path);
        if (!file.exists()) {
            makeDir(file);
        }
        return path;
    }

    // Copies an asset file or a whole asset folder tree into sdcardPath, keeping the last path
    // segment as the name; errors are printed and swallowed.
    public static void copyAssetsDirToSDCard(Context context, String assetsDirName, String sdcardPath) {
        KLog.d("copyAssetsDirToSDCard","called:assetsDirName = [" + assetsDirName + "], sdCardPath = [" + sdcardPath + "]");
        try {
            String[] childs = context.getAssets().list(assetsDirName);
            // AssetManager.list returns no entries for a file, so an empty folder is also handled
            // as a file and its open fails into the catch.
            if (childs.length == 0) { // 如果是文件
                InputStream is = context.getAssets().open(assetsDirName);
                try {
                    byte[] buffer = new byte[1024];
                    // The substring starts after the last slash: "web/a.txt" gives "a.txt". A name
                    // without "/" keeps the whole name because lastIndexOf returns -1.
                    File file = new File(sdcardPath + File.separator + assetsDirName.substring(assetsDirName.lastIndexOf('/') + 1));
                    // An existing target is kept, so files already copied are never overwritten.
                    if (file.exists()) {
                        return;
                    }
                    file.createNewFile();
                    //将文件内容写入到指定的目录中
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                } finally {
                    closeQuietly(is);
                }

            } else { //如果是文件夹
                String dirName;
                // Only the last segment names the target folder, so "web/img" is created as "img"
                // under sdcardPath.
                if (assetsDirName.contains("/")) {
                    dirName = (assetsDirName.substring(assetsDirName.lastIndexOf('/') + 1));
                } else {
                    dirName = assetsDirName;
                }

                String filePath = sdcardPath + File.separator + dirName;
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String child : childs) {
                    // Children are addressed by their full asset path, and filePath becomes the
                    // parent for the next level.
                    copyAssetsDirToSDCard(context, assetsDirName + File.separator + child, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves a non-empty database backup file in the new base aside by appending "-" and the
    // current millis to its name.
    public static void reNameNewDir(){
        try {
            String newPath = FileUtils.getWutsNewDir()+"Databases/msgstore.db.crypt12";
            File newFile = new File(newPath);
            // getFileSize returns 0 for a missing file, so nothing is renamed when it is absent or
            // empty.
            if(getFileSize(newFile)>0) {
                reName(newFile, newPath + "-" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            KLog.e("ContentValues", "reNameNewDir: "+e.getLocalizedMessage());
        }
    }

    // Returns paths of every regular file under parent, depth first; folders themselves are not
    // listed.
    public static List<String> listFiles(File parent) {
        List<String> filenames = new ArrayList<>();
        listFiles(filenames, parent);
        return filenames;
    }

    // Appends into the caller's list, so repeated calls with one list add up; a non-folder parent
    // adds nothing.
    public static void listFiles(List<String> filenames, File parent) {
        File[] listOfFiles = parent.listFiles();
        if(listOfFiles != null) {
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    filenames.add(file.getPath());
                } else if (file.isDirectory()) {
                    listFiles(filenames, file);
                }
            }
        }
    }

    // Fixed absolute path ending with "/", independent of rootPath and of the device's reported
    // storage directory.
    public static String getWutsNewDir() {
        return "/sdcard/Android/media/com.whatsapp/WhatsApp/";
    }

    // The older fixed location, also ending with "/", and the default that getWutsRealFilePath
    // returns when neither file exists.
    public static String getWutsOldDir() {
        return "/sdcard/WhatsApp/";
    }

}
