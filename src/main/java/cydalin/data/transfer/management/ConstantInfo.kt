/*
 * Process-wide mutable flags and values for a transfer session, read and written directly by
 * callers with no synchronization or reset. isShowCode also picks the socket role:
 * getBaseSocketManager returns the server singleton when it is true and the client singleton
 * otherwise.
 */
package cydalin.data.transfer.management

object ConstantInfo {
    var transferSize = 0L
    var isFaceTrans = false
    var isFirst = false
    var isNewPhone = false
    var remoteAvailable = 0L
    var isCloudDone = false
    var isDownload = false
    var isUpload = false
    var isClickIphone = false
    var isReceive = false
    //判断是否是接收端设备
    var isShowCode = false
    var isFileTrans = false//是否文件传输

    var transUploadId = ""
    var inputCode = ""

    var isCloudTransSuccess = false
    var receiveClickScan = false
    var despatcher: String = ""
    var connectIp = ""
    var transCode:String = ""
    var isShowPin  = false
    var remoteAndroid = true//发送端是否是安卓
    var roleChange:RoleChange? = null


    fun getBaseSocketManager(): TransferSocketManager{
        return if(isShowCode){
            SocketServerManager.getInstance()
        }else{
            SocketClientManager.getInstance()
        }
    }

    /**
     * Does nothing when no RoleChange listener is set, and only one listener is held at a time.
     */
    fun notifyChange(){
        roleChange?.onChange()
    }

    /**
     * 角色变换
     */
    interface RoleChange {
        fun onChange()
    }
}
