/*
 * Writes a top or bottom border line to logcat at debug level for framing a block of lines under
 * one tag; isTop picks the corner shape.
 */
package cydalin.common.klog;

import android.util.Log;

public class KLogUtil {

  public static void printLine(String tag, boolean isTop) {
    if (isTop) {
      Log.d(tag, "╔═══════════════════════════════════════════════════════════════════════════════════════");
    } else {
      Log.d(tag, "╚═══════════════════════════════════════════════════════════════════════════════════════");
    }
  }
}
