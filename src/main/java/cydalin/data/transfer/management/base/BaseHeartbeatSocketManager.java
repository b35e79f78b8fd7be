/*
 * Adds a heartbeat to BaseSocketManager. While connected, a runnable on a dedicated HandlerThread
 * sends an empty type-9 package through socket 0 every 2000 ms and counts the ticks. Each package
 * read through the proxy callback resets the count, so after 15 ticks with nothing received (about
 * 30 seconds) all sockets are disconnected. The constructor installs the proxy in the base class,
 * and the proxy forwards every package to the callback given through setPackageReadCallback.
 */
package cydalin.data.transfer.management.base;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.data.transfer.management.ProtocolFactory;
import cydalin.data.transfer.management.SocketClient;
import cydalin.data.transfer.management.VarLengthPackage;

/**
 * Desc: 增加心跳的Socket管理类
 */
public class BaseHeartbeatSocketManager extends BaseSocketManager {
    private HandlerThread mHandlerThread = new HandlerThread("Heartbeat");
    private Handler mHandler;
    private PackageReadCallback mPackageReadCallback;

    /**
     * 15 ticks of 2000 ms allow about 30 seconds of silence before disconnecting.
     */
    private static final int MAX_COUNT = 15;
    // 心跳包类型
    private static final int TYPE_TRANSFER_HEART = 9;
    private final int interval = 2000;
    private AtomicInteger count = new AtomicInteger();
    private final Runnable mCheckAndSendHeartbeat = new Runnable() {
        @Override
        public void run() {
            KLog.e("SOCKET_MODEL", "CheckAndSendHeartbeat " + count.get());
            // The send runs on the global executor, so a slow socket does not delay the heartbeat
            // thread.
            GlobalExecutorService.execute(() -> send(ProtocolFactory.getBasePackage("", TYPE_TRANSFER_HEART), 0));

            if (count.incrementAndGet() >= MAX_COUNT) {
                KLog.e("SOCKET_MODEL", "HEART time out ");
                disConnect();
            } else {
                // The runnable reschedules itself, so the timer stops only on timeout or through
                // removeCallbacks.
                mHandler.postDelayed(mCheckAndSendHeartbeat, interval);
            }
        }
    };

    public BaseHeartbeatSocketManager() {
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Calling super bypasses the override below, so the base class holds the proxy while the
        // override stores the outer callback.
        super.setPackageReadCallback(mProxyPackageReadCallback);
    }

    @Override
    public void setPackageReadCallback(PackageReadCallback readCallback) {
        mPackageReadCallback = readCallback;
    }

    private PackageReadCallback mProxyPackageReadCallback = new PackageReadCallback() {
        @Override
        public void onRead(BasePackage basePackage, SocketClient client) {
            if ((basePackage instanceof VarLengthPackage) && ((VarLengthPackage) basePackage).getHeader().type == TYPE_TRANSFER_HEART) {
                KLog.e("SOCKET_MODEL", "TYPE_TRANSFER_HEART");
            }
            // Any received package resets the timeout, not only heartbeats.
            count.set(0);
            mPackageReadCallback.onRead(basePackage, client);
        }
    };

    @Override
    protected void onConnectStateChange(boolean isConnect){
        super.onConnectStateChange(isConnect);
        KLog.v("SOCKET_MODEL", "onConnectStateChange " + isConnect);
        if (isConnect) {
            count.set(0);
            // Removing pending runs before posting keeps a reconnect from scheduling a second
            // heartbeat chain.
            mHandler.removeCallbacks(mCheckAndSendHeartbeat);
            mHandler.postDelayed(mCheckAndSendHeartbeat, interval);
        } else {
            mHandler.removeCallbacks(mCheckAndSendHeartbeat);
        }
    }
}
