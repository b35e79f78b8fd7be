/*
 * Sends a whole local file over a BaseSocket, on the calling thread. First a type-3 package
 * carries the FileSendInfo as JSON, with its path rewritten through FilePathHelp. Then the content
 * follows in chunks read into a BUFFER_LENGTH buffer. Each chunk is copied to its exact read
 * length and sent as type 2 if it brings the total to the file length, or type 1 otherwise. If the
 * file is missing or empty, or sending throws, the info is sent again with reason 1.
 */
package cydalin.data.transfer.management.dispatch;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.ProtocolFactory;
import cydalin.data.transfer.management.base.BaseSocket;
import cydalin.data.transfer.management.bean.FileSendInfo;

public class FileSender {
    private FileSendInfo mFileSendInfo;
    private BaseSocket mBaseSocket;
    public FileSender() {
    }

    public void send(FileSendInfo info, BaseSocket baseSocket) {
        mFileSendInfo = info;
        mBaseSocket = baseSocket;
        new SendRunnable().run();
    }

    public class SendRunnable implements Runnable {
        @Override
        public void run() {
            boolean isSuccess = false;
            FileInputStream fis = null;
            try {
                File file = new File(mFileSendInfo.path);
                if (file.exists() && file.length() != 0) {
                    onSendFileInfo(mFileSendInfo);
                    fis = new FileInputStream(file);
                    long length = 0;
                    int len = 0;
                    // The end flag depends on this size, taken before reading. The chunk that
                    // makes the running total equal it is the one marked last.
                    long maxLength = file.length();
                    byte[] buf = new byte[ProtocolFactory.BUFFER_LENGTH];
                    while ((len = fis.read(buf)) != -1) {
                        length += len;
                        int value = (int) (100 * length / maxLength);
                        onSendFileBuffer(buf, len, length == maxLength);
                        publishProgress(value);
                    }
                    // The stream is closed again in finally. Closing an already closed
                    // FileInputStream has no effect.
                    fis.close();
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Partial sends also land here: the receiver then gets the info with reason 1 after
            // the chunks already sent.
            if(!isSuccess){
                mFileSendInfo.reason = 1;
                onSendFileInfo(mFileSendInfo);
            }
        }
    }

    private void onSendFileInfo(FileSendInfo fileSendInfo) {
        KLog.e("catch_info_test--onSendFileInfo--", fileSendInfo.toString());
        try {
            // Only the clone gets the rewritten path, so mFileSendInfo keeps the local path for
            // the reason-1 resend.
            FileSendInfo sendInfo = (FileSendInfo) fileSendInfo.clone();
            sendInfo.path = FilePathHelp.getRevisePath(sendInfo.path);
            Gson gson = new Gson();
            String str = gson.toJson(sendInfo);
            mBaseSocket.send(ProtocolFactory.getBasePackage(str, 3));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void onSendFileBuffer(byte[] buffer, int length, boolean isEnd) {
        // The copy trims the buffer to the bytes actually read. A short final read then does not
        // carry leftover bytes from the previous chunk.
        byte[] bytes = Arrays.copyOf(buffer, length);
        mBaseSocket.send(ProtocolFactory.getBasePackage(bytes, isEnd ? 2 : 1));
    }

    private void publishProgress(int value) {
    }
}
