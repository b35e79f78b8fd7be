/*
 * Holds the shared port and connection count, and applies the same buffer tuning to transfer
 * sockets.
 */
package mt.cydalin.mobiletrans.core.logic.transfer

import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException

object ConnectConfig {

    const val DEFAULT_PORT = 8846

    /**
     * 传输连接最大数
     */
    const val SOCKET_COUNT = 1

    private const val SEND_BUF = 1024 * 128

    private const val RECEIVE_BUF = 1024 * 256

    const val TEST_SEND_COUNT = 1

    /**
     * Sets a 128 KiB send buffer and a 256 KiB receive buffer and leaves Nagle's algorithm on; a
     * rejected option is only printed, and the options after it stay unset.
     */
    fun socketConfig(socket: Socket) {
        try {
            socket.sendBufferSize = SEND_BUF
            socket.receiveBufferSize = RECEIVE_BUF
            socket.tcpNoDelay = false
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }

    fun serverSocketConfig(socket: ServerSocket) {
        try {
            socket.receiveBufferSize = RECEIVE_BUF
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }

}
