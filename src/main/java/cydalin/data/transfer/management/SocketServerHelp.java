/*
 * Listens on a TCP port and runs the accept loop on a single-thread pool. Each accepted socket
 * gets ConnectConfig's options and is passed to the accept callback. start is a no-op when already
 * started or when no open server socket can be obtained. stop closes the server socket, which
 * makes the blocked accept throw and ends the loop.
 */
package cydalin.data.transfer.management;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import cydalin.common.klog.KLog;
import cydalin.common.utils.DataAnalyticsUtil;
import cydalin.common.utils.ExecutorsTool;
import cydalin.data.transfer.management.base.BaseSocketServer;
import cydalin.data.transfer.management.transfer.ConnectConfig;

public class SocketServerHelp extends BaseSocketServer {
    /**
     * Port used by SocketServerManager.startServer.
     */
    public static final int PORT = 8846;
    private boolean isStart = false;
    private ServerSocket mServerSocket;
    /**
     * One thread is enough because only the accept loop runs here.
     */
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(1, "SocketServerHelp");

    @Override
    public void start(int port) {
        if (isStart) {
            return;
        }
        ServerSocket serverSocket = getServerSocket(port);
        if (serverSocket == null || serverSocket.isClosed()) {
            return;
        }
        isStart = true;
        mExecutorService.execute(new AcceptRunnable(serverSocket));
        Log.e("TRANS_TRANSFER", "start socketServer success");
    }

    /**
     * Reuses an open server socket and opens a new one only if there is none or it was closed. On
     * failure it logs, reports an analytics event and returns the old field, which is null or
     * closed; start checks for both.
     */
    protected ServerSocket getServerSocket(int port) {
        if (mServerSocket == null || mServerSocket.isClosed()) {
            try {
                //java.net.BindException: bind failed: EADDRINUSE (Address already in use)
                mServerSocket = new ServerSocket(port);
                KLog.d("start success");
                // Options are applied after the bind, to the now-listening socket.
                ConnectConfig.INSTANCE.serverSocketConfig(mServerSocket);
            } catch (IOException e) {
                KLog.w(e.toString());
                String msg = e.getMessage();
                // A null or empty exception message is reported as "".
                msg = TextUtils.isEmpty(msg) ? "" : msg;
                DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Connect_Failed", "Service_Start_Failed", msg);
            }

        }
        return mServerSocket;
    }

    @Override
    public void stop() {
        // Closing the server socket interrupts the blocked accept with an exception, which is how
        // the loop ends.
        if (isStart) {
            try {
                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            isStart = false;
        }
    }

    @Override
    public boolean isStart() {
        return isStart;
    }

    private class AcceptRunnable implements Runnable {
        public ServerSocket serverSocket;

        public AcceptRunnable(ServerSocket serverSocket) {
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            try {
                // isStart is checked only between accepts; a thread blocked in accept leaves via
                // the exception from stop.
                while (isStart) {
                    KLog.d("wait accept");
                    Socket accept = serverSocket.accept();
                    KLog.d("accept some one socket");
                    ConnectConfig.INSTANCE.socketConfig(accept);
                    if (mSocketServerCallback != null) {
                        mSocketServerCallback.onAccept(accept);
                    }
                }
            } catch (Exception e) {
                KLog.w(e.toString());
            }

        }
    }
}
