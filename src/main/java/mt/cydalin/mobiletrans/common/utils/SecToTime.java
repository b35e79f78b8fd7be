/*
 * Formats a second count as zero-padded mm:ss below one hour and hh:mm:ss otherwise.
 */
package mt.cydalin.mobiletrans.common.utils;

public class SecToTime {

    public static String secToTime(int totalSeconds) {
        String time = "";
        // Zero or negative input gives an empty string.
        if (totalSeconds <= 0) return time;
        if ((totalSeconds / 60) < 60) {
            time = unitFormat((totalSeconds / 60)) + ":" + unitFormat(totalSeconds % 60);
        } else {
            int hour = (totalSeconds / 60) / 60;
            int minute = (totalSeconds / 60) % 60;
            // For 3725 seconds, hour 1 and minute 2 leave second 5, giving "01:02:05". Hours are
            // not capped, so 360000 seconds gives "100:00:00".
            int second = totalSeconds - hour * 3600 - minute * 60;
            time = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return time;
    }

    /**
     * Pads 0 to 9 with one leading zero.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + i;
        else
            retStr = "" + i;
        return retStr;
    }
}
