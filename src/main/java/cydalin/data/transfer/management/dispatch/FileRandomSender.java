/*
 * Sends one byte range of a local file over a BaseSocket, on the calling thread, since send runs
 * SendRunnable directly. First a type-3 package carries the FileSendInfo as JSON. Then the file
 * content from start + progress up to end follows in chunks of BUFFER_LENGTH or less: type 1 for
 * each chunk, and type 2 for the chunk that reaches end. If the file is missing or empty, or
 * reading throws, the info is sent again with reason 1.
 */
package cydalin.data.transfer.management.dispatch;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.RandomAccessFile;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.ProtocolFactory;
import cydalin.data.transfer.management.base.BaseSocket;
import cydalin.data.transfer.management.bean.FileSendInfo;

public class FileRandomSender {
    private BaseSocket mBaseSocket;
    private FileSendInfo mFileSendInfo;

    public FileRandomSender() {
    }

    public void send(FileSendInfo info, BaseSocket baseSocket) {
        mFileSendInfo = info;
        mBaseSocket = baseSocket;

        new SendRunnable().run();
    }

    private void onSendFileInfo(FileSendInfo fileSendInfo) {
        KLog.d("catch_info_test--onSendFileInfo--", fileSendInfo.toString());
        try {
            // Only the clone is edited. The path rewrites therefore appear in the JSON that is
            // sent, while the caller's object keeps its own path.
            FileSendInfo sendInfo = (FileSendInfo) fileSendInfo.clone();
            sendInfo.path = FilePathHelp.getRevisePath(sendInfo.path);
            // A non-empty remotePath replaces path and is then cleared, so the receiver finds the
            // target path in the path field.
            if(!TextUtils.isEmpty(sendInfo.remotePath)){
                sendInfo.path = sendInfo.remotePath;
                sendInfo.remotePath = null;
            }
            Gson gson = new Gson();
            String str = gson.toJson(sendInfo);
            mBaseSocket.send(ProtocolFactory.getBasePackage(str, 3));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void onSendFileBuffer(byte[] buffer, int length, boolean isEnd) {
        mBaseSocket.send(ProtocolFactory.getBasePackage(buffer, length, isEnd ? 2 : 1));
    }

    private void publishProgress(int value) {
    }

    public class SendRunnable implements Runnable {
        @Override
        public void run() {
            boolean isSuccess = false;
            try {
                File file = new File(mFileSendInfo.path);
                if (file.exists() && file.length() != 0) {
                    onSendFileInfo(mFileSendInfo);
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                    try {
                    randomAccessFile.seek(mFileSendInfo.start + mFileSendInfo.progress);
                    // maxLength is the size of the range, and length starts at the bytes already
                    // sent, so both are counted from start.
                    long maxLength = mFileSendInfo.end - mFileSendInfo.start;
                    long length = mFileSendInfo.progress;
                    byte[] buf = new byte[ProtocolFactory.BUFFER_LENGTH];
                    int len;
                    // The first read is capped at the bytes left in the range. Example: with an
                    // 8192-byte buffer, a 20000-byte range and progress 0, the reads are 8192,
                    // 8192 and 3616 bytes. The last of these makes length equal maxLength and is
                    // sent as type 2.
                    long readSize = Math.min(buf.length, maxLength - length);
                    while ((len = randomAccessFile.read(buf, 0, (int) readSize)) != -1) {
                        length += len;
                        int value = (int) (100 * length / maxLength);
                        onSendFileBuffer(buf, len, length == maxLength);
                        publishProgress(value);
                        readSize = maxLength - length;
                        readSize = readSize > buf.length ? buf.length : readSize;
                        // A read asked for 0 bytes returns 0, not -1. Without this break, the loop
                        // would go on once the range is complete.
                        if (readSize == 0) {
                            break;
                        }
                    }
                    } finally {
                        randomAccessFile.close();
                    }
                    isSuccess = true;
                } else {
                    //反馈给FileManage,通知发送错误
                    KLog.e("SendRunnable", "run: is empty " + mFileSendInfo.path);
                }
            } catch (Exception e) {
                KLog.e("SendRunnable", "run: " + e.getLocalizedMessage() + mFileSendInfo.path);
            }
            // This also covers a failure after some chunks have gone out. The receiver then gets
            // the info with reason 1 after the partial data.
            if (!isSuccess) {
                mFileSendInfo.reason = 1;
                onSendFileInfo(mFileSendInfo);
            }
        }
    }
}
