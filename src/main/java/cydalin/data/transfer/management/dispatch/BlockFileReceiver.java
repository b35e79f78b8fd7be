/*
 * Writes the body of each incoming packet to a file in arrival order. The FileOutputStream for the
 * given path is opened on the first packet, which replaces any existing content. A packet whose
 * header type is 2 is the last one: its body is still written, and then the stream is closed. The
 * listener gets a progress report about every 5 MiB and one final report, with state 0 on success
 * or 1 after a write failure.
 */
package cydalin.data.transfer.management.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.VarLengthPackage;
import cydalin.data.transfer.management.bean.FileSendInfo;

/**
 * 块文件接收处理类
 */

public class BlockFileReceiver {
    /**
     * Latches once a packet with header type 2 arrives or a write fails; every later write() returns at once.
     */
    boolean isEnd = false;
    //用于记录开始时，对比完成时间
    private long mTime = 0;

    private long mLength = 0;
    private long mPreLength = 0;
    private FileOutputStream inputStream;
    private FileSendInfo mFileSendInfo;
    private String mPath;
    private OnProgressListener mListener;
    /**
     * 5 MiB is 5,242,880 bytes. Progress is reported only once more than this has been written
     * since the last report.
     */
    private static final long SIZE_PROGRESS = 1024 * 1024 * 5;
    public BlockFileReceiver(String path, FileSendInfo fileSendInfo){
        mPath = path;
        mFileSendInfo = fileSendInfo;
    }

    public void write(VarLengthPackage varLengthPackage){
        if(isEnd){
            return;
        }
        if(mTime == 0){
            mTime = System.currentTimeMillis();
        }
        // The flag is set before the write, so the last packet's body is still stored and the
        // stream is closed right after it.
        isEnd = varLengthPackage.getHeader().type == 2;
        if(isEnd){
            KLog.d("time consumer = "+(System.currentTimeMillis() - mTime));
        }
        boolean isSuccess = true;
        try {
            if (inputStream == null) {
                File file = new File(mPath);
                inputStream = new FileOutputStream(file);
            }
            inputStream.write(varLengthPackage.getPackageData(),
                    varLengthPackage.getHeader().getHeaderLength(), varLengthPackage.getHeader().bodyLength);
            // Only the body length is counted, because the header bytes at the start of the
            // package data are skipped by the write offset.
            mLength += varLengthPackage.getHeader().bodyLength;
            if(isEnd){
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            isEnd = true;
            close();
        }
        // The test is strictly greater than. With 1 MiB bodies, the first report comes after the
        // sixth packet (6 MiB > 5 MiB), and mPreLength then moves up to 6 MiB.
        if(isEnd || ( mLength - mPreLength > SIZE_PROGRESS)){
            mPreLength = mLength;
            if(mListener != null){
                mListener.onProgress(mFileSendInfo, mLength, isSuccess ? 0 : 1);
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
     *
     * @param listener 设置进度
     */
    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(FileSendInfo item, long progress, int state);
    }
}
