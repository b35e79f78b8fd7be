/*
 * Listens for incoming TCP connections on one background thread. start binds or reuses a server
 * socket and launches the accept loop; each accepted socket is configured and passed to the server
 * callback. stop closes the server socket, which ends the loop, and the started flag keeps start
 * from launching a second loop.
 */
package mt.cydalin.mobiletrans.core.net.iml;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.ExecutorsTool;
import mt.cydalin.mobiletrans.core.logic.transfer.ConnectConfig;
import mt.cydalin.mobiletrans.core.net.base.BaseSocketServer;

public class SocketServerHelp extends BaseSocketServer {
    public static final int PORT = 8846;
    private boolean isStart = false;
    private ServerSocket mServerSocket;
    private ExecutorService mExecutorService = ExecutorsTool.newFixedThreadPool(1, "SocketServerHelp");


    @Override
    public void start(int port) {
        // If binding fails the flag stays false, so a later start call tries again.
        if (!isStart) {
            ServerSocket serverSocket = getServerSocket(port);
            if (serverSocket == null || serverSocket.isClosed()) {
                KLog.w("start socketServer failed");
                return;
            }
            isStart = true;
            mExecutorService.execute(new AcceptRunnable(serverSocket));
            Log.e("TAGTRANS_TRANSFER_TEST","start socketServer success");
        }
    }

    protected ServerSocket getServerSocket(int port) {
        // Reuses an open server socket and replaces a closed or absent one. On IOException it logs
        // and returns the previous value, null on first use or a closed socket, both of which
        // start treats as failure.
        if (mServerSocket == null || mServerSocket.isClosed()) {
            try {
                mServerSocket = new ServerSocket(port);

                KLog.d("start success");

                /* config socket*/
                ConnectConfig.INSTANCE.serverSocketConfig(mServerSocket);

            } catch (IOException e) {
                KLog.w(e.toString());
            }
        }
        return mServerSocket;
    }

    @Override
    public void stop() {
        // Closing the server socket makes the blocking accept throw, so the accept thread exits
        // through its catch.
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
            Socket mSocket;
            try {
                // Loops until stop clears the flag or accept throws. The callback runs on this
                // thread, so a slow onAccept delays the next accept.
                while (isStart) {
                    KLog.d("wait accept");
                    /* throws once the server socket is closed */
                    mSocket = serverSocket.accept();
                    KLog.d("accept some one socket");

                    /* config socket*/
                    ConnectConfig.INSTANCE.socketConfig(mSocket);
                    if (mSocketServerCallback != null) {
                        mSocketServerCallback.onAccept(mSocket);
                    }
                }
            } catch (Exception e) {
                KLog.w(e.toString());
            }
        }
    }
}
