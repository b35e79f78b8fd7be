package cydalin.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts: the day stamp that names the log and crash files, the time shown on task
 * rows and reports, and the duration buckets sent with the analytics events.
 */
public class TimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Today as "yyyy-MM-dd": the day's log file is "<date>.txt", its crash file "crash_trans_<date>.txt".
     */
    public static String getFormatDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFormatTime() {
        return getFormatTime(System.currentTimeMillis());
    }

    /**
     * The given millisecond time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFormatTime(long time) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(time));
    }

    /**
     * The given millisecond time in the given pattern, e.g. "yyyy/MM/dd HH:mm".
     */
    public static String transferDateFromate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * Bucket of a connection time in milliseconds, counted in whole seconds: 10 s is "0-10s",
     * 45 s is "30s-1m".
     */
    public static String dateCollectConnectSuccessTime(long time) {
        long second = time / 1000;
        if (second <= 10) {
            return "0-10s";
        } else if (second <= 20) {
            return "10-20s";
        } else if (second <= 30) {
            return "20-30s";
        } else if (second <= 60) {
            return "30s-1m";
        } else {
            return "1m+";
        }
    }

    /**
     * Bucket of a data loading time in milliseconds, counted in whole seconds: 1999 ms is "0-1s",
     * 4 s is "3s-5s".
     */
    public static String dateCollectFinishTime(long time) {
        long second = time / 1000;
        if (second <= 1) {
            return "0-1s";
        } else if (second <= 3) {
            return "1s-3s";
        } else if (second <= 5) {
            return "3s-5s";
        } else if (second <= 10) {
            return "5s-10s";
        } else {
            return "10s+";
        }
    }
}
