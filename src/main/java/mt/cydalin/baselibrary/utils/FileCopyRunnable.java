/*
 * Moves a file or directory tree. run() hands the two paths to copyFolder2, which walks
 * directories recursively, copies each file with fileChannelRead and deletes each source after its
 * copy. Every copyFolder2 call first reads the ConstantStatus interrupt flag and stops when it is
 * set, so a cancelled move leaves part of the tree at the source and part at the target.
 * deleteFileFolder is a separate recursive cleanup that the move does not use.
 */
package mt.cydalin.baselibrary.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import mt.cydalin.baselibrary.config.ConstantStatus;
import cydalin.common.klog.KLog;

/**
 * 文件复制
 *
 */
public class FileCopyRunnable implements Runnable {

    private String srcPath;
    private String targetPath;

    public FileCopyRunnable(String src,String target){
        srcPath=src;
        targetPath=target;
    }

    @Override
    public void run() {
        Log.d(Thread.currentThread().getName(),"start:"+srcPath+"  to  "+targetPath);
        File srcFile=new File(srcPath);
        File targetFile=new File(targetPath);

        // The boolean result is dropped; only the two log lines mark the start and end.
        copyFolder2(srcFile, targetFile);
        Log.d(Thread.currentThread().getName(),"finish");
    }

    /**
     * 复制文件夹，复制后删除源文件
     *
     * @param oldPath
     *            原文件或文件夹
     * @param newPath
     *            复制后的文件或文件夹
     * @return 是否成功
     */
    public boolean copyFolder2(File oldPath, File newPath) {
        // This check runs on every recursive call, so setting the flag stops the walk at the next
        // file or directory reached.
        if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
            return false;
        }
        try {
            if(oldPath.isDirectory()){
                newPath.mkdirs();
                // list() gives null when the directory cannot be read; a.length then throws, and
                // the catch below turns that into false.
                String a[] = oldPath.list();
                for (int i = 0; i < a.length; i++) {
                    // The results of the child calls are ignored, so a directory reports true even
                    // when some children failed.
                    copyFolder2(new File(oldPath, a[i]), new File(newPath, a[i]));
                }
                // File.delete() on a directory only succeeds once it is empty, so the directory
                // stays whenever a child was skipped or failed.
                oldPath.delete();
            }else{
                // An existing target is never overwritten: the source is then left in place and
                // the call still returns true.
                if (oldPath.exists()&&!newPath.exists()) { //文件存在时
                    // 读取文件  FileChannel
                    fileChannelRead(oldPath,newPath);
                    // Reached only after fileChannelRead returns normally; a failed copy throws
                    // past this line, so the source is kept.
                    oldPath.delete();
                }
            }
            return true;
        } catch (Exception e) {
            KLog.e("copyFolder"+e.getLocalizedMessage());
            return false;
        }

    }

    public void fileChannelRead(File oldPath, File newPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        //得到channel
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            fis = new FileInputStream(oldPath);
            fos = new FileOutputStream(newPath);

            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();

            // Files under 502400 bytes go through one transferTo call. Larger ones are streamed
            // through a 4 KB buffer, so a 1 MB file takes 256 reads.
            if(inputChannel.size()<502400L){
                //使用transferTo..
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);

            }else{
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024*4);
                while ((inputChannel.read(byteBuffer)) != -1) {
                    // flip() limits the buffer to the bytes just read, so write() sends exactly
                    // those; clear() then resets it for the next read.
                    byteBuffer.flip();
                    //缓存复制
                    outputChannel.write(byteBuffer);
                    byteBuffer.clear();
                }
            }


        }catch (Exception e){
            // Errors are logged and rethrown, so the caller can tell that the copy failed.
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally {
            // Channels are closed before their streams. An IOException here is only printed, so it
            // never replaces the rethrown copy error.
            try {
                if(outputChannel!=null){
                    outputChannel.close();
                }
                if(inputChannel!=null){
                    inputChannel.close();
                }
                if(fis!=null){
                    fis.close();
                }
                if(fos!=null){
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 删除文件夹下的所有文件
     */
    public void  deleteFileFolder(File oldPath){
        // Only plain files are deleted; directories are walked but left in place, so the folder
        // structure survives. A null from listFiles() on an unreadable directory throws, and the
        // outer handler catches it.
        try {
            if(oldPath.isDirectory()){
                File[] files=oldPath.listFiles();
                for(int i=0;i<files.length;i++){
                    deleteFileFolder(files[i]);
                }
            }else{
                if (oldPath.exists()) { //文件存在时
                    try {
                        oldPath.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





}
