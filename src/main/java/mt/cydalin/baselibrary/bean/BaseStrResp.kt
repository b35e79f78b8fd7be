/*
 * Holds one server reply whose code and message may arrive under either of two field names; the
 * getters prefer the rsp-prefixed field.
 */
package mt.cydalin.baselibrary.bean

/**
 * description :通用服务器回应
 */
class BaseStrResp {
    var code: String? = null
    var msg: String? = null
    var rspCod: String? = null
    var rspMsg: String? = null
    var rspData: String? = null

    /**
     * Falls back to code only when rspCod is null, so an empty rspCod still wins.
     */
    fun getResCode(): String? {
        return rspCod ?: code
    }
    fun getResMsg(): String? {
        return rspMsg ?: msg
    }
    override fun toString(): String {
        return "BaseStrResp(code=$code, msg=$msg, rspCod=$rspCod, rspMsg=$rspMsg,  rspData=$rspData)"
    }
}
