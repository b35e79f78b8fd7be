/*
 * Drives one socket's send loop. It polls its DataProvider, registers file sends with
 * DataProviderManager so receipts can be matched, and writes text as encoded packages straight to
 * the socket.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;
import mt.cydalin.mobiletrans.core.logic.dispatch.FileRandomSender;
import mt.cydalin.mobiletrans.core.net.base.BaseSocket;
import mt.cydalin.mobiletrans.core.net.protocol.CodeFactory;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class DataSender {
    private DataProvider mDataProvider;
    private volatile boolean isStart = false;
    private BaseSocket mBaseSocket;

    public DataSender(BaseSocket baseSocket) {
        mBaseSocket = baseSocket;
    }

    public void setDataProvider(DataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public void startLoop() {
        // The volatile flag keeps a second call from starting another loop; startLoop blocks the
        // calling thread until stop() or disconnection.
        if (isStart) {
            return;
        }
        KLog.e(mBaseSocket.getName()+" dataSender startLoop");
        isStart = true;
        while (isStart && mBaseSocket.isConnect()) {
            Object data = mDataProvider.getData();
            if (data != null) {
                sendData(data);

            }else{
                KLog.e(mBaseSocket.getName()+ " dataSender startLoop get null" );
            }

        }
        KLog.e(mBaseSocket.getName()+ " dataSender startLoop end " + " connect=" + mBaseSocket.isConnect());
        // Unconfirmed files are requeued only on disconnection; after stop() on a live socket they
        // stay in this socket's tracking queue.
        if (!mBaseSocket.isConnect()) {
            DataProviderManager.getInstance().onSocketClose(mBaseSocket.getName());
        }
    }

    protected boolean sendData(Object data) {
        if (data != null) {
            if (data instanceof FileSendInfo) {
                FileSendInfo fileSendInfo = (FileSendInfo) data;
                // Registration comes before the send, so even a fast receipt finds its entry.
                DataProviderManager.getInstance().add(fileSendInfo,mBaseSocket.getName());
                FileRandomSender randomSender = new FileRandomSender();
                randomSender.send(fileSendInfo, mBaseSocket);
            } else if (data instanceof TextSendInfo) {
                // Text goes out as package type 6. Any other item type is ignored, and the method
                // returns true in every case.
                mBaseSocket.send(ProtocolFactory.getBasePackage(CodeFactory.encode(data), 6));
            }
        }
        return true;
    }


    public void stop() {
        isStart = false;
    }
}
