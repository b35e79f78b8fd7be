/*
 * Drives sending over a set of sockets. Each socket added gets a DataSender, and once start is
 * called every sender runs its send loop on the shared executor, pulling data from the provider
 * given to start. Sockets that connect after the start begin their loop straight away. The started
 * flag, the sender map and the running-loop counter are shared by these paths, and stop,
 * disConnect and stopTransfer end the loops.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;
import mt.cydalin.mobiletrans.core.net.base.BaseHeartbeatSocketManager;
import mt.cydalin.mobiletrans.core.net.base.BaseSocket;

public class TransferSocketManager extends BaseHeartbeatSocketManager {
    /**
     * Senders are keyed by socket name, so a socket added again under the same name replaces the
     * earlier sender.
     */
    private HashMap<String, DataSender> mDataSenderMap = new HashMap<>();
    private DataProvider mDataProvider;
    /**
     * The number of send loops now running; checkStop logs once it drops to zero.
     */
    private AtomicInteger mCount = new AtomicInteger(0);
    /**
     * Senders get this proxy rather than the provider itself, so senders created before start read
     * whichever provider start stores later.
     */
    private final DataProvider mDataProviderProxy = new DataProvider() {
        @Override
        public Object getData() {
            return mDataProvider.getData();
        }
    };
    private boolean isStart = false;

    @Override
    protected synchronized void onAddSocket(BaseSocket socket) {
        final DataSender dataSender = getDataSender(socket);
        mDataSenderMap.put(socket.getName(), dataSender);
        // After start has run, a newly connected socket begins sending at once instead of waiting
        // for another start.
        if (isStart) {
            KLog.e("TAGTRANS_TRANSFER_TEST", " connect again");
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

    public DataSender getDataSender(BaseSocket socket) {
        DataSender dataSender = new DataSender(socket);
        dataSender.setDataProvider(mDataProviderProxy);
        return dataSender;
    }

    @Override
    protected synchronized void onRemoveSocket(BaseSocket socket) {
        // Stops the sender on the calling thread, unlike stop, which stops senders on the
        // executor.
        DataSender dataSender = mDataSenderMap.remove(socket.getName());
        if (dataSender != null) {
            dataSender.stop();
        }
    }

    /**
     * Only the first call after construction or after stop sends the request, starts the loops and
     * returns true. Later calls return false and change nothing.
     */
    public synchronized boolean start(TransferInfoRequest transferInfoRequest, DataProvider dataProvider) {
        if (!isStart) {
            isStart = true;
            KLog.e("TAGTRANS_TRANSFER_TEST", " start transfer");
            KLog.e("TAGTRANS_TRANSFER_TEST", transferInfoRequest.toString());

            send(new Gson().toJson(transferInfoRequest), 4, 0);
            // The provider is stored before any loop is submitted, so no loop can read it unset.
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
    public synchronized void stopTransfer(boolean stopNow, boolean sendMessage) {
        super.stopTransfer(stopNow, sendMessage);
        if (stopNow) {
            stop();
        }
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onConnectStateChange(boolean connectState) {
        super.onConnectStateChange(connectState);
        KLog.e("TAGTRANS_TRANSFER_TEST", " onConnectStateChange connectState=" + connectState);
    }

    @Override
    public void disConnect() {
        super.disConnect();
        stop();
    }

    /**
     * Clears the started flag and asks each sender to stop on the executor. Senders stay in the
     * map so that a later start can run them again.
     */
    public synchronized void stop() {
        this.isStart = false;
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
            KLog.e("TAGTRANS_TRANSFER_TEST", " DataSender send end");
        }
    }

}
