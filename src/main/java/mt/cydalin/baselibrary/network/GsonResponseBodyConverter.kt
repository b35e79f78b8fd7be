/*
 * Turns a Retrofit response body into the requested type. It first reads the body as text. A
 * String target gets the text unchanged. A JSON object is first read with fastjson as a
 * BaseStrResp envelope so resCode and resMsg can be checked, then parsed with Gson into the target
 * type. A top-level array skips that check. Other bodies fail with status -1 and a localized
 * network-error message.
 */
package mt.cydalin.baselibrary.network

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.google.gson.Gson

import java.lang.reflect.Type

import mt.cydalin.baselibrary.BaseApplication
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.bean.BaseStrResp
import mt.cydalin.baselibrary.utils.StringUtils
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog

import okhttp3.ResponseBody

import retrofit2.Converter

class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) :
    Converter<ResponseBody, T> {
    /**
     * Example: a body of {"resCode":"200",...} for type Foo is parsed by Gson into Foo; resCode
     * "1001" with resMsg "bad" throws with message "bad".
     */
    override fun convert(value: ResponseBody): T {
        // This localized fallback message is fetched before parsing and used for every status -1
        // failure below.
        val string1 = UIUtils.getString(R.string.wutsapper_net_err)
        try {
            // Reading the body as a string consumes it, so the text is kept in str for every later
            // parse.
            val str = value.string()
            KLog.d("http", str)
            // String targets return here, before any envelope check, so error envelopes reach the
            // caller as raw text.
            if (type == String::class.java) {
                return str as T
            } else if (str.startsWith("{")) {
                // Only "0" and "200" count as success, and they are compared as strings.
                val resp = JSON.parseObject(str, BaseStrResp::class.java)
                if (resp != null && (resp.resCode == "0" || resp.resCode == "200")) {
                    if ( type == String::class.java) {
                        return str as T
                    } else if (type == BaseStrResp::class.java) {
                        return JSON.parseObject(str, BaseStrResp::class.java) as T
                    } else if (!str.startsWith("{") && !str.startsWith("[")) {
                        //                  empty data
                        val data = try {
                            gson.fromJson<T>(
                                    "{\"code\":200,\"msg\":\"success\",\"data\":{}}",
                                    type
                            )
                        } catch (e: Exception) {
                            gson.fromJson<T>(
                                    "{\"code\":200,\"msg\":\"success\",\"data\":[]}",
                                    type
                            )
                        }
                        return data

                    } else {
                        // On success the full body, not just a data field, is handed to Gson with
                        // the target type.
                        val data = gson.fromJson<T>(str, type)
                        return data
                    }
                } else if (resp == null) {
                    // 无响应体的处理
                    throw BaseException(-1, string1)
                } else if (!TextUtils.isEmpty(resp.resMsg)) {
                    KLog.e("GsonResponseBodyConverter", resp.toString())
                    // The status comes from StringUtils.toInt with -1 as its fallback argument.
                    // BaseException is not an Exception, so the catch below lets it through with
                    // the server's status and message intact.
                    throw BaseException(
                            StringUtils.toInt(resp.resCode, -1),
                            resp.resMsg
                                    ?: BaseApplication
                                            .baseInstance
                                            .getString(R.string.wutsapper_net_err)
                    )
                } else {
                    // 其他流程
                    val data = gson.fromJson<T>(str, type)
                    // A non-success code with an empty resMsg is not an error here: the body is
                    // parsed and returned like a success.
                    return data
                }
            } else if (str.startsWith("[")) {
                // Arrays have no envelope to inspect, so they go straight to Gson.
                val data = gson.fromJson<T>(str, type)
                return data
            } else {
                // Plain text or an empty body reaches this branch.
                throw BaseException(-1, string1)
            }

        } catch (e: Exception) {
            // Parse and I/O exceptions are logged, then replaced with status -1 and the fallback
            // message.
            KLog.e("GsonResponseBodyConverter:::$e")
            throw BaseException(-1, string1)
        }

    }
}
