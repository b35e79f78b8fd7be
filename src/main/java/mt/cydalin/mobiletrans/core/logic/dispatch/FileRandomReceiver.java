/*
 * Writes the bodies of incoming packages into one byte range of a file, so a transfer can resume
 * where an earlier one stopped. The FileSendInfo gives the range from start to end and the bytes
 * already received as progress. The file is opened for random access and each body is written
 * right after the previous one. Progress goes to the listener together with the client the package
 * came from, and a range that arrived complete is also registered with TransferProgressHelp.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;

public class FileRandomReceiver {

    boolean isEnd = false;
    private String mPath;
    private RandomAccessFile inputStream;
    private long mTime = 0;
    private long mLength = 0;
    private long mPreLength = 0;
    private FileSendInfo mFileSendInfo;
    private OnProgressListener mListener;
    /**
     * 10 MiB, 10,485,760 bytes of new data between intermediate reports.
     */
    private static final long SIZE_PROGRESS = 1024 * 1024 * 10;

    public FileRandomReceiver(String path, FileSendInfo fileInfo) {
        this.mPath = path;
        this.mFileSendInfo = fileInfo;
        // The count starts at the bytes already received, so it measures the whole range and not
        // just this session; both counters start equal, so the first report waits for a full
        // SIZE_PROGRESS of new data.
        this.mLength = mFileSendInfo.progress;
        this.mPreLength = mFileSendInfo.progress;
    }

    public void write(VarLengthPackage lengthPackage, SocketClient client) {
        if (isEnd) {
            return;
        }
        if (mTime == 0) {
            mTime = System.currentTimeMillis();
        }
        isEnd = lengthPackage.getHeader().type == 2;
        if (isEnd) {
            KLog.d("time consumer = " + (System.currentTimeMillis() - mTime));
        }
        boolean ret = true;
        try {
            if (inputStream == null) {
                File file = new File(mPath);
                // Mode "rw" creates the file if absent and keeps what is already there, so bytes
                // outside this range stay in place. For example, start 1000 and progress 200 put
                // the first new byte at offset 1200.
                inputStream = new RandomAccessFile(file, "rw");
                inputStream.seek(mFileSendInfo.start + mFileSendInfo.progress);
            }
            inputStream.write(lengthPackage.getPackageData(), lengthPackage.getHeader().getHeaderLength(), lengthPackage.getHeader().bodyLength);
            mLength += lengthPackage.getHeader().bodyLength;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            isEnd = true;
        } finally {
            if (isEnd) {
                close();
            }
        }
        if (isEnd || mLength - mPreLength > SIZE_PROGRESS) {
            mPreLength = mLength;
            if (mListener != null) {
                // Success is registered only when a listener is set, no write failed and the count
                // equals end - start; for start 0 and end 5000, mLength must be exactly 5000.
                if (ret && isEnd && mFileSendInfo.end - mFileSendInfo.start == mLength) {
                    TransferProgressHelp.getInstance().onReceiveFileSuccess(mFileSendInfo);
                }
                if (isEnd) {
                    // The final report always carries the full range size, with reason 3 if a
                    // write threw or the byte count differs from it.
                    if (mFileSendInfo.end - mFileSendInfo.start != mLength) {
                        KLog.d("error = " + mLength + " " + mFileSendInfo.toString());
                        ret = false;
                    }
                    mListener.onProgress(mFileSendInfo, mFileSendInfo.end - mFileSendInfo.start, ret ? 0 : 3, client);
                } else {
                    // An intermediate report that already reaches or passes the range size is only
                    // logged, so listeners see that size once, in the final report.
                    if (mLength >= mFileSendInfo.end - mFileSendInfo.start) {
                        KLog.e("error = " + mLength + " " + mFileSendInfo.toString());
                    } else {
                        mListener.onProgress(mFileSendInfo, mLength, ret ? 0 : 3, client);
                    }
                }
            }
        }
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.mListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(FileSendInfo fileInfo, long percent, int reason, SocketClient client);
    }
}
