/*
 * Turns a Retrofit response body into T. A String target gets the raw text. A JSON object is first
 * read with fastjson into BaseStrResp to check its result code, and a JSON array goes straight to
 * Gson. Codes "0" and "200" let the object be parsed as the target type. Any other code that has a
 * message becomes a BaseException carrying that code. Parse, IO and other Exceptions are replaced
 * by a BaseException with status -1 and the generic network-error text.
 */
package cydalin.common.utils.network

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import cydalin.common.klog.KLog
import cydalin.common.utils.R
import cydalin.common.utils.StringUtils
import cydalin.common.utils.UIUtils

/**
 * Gson类型解析器
 *
 * @param T
 * @property gson Gson
 * @property type Type
 * @constructor
 */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) :
    Converter<ResponseBody, T> {
    /**
     *	1.判断code字段
     * 	2.如果不是0或200,直接将code,msg返回，
     * 	3.如果是0或200,就将data返回
     *
     * 	解析逻辑：
     *	1.string解析  不变
     *	2.对象解析  换gson (无需注册)
     *	3.数组解析 换gson (无需注册)
     */
    override fun convert(value: ResponseBody): T {
        // The generic error text is resolved up front, because every status -1 exception below
        // uses it as its message.
        val str = UIUtils.getString(R.string.mt_net_err)
        try {
            val body = value.string()
            cydalin.common.klog.KLog.d("http", body)
            // The String check comes before any code check, so even non-JSON text succeeds for
            // String targets.
            if (type == String::class.java) return body as T
            when {
                body.startsWith("{") -> {
                    val jsonObject = JSON.parseObject(body, BaseStrResp::class.java)
                    // Comparison is on strings: {"rspCod":"200"} passes, {"code":"500"} goes to
                    // the error branch, and rspCod wins over code when both are present.
                    if (jsonObject != null && (jsonObject.getResCode() == "0" || jsonObject.getResCode() == "200")) {
                        if (type == String::class.java) return body as T
                        if (type == BaseStrResp::class.java) {
                            return JSON.parseObject(body, BaseStrResp::class.java) as T
                        }
                        if (body.startsWith("{") || body.startsWith("[")) {
                            return gson.fromJson(body, type)
                        } else {
                            return try {
                                //data为对象
                                gson.fromJson("{\"code\":200,\"msg\":\"success\",\"data\":{}}", type)
                            } catch (e: Exception) {
                                //data为数组
                                gson.fromJson("{\"code\":200,\"msg\":\"success\",\"data\":[]}", type)
                            }
                        }
                    } else { // 返回码不成功
                        // A null parse result becomes status -1 with the generic text.
                        jsonObject ?: throw BaseException(-1, str)
                        // For example, {"code":"1001","msg":"bad"} throws
                        // BaseException(StringUtils.toInt("1001", -1), "bad"). A failing code with
                        // an empty message still parses the body as T.
                        if (!TextUtils.isEmpty(jsonObject.getResMsg())) {
                            KLog.e("GsonResponseBodyConverter", jsonObject.toString())
                            throw BaseException(
                                StringUtils.toInt(jsonObject.getResCode(), -1),
                                jsonObject.getResMsg() ?: UIUtils.getString(R.string.mt_net_err)
                            )
                        } else {
                            //没有错误信息,就将数据返回
                            return gson.fromJson(body, type)
                        }
                    }

                }
                // Arrays skip the result-code check entirely.
                body.startsWith("[") -> return gson.fromJson(body, type)
                else -> throw BaseException(-1, str)
            }
        } catch (e: Exception) {
            // BaseException extends Throwable, not Exception, so the BaseExceptions thrown above
            // pass through this catch unchanged. Only other exceptions are logged and remapped to
            // -1.
            KLog.e("GsonResponseBodyConverter:::$e")
            throw BaseException(-1, str)
        }
    }
}
