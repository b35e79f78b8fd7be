/*
 * Throttles repeated user actions with two independent time windows measured on the
 * elapsed-since-boot clock. isFastDoubleClick reports true for a call within 500 ms of the last
 * accepted one; requestLimitClick does the same with 1500 ms. The timestamps are static, so all
 * callers in the process share them.
 */
package cydalin.common.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static final int SPACE_TIME = 500;
    private static long mLastClickTime;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // Rejected calls leave the timestamp alone, so the window runs from the last accepted
        // call: if accepted at 1000, a call at 1400 is rejected and one at 1600 passes.
        if (time - mLastClickTime <= SPACE_TIME) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }

    private static final int REQUEST_LIMIT = 1500;
    private static long mLastRequestTime;
    public static boolean requestLimitClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - mLastRequestTime <= REQUEST_LIMIT) {
            return true;
        } else {
            mLastRequestTime = time;
            return false;
        }
    }
}
