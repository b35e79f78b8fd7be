/*
 * Holds either response-field style: getResCode and getResMsg prefer the rsp* fields and fall back
 * to code or msg only when those are null.
 */
package cydalin.common.utils.network

class BaseStrResp {
    var code: String? = null
    var msg: String? = null

    var rspCod: String? = null
    var rspMsg: String? = null
    var rspData: String? = null

    fun getResCode(): String? = rspCod?:code

    fun getResMsg(): String? = rspMsg?:msg
    override fun toString(): String {
        return "BaseStrResp(code=$code, msg=$msg, rspCod=$rspCod, rspMsg=$rspMsg,  rspData=$rspData)"
    }
}
