/*
 * Receives one byte range of a file, from start to end, and writes each packet body into it. A
 * RandomAccessFile is positioned at start + progress, so an interrupted range can continue where
 * it stopped. mLength counts the bytes of the range, starting from the progress already made. The
 * listener gets a report about every 10 MiB. At the end, the count is compared with end - start: a
 * match reports state 0 and notifies TransferProgressHelp, and a mismatch reports state 3. The
 * SocketClient passed to write is handed on to each report.
 */
package cydalin.data.transfer.management.dispatch;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.SocketClient;
import cydalin.data.transfer.management.TransferProgressHelp;
import cydalin.data.transfer.management.VarLengthPackage;
import cydalin.data.transfer.management.bean.FileSendInfo;

public class FileRandomReceiver {
    boolean isEnd = false;
    //用于记录开始时，对比完成时间
    private long mTime = 0;

    private long mLength = 0;
    private long mPreLength = 0;
    private RandomAccessFile inputStream;
    private FileSendInfo mFileSendInfo;
    private String mPath;
    private OnProgressListener mListener;
    /**
     * 10 MiB is 10,485,760 bytes, measured from the last report as in the check below.
     */
    private static final long SIZE_PROGRESS = 1024 * 1024 * 10;

    public FileRandomReceiver(String path, FileSendInfo fileSendInfo) {
        mPath = path;
        mFileSendInfo = fileSendInfo;
        // Both fields start at the resumed progress. The first threshold then counts only new
        // bytes, and the final comparison with end - start includes earlier bytes. Example: start
        // 0, end 100 MiB, progress 40 MiB: writing starts at the 40 MiB offset, and 60 MiB more
        // are needed for a match.
        mPreLength = mLength = fileSendInfo.progress;
    }

    public void write(VarLengthPackage varLengthPackage, SocketClient client) {
        if (isEnd) {
            return;
        }
        if (mTime == 0) {
            mTime = System.currentTimeMillis();
        }
        isEnd = varLengthPackage.getHeader().type == 2;
        if (isEnd) {
            KLog.d("time consumer = " + (System.currentTimeMillis() - mTime));
        }
        boolean isSuccess = true;
        try {
            if (inputStream == null) {
                File file = new File(mPath);
                inputStream = new RandomAccessFile(file, "rw");
                // The seek happens only once, when the file is opened. Later bodies follow on
                // sequentially from there. Mode "rw" does not truncate, so bytes outside this
                // range are left as they are.
                inputStream.seek(mFileSendInfo.start + mFileSendInfo.progress);
            }
            inputStream.write(varLengthPackage.getPackageData(),
                    varLengthPackage.getHeader().getHeaderLength(), varLengthPackage.getHeader().bodyLength);
            mLength += varLengthPackage.getHeader().bodyLength;
            if (isEnd) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            isEnd = true;
            close();
        }
        if (isEnd || (mLength - mPreLength > SIZE_PROGRESS)) {
            mPreLength = mLength;
            if (mListener != null) {
                // TransferProgressHelp is told of success only when a listener is set, no write
                // failed, and the byte count exactly matches the range size.
                if (isSuccess && isEnd && mFileSendInfo.end - mFileSendInfo.start == mLength) {
                    TransferProgressHelp.getInstance().onReceiveFileSuccess(mFileSendInfo);
                }
                if (isEnd) {
                    if (mFileSendInfo.end - mFileSendInfo.start != mLength) {
                        KLog.d("error = " + mLength + " " + mFileSendInfo.toString());
                        isSuccess = false;
                    }
                    // The end report always gives the full range size, end - start; a differing
                    // byte count is reported as a failure. State 3 means the range failed.
                    mListener.onProgress(mFileSendInfo, mFileSendInfo.end - mFileSendInfo.start, isSuccess ? 0 : 3, client);
                } else {
                    // Once the count has reached the range size without an end packet,
                    // intermediate reports are dropped and only a log line is written.
                    if (mLength >= mFileSendInfo.end - mFileSendInfo.start) {
                        KLog.e("error = " + mLength + " " + mFileSendInfo.toString());
                    } else {
                        mListener.onProgress(mFileSendInfo, mLength, isSuccess ? 0 : 3, client);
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

    /**
     * @param listener 设置进度
     */
    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(FileSendInfo item, long progress, int state, SocketClient client);
    }
}
