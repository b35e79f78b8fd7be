/*
 * Wraps one connected TCP socket in three pool tasks. A send loop drains a bounded outgoing queue
 * to the socket's output stream. A read loop parses packages with the configured reader into a
 * bounded incoming queue, and a dispatch loop hands each one to the read callback and recycles it.
 * start() must follow a successful connect and setReader, because the read loop calls the reader
 * without a null check. When the send or dispatch loop ends it calls close(); the read loop ends
 * by signalling the dispatcher. close() wakes any blocked loop with a QuitPackage, so one failure
 * tears down the whole client.
 */
package cydalin.data.transfer.management;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import cydalin.common.klog.KLog;
import cydalin.common.utils.ExecutorsTool;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;
import cydalin.data.transfer.management.base.BaseSocket;

public class SocketClient extends BaseSocket {
    /**
     * connect closes the client once failTime exceeds this. Counting 0→1→2→3→4 means the fifth
     * failed connect call is the one that closes.
     */
    private final int maxFailTime = 3;
    /**
     * Sized for exactly the three loops that start submits.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(3, "SocketClient");
    /**
     * Keeps start from submitting the loops twice; read and written under the synchronized start.
     */
    boolean isStart = false;
    private BaseReader mBaseReader;
    /**
     * Both queues are null until start creates them, so send, sendIgnoreStop and stopTransfer need
     * start to have run first.
     */
    private LinkedBlockingQueue<BasePackage> mSendQueue;
    private LinkedBlockingQueue<BasePackage> mReceiverQueue;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Volatile because stopTransfer writes these on a caller thread while send callers and the
     * dispatch thread read them.
     */
    private volatile boolean mStopSend = false;
    private volatile boolean mStopReceive = false;
    private int failTime = 0;
    int sendCount = 0;
    private SpeedTrack mSpeedTrack = new SpeedTrack();
    int readCount = 0;
    int MAX_COUNT = 2048;
    int dispatchCount = 0;

    @Override
    public boolean isConnect() {
        // Socket.isConnected stays true after the socket is closed, so the loops see the end only
        // because close() sets mSocket to null.
        return mSocket != null && mSocket.isConnected();
    }

    public void setReader(BaseReader read) {
        mBaseReader = read;
    }

    public SocketClient(String name, Socket socket) {
        super(name,socket);
    }
    @Override
    public void send(BasePackage bp) {
        // While stopped, packages are dropped silently; they are also dropped when not connected.
        // put blocks once 2560 packages wait, until the send loop takes one.
        if (mStopSend) {
            return;
        }
        if (isConnect()) {
            try {
                mSendQueue.put(bp);
            } catch (InterruptedException e) {
                e.printStackTrace();
				KLog.e("error = " + e.getMessage());
            }
        }
    }
    @Override
    public void sendIgnoreStop(BasePackage bp) {
        // Same as send but ignores mStopSend, so a package can still go out after
        // stopTransfer(true, ...).
        if (isConnect()) {
            try {
                mSendQueue.put(bp);
            } catch (InterruptedException e) {
                e.printStackTrace();
				KLog.e("error = " + e.getMessage());
            }
        }
    }
    @Override
    public void stopTransfer(boolean stopSend, boolean stopReceive) {
        // The flags are set, not merged: passing false re-enables that direction. They are set
        // before clearing so new sends are already refused while the queue empties.
        mStopSend = stopSend;
        mStopReceive = stopReceive;
        if (stopSend) {
            mSendQueue.clear();//clear 队列,不然quitPage可能会滞留 也会受阻于 while
        }
        if (stopReceive) {
            mReceiverQueue.clear();
        }
    }

    public boolean connect(String ip, int port) {
        try {
            // Binding to null picks an ephemeral local port and address; the connect attempt then
            // times out after 5000 ms.
            mSocket.bind(null);
            mSocket.connect(new InetSocketAddress(ip, port), 5000);
            if (isConnect()) {
                start();
            }
            // Returns true whenever connect did not throw; the loops start only if the socket
            // reports connected.
            return true;
        } catch (IOException e) {
            KLog.e("error = " + e.getMessage());
            if (failTime > maxFailTime) {
                close();
            } else {
                failTime++;
            }
            return false;
        }
    }

    /**
     * Synchronized with close() so a teardown cannot interleave with stream setup and task
     * submission.
     */
    public synchronized void start() {
        if (isConnect() && !isStart) {
            isStart = true;
            try {
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                close();
                return;
            }
            // Queues exist before the loops are submitted because every loop reads them at once;
            // past these capacities send() and the reader block instead of dropping.
            mSendQueue = new LinkedBlockingQueue<>(2560);
            mReceiverQueue = new LinkedBlockingQueue<>(5120);

            mExecutorService.execute(new SendThread());
            mExecutorService.execute(new ReadThread());
            mExecutorService.execute(new DispatchThread());
            KLog.e("start success remote ip=" + mSocket.getRemoteSocketAddress());
            try {
                KLog.i("TRANS_TRANSFER", "ReceiveBufferSize=" + mSocket.getReceiveBufferSize() / 1024 + "  SendBufferSize=" + mSocket.getSendBufferSize() / 1024 + "  getTcpNoDelay=" + mSocket.getTcpNoDelay());
            } catch (SocketException e) {
                e.printStackTrace();
				KLog.e("error = " + e.getMessage());
            }

        }
    }

