/*
 * Drives sending over one or more sockets. Each socket added to the heartbeat manager gets a
 * DataSender keyed by socket name. start sends the transfer info and then runs every sender's loop
 * on the shared executor. Sockets that connect while a transfer is running start their loop
 * immediately. mCount tracks loops still running, and stop or a disconnect clears isStart and
 * stops every sender.
 */
package cydalin.data.transfer.management;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.data.transfer.management.base.BaseHeartbeatSocketManager;
import cydalin.data.transfer.management.base.BaseSocket;
import cydalin.data.transfer.management.bean.TransferInfoRequest;

public class TransferSocketManager extends BaseHeartbeatSocketManager {

    private DataProvider mDataProvider;
    private HashMap<String, DataSender> mDataSenderMap = new HashMap<>();
    private AtomicInteger mCount = new AtomicInteger(0);
    /**
     * Senders hold this proxy rather than the provider itself, so senders created before start
     * read the provider that start sets later.
     */
    private final DataProvider mDataProviderProxy = new DataProvider() {
        @Override
        public Object getData() {
            return mDataProvider.getData();
        }
    };

    @Override
    protected synchronized void onAddSocket(final BaseSocket socket) {
        final DataSender dataSender = getDataSender(socket);
        mDataSenderMap.put(socket.getName(), dataSender);
        if (isStart) {
            KLog.e("TRANS_TRANSFER", " connect again");
            GlobalExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // mCount counts loops whose startLoop call has not yet returned, and checkStop
                    // logs once it reaches zero.
                    mCount.getAndIncrement();
                    dataSender.startLoop();
                    mCount.decrementAndGet();
                    checkStop();
                }
            });
        }
    }

    public DataSender getDataSender(BaseSocket socket) {
        DataSender dataSender = new DataSender(socket);
        dataSender.setDataProvider(mDataProviderProxy);
        return dataSender;
    }

    @Override
    protected synchronized void onRemoveSocket(BaseSocket socket) {
        DataSender dataSender = mDataSenderMap.remove(socket.getName());
        if (dataSender != null) {
            dataSender.stop();
        }
    }

    private boolean isStart = false;

    /**
     * Returns false and does nothing if a transfer is already running; only stop clears isStart.
     */
    public synchronized boolean start(final TransferInfoRequest transferInfoRequest, DataProvider dataProvider) {
        if (!isStart) {
            isStart = true;
            KLog.i("TRANS_TRANSFER", " start transfer");
            KLog.i("MAIN_TRANS_TRANSFER", "TYPE_TRANSFER_INFO send " + transferInfoRequest.toString());
            // message type 4 carries the transfer info
            send(new Gson().toJson(transferInfoRequest), 4, 0);

            // Set before the loops below are launched, so they read this provider through the
            // proxy.
            mDataProvider = dataProvider;
            for (String key : mDataSenderMap.keySet()) {
                final DataSender dataSender = mDataSenderMap.get(key);
                if (dataSender != null) {
                    GlobalExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            mCount.getAndIncrement();
                            dataSender.startLoop();
                            mCount.decrementAndGet();
                            checkStop();
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void stopTransfer(boolean send, boolean receive) {
        super.stopTransfer(send, receive);
        if (send) {
            stop();
        }
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onConnectStateChange(boolean connectState) {
        super.onConnectStateChange(connectState);
        KLog.e("TRANS_TRANSFER", " onConnectStateChange connectState=" + connectState);
    }

    @Override
    public void disConnect() {
        super.disConnect();
        stop();
    }

    /**
     * Each sender's stop runs on the executor rather than under this lock.
     */
    public synchronized void stop() {
        isStart = false;
        for (String key : mDataSenderMap.keySet()) {
            final DataSender dataSender = mDataSenderMap.get(key);
            if (dataSender != null) {
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        dataSender.stop();
                    }
                });
            }
        }
    }

    public void checkStop() {
        if (mCount.get() == 0) {
            KLog.e("TRANS_TRANSFER", " DataSender send end");
        }
    }
}
