/*
 * Runs one TCP connection as three tasks on a private three-thread pool, all launched by start
 * once the socket is connected. Callers queue packages with send or sendIgnoreStop. SendThread
 * takes them from a bounded queue, writes them to the socket and returns them to the package pool.
 * ReadThread parses incoming bytes with the reader given to setReader, which must be set before
 * start, and queues them for DispatchThread, which hands each one to the read callback. close
 * tears down the streams and the socket, wakes any blocked task with a QuitPackage in each queue,
 * and every task calls it as it ends.
 */
package mt.cydalin.mobiletrans.core.net.iml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.ExecutorsTool;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;
import mt.cydalin.mobiletrans.core.net.base.BaseSocket;
import mt.cydalin.mobiletrans.core.net.protocol.SpeedTrack;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;

public class SocketClient extends BaseSocket {
    /**
     * One thread per task launched in start; shut down at the end of close.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(3, "SocketClient");
    /**
     * write message queue
     */
    private LinkedBlockingQueue<BasePackage> mSendQueue;
    /**
     * read message queue
     */
    private LinkedBlockingQueue<BasePackage> mReceiverQueue;
    /**
     * Set in start and never cleared, so the queues and tasks are created at most once per client.
     */
    boolean isStart = false;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;

    private BaseReader mBaseReader;

    /**
     * Written by stopTransfer and read by send and DispatchThread, which may run on other threads.
     */
    private volatile boolean mStopSend = false;
    private volatile boolean mStopReceive = false;

    private SpeedTrack mSpeedTrack = new SpeedTrack();

    /**
     * Set message reader
     *
     * @param baseReader reader used to parse incoming packages
     */
    public void setReader(BaseReader baseReader) {
        mBaseReader = baseReader;
    }

    public SocketClient(String name, Socket socket) {
        super(name, socket);
    }


    /**
     * Drops data silently while sending is stopped or the socket is not connected. Relies on start
     * having created the queue; put blocks the caller while 30 packages are already waiting.
     */
    @Override
    public void send(BasePackage data) {
        if (mStopSend) {
            return;
        }

        if (isConnect()) {
            try {
                mSendQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
                KLog.e("error = " + e.getMessage());
            }
        }
    }

    /**
     * Same as send but ignores the stop flag, so a package still reaches the queue after
     * stopTransfer(true, ...).
     */
    @Override
    public void sendIgnoreStop(BasePackage data) {
        if (isConnect()) {
            try {
                mSendQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
                KLog.e("error = " + e.getMessage());
            }
        }
    }

    /**
     * A flag set to true also discards the packages already queued in that direction; passing
     * false clears it again so later sends and reads go through.
     */
    @Override
    public void stopTransfer(boolean sendStop, boolean receiverStop) {
        mStopSend = sendStop;
        mStopReceive = receiverStop;
        if (mStopSend) {
            mSendQueue.clear();
        }
        if (mStopReceive) {
            mReceiverQueue.clear();
        }
    }

    /**
     * Blocks for at most 5000 ms. Returns true whenever connect does not throw, and launches the
     * tasks if the socket reports itself connected; an IOException, including a timeout, is logged
     * and gives false.
     */
    public boolean connect(String host, int port) {
        try {
            mSocket.connect(new InetSocketAddress(host, port), 5000);
            if (isConnect()) {
                start();
            }
            return true;
        } catch (IOException e) {
            KLog.e("error = " + e.getMessage());
        }
        return false;
    }

