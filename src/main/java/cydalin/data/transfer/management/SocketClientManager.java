/*
 * Singleton that opens outgoing connections. connect builds and configures a fresh socket, wraps
 * it in a SocketClient with the protocol reader and the manager's read and closed callbacks, and
 * connects it, which also starts the client's loops. It registers the client with addSocket only
 * on success. The send overloads build packages through ProtocolFactory and pass them on, always
 * with 0 as the second argument.
 */
package cydalin.data.transfer.management;

import java.net.Socket;
import java.net.SocketException;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;
import cydalin.data.transfer.management.transfer.ConnectConfig;

public class SocketClientManager extends TransferSocketManager{
    private static final String PRE_NAME = "Client";
    /**
     * Eagerly created, so getInstance always returns this one instance.
     */
    public static SocketClientManager mClientManager = new SocketClientManager();

    public static SocketClientManager getInstance(){
        return mClientManager;
    }

    protected SocketClientManager(){
        super();
    }

    public BaseReader getReader() {
        return ProtocolFactory.getBaseReader();
    }

    boolean connect(String ip, int prot) {
        KLog.e("SOCKET_MODEL", "connect" + "--" + "ip--" + ip + "--port--" + prot);
        final Socket socket = new Socket();
        // Options are applied before connecting so they are in place for the connection.
        ConnectConfig.INSTANCE.socketConfig(socket);
        SocketClient socketClient = new SocketClient(getNewSocketName(PRE_NAME),socket);
        // The reader and callbacks go on before connect, because a successful connect starts the
        // loops that use them.
        socketClient.setReader(getReader());
        socketClient.setPackageReadCallback(mReadCallback);
        socketClient.setSocketClosedCallback(mSocketClosedCallback);
        boolean connect = socketClient.connect(ip, prot);
        if (connect) {
            try {
                KLog.d("receiveBufferSize = " + socket.getReceiveBufferSize() + "  sendBufferSize=" + socket.getSendBufferSize() + "  getTcpNoDelay=" + socket.getTcpNoDelay());
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // A client whose connect failed is not registered.
        if (connect) {
            KLog.e("SOCKET_MODEL", "connect success,then add socket");
            addSocket(socketClient);
        }
        return connect;
    }

    public void send(BasePackage bp) {
        send(bp, 0);
    }

    @Override
    public void send(String msg, int type) {
        send(ProtocolFactory.getBasePackage(msg, type), 0);
    }

    public void send(byte[] datas, int type) {
        send(ProtocolFactory.getBasePackage(datas, type), 0);
    }
}
