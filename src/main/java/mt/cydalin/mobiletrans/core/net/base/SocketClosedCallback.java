package mt.cydalin.mobiletrans.core.net.base;

/**
 * Told which BaseSocket closed; the manager uses it to drop that socket.
 */
public interface SocketClosedCallback {

    void onClosed(BaseSocket baseSocket);
}
