/*
 * Formats a number of seconds as mm:ss below one hour and hh:mm:ss from one hour up; zero or
 * negative input gives an empty string.
 */
package cydalin.common.utils;

public class SecToTime {
    /**
     * 秒数转为00:00或00:00:00形式
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "";
        else {
            // For example, 125 gives minute 2 and "02:05". 3725 gives minute 62, so hour 1, minute
            // 2, second 3725-3600-120 = 5, and "01:02:05".
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private static String unitFormat(int i) {
        String retStr = null;
        // Pads 0 to 9 to two digits; larger values print unchanged, so 100 hours shows as "100".
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
