package cydalin.data.transfer.management.base;

import java.net.Socket;

/**
 * Desc: Socket创建回调
 */
public interface SocketAcceptCallback {
    /**
     * 创建Socket
     *
     * @param socket create socket
     */
    void onAccept(Socket socket);
}
