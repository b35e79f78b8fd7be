package cydalin.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Build channel, language and device facts sent with requests and reports.
 */
public class ToolUtil {

    /**
     * The manifest meta-data that names the store channel of the build, e.g. "google" or "test".
     */
    public static final String CHANNEL_KEY = "CHANNEL";
    /**
     * A build without the meta-data is the Google Play build.
     */
    public static final String DEFAULT_CHANNEL = "google";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object channel = metaData.get(CHANNEL_KEY);
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Test builds debug: they log to logcat and use the test servers.
     */
    public static boolean isTestChannel(Context context) {
        return getChannel(context).toLowerCase(Locale.US).contains("test");
    }

    /**
     * Google Play and test builds count as Google builds, as on the About page.
     */
    public static boolean isNoGoogleChannel(Context context) {
        String channel = getChannel(context).toLowerCase(Locale.US);
        return !channel.contains("google") && !channel.contains("test");
    }

    /**
     * The app's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The app's language with its country, e.g. "en-US"; just the language when no country is set.
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The phone's system language, which the app's own language setting does not change.
     */
    public static String getDeviceDefaultLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
