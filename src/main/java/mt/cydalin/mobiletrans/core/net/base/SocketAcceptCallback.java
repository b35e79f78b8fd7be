package mt.cydalin.mobiletrans.core.net.base;

import java.net.Socket;

/**
 * Receives a newly accepted raw java.net.Socket from a socket server.
 */
public interface SocketAcceptCallback {

    void onAccept(Socket socket);

}
