/*
 * Writes the bodies of incoming packages into one file at mPath in arrival order, stopping after
 * the package whose header type is 2 or after the first write failure. Each write() call opens the
 * output if needed, appends the body and adds its size to a running byte count. At the end, or
 * once more than SIZE_PROGRESS new bytes have arrived, it tells the listener the total so far.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;

public class BlockFileReceiver {

    boolean isEnd = false;
    private String mPath;
    private FileOutputStream inputStream;
    private long mTime = 0;
    private long mLength = 0;
    private long mPreLength = 0;
    private FileSendInfo mFileSendInfo;
    private OnProgressListener mListener;
    /**
     * 5 MiB, 5,242,880 bytes; with 8192-byte bodies the first report comes after the 641st
     * package, since 640 packages reach exactly the limit and the test is strictly greater.
     */
    private static final long SIZE_PROGRESS = 1024 * 1024 * 5;

    public BlockFileReceiver(String path, FileSendInfo fileInfo) {
        this.mPath = path;
        this.mFileSendInfo = fileInfo;
    }

    public void write(VarLengthPackage lengthPackage) {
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
                // Opening with FileOutputStream empties any existing file, so the data starts at
                // offset zero.
                inputStream = new FileOutputStream(file);
            }
            inputStream.write(lengthPackage.getPackageData(), lengthPackage.getHeader().getHeaderLength(), lengthPackage.getHeader().bodyLength);
            mLength += lengthPackage.getHeader().bodyLength;
            if (isEnd) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            // A failed write ends the transfer: later calls return at once, and the last report
            // carries reason 1 instead of 0.
            isEnd = true;
            close();
        }
        if (isEnd || mLength - mPreLength > SIZE_PROGRESS) {
            mPreLength = mLength;
            if (mListener != null) {
                mListener.onProgress(mFileSendInfo, mPreLength, ret ? 0 : 1);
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
        void onProgress(FileSendInfo fileInfo, long percent, int reason);
    }
}
