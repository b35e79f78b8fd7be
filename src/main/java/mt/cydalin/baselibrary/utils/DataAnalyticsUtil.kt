/*
 * Sends analytics events to Sensors Data, using the category as the event name and action/label
 * strings as its properties. Both methods do nothing when AppKeyAndIdConfig has Sensors Data
 * turned off. Otherwise they build the JSON and call track inside a block passed to
 * GlobalExecutorService.execute.
 */
package mt.cydalin.baselibrary.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import mt.cydalin.baselibrary.config.AppKeyAndIdConfig
import mt.cydalin.baselibrary.utils.klog.KLog
import org.json.JSONException
import org.json.JSONObject

/**
 * 神策数据统计代码
 */
object DataAnalyticsUtil {
    fun sendEvent(category: String, action: String, label: String = "") {

        val isHasShenCe = AppKeyAndIdConfig.getInstance().isHasShenCe

        if (!isHasShenCe) {
            return
        }
        try {
            KLog.e("sendEvent", "sendEvent: category--$category--action--$action--label--$label")
            // The outer catch covers only the logging and the hand-off to the executor. Errors
            // inside the block reach only the inner catch, which handles just JSONException.
            GlobalExecutorService.execute {
                try {
                    val properties = JSONObject()
                    properties.put("action", action)
                    properties.put("label", label)
                    SensorsDataAPI.sharedInstance()
                            .track(category, properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            KLog.e("DataAnalyticsUtil", "sendEvent: ${e.localizedMessage}")
        }

    }

    fun sendEventMore(category: String, vararg args: String) {
        KLog.e("sendEvent", "sendEvent: category--$category--$args")
        val isHasShenCe = AppKeyAndIdConfig.getInstance().isHasShenCe
        if (isHasShenCe) {
            GlobalExecutorService.execute {
                try {
                    // args are action/label pairs; track one event per pair
                    var i = 0
                    for (m in args) {
                        // i is compared before it is incremented, so each odd index closes a pair.
                        // For args a, b, c, the loop tracks one event with action a and label b,
                        // and the unpaired c is dropped.
                        if (i++ % 2 == 1) {
                            val properties = JSONObject()
                            properties.put("action", args[i - 2])
                            properties.put("label", m)
                            SensorsDataAPI.sharedInstance()
                                    .track(category, properties)
                        }
                    }
                } catch (e: Exception) {
                    KLog.e("DataAnalyticsUtil", "sendEventMore: ${e.localizedMessage}")
                }
            }
        }
    }

}
