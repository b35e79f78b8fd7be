/*
 * Sends analytics events through the Sensors Data SDK, tracking each under the category as event
 * name with action and label properties. sendDateCollectEvent and sendEventMore do nothing unless
 * AppKeyAndIdConfig reports isHasShenCe, and they run the tracking on GlobalExecutorService.
 * trackEvent tracks on the caller's thread with no such check and only logs failures.
 */
package cydalin.common.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.config.AppKeyAndIdConfig

object DataAnalyticsUtil {
    //通用打点方法
    fun sendDateCollectEvent(category: String, action: String, label: String = "") {
        if (AppKeyAndIdConfig.getInstance().isHasShenCe) {
            // This outer catch covers failures in handing the task to the executor; JSON errors
            // inside the task are caught separately.
            try {
                GlobalExecutorService.execute {
                    KLog.e("sendDateCollectEvent", "sendDateCollectEvent: category--" + category + "--action--" + action + "--label--" + label)
                    try {
                        val org = JSONObject()
                        org.put("action", action)
                        org.put("label", label)
                        SensorsDataAPI.sharedInstance().track(category, org)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                KLog.e("DataAnalyticsUtil", "sendEvent: ${e.localizedMessage}")
            }
        }
    }

    //按action、label成对打点
    fun sendEventMore(category: String, vararg args: String) {
        if (AppKeyAndIdConfig.getInstance().isHasShenCe) {
            GlobalExecutorService.execute {
                KLog.e("sendDateCollectEvent", "sendDateCollectEvent: category--$category--$args")
                try {
                    // Pairs arguments as action then label: for ("a","x","b","y") it tracks (a,x)
                    // and (b,y). Because i is already incremented when it is read, args[i - 2] is
                    // the element just before content. A trailing unpaired argument is ignored,
                    // and empty args track nothing.
                    var i = 0
                    for (content in args) {
                        if (i++ % 2 == 1) {
                            val org = JSONObject()
                            org.put("action", args[i - 2])
                            org.put("label", content)
                            SensorsDataAPI.sharedInstance().track(category, org)
                        }
                    }
                }catch (e:Exception){
                    KLog.e("DataAnalyticsUtil","sendEventMore: ${e.localizedMessage}")
                }
            }
        }
    }

    fun trackEvent(eventName: String, properties: JSONObject) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: Exception) {
            KLog.e("exception:$e")
        }
    }
}
