/*
 * Returns a per-install device id kept in SharedPreferences. The first call derives a UUID from
 * ANDROID_ID and the package name, or a random UUID when ANDROID_ID is empty, and stores it; later
 * calls return the stored value.
 */
package mt.cydalin.baselibrary.network_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import mt.cydalin.baselibrary.utils.klog.KLog;

public class UidUtil {
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String SHARE_KEY = "DEVICE_ID";

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString(SHARE_KEY, "");
        if (!TextUtils.isEmpty(uid)) {
            // Already generated and stored.
            return uid;
        }
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(TextUtils.isEmpty(androidId)){
            uid = UUID.randomUUID().toString();
        }else{
            // The two 32-bit hash codes are sign-extended into the UUID's high and low 64-bit
            // halves, so the same ANDROID_ID and package always give the same id.
            uid = new UUID(androidId.hashCode(), context.getPackageName().hashCode()).toString();
        }
        KLog.i("androidId=" + androidId + " uid=" + uid);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        sharedPreferences.edit().putString(SHARE_KEY, uid).apply();
        return uid;
    }
}
