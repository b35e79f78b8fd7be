/*
 * Abstract wrapper around a java.net.Socket. It holds a name, a callback for packages read and a
 * callback for closing, and leaves close, send, send-ignoring-stop, pausing the transfer and the
 * connection check to subclasses.
 */
package cydalin.data.transfer.management.base;

import java.net.Socket;

/**
 * <p>
 * Desc:基础Socket， 注意不要在主线程确认操作
 */
public abstract class BaseSocket {
    /**
     * socket的名称；类似掩码的东西
     */
    private String mName = "";
    protected Socket mSocket;
    /**
     * Both callbacks are plain public fields set through the setters; BaseSocketManager.addSocket
     * installs the closed callback.
     */
    public SocketClosedCallback mClosedCallback;
    public PackageReadCallback mCallback;

    /**
     * 创建Socket
     * @param name name
     * @param socket socket
     */
    public BaseSocket(String name, Socket socket) {
        this.mName = name;
        mSocket = socket;
    }

    public String getName() { return mName; }

    public void setPackageReadCallback(PackageReadCallback callback) {
        mCallback = callback;
    }

    public void setSocketClosedCallback(SocketClosedCallback callback) {
        mClosedCallback = callback;
    }

    public abstract void close();

    public abstract void send(BasePackage basePackage);

    public abstract void sendIgnoreStop(BasePackage basePackage);

    public abstract void stopTransfer(boolean stop, boolean recoverBuff);

    public abstract boolean isConnect();
}
