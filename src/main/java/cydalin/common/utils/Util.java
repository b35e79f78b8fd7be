package cydalin.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App and device facts for reports and the transfer handshake, and the date texts of the iCloud
 * calendar import. Facts ToolUtil also gives come from ToolUtil.
 */
public class Util {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    public static String getVersionName() {
        return UIUtils.versionName;
    }

    public static String getPhoneBrand() {
        return ToolUtil.getPhoneBrand();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The name the user gave the phone, shown to the other phone; the model when none is set.
     */
    public static String getDeviceName() {
        String name = Settings.Global.getString(UIUtils.getContext().getContentResolver(), "device_name");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getBuildVersion() {
        return ToolUtil.getBuildVersion();
    }

    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        return ToolUtil.getLanguage();
    }

    public static String getLanguageWithCountry() {
        return ToolUtil.getLang();
    }

    public static String getDeviceDefaultLanguage() {
        return ToolUtil.getDeviceDefaultLanguage();
    }

    public static int getCurrentTimeZone() {
        return java.util.TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getMacAddress(Context context) {
        return DeviceUuidFactory.getMac(context);
    }

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * "yyyy-MM-dd HH:mm" in the phone's time zone to milliseconds; 0 when it does not parse.
     */
    public static long getStringToDate(String time) {
        try {
            Date date = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm" in the phone's time zone.
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(time));
    }
}
