/*
 * Copies a list of content-URI documents into local files on a worker thread. Each bean's path has
 * the local folder replaced by the target folder, and its URI is streamed through the
 * ContentResolver to that file. Existing targets are skipped, the shared interrupt flag stops the
 * loop between items, and the callback gets the first bean's path and an empty list when the loop
 * ends. Sources are never deleted.
 */
package mt.cydalin.baselibrary.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.baselibrary.config.ConstantStatus;
import cydalin.common.klog.KLog;
import cydalin.common.utils.UIUtils;

public class FileCopyByUriFromWARunnable implements Runnable{

    /**
     * Each bean supplies a path, used only to compute the target, and the URI that is actually
     * read.
     */
    private List<DocumentFileHelper.DocumentFileBean> dataList;
    private String srcPath,targetPath;
    private FileSearchCallBack fileSearchCallBack;

    public FileCopyByUriFromWARunnable(List<DocumentFileHelper.DocumentFileBean> dataList, String srcPath, String targetPath, FileSearchCallBack fileSearchCallBack) {
        this.dataList = dataList;
        this.srcPath = srcPath;
        this.targetPath = targetPath;
        this.fileSearchCallBack = fileSearchCallBack;
    }

    @Override
    public void run() {
        KLog.d(Thread.currentThread().getName(),"copy data count:"+ dataList.size()+"  to  " + targetPath);
        copyFolder2(dataList,srcPath,targetPath);
        // Runs even after an interruption; an empty dataList makes get(0) throw.
        fileSearchCallBack.onSearchFinish(dataList.get(0).getPath(),new ArrayList<>());
        KLog.d(Thread.currentThread().getName(),"finish");

    }

    /**
     * Returns false when interrupted or when an exception escapes. The result of copyFileFromWA is
     * ignored, so a failed item does not stop the loop.
     */
    public boolean copyFolder2(List<DocumentFileHelper.DocumentFileBean> list, String local_folder, String target_folder) {
        try {
            for (DocumentFileHelper.DocumentFileBean bean : list) {
                if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                    return false;
                }
                String oldPath = bean.getPath();
                Uri uri = bean.getFileUri();
                // For example, "/x/WA/img.jpg" with local folder "/x/WA" and target folder "/y"
                // becomes "/y/img.jpg".
                String targetPath = (oldPath.replace(local_folder, target_folder));
                copyFileFromWA(UIUtils.getContext(), uri, targetPath);
            }
        } catch (Exception e) {
            KLog.e("copyFolder" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns true when the target already existed or the copy finished. It returns false when the
     * stream cannot be opened or the copy fails, deleting the partial target in that case. The
     * input stream is opened before the existence check and is closed in finally, even on the
     * early return.
     */
    boolean copyFileFromWA(Context context, Uri uri, String path) {
        InputStream inputStream;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:" + e.getMessage());
            return false;
        }
        if (inputStream == null) {
            return false;
        }
        OutputStream outputStream = null;
        try {
            int length;
            File f = new File(path);
            // An existing file is kept as is, whatever its content.
            if (f.exists()) {
                // Target already present, nothing to copy.
                return true;
            }
            // Cuts the path at the last occurrence of the file name to get the parent, for example
            // "/y/a/img.jpg" gives "/y/a/".
            String mkdirs = path.substring(0, path.lastIndexOf(f.getName()));
            File f2 = new File(mkdirs);
            f2.mkdirs();
            f.createNewFile();
            // false opens the file for overwriting rather than appending.
            outputStream = new FileOutputStream(path, false);
            byte[] buffer = new byte[10240];
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new File(path).delete();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
            return false;
        } catch (Exception e) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:" + e.getMessage());
            new File(path).delete();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