    @Override
    public synchronized void close() {
        KLog.e("SOCKET_MODEL", getName() + " close try " + (mSocket != null && !mSocket.isClosed()));
        if (mSocket != null) {
            //强制关闭线程的iostream
            try {
                // Closing the streams makes a read blocked in the read loop or a blocked write
                // fail, so those threads can leave their loops.
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //丢出退出线程的任务包，避免凌等待。
            if (mSendQueue != null) {
                mSendQueue.clear();
                // offer after clear, so there is room and the quit marker cannot be refused.
                mSendQueue.offer(new QuitPackage());
            }
            if (mReceiverQueue != null) {
                mReceiverQueue.clear();
                mReceiverQueue.offer(new QuitPackage());
            }
            // From here isConnect() is false, which ends each loop at its next check.
            mSocket = null;
            if (mClosedCallback != null) {
                mClosedCallback.onClosed(SocketClient.this);
            }
            KLog.e("SOCKET_MODEL", getName() + " close end");
        }
        // shutdown does not interrupt running tasks; they end via the closed streams and quit
        // markers above.
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

    private class ReadThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " ReadThread start");
            try {
                if (mInputStream != null) {
                    while (isConnect()) {
                        // A null result is the reader's end-of-stream signal.
                        BasePackage basePackage = mBaseReader.read(mInputStream);
                        if (basePackage == null) {
                            KLog.e("mBaseReader read null");
                            break;//stream close
                        } else {//add to receiver Queue to Dispatcher
                            int type = 0;
                            if (basePackage instanceof VarLengthPackage) {
                                type = ((VarLengthPackage) basePackage).getHeader().type;
                            }
                            // offer first and fall back to a blocking put, so a full queue stalls
                            // reading rather than losing a package.
                            if (!mReceiverQueue.offer(basePackage)) {
                                KLog.d("offer error Queue size === " + mReceiverQueue.size());
                                mReceiverQueue.put(basePackage);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                KLog.e("error = " + e.getMessage());
                e.printStackTrace();
            }
            KLog.e(getName() + " ReadThread end");
            // The dispatcher closes once it has handed on the packages read before the end.
            if (!mReceiverQueue.offer(new QuitPackage())) {
                // If even the quit marker is refused the queue is full, so close() is called
                // directly; it clears the queue and queues its own marker.
                SocketClient.this.close();
            }
        }
    }

    private class DispatchThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " DispatchThread start");
            try {
                while (isConnect()) {
                    // Blocks until a package or a QuitPackage arrives.
                    BasePackage take = mReceiverQueue.take();
                    if (take instanceof QuitPackage) {
                        KLog.e("DispatchThread tak QuitPackage");
                        break;
                    }

                    // With receiving stopped or no callback set, the package is still taken and
                    // recycled, just not delivered.
                    if (!mStopReceive && mCallback != null) {
                        mCallback.onRead(take, SocketClient.this);
                    }
                    // Recycled as soon as onRead returns.
                    take.recycle();
                }
            } catch (Exception e) {
                KLog.e(e.toString());
                e.printStackTrace();
            }
            KLog.e(getName() + " DispatchThread end");
            SocketClient.this.close();
        }
    }

    private class SendThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " SendThread start");
            try {
                while (isConnect()) {
                    BasePackage take = mSendQueue.take();
                    if (take instanceof QuitPackage) {
                        KLog.e(getName() + " SendThread tak QuitPackage");
                        break;
                    }
                    // Writes the package's first getPackageLength() bytes of its data array in one
                    // call.
                    if (mOutputStream != null) {
                        mOutputStream.write(take.getPackageData(), 0, take.getPackageLength());
                        if (take instanceof VarLengthPackage) {
                            int type = ((VarLengthPackage) take).getHeader().type;
                        }
                    }
                    take.recycle();
                }
            } catch (Exception e) {
                KLog.e("error = " + e.getMessage());
                e.printStackTrace();
            }
            KLog.e(getName() + " SendThread end");
            SocketClient.this.close();
        }
    }

    /**
     * Quit marker only: empty data, zero length and a no-op recycle. Every loop tests for it
     * before use, so it is never written to the stream or dispatched.
     */
    private static class QuitPackage extends BasePackage {
        int mPosId = -1;

        public int getmPosId() {
            return mPosId;
        }

        public void setmPosId(int mPosId) {
            this.mPosId = mPosId;
        }

        @Override
        public byte[] getPackageData() {
            return new byte[0];
        }

        @Override
        public int getPackageLength() {
            return 0;
        }

        @Override
        public void recycle() {

        }
    }
}
