/*
 * Starts a Wi-Fi access point in one of two ways. start asks the system for a local-only hotspot
 * and keeps the reservation it returns. startTethering turns off client Wi-Fi, then uses
 * reflection on hidden ConnectivityManager and WifiManager members to set an access point config
 * and begin tethering. Only start touches the stored reservation; startTethering keeps no state.
 */
package mt.cydalin.mobiletrans.core.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import cydalin.common.klog.KLog;

public class WifiHotHelp {

    /**
     * The hotspot stays up while this reservation is held; closing it releases the hotspot.
     */
    private WifiManager.LocalOnlyHotspotReservation mLocalOnlyHotspotReservation;



    public void start(Context context) {
        // The handler delivers the hotspot callbacks on the main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());

        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback(){
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                // Any reservation from an earlier start is closed before the new one replaces it,
                // so at most one is held.
                if (mLocalOnlyHotspotReservation != null) {
                    mLocalOnlyHotspotReservation.close();
                }
                mLocalOnlyHotspotReservation = reservation;
                KLog.e("ssid="+reservation.getWifiConfiguration().SSID);
            }

            @Override
            public void onStopped() {
                super.onStopped();
                KLog.e("onStopped");
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
            }
        }, mHandler);
    }

    public void startTethering(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifimanager != null) {
            int wifiState = wifimanager.getWifiState();
            // Client Wi-Fi is switched off only when it is enabled or enabling; in every other
            // state nothing is done.
            if ((wifiState != WifiManager.WIFI_STATE_ENABLED)
                    && (wifiState != WifiManager.WIFI_STATE_ENABLING)) {
                ;
            } else {
                wifimanager.setWifiEnabled(false);
            }
        }
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cManager == null){
            return;
        }
        try {
            // Reads the hidden binder object held by ConnectivityManager; startTethering is later
            // looked up on IConnectivityManager and invoked on this object.
            final Field iConnMgrField = ConnectivityManager.class.getDeclaredField("mService");
            iConnMgrField.setAccessible(true);
            final Object iConnMgr = iConnMgrField.get(cManager);

            WifiConfiguration apConfig = new WifiConfiguration();
            // A fixed SSID with a new random passphrase on each start.
            apConfig.SSID = "TEST_1234";
            apConfig.preSharedKey = UUID.randomUUID().toString();
            StringBuffer lists = new StringBuffer();
            Class<?> wifiClass = Class.forName("android.net.IConnectivityManager");

            ResultReceiver resultReceiver = new ResultReceiver(null);
            // If setWifiApConfiguration or the three-argument startTethering is missing, the catch
            // calls the four-argument form that also takes the package name. When
            // setWifiApConfiguration is the missing one, apConfig is not applied.
            try {
                Method setWifiApConfiguration = wifimanager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                setWifiApConfiguration.invoke(wifimanager, apConfig);
                Method startTethering = wifiClass.getDeclaredMethod("startTethering", int.class, ResultReceiver.class, boolean.class);
                startTethering.invoke(iConnMgr,0,resultReceiver,true);
                return;
            } catch (NoSuchMethodException e) {
                // Newer signature takes the calling package name as well
                Method startTethering = wifiClass.getDeclaredMethod("startTethering", int.class, ResultReceiver.class, boolean.class, String.class);
                startTethering.invoke(iConnMgr,0,resultReceiver,false,context.getPackageName());
                return;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
