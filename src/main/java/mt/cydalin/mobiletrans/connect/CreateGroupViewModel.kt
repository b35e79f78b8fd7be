/*
 * Asks WifiHelp to create a Wi-Fi group on the requested band and retries every 500 ms while the
 * reply carries no group. A reply that holds a WifiInfo is published through wifiGroup and logged
 * as a WIFI_CREATE analytics event. The createGroup Runnable re-enters createGroup with the stored
 * band. The mCleared flag and onCleared stop that retry chain once the view model is cleared.
 */
package mt.cydalin.mobiletrans.connect

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.wifi.management.wifi.WifiHelp
import cydalin.wifi.management.wifi.WifiInfo
import cydalin.wifi.management.wifi.WifiUtil

class CreateGroupViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Remembers the last requested band, so that the retry runnable repeats the same request.
     */
    private var mWifiBand5G = false
    val wifiGroup = MutableLiveData<WifiInfo>()

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mCleared = false

    fun createGroup(wifiBand5G: Boolean) {
        mWifiBand5G = wifiBand5G
        // Here createGroup means the Runnable property. Removing a pending retry first keeps
        // repeated calls from stacking parallel retry loops.
        mHandler.removeCallbacks(createGroup)
        WifiHelp.getInstance()
            .createWifiGroup(getApplication<Application>(), mWifiBand5G, Messenger(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.obj == null) {
                        // No group yet, retry shortly
                        if (!mCleared) mHandler.postDelayed(createGroup, 500)
                    } else {
                        val info = msg.obj as WifiInfo
                        wifiGroup.postValue(info)
                        KLog.i("frequency=" + info.frequency)

                        val json = JSONObject()
                        json.put("WIFI_IP", info.ip)
                        json.put("WIFI_TYPE", info.type)
                        json.put("WIFI_Frequency", info.frequency)
                        // A 5 GHz frequency gives "5GHZ"; otherwise a 2.4 GHz frequency gives
                        // "2GHZ", and any other frequency gives "NONE".
                        json.put("WIFI_BAND",
                            if(WifiUtil.is5GHz(info.frequency)) "5GHZ" else {
                                if(WifiUtil.is24GHz(info.frequency))
                                    "2GHZ"
                                else
                                    "NONE"
                            })

                        DataAnalyticsUtil.trackEvent("WIFI_CREATE", json)
                    }
                }
            }))
    }

    val createGroup: Runnable = Runnable {
        createGroup(mWifiBand5G)
    }

    override fun onCleared() {
        super.onCleared()
        // Setting the flag also covers a reply that arrives after clearing, so it cannot post a
        // new retry.
        mCleared = true
        mHandler.removeCallbacks(createGroup)
    }
}
