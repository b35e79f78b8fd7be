/*
 * Process-wide mutable flags and codes that describe the current transfer role and its progress,
 * read and written directly by other code.
 */
package mt.cydalin.mobiletrans.core.logic.connect

import mt.cydalin.mobiletrans.core.logic.transfer.SocketClientManager
import mt.cydalin.mobiletrans.core.logic.transfer.SocketServerManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferSocketManager

object ConstantInfo {

    /**
     * 对方发过来的是否是安卓[true]
     */
    var remoteAndroid: Boolean = true

    var isNewPhone = false

    //server模式下连接过来的ip
    var connectIp: String = ""//服务器连接进来的ip

    var transCode: String = ""    // receive 的 授权码
    var transUploadId: String = ""  //从服务器获取到的验证码

    var inputCode: String = "" //自己输入的验证码


    var receiveClickScan = false

    var isClickIphone = false
    //上传或下载是不是已经完成
    var isCloudDone = false
    var isFileTrans = false
    var isFaceTrans = false

    var isFirst = false

    var isUpload = false
    var isDownload = false

    var isReceive = false //是否是接受端   或者说是扫码端
    var isShowCode = false //是否是发送方              或者说是显示条形码的端
    var isShowPin = false

    var isCloudTransSuccess = false

    var remoteAvailable: Long = 0L


    /**
     * 根据角色获取一个socketManager
     */
    fun getBaseSocketManager(): TransferSocketManager {
        // The side that shows the code acts as socket server. Every other case, including when no
        // flag has been set, uses the client manager.
        return if (isShowCode) {
            SocketServerManager.getInstance()
        } else {
            SocketClientManager.getInstance()
        }

    }


    /**
     * Holds a single listener; assigning a new one replaces the old one, and notifyChange does
     * nothing while it is null.
     */
    var roleChange: RoleChange?= null


    fun notifyChange() {
        if (roleChange != null) {
            roleChange?.onChange()
        }
    }

    interface  RoleChange{
        fun onChange();
    }
}
