/*
 * Writes the bodies of incoming packages into a file at mPath from offset zero, doing the disk
 * work on a single background thread. write() runs on the caller's thread, notes whether the
 * package is the last one (header type 2) and queues a SendRunnable, and the one-thread pool runs
 * these in the order queued. The runnable for the last package closes the file and the pool, then
 * reports the total byte count with result 0 to the listener.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.ExecutorsTool;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;

public class FileReceiver {

    boolean isEnd = false;
    private String mPath;
    private FileOutputStream inputStream;
    private String mFileType;
    private int mFileId;
    /**
     * With one thread, writes happen in the order the packages arrived, and the runnables touch
     * the stream and byte count from that thread alone.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(1, "FileReceiver");
    private long mTime = 0;
    private long mLength = 0;
    private OnProgressListener mListener;

    public FileReceiver(String path) {
        this.mPath = path;
    }

    public FileReceiver(String path, String fileType, int fileId) {
        this.mPath = path;
        this.mFileType = fileType;
        this.mFileId = fileId;
    }

    public void write(VarLengthPackage lengthPackage) {
        if (isEnd) {
            return;
        }
        if (mTime == 0) {
            mTime = System.currentTimeMillis();
        }
        // The end flag is set on the caller's thread before the final body is written, so packages
        // arriving after it are dropped even while its write is still queued.
        isEnd = lengthPackage.getHeader().type == 2;
        if (isEnd) {
            KLog.d("time consumer = " + (System.currentTimeMillis() - mTime));
        }
        mExecutorService.execute(new SendRunnable(lengthPackage));
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mExecutorService != null) {
            // shutdown() lets writes already queued finish; it also runs when the final runnable
            // itself calls close().
            mExecutorService.shutdown();
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.mListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(int id, String type, long percent, int i);
    }

    public class SendRunnable implements Runnable {

        private VarLengthPackage mLengthPackage;

        public SendRunnable(VarLengthPackage lengthPackage) {
            this.mLengthPackage = lengthPackage;
        }

        @Override
        public void run() {
            try {
                if (inputStream == null) {
                    File file = new File(mPath);
                    inputStream = new FileOutputStream(file);
                }
                inputStream.write(mLengthPackage.getPackageData(), mLengthPackage.getHeader().getHeaderLength(), mLengthPackage.getHeader().bodyLength);
                mLength += mLengthPackage.getHeader().bodyLength;
                if (mLengthPackage.getHeader().type == 2) {
                    close();
                    if (mListener != null) {
                        int result = 0; //成功
                        mListener.onProgress(mFileId, mFileType, mLength, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write of the final package still closes the file and the pool, but
                // sends no report.
                if (mLengthPackage.getHeader().type == 2) {
                    close();
                }
            }
        }

    }

}
