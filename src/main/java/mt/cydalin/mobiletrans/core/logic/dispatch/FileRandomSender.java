/*
 * Sends one byte range of a local file over a BaseSocket, resuming after the bytes already sent.
 * send() stores the file info and socket in fields and runs SendRunnable on the calling thread, so
 * it returns once the range is sent or has failed. The peer first gets a JSON copy of the file
 * info in a type 3 package. Then it gets the range in blocks of at most 8192 bytes: type 1 for
 * each block, and type 2 for the one that completes the range.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.FilePathHelp;
import mt.cydalin.mobiletrans.core.net.base.BaseSocket;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class FileRandomSender {

    private BaseSocket mBaseSocket;
    private FileSendInfo mFileSendInfo;

    public void send(FileSendInfo fileInfo, BaseSocket baseSocket) {
        this.mFileSendInfo = fileInfo;
        this.mBaseSocket = baseSocket;
        new SendRunnable().run();
    }

    /*
     * 发送文件之前调用.. 发送文件大小
     * */
    private void onSendFileInfo(FileSendInfo file) {
        KLog.d("catch_info_test--onSendFileInfo--",file.toString());
        try {
            FileSendInfo fileSendInfo = (FileSendInfo) file.clone();
            // Path changes go to a clone, so mFileSendInfo keeps the local path.
            fileSendInfo.path = FilePathHelp.getRevisePath(fileSendInfo.path);
            if (!TextUtils.isEmpty(fileSendInfo.remotePath)) {
                // When a remote path is set, it replaces the revised local path in the description
                // and is cleared from the copy.
                fileSendInfo.path = fileSendInfo.remotePath;
                fileSendInfo.remotePath = null;
            }
            Gson gson = new Gson();
            mBaseSocket.send(ProtocolFactory.getBasePackage(gson.toJson(fileSendInfo), 3));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /*
     * 发送文件时调用
     * */
    private void onSendFileBuffer(byte[] buffer, int size, boolean end) {
        byte[] data = Arrays.copyOf(buffer, size);
        mBaseSocket.send(ProtocolFactory.getBasePackage(data, end ? 2 : 1));
    }

    private void publishProgress(int percent) {
    }

    public class SendRunnable implements Runnable {

        public SendRunnable() {
        }

        @Override
        public void run() {
            RandomAccessFile inputStream = null;
            try {
                File file = new File(mFileSendInfo.path);
                if (!file.exists()) {
                    // A missing or empty file ends the call without sending anything, not even the
                    // file info.
                    return;
                }
                if (file.length() == 0) {
                    return;
                }
                onSendFileInfo(mFileSendInfo);
                inputStream = new RandomAccessFile(file, "r");
                inputStream.seek(mFileSendInfo.start + mFileSendInfo.progress);
                long length = mFileSendInfo.end - mFileSendInfo.start;
                long alreadyLength = mFileSendInfo.progress;
                byte[] data = new byte[8192];
                int len;
                int percent;
                long pavkSize = 8192;
                // Each read is capped at 8192 bytes and at the bytes left in the range, so the
                // last read stops at end. Example: start 0, end 20000 and progress 0 give reads of
                // 8192, 8192 and 3616 bytes. The third brings alreadyLength to 20000, so it goes
                // out as type 2, and chunk drops to 0, ending the loop.
                long chunk = Math.min(pavkSize, length - alreadyLength);
                while ((len = inputStream.read(data, 0, (int) chunk)) != -1) {
                    alreadyLength += len;
                    percent = (int) ((alreadyLength * 100) / length);
                    onSendFileBuffer(data, len, alreadyLength == length);
                    publishProgress(percent);
                    chunk = length - alreadyLength;
                    chunk = chunk > pavkSize ? pavkSize : chunk;
                    if (chunk == 0) {
                        break;
                    }
                }
                inputStream.close();

            } catch (Exception e) {
                KLog.e("SendRunnable", "run: " + e.getLocalizedMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

}
