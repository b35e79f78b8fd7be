/*
 * Sends a whole file by path through the shared SocketClientManager, either on a cached thread
 * pool with send() or on the caller's thread with sendCurThread(). Each run first sends a JSON
 * FileSendInfo as type 3, holding the absolute path, the type "txt" and the length. Then it sends
 * the content in reads of up to 8192 bytes: type 1 for each read, and type 2 for the one that
 * reaches the length. Errors are only printed, and nothing tells the peer of a failure.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.ExecutorsTool;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.SocketClientManager;

public class FileSenderOld {

    /**
     * A cached pool gives each send() its own thread when none is idle, so several files may be
     * read at once.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newCachedThreadPool("FileSenderOld");

    public void send(String path) {
        mExecutorService.execute(new SendRunnable(path));
    }

    public void sendCurThread(String path) {
        new SendRunnable(path).run();
    }

    private void publishProgress(int percent) {
        // Logs the percentage after each block.
        KLog.d("\u6587\u4ef6\u53d1\u9001\u8fdb\u5ea6\uff1a" + percent);
    }

    /*
     * 发送文件之前调用.. 发送文件大小
     * */
    private void onSendFileInfo(File file) {
        FileSendInfo fileSendInfo = new FileSendInfo();
        fileSendInfo.path = file.getAbsolutePath();
        fileSendInfo.type = "txt";
        fileSendInfo.length = file.length();
        Gson gson = new Gson();
        SocketClientManager.getInstance().send(gson.toJson(fileSendInfo), 3);
    }

    /*
     * 发送文件时调用
     * */
    private void onSendFileBuffer(byte[] buffer, int size, boolean end) {
        byte[] data = Arrays.copyOf(buffer, size);
        SocketClientManager.getInstance().send(data, end ? 2 : 1);
    }

    public class SendRunnable implements Runnable {

        private String mFile;

        public SendRunnable(String file) {
            this.mFile = file;
        }

        @Override
        public void run() {
            try {
                File file = new File(mFile);
                if (!file.exists()) {
                    // A missing file is skipped silently. An empty file still gets its info
                    // package, but the first read returns -1, so no data package follows.
                    return;
                }
                onSendFileInfo(file);
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    byte[] data = new byte[8192];
                    long alreadyLength = 0;
                    long length = file.length();
                    int len;
                    int percent;
                    while ((len = inputStream.read(data)) != -1) {
                        alreadyLength += len;
                        KLog.d("read file buf = " + (8192) + " len=" + len);
                        percent = (int) ((alreadyLength * 100) / length);
                        onSendFileBuffer(data, len, alreadyLength == length);
                        publishProgress(percent);
                    }
                } finally {
                    inputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
