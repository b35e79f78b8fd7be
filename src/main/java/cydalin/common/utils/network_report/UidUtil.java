/*
 * Returns a device identifier that stays the same across calls. The first call derives it and
 * stores it in private preferences, and later calls read it back. When an Android ID is available,
 * the identifier is a UUID built from the hash codes of that ID and the package name; otherwise it
 * is a random UUID.
 */
package cydalin.common.utils.network_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import cydalin.common.klog.KLog;

//Function：获取hard_id
public class UidUtil {
    private static final String SHARE_KEY = "DEVICE_ID";

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString(SHARE_KEY, "");
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // With an Android ID, the result depends only on that ID and the package name, so it comes
        // out the same even after the stored value is cleared; the random fallback does not.
        if (TextUtils.isEmpty(androidId)) {
            uid = UUID.randomUUID().toString();
        } else {
            //Android获取一个用于打包和签名的应用程序的**包名**
            String packageName = context.getPackageName();
            //使用进制码值转换为一个UUID对象
            UUID deviceUuid = new UUID(androidId.hashCode(), packageName.hashCode());
            // Each int hash code is sign-extended to fill one 64-bit half of the UUID.
            uid = deviceUuid.toString();
        }
        KLog.i("androidId=" + androidId + " uid=" + uid);
        sharedPreferences.edit().putString(SHARE_KEY, uid).apply();
        return uid;
    }
}
