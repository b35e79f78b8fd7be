/*
 * Sends a whole local file over a BaseSocket, starting from its first byte. send() stores the file
 * info and socket and runs SendRunnable on the calling thread, so it returns when the file has
 * been sent or the failure reported. The peer gets a JSON copy of the file info as a type 3
 * package. Then it gets the content in reads of up to 8192 bytes: type 1 for each read, and type 2
 * for the read that brings the count to the file length.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.FilePathHelp;
import mt.cydalin.mobiletrans.core.net.base.BaseSocket;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class FileSender {

    private FileSendInfo mFileSendInfo;
    private BaseSocket mBaseSocket;

    public void send(FileSendInfo fileInfo, BaseSocket baseSocket) {
        this.mFileSendInfo = fileInfo;
        this.mBaseSocket = baseSocket;
        new SendRunnable().run();
    }

    /*
     * 发送文件之前调用.. 发送文件大小
     * */
    private void onSendFileInfo(FileSendInfo file) {
        KLog.e("catch_info_test--onSendFileInfo--",file.toString());
        try {
            FileSendInfo fileSendInfo = (FileSendInfo) file.clone();
            // The clone carries the revised path, so mFileSendInfo keeps the local path used for
            // reading and for the failure message.
            fileSendInfo.path = FilePathHelp.getRevisePath(fileSendInfo.path);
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
            boolean succ = false;
            try {
                File file = new File(mFileSendInfo.path);
                if (file.exists() && file.length() != 0) {
                    onSendFileInfo(mFileSendInfo);
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                    byte[] data = new byte[8192];

                    long alreadyLength = 0;
                    // The length is read once, and the final flag needs the running count to match
                    // it exactly. For example, a 20000-byte file usually goes out as 8192, 8192
                    // and 3616 bytes, with the last as type 2.
                    long length = file.length();
                    int len;
                    int percent;
                    while ((len = inputStream.read(data)) != -1) {
                        alreadyLength += len;
                        percent = (int) ((alreadyLength * 100) / length);
                        onSendFileBuffer(data, len, alreadyLength == length);
                        publishProgress(percent);
                    }
                    } finally {
                        inputStream.close();
                    }
                    // Reached only when the whole loop finished without an exception, so a failure
                    // partway through also triggers the failure message after some data was
                    // already sent.
                    succ = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // missing, empty or unreadable file: report the failure to the peer
            if (!succ) {
                mFileSendInfo.reason = 1;
                onSendFileInfo(mFileSendInfo);
            }
        }

    }

}
