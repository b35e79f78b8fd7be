/*
 * Supplies a Wi-Fi P2P group to a screen, reusing an existing group or creating a new one.
 * createGroup turns Wi-Fi on and asks WifiP2pHelp for the current group, creating one if none is
 * returned, then posts any non-null group to the LiveData returned by getWifiGroup. A failed
 * creation retries every 500 ms until the ViewModel is cleared.
 */
package mt.cydalin.mobiletrans.ui.connect

import android.app.Application
import android.net.wifi.p2p.WifiP2pGroup
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import mt.cydalin.mobiletrans.core.wifi.WifiConnectTool
import mt.cydalin.mobiletrans.core.wifi.WifiP2pHelp

class CreateGroupViewModel(application: Application) : AndroidViewModel(application) {

    private  var wifiP2pHelp : WifiP2pHelp;
    private  val wifiP2pGroup = MutableLiveData<WifiP2pGroup>()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Written in onCleared and read in the creation callback; volatile makes the write visible
     * across threads.
     */
    @Volatile
    private var cleared = false

    init {
        wifiP2pHelp = WifiP2pHelp(application)
    }

    fun createGroup() {
        val wifiConnectTool =  WifiConnectTool(getApplication())
        wifiConnectTool.openWifi()
        // Cancels a queued retry so that a direct call does not also run a pending one.
        mHandler.removeCallbacks(createGroup)
        wifiP2pHelp.requestInfo(object :WifiP2pHelp.Callback{
            override fun onResult(group: WifiP2pGroup?) {
                if (group != null) {
                    // postValue may be called from any thread and delivers the value on the main
                    // thread; null results are never posted.
                    wifiP2pGroup.postValue(group)
                }else {
                    wifiP2pHelp.createGroup(object : WifiP2pHelp.Callback{
                        override fun onResult(group: WifiP2pGroup?) {
                            if (group != null ) {
                                wifiP2pGroup.postValue(group)
                            }else if (!cleared) {
                                // retry creating the group shortly
                                mHandler.postDelayed(createGroup,500L)
                            }

                        }
                    })
                }
            }
        })
    }

    fun getWifiGroup():MutableLiveData<WifiP2pGroup> {
        return wifiP2pGroup;
    }

    /**
     * Posted by the retry path; keeping one instance lets removeCallbacks cancel it.
     */
    val createGroup = Runnable {
        createGroup();
    }

    override fun onCleared() {
        super.onCleared()
        cleared = true
        // Removes a queued retry, while the cleared flag stops callbacks still in flight from
        // queuing new ones.
        mHandler.removeCallbacks(createGroup)
    }
}
