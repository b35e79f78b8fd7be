package mt.cydalin.mobiletrans.core.net.base;

import java.net.Socket;

/**
 * One named connection; read and close callbacks are set by its owner.
 */
public abstract class BaseSocket {

    private String mName = "";
    public PackageReadCallback mCallback;
    /**
     * addSocket sets this to the manager's removal callback.
     */
    public SocketClosedCallback mClosedCallback;
    protected Socket mSocket;

    public BaseSocket(String _name, Socket _socket) {
        mName = _name;
        mSocket = _socket;
    }

    public String getName() {
        return mName;
    }

    public void setPackageReadCallback(PackageReadCallback _callback) {
        mCallback = _callback;
    }

    public void setSocketClosedCallback(SocketClosedCallback _callback) {
        mClosedCallback = _callback;
    }

    public abstract void stopTransfer(boolean isPc, boolean sendStop);
    public abstract void send(BasePackage basePackage);
    public abstract boolean isConnect();
    public abstract void close();
    public abstract void sendIgnoreStop(BasePackage bp);
}
