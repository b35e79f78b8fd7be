/*
 * Builds a device identifier from two parts: an MD5 hex digest of the concatenated Build fields,
 * and the ANDROID_ID read through the application context that is found by reflection on
 * ActivityThread. If either part fails, it falls back to a short fixed marker, so get_client_id
 * always returns a string of the form "{ID-DIGEST}" in upper case.
 */
package cydalin.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceID {

    /**
     * Hashes the platform-default bytes of str with MD5 and returns them as 32 lowercase hex
     * digits, or "e5" when MD5 is unavailable.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("md5").digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return new String("e5");
        }
        // BigInteger drops leading zero nibbles, so a digest that starts with 0x0A gives only 31
        // hex characters; the loop pads it back to 32.
        StringBuilder hex = new StringBuilder(new BigInteger(1, hash).toString(16));
        while (hex.length() < 32) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }

    public static String get_client_id() {
        String build_string;

        try {
            build_string = stringToMD5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER);
        } catch (Exception ex) {
            build_string = "em";
        }

        String android_id;
        try {
            // Reaches the running Application without a Context parameter through ActivityThread;
            // any reflective or lookup failure falls back to "ea".
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field appField = activityThreadClass.getDeclaredField("mInitialApplication");
            Method currentActivityThreadMth = activityThreadClass.getMethod("currentActivityThread");
            Object obj = currentActivityThreadMth.invoke(null);
            appField.setAccessible(true);
            Application app = (Application) appField.get(obj);
            Context mContext = app.getApplicationContext();

            android_id = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            android_id = "ea";
        }

        // For example, android_id "abc" and digest "0f1e..." give "{abc-0f1e...}", which becomes
        // "{ABC-0F1E...}" below.
        String client_id = "{" + android_id + "-" + build_string + "}";

        client_id = client_id.toUpperCase();

        return client_id;
    }

}
