/*
 * Runs the listening side: startServer() opens port 8846 through SocketServerHelp, and each
 * accepted socket becomes a started SocketClient registered with the inherited manager.
 * Connections are pinned to one peer address. The first connection accepted while getCount() is
 * zero sets it, and later connections from any other address are sent a close package and dropped.
 * disConnect() tears down the inherited sockets before stopping the listener.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import java.io.IOException;
import java.net.Socket;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;
import mt.cydalin.mobiletrans.core.net.base.SocketAcceptCallback;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.iml.SocketServerHelp;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class SocketServerManager extends TransferSocketManager implements PackageSender{

    private static SocketServerManager mServerManager=new SocketServerManager(); //单例模式

    private SocketAcceptCallback mSocketServerCallback = new SocketAcceptCallback() {

        @Override
        public void onAccept(final Socket socket) {
            // The peer address is compared as a string against the pinned one.
            String ip = socket.getInetAddress().getHostAddress();
            boolean isValid = false;
            // When getCount() is zero, the new peer's address replaces mPreIp, so a different
            // device is accepted only once the count is back to zero.
            if (getCount() == 0) {
                mPreIp = socket.getInetAddress().getHostAddress();
                isValid = true;
            } else if (mPreIp.equals(ip)) {
                isValid = true;
            }
            if (isValid) {
                SocketClient socketClient =new SocketClient(getNewSocketName(PRE_NAME),socket);
                socketClient.setReader(getReader());
                socketClient.setPackageReadCallback(mReadCallback);
                socketClient.setSocketClosedCallback(mSocketClosedCallback);

                // The client is started before it is registered, so it can already read packages
                // before addSocket returns.
                socketClient.start();

                KLog.e("SOCKET_MODEL", "mSocketServerCallback--add socket " + socket.getInetAddress().getHostAddress()
                        + "  " + getCount());

                addSocket(socketClient);
            } else {
                KLog.e("SOCKET_MODEL", "mSocketServerCallback--close same socket " + ip
                        + "  ");
                // 来自其他地址的连接：先发送关闭包再断开
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A linger of 100 seconds lets close block until the data is flushed
                            // or that time passes; the package of type 12 with empty content is
                            // written raw to the stream.
                            socket.setSoLinger(true,100);
                            BasePackage basePackage = ProtocolFactory.getBasePackage("",12);
                            socket.getOutputStream().write(basePackage.getPackageData(),0,basePackage.getPackageLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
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

    private static final String PRE_NAME = "Server";

    public static SocketServerManager getInstance() {
        return mServerManager;
    }
    /**
     * Stays empty until the first connection is accepted; it is compared only when getCount() is
     * non-zero.
     */
    private String mPreIp = "";
    private SocketServerHelp mSocketServerHelp;

    private SocketServerManager() {
        // Field initializers run before the constructor body, so the helper receives a non-null
        // callback.
        mSocketServerHelp = new SocketServerHelp();
        mSocketServerHelp.setSocketServerCallback(mSocketServerCallback);
    }

    public BaseReader getReader() {
        return ProtocolFactory.getBaseReader();
    }

    public void startServer() {
        KLog.e("TAGTRANS_TRANSFER_TEST", " startSocketServer");
        // The port is fixed at 8846, so the peer must connect to it.
        mSocketServerHelp.start(8846);
    }


    @Override
    public void send(BasePackage basePackage) {
        send(basePackage,0);
    }

    public void send(String content) {
        BasePackage basePackage = ProtocolFactory.getBasePackage(content);
        send(basePackage,0);
    }

    @Override
    public void disConnect() {
        // Existing sockets are dropped first, and then the listener stops accepting.
        super.disConnect();
        mSocketServerHelp.stop();
        KLog.e("TAGTRANS_TRANSFER_TEST", " stopSocketServer");
    }
}
