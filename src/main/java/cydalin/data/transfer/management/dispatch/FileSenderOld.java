/*
 * Sends a whole file by path through the SocketClientManager singleton, either on a cached thread
 * pool (send) or on the calling thread (sendCurThread). A new FileSendInfo with the absolute path,
 * type "txt" and the file length goes out first as type-3 JSON. The content then follows in
 * chunks: type 2 for the one that brings the total to the file length, type 1 for the others.
 * Failures are only printed, and no reason-1 info is sent. An existing empty file still gets its
 * info package.
 */
package cydalin.data.transfer.management.dispatch;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import cydalin.common.klog.KLog;
import cydalin.common.utils.ExecutorsTool;
import cydalin.data.transfer.management.ProtocolFactory;
import cydalin.data.transfer.management.SocketClientManager;
import cydalin.data.transfer.management.bean.FileSendInfo;

public class FileSenderOld {
    private ExecutorService mExecutorService;

    public FileSenderOld() {
        // A cached pool creates threads as needed, so concurrent send calls each run on their own
        // thread.
        mExecutorService = ExecutorsTool.newCachedThreadPool("FileSenderOld");
    }

    public void send(String  path) {
        mExecutorService.execute(new SendRunnable(path));
    }

    public void sendCurThread(String path) {

        new SendRunnable(path).run();
    }

    public class SendRunnable implements Runnable {
        private String mFile;
        public SendRunnable(String file) {
            mFile = file;
        }

        @Override
        public void run() {
            try {
                File file = new File(mFile);
                if (file.exists()) {
                    onSendFileInfo(file);
                    FileInputStream fis = new FileInputStream(file);
                    try {
                    long length = 0;
                    int len = 0;
                    long maxLength = file.length();
                    byte[] buf = new byte[ProtocolFactory.BUFFER_LENGTH];
                    while ((len = fis.read(buf)) != -1) {
                        length += len;
                        KLog.d("read file buf = "+buf.length + " len="+len);
                        // The percentage runs from 0 to 100 against the length taken before
                        // reading. For an empty file, read returns -1 at once, so this division
                        // never runs with a zero divisor.
                        int value = (int) (100 * length / maxLength);
                        onSendFileBuffer(buf, len, length == maxLength);
                        publishProgress(value);
                    }
                    } finally {
                        fis.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param value 0-100
     */
    private void publishProgress(int value){
        KLog.d("文件发送进度："+value);
    }

    private void onSendFileInfo(File file) {
        FileSendInfo fileSendInfo = new FileSendInfo();
        fileSendInfo.path = file.getAbsolutePath();
        // The type is always "txt", whatever the file holds.
        fileSendInfo.type = "txt";
        fileSendInfo.length = file.length();
        Gson gson = new Gson();
        String str = gson.toJson(fileSendInfo);
        SocketClientManager.getInstance().send(str, 3);
    }

    private void onSendFileBuffer(byte[] buffer, int length, boolean isEnd) {
        // The copy keeps only the bytes read, so a short last chunk carries no leftover bytes.
        byte[] bytes = Arrays.copyOf(buffer,length);
        SocketClientManager.getInstance().send(bytes, isEnd ? 2 : 1);
    }
}
