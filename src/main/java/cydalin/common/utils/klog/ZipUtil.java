/*
 * Packs log files into zip archives in three ways. zipLogDir flattens a log directory up to three
 * levels deep into entries named by file name alone, then notifies the optional Callback.
 * ZipFolder recurses through a whole tree with ZipFiles and keeps relative paths. zipFileList
 * flattens a given list. zipLogDir and zipFileList share zipFile, which swallows its own errors,
 * so a failed file is left out while the rest are still written.
 */
package cydalin.common.utils.klog;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cydalin.common.utils.FileUtils;

public class ZipUtil {

    private Callback mCallback;

    /**
     * Returns the work instead of doing it, so the caller chooses the thread. Each run writes a
     * new archive in the app's external files directory, named with the current time in
     * milliseconds.
     */
    public Runnable zipFolder(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                String filename = "WhutsapperZip-" + System.currentTimeMillis() + ".zip";
                File zipFile = new File(context.getExternalFilesDir(null), filename);
                File srcDir = new File(FileUtils.getStorageLogDir());
                zipLogDir(srcDir, zipFile);
            }
        };
    }

    /**
     * 打包日志， 不需要写zip包中的文件名和路径。
     *
     * @param folder
     * @param outZipFile
     */
    public void zipLogDir(File folder, File outZipFile) {
        // A missing folder does nothing and fires no callback. An existing folder with no entries
        // writes no archive but still reports success below.
        if (folder.exists()) {
            try {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    FileOutputStream fos = new FileOutputStream(outZipFile.getAbsolutePath());
                    ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
                    for (File file : files) {
                        // Because entry names are flat, two files with the same name in different
                        // subfolders collide. ZipOutputStream rejects the second putNextEntry with
                        // a ZipException, which zipFile catches, so only the first copy is kept.
                        if (file.isFile() && !file.getName().startsWith("placeholder")) {
                            zipFile(zos, file.getName(), file);
                        } else if (file.isDirectory() && !file.getName().startsWith("placeholder")) {  // 日志里最多有两层文件夹
                            // 需要再读一层。
                            File[] mFile = file.listFiles();
                            for (File file2 : mFile) {
                                if (file2.isFile() && !file2.getName().startsWith("placeholder")) {
                                    zipFile(zos, file2.getName(), file2);
                                } else if (file2.isDirectory() && !file2.getName().startsWith("placeholder")) {
                                    File[] mFile2 = file2.listFiles();
                                    // At this third level, children skip the placeholder and
                                    // isFile checks. A directory here fails to open in zipFile and
                                    // is left out, and deeper levels are never walked.
                                    for (File file3 : mFile2) {
                                        zipFile(zos, file3.getName(), file3);
                                    }
                                }
                            }
                        }
                    }

                    // Closing the ZipOutputStream writes the zip's central directory, without
                    // which the archive cannot be read.
                    zos.flush();
                    zos.close();
                    fos.close();
                }
                // Reached only after a normal finish. An IOException jumps to the catch blocks,
                // and the callback is not called.
                if (mCallback != null) {
                    mCallback.onUploadSuccess();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void zipFile(ZipOutputStream zos, String name, File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Copies in 1 KB chunks until read returns -1. Any throw, including from putNextEntry,
            // is printed and the stream is closed in finally, so the caller moves on to the next
            // file.
            byte[] buffer = new byte[1024];
            int byteCount;
            zos.putNextEntry(new ZipEntry(name));
            while (-1 != (byteCount = inputStream.read(buffer))) {
                zos.write(buffer, 0, byteCount);
            }
            inputStream.close();
            zos.closeEntry();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩文件夹
     *
     * @param srcPath     文件目录
     * @param dstPath 压缩后的文件名
     * @throws Exception
     */
    public static void ZipFolder(String srcPath, String dstPath)
            throws Exception {
        // Unlike the other methods, errors here propagate to the caller, and finally still closes
        // the output.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dstPath));
        try {
            File srcFile = new File(srcPath);
            // For srcPath "/a/logs" this calls ZipFiles("", "/a/", "logs"), so every entry is
            // rooted at "logs/".
            ZipFiles("", srcFile.getParent() + File.separator, srcFile.getName(),
                    out);
            out.finish();
        } finally {
            out.close();
        }
    }

    /**
     * 压缩文件
     *
     * @param folderString   zip包内的路径前缀
     * @param fileString  所在目录路径
     * @param zipString    文件或文件夹名字
     * @param zipOutputSteam  输出流
     * @throws Exception
     */
    private static void ZipFiles(String folderString, String fileString,
                                 String zipString, ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(fileString + zipString);
        if (file.isFile()) {
            ZipEntry zipEntry = null;
            if (TextUtils.isEmpty(folderString))
                zipEntry = new ZipEntry(zipString);
            else
                zipEntry = new ZipEntry(folderString + zipString);

            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            // 文件夹
            File[] fileList = file.listFiles();
            // Empty directories get no entry at all, so they do not appear in the archive.
            if (fileList != null && fileList.length > 0) {
                ZipEntry zipEntry = null;
                if (TextUtils.isEmpty(folderString))
                    zipEntry = new ZipEntry(zipString + File.separator);
                else {
                    zipEntry = new ZipEntry(folderString + zipString
                            + File.separator);
                }
                zipOutputSteam.putNextEntry(zipEntry);

                // 子文件
                for (int i = 0; i < fileList.length; i++) {
                    if (!fileList[i].getName().startsWith("placeholder")) {
                        if (TextUtils.isEmpty(folderString)) {
                            // The child's prefix is the current prefix plus this directory's name.
                            // For "/a/logs/sub/y.txt" the prefix goes "" → "logs/" → "logs/sub/",
                            // giving the entries "logs/", "logs/sub/" and "logs/sub/y.txt".
                            ZipFiles(fileList[i].getParentFile().getName() + "/",
                                    fileList[i].getParent() + "/",
                                    fileList[i].getName(), zipOutputSteam);
                        } else {
                            ZipFiles(folderString
                                    + fileList[i].getParentFile().getName() + "/",
                                    fileList[i].getParent() + "/",
                                    fileList[i].getName(), zipOutputSteam);
                        }
                    }
                }
                zipOutputSteam.closeEntry();
            }
        }
    }

    /**
     * 把指定的文件集合，压缩到 zip格式 file中。
     */
    public static boolean zipFileList(List<File> filelist, String mZipFilePath) {
        File zipFile = new File(mZipFilePath);
        // Returns true once the archive is written, even if some files were skipped or failed in
        // zipFile. Returns false for an empty list or for an IOException while opening or closing
        // the streams.
        if (filelist.size() > 0) {
            try {
                FileOutputStream fos = new FileOutputStream(zipFile.getAbsolutePath());
                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
                for (File file : filelist) {
                    if (file.exists() && file.isFile() && !file.getName().startsWith("placeholder")) {
                        zipFile(zos, file.getName(), file);
                    }

                }

                zos.flush();
                zos.close();
                fos.close();

                return true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * zipLogDir calls this on whichever thread runs it, once the archive is closed.
     */
    public interface Callback {
        void onUploadSuccess();
    }

}
