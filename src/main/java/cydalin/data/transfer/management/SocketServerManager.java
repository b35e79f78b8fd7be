/*
 * Server-side singleton that owns a SocketServerHelp and decides for each accepted socket whether
 * to keep it. When no socket is registered, the new peer's IP becomes mPreIp and the socket is
 * kept. While sockets are registered, only connections from that same IP are kept. Kept sockets
 * are wrapped in SocketClient, started at once and registered. Rejected sockets get a type 12
 * package and are closed on a background executor. disConnect tears down the managed sockets
 * through the parent, then stops listening.
 */
package cydalin.data.transfer.management;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import cydalin.common.klog.KLog;
import cydalin.common.utils.GlobalExecutorService;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;
import cydalin.data.transfer.management.base.SocketAcceptCallback;

public class SocketServerManager extends TransferSocketManager implements PackageSender {
    private static final String PRE_NAME = "Server";
    private static SocketServerManager mServerManager = new SocketServerManager();
    /**
     * IP of the peer accepted when none was registered. It is reset only by the next accept at a
     * count of zero.
     */
    private String mPreIp = "";
    private SocketAcceptCallback mSocketServerCallback = new SocketAcceptCallback() {
        @Override
        public void onAccept(final Socket socket) {
            boolean isAdd = false;//是否添加到队列。
            String ip = socket.getInetAddress().getHostAddress();
            // Example: peer A connects with nothing registered, so A's IP is stored and kept. A
            // second socket from A is also kept. A socket from peer B is rejected while A's
            // sockets remain registered.
            if (getCount() == 0) {
                isAdd = true;
                mPreIp = socket.getInetAddress().getHostAddress();
            } else if (mPreIp.equals(ip)) {
                isAdd = true;
            }

            if (isAdd) {
                SocketClient socketClient = new SocketClient(getNewSocketName(PRE_NAME), socket);
                socketClient.setReader(getReader());
                socketClient.setPackageReadCallback(mReadCallback);
                socketClient.setSocketClosedCallback(mSocketClosedCallback);
                // The accepted socket is already connected, so start begins its loops before the
                // client is registered.
                socketClient.start();
                KLog.e("SOCKET_MODEL", "mSocketServerCallback--add socket " + socket.getInetAddress().getHostAddress() + "  " + getCount());
                addSocket(socketClient);
            } else {
                final String dropIp = ip;
                KLog.e("SOCKET_MODEL", "mSocketServerCallback--close same socket " + dropIp + "  ");
                // Tell the rejected peer to close, then drop its socket
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // SO_LINGER is in seconds: close may block up to 100 s while queued
                            // bytes are flushed.
                            socket.setSoLinger(true, 100);
                            BasePackage bp = ProtocolFactory.getBasePackage("", 12);
                            OutputStream outputStream = socket.getOutputStream();
                            outputStream.write(bp.getPackageData(), 0, bp.getPackageLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Runs even if getting the stream or writing failed, so the rejected
                        // socket is always closed.
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    private SocketServerHelp mSocketServerHelp = new SocketServerHelp();

    public static SocketServerManager getInstance() {
        return mServerManager;
    }

    /**
     * The callback is wired here, before any startServer call can accept connections.
     */
    private SocketServerManager() {
        mSocketServerHelp.setSocketServerCallback(mSocketServerCallback);
    }

    public BaseReader getReader() {
        return ProtocolFactory.getBaseReader();
    }

    public void startServer() {
        KLog.e("TRANS_TRANSFER", " startSocketServer");
        mSocketServerHelp.start(SocketServerHelp.PORT);
    }

    @Override
    public void send(BasePackage bp) {
        send(bp, 0);
    }

    public void send(String data) {
        send(ProtocolFactory.getBasePackage(data), 0);
    }

    @Override
    public void disConnect() {
        super.disConnect();
        // Managed sockets are closed first, then the listener is stopped.
        mSocketServerHelp.stop();
        KLog.e("TRANS_TRANSFER", " stopSocketServer");
    }

}
