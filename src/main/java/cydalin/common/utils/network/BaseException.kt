package cydalin.common.utils.network

/**
 * 网络异常处理类
 *
 * @property status Int 异常码
 * @property msg String 异常信息
 * @constructor
 */
class BaseException(private val status: Int, private val msg: String) : Throwable(msg) {
    /**
     * status and msg are fixed at construction; msg is also passed on as the Throwable message.
     */
    fun getStatus(): Int {
        return status
    }

    fun getMsg(): String {
        return msg
    }

}
