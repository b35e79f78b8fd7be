/*
 * Writes incoming packet bodies to a file on a single-thread executor. write() only queues the
 * work, so it returns without doing any I/O. A header type of 2 latches isEnd, and no later packet
 * is queued. The task for that last packet closes the stream, shuts down the executor and reports
 * the total bytes to the listener with state 0, along with the fileId and fileType given at
 * construction. A failed write is only printed, and only a failing last packet also closes.
 */
package cydalin.data.transfer.management.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import cydalin.common.klog.KLog;
import cydalin.common.utils.ExecutorsTool;
import cydalin.data.transfer.management.VarLengthPackage;

/**
 * 文件接收处理类
 */

public class FileReceiver {
    boolean isEnd = false;
    //用于记录开始时，对比完成时间
    private long mTime = 0;
    private OnProgressListener mListener;
    /**
     * A single worker thread writes the queued bodies one at a time, in the order write()
     * submitted them.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(1, "FileReceiver");

    private long mLength = 0;
    private FileOutputStream inputStream;
    private String mFileType;
    private String mPath;
    private int mFileId;
    public FileReceiver(String path, String fileType, int fileId){
        mPath = path;
        mFileType = fileType;
        mFileId = fileId;
    }
    /**
     * With this constructor, mFileId stays 0 and mFileType stays null, and these are the values
     * passed to the listener.
     */
    public FileReceiver(String path){
        mPath = path;
    }

    public void write(VarLengthPackage varLengthPackage){
        if(isEnd){
            return;
        }
        if(mTime == 0){
            mTime = System.currentTimeMillis();
        }
        isEnd = varLengthPackage.getHeader().type == 2;
        if(isEnd){
            KLog.d("time consumer = "+(System.currentTimeMillis() - mTime));
        }
        // Each task keeps a reference to its package until the worker writes it.
        mExecutorService.execute(new SendRunnable(varLengthPackage));
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(mExecutorService != null){
            // shutdown() lets queued tasks finish but refuses new ones. When close runs inside the
            // last packet's task, the worker ends after that task.
            mExecutorService.shutdown();
        }
    }


    public class SendRunnable implements Runnable {
        private VarLengthPackage mLengthPackage;

        public SendRunnable(VarLengthPackage lengthPackage) {
            mLengthPackage = lengthPackage;
        }

        @Override
        public void run() {
            try {
                if (inputStream == null) {
                    File file = new File(mPath);
                    inputStream = new FileOutputStream(file);
                }
                inputStream.write(mLengthPackage.getPackageData(),
                        mLengthPackage.getHeader().getHeaderLength(), mLengthPackage.getHeader().bodyLength);
                mLength += mLengthPackage.getHeader().bodyLength;
                // The header is checked here instead of isEnd, because isEnd is set on the
                // caller's thread when the packet is queued, possibly before earlier bodies are
                // written.
                if (mLengthPackage.getHeader().type == 2) {
                    close();
                    if(mListener != null){
                        mListener.onProgress(mFileId, mFileType, mLength, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mLengthPackage.getHeader().type == 2) {
                    close();
                }
            }
        }
    }

    /**
     *
     * @param listener 设置进度
     */
    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    public interface OnProgressListener{
        void onProgress(int fileId, String type, long progress, int state);
    }
}
