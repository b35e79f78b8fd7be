/*
 * Adds a heartbeat to the socket manager on its own handler thread: while connected, a runnable
 * sends a type-9 package to the socket at index 0 every two seconds. A proxy read callback,
 * registered with the base class, sets a shared counter to zero on every package and forwards the
 * package to the caller's callback. After ten heartbeats with no read, the counter resets and the
 * next heartbeat waits a minute instead. Connection state changes start or stop this loop.
 */
package mt.cydalin.mobiletrans.core.net.base;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;

public class BaseHeartbeatSocketManager extends BaseSocketManager {
    //心跳间隔，单位毫秒
    private final int interval = 2000;
    /**
     * Pause in milliseconds after MAX_COUNT heartbeats in a row without a read.
     */
    private final int timeOutMinus = 1000 * 60;
    private static final int MAX_COUNT = 10;
    private HandlerThread mHandlerThread = new HandlerThread("Heartbeat");
    private Handler mHandler;
    private PackageReadCallback mPackageReadCallback;
    //每经过一个间隔就发送心跳并把计数器加一，如果计数器到MAX_COUNT了，说明长时间没有收到回复，则计数清零并等待timeOutMinus后再继续
    private final Runnable mCheckAndSendHeartbeat = new Runnable() {
        @Override
        public void run() {
            KLog.e("SOCKET_MODEL", "CheckAndSendHeartbeat " + count.get());
            // The send goes to the shared executor, keeping socket writes off the heartbeat
            // thread.
            GlobalExecutorService.execute(() -> {
                send(ProtocolFactory.getBasePackage("", 9), 0);
            });
            // Example: the tenth tick with no read makes count 10, so the next tick comes after
            // 60000 ms rather than 2000.
            if (count.incrementAndGet() >= MAX_COUNT) {
                KLog.e("SOCKET_MODEL", "HEART time out ");
                count.set(0);
                mHandler.removeCallbacks(mCheckAndSendHeartbeat);
                mHandler.postDelayed(mCheckAndSendHeartbeat, timeOutMinus);
            } else {
                mHandler.postDelayed(mCheckAndSendHeartbeat, interval);
            }
        }
    };

    private AtomicInteger count = new AtomicInteger();
    /**
     * Forwards every package to mPackageReadCallback, which must be set before the first read or
     * the forward throws.
     */
    private PackageReadCallback mProxyPackageReadCallback = new PackageReadCallback() {
        @Override
        public void onRead(BasePackage basePackage, SocketClient client) {
            if (basePackage instanceof VarLengthPackage) {
                VarLengthPackage temp = (VarLengthPackage) basePackage;
                if (temp.getHeader().type == 9) {
                    KLog.e("SOCKET_MODEL", "TYPE_TRANSFER_HEART");
                }
            }
            //收包之后不用方sendheart了
            count.set(0);
            mPackageReadCallback.onRead(basePackage, client);
        }
    };
    public BaseHeartbeatSocketManager() {
        super();
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Calls the base setter directly because this class's override only stores the outer
        // callback.
        super.setPackageReadCallback(mProxyPackageReadCallback);
    }

    @Override
    public void setPackageReadCallback(PackageReadCallback callback) {
        // Only stores the callback that the proxy forwards to; the proxy stays the one registered
        // with the base.
        mPackageReadCallback = callback;

    }

    @Override
    protected void onConnectStateChange(boolean connect) {
        super.onConnectStateChange(connect);
        KLog.v("SOCKET_MODEL", "onConnectStateChange " + connect);

        if (connect) {
            count.set(0);
            // Clearing first keeps a repeated connect from leaving two heartbeat loops queued.
            mHandler.removeCallbacks(mCheckAndSendHeartbeat);
            mHandler.postDelayed(mCheckAndSendHeartbeat, interval);
        } else {
            mHandler.removeCallbacks(mCheckAndSendHeartbeat);
        }
    }
}
