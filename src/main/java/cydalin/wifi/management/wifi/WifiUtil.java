/*
 * Answers two Wi-Fi band questions: whether the radio supports 5 GHz, asked of the system
 * WifiManager through the application context, and whether a frequency in MHz falls in the 2.4 GHz
 * or 5 GHz range.
 */
package cydalin.wifi.management.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi band checks.
 */
public class WifiUtil {

    public static boolean is5GHzBandSupported(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.is5GHzBandSupported();
    }

    /**
     * 2.4 GHz channels 1 to 14: 2412 to 2484 MHz.
     */
    public static boolean is24GHz(int frequency) {
        // Both bounds are exclusive, so 0, the unreported frequency, matches neither band.
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * 5 GHz channels: 4915 to 5885 MHz.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
