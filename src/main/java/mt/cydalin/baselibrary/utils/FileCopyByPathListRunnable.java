/*
 * Moves a list of files from one directory tree to another on a worker thread. For each path,
 * srcPath is replaced by targetPath and the content is copied through a FileChannel. The source is
 * deleted once the target exists with a matching length, and emptied "Media" parents are then
 * pruned. A shared interrupt flag in ConstantStatus is checked before each file, and at the end
 * the callback gets the first path and an empty list. copyFile is a separate static stream copy
 * that overwrites its destination.
 */
package mt.cydalin.baselibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.baselibrary.config.ConstantStatus;
import cydalin.common.klog.KLog;

public class FileCopyByPathListRunnable implements Runnable{
    /**
     * Must be non-empty, because run reads its first element for the callback.
     */
    private List<String> dataList;
    private String srcPath,targetPath;
    private FileSearchCallBack fileSearchCallBack;

    public FileCopyByPathListRunnable(List<String> dataList, String srcPath, String targetPath, FileSearchCallBack fileSearchCallBack) {
        this.dataList = dataList;
        this.srcPath = srcPath;
        this.targetPath = targetPath;
        this.fileSearchCallBack = fileSearchCallBack;
    }

    @Override
    public void run() {
        KLog.d(Thread.currentThread().getName(),"copy data count:"+ dataList.size()+"  to  " + targetPath);
        copyFolder2(dataList,srcPath,targetPath);
        KLog.d(Thread.currentThread().getName(),"finish");
        // Called even when copying stopped early or failed; an empty dataList makes get(0) throw.
        fileSearchCallBack.onSearchFinish(dataList.get(0),new ArrayList<>());
    }

    private boolean copyFolder2(List<String> list, String srcPath, String targetPath) {
        try {
            for (String path : list) {
                if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                    return false;
                }
                File oldFile = new File(path);

                // String.replace swaps every occurrence of srcPath; for example, "/a/x/f.jpg" with
                // srcPath "/a/x" and targetPath "/b" becomes "/b/f.jpg".
                File targetFile = new File(path.replace(srcPath, targetPath));
                // Creates the target's parent directories, assuming '/' separators. A path with no
                // '/' makes substring throw, and the catch below then ends the whole batch.
                new File(targetFile.getPath().substring(0, targetFile.getPath().lastIndexOf("/"))).mkdirs();
                // Source present and target missing: copy, and if the size check fails, delete the
                // partial target and keep the source. Both present: keep the source. Source
                // missing: fall through to deletion and pruning.
                if (oldFile.exists() && !targetFile.exists()) {
                    fileChannelRead(oldFile, targetFile);
                    // Comparing lengths is the only check, and it also catches failures that
                    // fileChannelRead prints and swallows.
                    if (!targetFile.exists() || targetFile.length() != oldFile.length()) {
                        targetFile.delete();
                        continue;
                    }
                } else if (oldFile.exists()) {
                    // The target already holds a file, so the source is kept.
                    continue;
                }
                // The source is removed after each item that was copied.
                oldFile.delete();
                deleteParentFile(oldFile.getParentFile());
            }
        } catch (Exception e) {
            KLog.e("copyFolder" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Walks upward while the directory is missing or unlistable, or is empty and named "Media".
     * For example, an emptied /b/x/Media is deleted, and the walk stops at /b/x unless that also
     * qualifies; a null parent ends it at the root.
     */
    private void deleteParentFile(File file) {
        if (file == null) {
            return;
        }
        String[] list = file.list();
        if (list == null || (list.length == 0 && "Media".equals(file.getName()))) {
            // Remove a missing or emptied "Media" folder, then check its parent.
            File parentFile = file.getParentFile();
            file.delete();
            deleteParentFile(parentFile);
        }
    }
    /**
     * Copies src to dst. Errors are printed and swallowed, which can leave dst partial; both
     * streams are closed in finally.
     */
    public void fileChannelRead(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();

            // Files below this size are copied with one transferTo call; larger ones are copied in
            // 4096-byte chunks.
            if(inChannel.size()<502400L){
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }else{
                ByteBuffer buffer = ByteBuffer.allocate(4096);
                while (inChannel.read(buffer) != -1) {
                    // flip switches the buffer from filling to draining, and clear readies it for
                    // the next read.
                    buffer.flip();
                    outChannel.write(buffer);
                    buffer.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies with 1444-byte reads, creating parent directories and replacing any existing
     * destination. It returns false when the source is missing or any exception occurs, and true
     * otherwise.
     */
    public static boolean copyFile(String srcFilePath, String dstFilePath) {
        int length;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File oldFile = new File(srcFilePath);
            if (!oldFile.exists()) {
                return false;
            }
            in = new FileInputStream(srcFilePath);
            File folderFile = new File(dstFilePath);
            File parentFolderFile = folderFile.getParentFile();
            if (parentFolderFile != null && !parentFolderFile.exists()) {
                parentFolderFile.mkdirs();
            }
            if (folderFile.exists()) {
                KLog.d("copyFile", "copyFile find new file exists.path=" + dstFilePath);
                // The existing destination is deleted first, so createNewFile starts from an empty
                // file.
                folderFile.delete();
            }
            folderFile.createNewFile();
            out = new FileOutputStream(folderFile);
            byte[] buffer = new byte[1444];
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            KLog.e("copyFile", "copyFile: " + e.getLocalizedMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
