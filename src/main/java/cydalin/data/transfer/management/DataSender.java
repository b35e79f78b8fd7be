/*
 * Runs a blocking send loop for one socket. It pulls objects from the DataProvider and sends them
 * by type: file items are registered with DataProviderManager and then streamed by
 * FileRandomSender, and text items are JSON-encoded into a TYPE_TEXT_INFO package. The loop ends
 * when stop is called or the socket disconnects. On disconnect, files not yet acknowledged are
 * returned to the shared queue. setDataProvider must be called before startLoop.
 */
package cydalin.data.transfer.management;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.base.BaseSocket;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;
import cydalin.data.transfer.management.dispatch.FileRandomSender;

public class DataSender {
    /**
     * volatile so that a stop call made from another thread ends the loop.
     */
    private volatile boolean isStart = false;

    //数据提供者
    private DataProvider mDataProvider;

    private BaseSocket mBaseSocket;

    public DataSender(BaseSocket baseSocket) {
        mBaseSocket = baseSocket;
    }


    public void setDataProvider(DataProvider dataProvider) {
        mDataProvider = dataProvider;
    }


    /**
     * Blocks the calling thread until the loop ends. A second call while the loop runs returns at
     * once. A null from getData (a timeout) is only logged.
     */
    public void startLoop() {
        if (isStart) {
            return;
        }
        KLog.e(mBaseSocket.getName() + " dataSender startLoop");
        isStart = true;
        while (isStart && mBaseSocket.isConnect()) {
            Object data = mDataProvider.getData();
            if (data != null) {
                sendData(data);
            } else {
                KLog.e(mBaseSocket.getName() + " dataSender startLoop get null");
            }
        }
        KLog.e(mBaseSocket.getName() + " dataSender startLoop end  connect=" + mBaseSocket.isConnect());
        if (!mBaseSocket.isConnect()) {
            //断线 处理
            DataProviderManager.getInstance().onSocketClose(mBaseSocket.getName());
        }
    }

    /**
     * A file is registered before it is sent, so receipts arriving during the transfer can match
     * it. Objects of other types are skipped silently. Always returns true.
     */
    protected boolean sendData(Object data) {
        if (data != null) {
            if (data instanceof FileSendInfo) {
                FileSendInfo file = (FileSendInfo) data;
                DataProviderManager.getInstance().add(file, mBaseSocket.getName());
                new FileRandomSender().send(file, mBaseSocket);
            } else if (data instanceof TextSendInfo) {
                mBaseSocket.send(ProtocolFactory.getBasePackage(CodeFactory.encode(data), ProtocolConstants.TYPE_TEXT_INFO));
            }
        }
        return true;
    }

    public void stop() {
        isStart = false;
    }
}
