/*
 * Opens outgoing TCP connections and registers each successful one with the socket bookkeeping
 * inherited from TransferSocketManager. The send overloads wrap content in a BasePackage and pass
 * it to the inherited send with 0 as the second argument.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import java.net.Socket;
import java.net.SocketException;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class SocketClientManager extends TransferSocketManager {

    public static SocketClientManager mClientManager;
    private static final String PRE_NAME="Client";

    public static SocketClientManager getInstance() {
        return mClientManager;
    }

    static {
        // Created in a static block when the class loads, so getInstance() never returns null.
        mClientManager = new SocketClientManager();
    }

    protected SocketClientManager() {

    }

    public BaseReader getReader() {
        return ProtocolFactory.getBaseReader();
    }

    public boolean connect(String ip, int port) {
        KLog.e("SOCKET_MODEL", "connect--ip--" + ip + "--port--" + port);
        Socket socket = new Socket();
        // ConnectConfig configures the raw socket before SocketClient connects it.
        ConnectConfig.INSTANCE.socketConfig(socket);

        // Each client gets a fresh name built from the Client prefix and shares the manager's read
        // and close callbacks.
        SocketClient client = new SocketClient(getNewSocketName(PRE_NAME),socket);
        client.setReader(getReader());
        client.setPackageReadCallback(mReadCallback);
        client.setSocketClosedCallback(mSocketClosedCallback);
        boolean isConnect = client.connect(ip, port);
        // Buffer sizes and TCP_NODELAY are only logged. Reading them can throw SocketException,
        // which is printed and does not change the result.
        if (isConnect) {
            try {
                KLog.d("receiveBufferSize = " + socket.getReceiveBufferSize()
                        + "  sendBufferSize=" + socket.getSendBufferSize()
                        + "  getTcpNoDelay=" + socket.getTcpNoDelay()
                );
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // A failed connect is never added, so the manager holds only clients whose connect
        // returned true.
        if (isConnect) {
            KLog.e("SOCKET_MODEL", "connect success,then add socket");
            addSocket(client);
        }
        return isConnect;
    }

    public void send(BasePackage basePackage) {
        send(basePackage,0);
    }
    @Override
    public void send(String content,int type) {
        BasePackage basePackage = ProtocolFactory.getBasePackage(content,type);
        send(basePackage,0);
    }
    public void send(byte[] content,int type) {

        BasePackage basePackage = ProtocolFactory.getBasePackage(content,type);
        send(basePackage,0);
    }
}
