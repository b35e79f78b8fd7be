/*
 * Throttles clicks: it returns true for any call within 1500 ms of the last accepted call, and
 * only accepted calls reset the timer. The state is static, so it is shared by every caller.
 */
package mt.cydalin.baselibrary.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static long mLastClickTime = 0;
    private static final int SPACE_TIME = 1500;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - mLastClickTime <= SPACE_TIME) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }
}
