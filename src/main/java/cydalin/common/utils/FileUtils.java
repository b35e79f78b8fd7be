/*
 * Static helpers for an Android app's file work: building its folders on external storage,
 * copying, sizing, deleting and renaming files and trees, reading and writing bytes, and turning
 * sizes and paths into display text. Nothing is shared between calls except the storage root read
 * once at class load and the unit constants used by sizeToHuman. Copy and write helpers first
 * clear or create the destination and then stream bytes in chunks, while the recursive size and
 * delete helpers walk each directory depth first. Most methods catch their own exceptions and
 * report failure through a return value or a log line, but saveByteToFile, the second writeToLocal
 * and copyByChannelToChannel throw to the caller.
 */
package cydalin.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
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
import java.util.FormatFlagsConversionMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cydalin.common.klog.KLog;

/**
 * Every member is static, so the class is used without an instance.
 */
public class FileUtils
{
    /**
     * Read once when the class loads, so a storage root that changes later is not seen by
     * getStorageDir.
     */
    private static String rootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Binary unit sizes used only by sizeToHuman, where each one is a threshold and also a
     * divisor.
     */
    static long   TB = 1024L * 1024 * 1024 * 1024;
    static long   GB        = 1024L * 1024 * 1024;
    static long   MB        = 1024L * 1024;
    static long   KB        = 1024L;

    /**
     * 获取保存数据的根目录
     */
    public static String getStorageDir() {
        // The path keeps its trailing slash, and callers such as getStorageLogDir append to it.
        String storageDir = rootPath + "/MobileTrans/";
        File path = new File(storageDir);
        if (!path.exists()) {
            // makeDir's result is ignored, so the path is returned even when it could not be
            // created.
            makeDir(path);
        }
        return storageDir;
    }

    /**
     * 获取保存日志的目录
     */
    public static String getStorageLogDir() {
        String storageDir = getStorageDir() + "/mobiletrans_log";
        File path = new File(storageDir);
        if (!path.exists()) {
            makeDir(path);
        }
        return storageDir;
    }

    /**
     * 遵循创建父目录的方式创建目录
     *
     * @param dir
     *            文件目录
     * @return true if create seccess ,false otherwise
     */
    public static boolean makeDir(File dir) {
        // Missing parents are created first, deepest last, so mkdir on dir only runs once its
        // parent exists.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        // The result reflects only this last mkdir, so it is false both on failure and when dir
        // already existed.
        return dir.mkdir();

    }

    /**
     * 判断是否存在sd卡
     *
     * @return
     */
    public static boolean hasExternalStorage() {
        String state = Environment.getExternalStorageState();
        // Only the mounted state counts; read-only or any other state returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断文件是否存在sd 的缓存目录
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context) {
        File cacheFile;
        // The external app cache is used when storage is mounted, otherwise the internal one;
        // either way the folder is created if it is absent.
        if (hasExternalStorage()) {
            cacheFile = context.getExternalCacheDir();
        } else {
            cacheFile = context.getCacheDir();
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheFile;
    }

    /**
     * 获取目录文件存储的路径，如果指定的目录不存在就创建他
     *
     * @param dir
     *            文件的目录
     * @return
     */
    public static File getAutoFileDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 复制指定文件
     *
     * @param oldPath
     *            源文件路径
     * @param newPath
     *            复制的目的路径
     * @return true if success,false otherwise
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Stays false when the source is missing or any step throws, and becomes true only after
        // the whole stream is written.
        boolean result = false;
        InputStream inStream = null;
        FileOutputStream fs = null;

        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return result;
            }
            inStream = new FileInputStream(oldPath);

            File newFile = new File(newPath);
            File parentFile = newFile.getParentFile();
            // Missing parent folders of the target are created so the stream can be opened.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Any existing target is removed and recreated, so the copy replaces it rather than
            // appending.
            if (newFile.exists()) {
                KLog.d("copyFile", "copyFile find new file exists.path=" + newPath);
                newFile.delete();
            }
            newFile.createNewFile();
            fs = new FileOutputStream(newFile);

