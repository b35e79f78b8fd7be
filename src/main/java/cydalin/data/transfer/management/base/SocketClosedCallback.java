package cydalin.data.transfer.management.base;

/**
 * Desc: Socket关闭回调
 */
public interface SocketClosedCallback {
    /**
     * Socket Close
     * @param socket socket
     */
    void onClosed(BaseSocket socket);
}
