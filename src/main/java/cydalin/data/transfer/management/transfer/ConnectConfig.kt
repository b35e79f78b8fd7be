/*
 * Holds shared socket constants and applies fixed buffer sizes to client and server sockets. A
 * SocketException is printed and swallowed, so setters that already ran stay applied and the
 * caller carries on.
 */
package cydalin.data.transfer.management.transfer

import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException

object ConnectConfig {

    const val SOCKET_COUNT = 1
    private const val SEND_BUF = 128 * 1024
    private const val RECEIVE_BUF = 256 * 1024

    const val TEST_SEND_COUNT = 1

    const val DEFAULT_PORT = 8846

    /**
     * 设置socket TCP属性
     */
    fun socketConfig(socket: Socket) {
        try {
            socket.setSendBufferSize(SEND_BUF)
            socket.setReceiveBufferSize(RECEIVE_BUF)
            // Passing false leaves Nagle's algorithm on, so small writes may be combined instead
            // of sent at once.
            socket.setTcpNoDelay(false)
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }

    /**
     * 设置 serverSocket的属性
     */
    fun serverSocketConfig(socket: ServerSocket) {
        try {
            socket.setReceiveBufferSize(RECEIVE_BUF)
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }
}
