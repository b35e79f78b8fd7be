/*
 * Abstract server lifecycle, with start on a port, a started check and stop, plus a public accept
 * callback slot that stays null until set.
 */
package mt.cydalin.mobiletrans.core.net.base;

public abstract class BaseSocketServer {

    public abstract void start(int port);
    public abstract boolean isStart();
    public abstract void stop();

    public SocketAcceptCallback mSocketServerCallback = null;
    public void setSocketServerCallback(SocketAcceptCallback callback) {
        mSocketServerCallback = callback;
    }
}
