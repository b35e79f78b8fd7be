/*
 * Abstract server that is started on a port and stopped, holding a SocketAcceptCallback for
 * accepted sockets.
 */
package cydalin.data.transfer.management.base;

public abstract class BaseSocketServer {
    public SocketAcceptCallback mSocketServerCallback = null;

    public void setSocketServerCallback(SocketAcceptCallback serverCallback) {
        mSocketServerCallback = serverCallback;
    }

    public abstract void start(int port);

    public abstract void stop();

    public abstract boolean isStart();
}
