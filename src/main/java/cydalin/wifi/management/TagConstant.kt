/*
 * Log tag strings shared by the socket, transfer, wifi connection, cloud upload and
 * image-selection code.
 */
package cydalin.wifi.management

object TagConstant {
    /**
     * socket模块
     */
    const val SOCKET_MODEL = "SOCKET_MODEL"//移动端接收

    const val TRANS_MAIN = "MAIN_"//主要传输流程的tag

    const val CONNECT_TEST = "TRANS_CONNECT"//本地wifi连接

    const val TRANSFER_TEST = "TRANS_TRANSFER"//传输相关

    const val ICLOUD_TEST = "ICLOUD_TEST"//上传云端相关

    const val SELECT_TEST = "SELECT_TEST"//加载图片上传相关
}