            int byteread = 0;
            // Bytes are moved in 1444-byte chunks, and each write uses the count read, so a final
            // partial chunk is written exactly.
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            result = true;
        } catch (Exception keyword) {
            KLog.e("copyFile", "copyFile: " + keyword.getLocalizedMessage());
        } finally {
            // Both streams are closed in finally whether or not the copy succeeded, each in its
            // own try so one close failure does not skip the other.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 复制一个目录及其子目录里面的文件
     *
     * @param src
     *            要复制的目录
     * @param dest
     *            决定复制到的目的的
     * @return
     */
    public static boolean copyFolder(File src, File dest) {
        boolean result;

        try {
            // Directories are copied by recursing into every entry, so the tree is rebuilt depth
            // first under dest.
            if (src.isDirectory()) {
                if (dest.exists()) {
                    KLog.d("copyFolder", "copyFolder find new directory exists.");
                    // deleteFileFolder removes only files, so subfolders already under dest stay
                    // and mkdirs then succeeds or is a no-op.
                    deleteFileFolder(dest);
                }
                dest.mkdirs();
                for (String file : src.list()) {
                    File srcFile = new File(src, file);
                    File destFile = new File(dest, file);
                    copyFolder(srcFile, destFile);

                }
            } else if (src.exists()) {
                // Plain files are streamed in 1024-byte chunks, and the nested finally closes in
                // even when out failed to open.
                InputStream in = new FileInputStream(src);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(dest);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    try {
                        in.close();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
            // Also reached when src does not exist, in which case nothing is copied and true is
            // returned.
            result = true;
        } catch (Exception e) {
            result = false;
            KLog.e("copyFolder" + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * 取得folder下的所有文件的大小和
     *
     * @param folderPath
     *            要计算的目录
     * @return 目录下所有文件大小和
     */
    public static long getFolderSize(String folderPath) {
        long totalSize = 0;
        // Null or empty paths yield 0 without touching the file system.
        if (TextUtils.isEmpty(folderPath)) {
            return totalSize;
        }
        File folder = new File(folderPath);
        totalSize = getFolderSize(folder);
        return totalSize;
    }

    /**
     * 取得folderfile下的所有文件的大小和 如果不是目录就为0
     *
     * @param folderFile
     *            要计算的目录
     * @return 目录下所有文件大小和
     */
    public static long getFolderSize(File folderFile) {
        long totalSize = 0;
        try {
            // Returns 0 for null, missing paths and plain files, because listFiles gives null for
            // a non-directory.
            if (folderFile == null || !folderFile.exists()) {
                return totalSize;
            }
            File[] files = folderFile.listFiles();
            if (files == null || files.length == 0) {
                return totalSize;
            }
            // Subdirectories add their own recursive totals and files add their length, so for a
            // folder holding 100 bytes plus a subfolder with 50 bytes the result is 150.
            for (File file : files) {
                if (file.isDirectory()) {
                    totalSize += getFolderSize(file);
                } else {
                    totalSize += NumberUtils.toLong(file.length());
                }
            }

        } catch (Exception e) {
            KLog.e("getFolderSize", "getFolderSize: " + e.getLocalizedMessage());
            // Any exception resets this level's total to 0, dropping what was already summed here.
            totalSize = 0;
        }
        return totalSize;
    }

    /**
     * 取得file下的所有文件的大小和
     *
     * @param filePath
     *            文件或者文件夹的路径
     * @return
     */
    public static long getFileSize(String filePath) {

        long totalSize = 0;
        if (TextUtils.isEmpty(filePath)) {
            return totalSize;
        }
        File file = new File(filePath);
        totalSize = getFileSize(file);
        return totalSize;
    }

    /**
     * 获取文件的大小
     *
     * @param folderFile
     *            文件或者文件夹
     * @return
     */
    public static long getFileSize(File folderFile) {
        long totalSize = 0;
        if (folderFile == null) {
            return totalSize;
        }
        try {
            if (!folderFile.exists()) {
                return totalSize;
            }

            // Unlike getFolderSize, a plain file returns its own length; a directory is summed
            // over its tree the same way.
            if (!folderFile.isDirectory()) {
                totalSize += NumberUtils.toLong(folderFile.length());
            } else {
                File[] files = folderFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        totalSize += getFileSize(files[i]);
                    } else {
                        totalSize += NumberUtils.toLong(files[i].length());
                    }
                }
            }

        } catch (Exception e) {
            KLog.e("getFileSize", "getFileSize: " + e.getLocalizedMessage());
            totalSize = 0;
        }
        return totalSize;
    }

    /**
     * 将byte写入到filepath路径对应的文件中
     *
     * @param fileName
     *            新建的文件名
     * @param context
     * @param oldBytes
     *            保存的byte数组
     * @return 文件的路径
     * @throws Exception
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String saveByteToFile(String fileName, Context context, byte[] oldBytes)
            throws Exception {
        // fileName is used as a full path; an existing file there is removed and recreated so the
        // bytes replace its contents.
        File file = new File(fileName);
        if (file.exists()) {
            KLog.d("saveByteToFile", "saveByteToFile find new file exists.path=" + fileName);
            file.delete();
        }
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            // The stream is closed in finally, and any I/O error still reaches the caller through
            // throws.
            out.write(oldBytes);
        } finally {
            out.close();
        }
        return fileName;

    }

    /**
     * 获取SD卡的目录路径
     */
    public static File getSDCardDir() {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File path = new File(sdCardPath);
        return path;
    }

    /**
     * 列出 /storage/UsbDriveA 目录的内容，用于判断USB存储是否连接
     *
     * @return 目录列表拼接的字符串
     */
    public static String checkUsbConnectInfo() {
        // Runs a shell listing of the USB mount folder and returns its output as one string.
        final String UUId_Input = "ls /storage/UsbDriveA";

        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader input = null;
        BufferedReader in = null;
        try {
            Process process = Runtime.getRuntime().exec(UUId_Input);
            input = new InputStreamReader(process.getInputStream());
            in = new BufferedReader(input);
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are appended without separators, so entries a and b come back as ab, and
                // an empty result means no output or an IOException.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            KLog.e("getUUId", "input error");
        } finally {
            // The reader is closed first and its wrapped InputStreamReader after, each guarded on
            // its own.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    KLog.e("getUUId", "close in error");
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    KLog.e("getUUId", "close input error");
                }
            }

        }

        String uuId = stringBuilder.toString();
        return uuId;
    }

    /**
     * 删除文件路径所指向的文件
     *
     * @param filePath
     */
    public static void deleteFileSafely(String filePath) {
        File file = new File(filePath);
        // Missing paths are ignored; a single file goes straight to safelyDelete.
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            safelyDelete(file);
            return;
        }
        File[] files = file.listFiles();
        // Subfolders are emptied recursively before each child is removed, so folders are deleted
        // bottom up and the root last.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteFileSafely(files[i].getAbsolutePath());
            }
            safelyDelete(files[i]);
        }
        safelyDelete(file);
    }

    /**
     * 通过重命名删除文件
     *
     * @param file
     */
    private static void safelyDelete(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            try {
                KLog.d("safelyDelete", "safelyDelete delete path=" + file.getPath());
                // The file is first renamed to its path with the current milliseconds appended, so
                // /a/b.txt at time T becomes /a/b.txtT, and that renamed path is then deleted.
                String reName = file.getAbsolutePath() + System.currentTimeMillis();
                File reFile = new File(reName);
                file.renameTo(reFile);
                reFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean redirectDelete(File file) {
        // Null and missing files count as already deleted and return true; otherwise the result is
        // what File.delete reports.
        if (file == null) {
            return true;
        } else if (file.exists()) {
            try {
                KLog.d("redirectDelete", "redirectDelete delete path=" + file.getPath());
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static void safelyUpdate(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            try {
                KLog.d("safelyUpdate", "safelyUpdate rename file path=" + file.getPath());
                // The file is renamed aside with a milliseconds suffix and not deleted, so its
                // data stays under the new name and the original path is free.
                String reName = file.getAbsolutePath() + System.currentTimeMillis();
                file.renameTo(new File(reName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        KLog.d("deleteFolderFile", "deleteFolderFile delete path=" + filePath);
        // Children are always removed; deleteThisPath only decides whether filePath itself goes
        // too.
        deleteFolderFileLast(filePath, deleteThisPath);
    }

    private static void deleteFolderFileLast(String filePath, boolean deleteThisPath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        // true is passed for every child, so nested folders are deleted as well as
                        // emptied.
                        deleteFolderFileLast(child.getAbsolutePath(), true);
                    }
                }
            }
            if (deleteThisPath) {
                // A plain file is deleted outright; a directory is deleted only if it is empty
                // after its children were removed.
                if (!file.isDirectory() && file.exists()) {
                    file.delete();
                } else if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     *
     * @param dirFile
     */
    public static void deleteFileFolder(File dirFile) {
        try {
            // Recurses into folders but deletes only plain files, so the folder tree itself stays;
            // a null argument throws inside the try and is only printed.
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileFolder(files[i]);
                }
            } else {
                if (dirFile.exists()) {
                    try {
                        dirFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对文件名称进行重命名
     * 
     * @param curFile
     *            要命名的文件
     * @param newFilePath
     *            命名之后的文件路径
     */
    public static void reName(File curFile, String newFilePath) {
        if (curFile == null) {
            return;
        }
        if (curFile.exists()) {
            try {
                File reFile = new File(newFilePath);
                // The result of renameTo is ignored, so callers cannot tell whether the rename
                // happened.
                curFile.renameTo(reFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件大小转换
     * 
     * @param length
     * @return
     */
    public static String fileLengthFormat(long length) {
        String result;
        try {
            // Locale.US fixes the decimal point to a dot, and the #0.## pattern keeps at most two
            // decimals.
            long actualLength = NumberUtils.toLong(length);
            DecimalFormat decimalFormat = new DecimalFormat("#0.##", DecimalFormatSymbols
                    .getInstance(Locale.US));
            // The Byte branch needs a positive size, so 0 falls into the KB branch and prints 0
            // KB; 1536 prints 1.5 KB.
            if (actualLength > 0 && actualLength < 1024) // Byte
            {
                result = decimalFormat.format(actualLength) + " Byte";
            } else if (actualLength < 1024 * 1024) // KB
            {
                result = decimalFormat.format(actualLength / 1024F) + " KB";
            } else if (actualLength < 1024 * 1024 * 1024) // MB
            {
                result = decimalFormat.format(actualLength / (1024F * 1024F)) + " MB";
            } else // GB
            {
                result = decimalFormat.format(actualLength / (1024F * 1024F * 1024F)) + " GB";
            }
        } catch (FormatFlagsConversionMismatchException e) {
            Log.e("FileUtils", "fileLengthFormat error :" + e.getMessage());
            // On a format error the fixed text 1GB is returned instead.
            result = "1GB";
        }
        return result;
    }

    /**
     * The local part must be at least two letters or digits, optionally joined by single -, | or .
     * marks, followed by dot-separated domain labels and a top-level part of two or more letters,
     * so a.b@x-y.com matches.
     */
    private static final String PATTERN = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; // 验证规则

    /**
     * 检查EMAIL地址合法性
     * 
     * @param email
     * @return true:合法 false:非法
     */
    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            // The pattern is compiled on each call, and a null email throws inside the try and
            // returns false.
            Pattern patter = Pattern.compile(PATTERN);
            Matcher matcher = patter.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static String getPhone(String phoneStr) {
        if (phoneStr != null) {
            // Every run of eleven digits keeps its first three and last four and masks the middle
            // four, so 12345678901 becomes 123****8901.
            return phoneStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return "";
        }
    }

    /**
     * SDK >= 19 获取外部路径
     * 
     * @param context
     * @return
     */
    public static List<String> getExternalPath(Context context) {
        List<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 19) {
            // Each entry is a volume's app files directory. Below API 19 the list stays empty.
            File[] files = context.getExternalFilesDirs(null);
            for (int i = 0; i < files.length; i++) {
                // Entries for volumes that are not available come back null and are skipped.
                if (files[i] != null) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }

        return paths;
    }

    public static boolean copyDescFile(File srcFile, String desPath) {
        if (srcFile == null || desPath == null) {
            return false;
        }

        File desFile = new File(desPath);
        // An existing target is removed and recreated; a failed createNewFile is only printed, and
        // opening the output stream below then creates or fails on its own.
        if (desFile.exists()) {
            desFile.delete();
        }
        try {
            desFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in;
        FileChannel out;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(desFile);
            in = fis.getChannel();
            out = fos.getChannel();
            // transferTo may move fewer bytes than asked for, so it is repeated from offset 0
            // until the whole source is copied.
            long position = 0;
            long size = in.size();
            while (position < size) {
                position += in.transferTo(position, size - position, out);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Failures to open or transfer return false; the streams are still closed in finally.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // These channels belong to the streams closed above, so closing them again here adds
            // no new effect.
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void copyByChannelToChannel(String src, String des) throws IOException {

        File srcFile = new File(src);
        // A missing source returns without creating anything.
        if (!srcFile.exists()) {
            return;
        }
        RandomAccessFile srcInput = null;
        FileChannel srcChannel = null;
        srcInput = new RandomAccessFile(srcFile, "r");
        srcChannel = srcInput.getChannel();

        File desFile = new File(des);
        RandomAccessFile desOutput = null;
        FileChannel desChannel = null;
        // A target that is not yet a regular file is created; if creation fails, for example
        // because the path is a folder, the source is closed and the method returns.
        if (!desFile.isFile()) {
            if (desFile.createNewFile()) {
                desOutput = new RandomAccessFile(desFile, "rw");
                desChannel = desOutput.getChannel();
            } else {
                srcChannel.close();
                srcInput.close();
                return;
            }
        } else {
            desOutput = new RandomAccessFile(desFile, "rw");
            desChannel = desOutput.getChannel();
            // An existing target is cut to zero length so old bytes past the new end do not
            // remain.
            desChannel.truncate(0);
        }
        long size = srcChannel.size();
        long position = 0;
        long count = 0;
        // size counts the bytes still left and position the offset already copied, so a short
        // transferTo just loops again.
        while (size > 0) {
            count = srcChannel.transferTo(position, size, desChannel);
            position += count;
            size -= count;
        }
        // The channels and files are closed only on this normal path; exceptions go to the caller.
        srcChannel.close();
        srcInput.close();
        desChannel.close();
        desOutput.close();

    }

    /**
     * 将输入流数据写入到本地文件
     * 
     * @param destPath
     *            目标文件父目录
     * @param fileName
     *            目标文件名
     * @param in
     *            输入流
     * @return
     */
    public static boolean writeToLocal(String destPath, String fileName, InputStream in) {
        FileOutputStream out = null;
        try {
            // createDir returns false when the folder already exists, which is ignored here, so
            // writing continues.
            createDir(destPath);
            String filePath = destPath + "/"+ fileName;
            int index;
            byte[] bytes = new byte[1024];
            out = new FileOutputStream(filePath);
            while((index = in.read(bytes))!=-1)
            {
                out.write(bytes, 0, index);
                // Each chunk is flushed as soon as it is written.
                out.flush();
            }
            out.close();
        } catch (Exception e) {
            KLog.e("writeToLocal", "writeToLocal: " + e.getLocalizedMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The caller's input stream is closed here too, on success and on failure alike.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 复制单个文件
     * 
     * @param destPath
     *            目标文件父目录
     * @param fileName
     *            目标文件名
     * @param srcFilePath
     *            原文件完整路径
     * @throws Exception
     */
    public static boolean writeToLocal(String destPath, String fileName, String srcFilePath) throws Exception {
        // The source is opened before the folder is created, so a missing source throws
        // FileNotFoundException and no folder is made.
        InputStream in = new FileInputStream(new File(srcFilePath));
        FileOutputStream out = null;
        try {
            createDir(destPath);
            String filePath = destPath + "/"+fileName;
            int index;
            byte[] bytes = new byte[1024];
            out = new FileOutputStream(filePath);
            while((index = in.read(bytes))!=-1)
            {
                out.write(bytes, 0, index);
                out.flush();
            }
        } finally {
            // The output is closed first, and the inner finally still closes the source if that
            // close throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
        // Reached only when nothing threw, so any failure reaches the caller as an exception,
        // never as false.
        return true;
    }

    /**
     * 创建目录
     * 
     * @param dirPath
     *            目录路径
     * @return 创建是否成功
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // An existing path returns false even though it is usable, and callers that only need the
        // folder can ignore this result.
        if (dir.exists()) {
            KLog.e("createDir", "createDir: 创建目录" + dirPath + "失败，目标目录已经存在");
            return false;
        }
        if (!dirPath.endsWith(File.separator)) {
            // The added separator only changes the logged text, since dir was built before this
            // line.
            dirPath += File.separator;
        }
        if (dir.mkdirs()) {
            KLog.e("createDir", "createDir: 创建目录" + dirPath + "成功！");
            return true;
        }
        KLog.e("createDir", "createDir: 创建目录" + dirPath + "失败！");
        return false;
    }

    /**
     * 判断是否安装目标应用
     * 
     * @return 是否安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        // Lists installed packages with no extra flags and scans for an exact package name match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            String name = packageInfos.get(i).packageName;
            if (packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * byte[] 输入流
     * 
     * @param filePath
     * @return
     */
    public static byte[] readFileToByteArray(String filePath) {
        File file = new File(filePath);
        // null is returned for a missing file, an empty file, or any I/O error, so callers cannot
        // tell these apart.
        if (!file.exists()) {
            Log.e("ContentValues", "File doesn't exist!");
            return null;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            if (fin.getChannel().size() == 0) {
                Log.d("ContentValues", "The FileInputStream has no content!");
                try {
                    fin.close();
                } catch (IOException e) {
                }
                return null;// 文件流中没有内容
            }
            // The buffer is sized from available() and filled by one read call.
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 写入并且记录
     * 
     * @param filePath
     * @param bytes
     */
    public static void writeAndFlush(String filePath, byte[] bytes) {
        try {
            // Opening the stream creates the file or truncates an existing one to zero, so the
            // bytes replace its contents.
            FileOutputStream fos = new FileOutputStream(filePath);
            FileChannel fc = fos.getChannel();
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            fc.write(buffer);
            // force(true) pushes both the data and the file metadata to the storage device before
            // the channel is closed.
            fc.force(true);
            fc.close();
        } catch (Exception e) {
            KLog.e("writeAndFlush", "writeAndFlush: " + e.getLocalizedMessage());
        }

    }

    public static Bitmap getBitmapByFile(String filePath, int maxWidth, int maxHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;// 设置成true,不占用内存，只获取bitmap宽高

        BitmapFactory.decodeFile(filePath, options); // 获取到bitmap宽高

        int realSize = 1;
        float scaleRate;
        if (options.outWidth > maxWidth)// 压缩到maxWidth
        {
            // The sample factor is outWidth divided by maxWidth, cut to an int, so a 4000-pixel
            // width with maxWidth 1000 gives 4; height is not considered here.
            scaleRate = 1.0f * options.outWidth / maxWidth;
        } else {
            scaleRate = 1.0f;
        }

        realSize = (int) scaleRate;

        // BitmapFactory rounds this down to a power of two, so a factor of 3 decodes at half size.
        options.inSampleSize = realSize;// 缩放为1/分辨率
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;// 根据需要选择色彩模式
        options.inJustDecodeBounds = false;// 设置成false ，redecode
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);// 生产压缩后的bitmap
        float originBitmapWidth = bitmap.getWidth();
        float originBitmapHeigth = bitmap.getHeight();
        // The decoded image is scaled to exactly maxWidth, wider or narrower, keeping its aspect
        // ratio.
        float resultWidth = maxWidth;
        float resultHeight = resultWidth / originBitmapWidth * originBitmapHeigth;

        // If that is too tall, height is capped and width recomputed: 1000x750 with limits 800x500
        // first gives 800x600, then 666.7x500.
        if (resultHeight > maxHeight) {
            resultHeight = maxHeight;
            resultWidth = resultHeight / originBitmapHeigth * originBitmapWidth;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(resultWidth / originBitmapWidth, resultHeight / originBitmapHeigth);

        // 或者缩放
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) originBitmapWidth, (int) originBitmapHeigth,
                matrix, true);

        // The decoded bitmap is released, leaving only the resized copy for the caller.
        bitmap.recycle();// 释放原图
        return resizeBitmap;
    }

    public static long getAvailable() {
        long result = 0;

        try {
            File directory = Environment.getExternalStorageDirectory();
            if (!directory.exists()) {
                result = 0;
            } else {
                StatFs fs = new StatFs(directory.getPath());
                @SuppressWarnings("deprecation")
                long freeSpace = (long) fs.getFreeBlocks() * fs.getBlockSize();
                result = freeSpace;
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static String getExtensionName(String path) {
        String extensionName = "";
        if ((path != null) && (path.length() > 0)) {
            int i = path.lastIndexOf('.');
            // A dot as the last character yields an empty extension; otherwise the text after the
            // last dot is returned in lower case, so a/b.TXT gives txt.
            if ((i > -1) && (i < (path.length() - 1))) {
                extensionName = path.substring(i + 1);
                extensionName = extensionName.toLowerCase();
            }
        }
        return extensionName;
    }

    public static String getFileNameWithoutExtFromPath(String path) {
        if ((path != null) && (path.length() > 0)) {
            int i = path.lastIndexOf('/');
            if (i < 0) {
                // Backslash is used only when the path has no forward slash at all.
                i = path.lastIndexOf('\\');
            }
            if ((i > -1) && (i < (path.length() - 1))) {
                path = path.substring(i + 1);
            }
            i = path.lastIndexOf('.');
            // A name with no dot, or ending in a dot, returns an empty string, so /x/photo.jpg
            // gives photo but /x/README gives an empty string.
            if ((i > -1) && (i < (path.length() - 1))) {
                return path.substring(0, i);
            }
        }
        return "";
    }

    public static String getFileNameFromPath(String path) {
        String extensionName = "";
        if ((path != null) && (path.length() > 0)) {
            int i = path.lastIndexOf('/');
            if (i < 0) {
                i = path.lastIndexOf('\\');
            }
            if ((i > -1) && (i < (path.length() - 1))) {
                extensionName = path.substring(i + 1);
            } else {
                extensionName = path;
            }
        } else {
            extensionName = path;
        }
        return extensionName;
    }

    public static long getAvailableStore() {
        String root = Environment.getExternalStorageDirectory().getPath();

        if (root == null) {
            return 0;
        }
        StatFs sf = new StatFs(root);
        long blockSize = sf.getBlockSize();
       long  blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        // Counts only blocks available to apps; both factors are long, so the product does not
        // overflow int.
        return availCount * blockSize;
    }

    public static String sizeToHuman(long size) {

        try {
            String units = "B";
            long power = 0;
            // The comparisons are strict, so exactly 1024 bytes stays 1,024 B and 1536 becomes 1.5
            // kB.
            if (size > TB) {
                units = "TB";
                power = 4;
            } else if (size > GB) {
                units = "GB";
                power = 3;
            } else if (size > MB) {
                units = "MB";
                power = 2;
            } else if (size > KB) {
                units = "kB";
                power = 1;
            }

            // Grouping and decimal marks follow the default locale, unlike fileLengthFormat.
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            return decimalFormat.format(size / Math.pow(1024, power)) + " " + units;
        } catch (Exception e) {
            return "B";
        }
    }

    public static int getFileType(String fileName) {

        String lowerName = fileName.toLowerCase();
        // Case-insensitive match on eight document extensions returns 0, anything else -1; a null
        // name throws.
        if (lowerName.endsWith(".doc") || lowerName.endsWith(".docx") || lowerName.endsWith(".xls")
                || lowerName.endsWith(".xlsx") || lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")
                || lowerName.endsWith(".pdf") || lowerName.endsWith(".txt")) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Rounds bytes to the nearest whole GiB, so 1,600,000,000 bytes gives 1 and 64,000,000,000
     * gives 60.
     */
    public static int getGB(long totalMemory) {
        // 四舍五入，total是系统存储空间，是一个参考值
        return Math.round(totalMemory / (1024f * 1024f * 1024f));
    }

    public static long getTotalMemory() {
        String root = Environment.getExternalStorageDirectory().getPath();

        if (root == null) {
            return 0;
        }
        StatFs sf = new StatFs(root);
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // Whole volume size including used and reserved blocks, unlike getAvailableStore.
        return blockCount * blockSize;
    }

    public static String createNewFilePath(String filePath, String fileName) {
        String extensionName = getExtensionName(fileName);
        String onlyFileName = getFileNameWithoutExtFromPath(fileName);
        String dotExtension = "." + extensionName;
        // Without an extension the stem helper returns an empty string, so the full file name is
        // used instead and no dot is added.
        if (extensionName.isEmpty()) {
            onlyFileName = getFileNameFromPath(fileName);
            dotExtension = "";
        }

        File file = new File(filePath, String.format("%s%s", onlyFileName, dotExtension));
        int fileIndex = 1;
        // Counters are tried from (1) upward until a free name is found, so with report.pdf and
        // report(1).pdf present the result is report(2).pdf in filePath.
        while (file.exists()) {
            file = new File(filePath, String.format("%s(%d)%s", onlyFileName, fileIndex, dotExtension));
            fileIndex++;
        }
        return file.getPath();

    }
}