    /**
     * Start after connection
     */
    public synchronized void start() {
        // Synchronized together with this check, so concurrent calls cannot launch a second set of
        // tasks.
        if (isConnect() && !isStart) {
            isStart = true;
            try {
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The queues exist only from here on; send, stopTransfer and all three tasks depend on
            // them.
            mSendQueue = new LinkedBlockingQueue<>(30);
            mReceiverQueue = new LinkedBlockingQueue<>(300);

            mExecutorService.execute(new SendThread());

            mExecutorService.execute(new ReadThread());

            mExecutorService.execute(new DispatchThread());

            KLog.e("start success remote ip=" + mSocket.getRemoteSocketAddress());

            try {
                KLog.e("TAGTRANS_TRANSFER_MAIN", "ReceiveBufferSize=" + mSocket.getReceiveBufferSize()/1024
                        + "  SendBufferSize=" + mSocket.getSendBufferSize()/1024 + "  getTcpNoDelay=" + mSocket.getTcpNoDelay());
            } catch (SocketException e) {
                e.printStackTrace();
                KLog.e("error = " + e.getMessage());
            }
        }
    }

    /**
     * Close link
     */
    @Override
    public synchronized void close() {
        KLog.e("SOCKET_MODEL", getName() + " close try " + (mSocket != null && !mSocket.isClosed()));
        // A second close finds mSocket null and skips this block, so the closed callback fires
        // only once per client.
        if (mSocket != null) {
            try {
                // Streams close first; the finally still closes the socket if closing a stream
                // throws.
                try {
                    if (mOutputStream != null) {
                        mOutputStream.close();
                    }
                    if (mInputStream != null) {
                        mInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Clearing before offer guarantees room for the QuitPackage, which wakes a task
            // blocked in take and makes it leave its loop.
            if (mSendQueue != null) {
                mSendQueue.clear();
                mSendQueue.offer(new QuitPackage());
            }
            if (mReceiverQueue != null) {
                mReceiverQueue.clear();
                mReceiverQueue.offer(new QuitPackage());
            }

            // Nulling the socket makes isConnect false, which ends every task's loop at its next
            // check.
            mSocket = null;
            if (mClosedCallback != null) {
                mClosedCallback.onClosed(SocketClient.this);
            }
            KLog.e("SOCKET_MODEL", getName() + " close end");
        }
        // shutdown lets running tasks finish; it does not interrupt a task blocked in take or in a
        // read.
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

    @Override
    public boolean isConnect() {
        // Socket.isConnected stays true after the socket is closed, so it is the nulling of
        // mSocket in close that makes this return false.
        return (mSocket != null && mSocket.isConnected());
    }

    /**
     * Ends on a QuitPackage, when isConnect turns false, or when a write throws, for example once
     * close has shut the stream; in each case it calls close.
     */
    private class SendThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " SendThread start");
            BasePackage data;
            try {
                while (isConnect()) {
                    data = mSendQueue.take();
                    if (data instanceof QuitPackage) {
                        KLog.e(getName() + " SendThread tak QuitPackage");
                        break;
                    }
                    if (mOutputStream != null) {
                        // Writes only header plus body length; the array is usually longer. A
                        // 100-byte body writes 108 bytes from a 10240-byte array.
                        mOutputStream.write(data.getPackageData(), 0, data.getPackageLength());
                        if (data instanceof VarLengthPackage) {
                            int type = ((VarLengthPackage)data).getHeader().type;
                        }
                    }
                    // Written packages go back to the shared pool for reuse by
                    // ProtocolFactory.obtainPackage.
                    data.recycle();
                }
            } catch (Exception e) {
                KLog.e("error = " + e.getMessage());
                e.printStackTrace();
            }
            KLog.e(getName() + " SendThread end");
            close();
        }
    }

    /**
     * Blocks in the reader until a whole package arrives; a null result means end of stream or a
     * package that could not be read, and stops reading.
     */
    private class ReadThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " ReadThread start");
            BasePackage data;
            try {
                if (mInputStream != null) {
                    while (isConnect()) {
                        data = mBaseReader.read(mInputStream); //block
                        if (data == null) {
                            KLog.e("mBaseReader read null");
                            break;
                        }

                        if (data instanceof VarLengthPackage) {
                            int type = ((VarLengthPackage)data).getHeader().type;
                        }

                        // offer first so the usual case never blocks; with 300 packages waiting it
                        // logs and then blocks in put, which stops reading from the socket until
                        // the dispatcher catches up.
                        if (!mReceiverQueue.offer(data)) {
                            KLog.d("offer error Queue size === " + mReceiverQueue.size());
                            mReceiverQueue.put(data);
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
                // Reached only when the full receive queue refuses the QuitPackage, so this task
                // closes the client itself.
                close();
            }
        }
    }

    /**
     * Delivers packages in arrival order on this one thread, so onRead is never called
     * concurrently for one client.
     */
    private class DispatchThread implements Runnable {
        @Override
        public void run() {
            KLog.e(getName() + " DispatchThread start");
            BasePackage data;
            try {
                while (isConnect()) {
                    data = mReceiverQueue.take();
                    if (data instanceof QuitPackage) {
                        KLog.e("DispatchThread tak QuitPackage");
                        break;
                    }
                    // While receiving is stopped or no callback is set, packages are discarded but
                    // still recycled.
                    if (!mStopReceive && mCallback != null) {
                        mCallback.onRead(data, SocketClient.this);
                    }
                    // The package returns to the pool as soon as onRead returns, so the callback
                    // must copy whatever it needs rather than keep the package or its array.
                    data.recycle();
                }
            } catch (Exception e) {
                KLog.e(e.toString());
                e.printStackTrace();
            }
            KLog.e(getName() + " DispatchThread end");
            close();
        }
    }

    /**
     * Sentinel put in a queue to make its consumer stop; it carries no bytes and its recycle does
     * nothing, so it never enters the package pool.
     */
    private static class QuitPackage extends BasePackage {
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
