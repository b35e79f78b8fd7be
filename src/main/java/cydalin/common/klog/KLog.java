/*
 * Formats each message with a level letter and tag, echoes it to logcat through BaseLog when
 * enabled, and appends it with a time of day to a dated text file. All public methods funnel into
 * print, which uses levels 1 to 5 to index LEVELS. init changes only the echo switch and the
 * default tag; file writing does not depend on it.
 */
package cydalin.common.klog;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cydalin.common.utils.FileUtils;
import cydalin.common.utils.TimeUtil;

/**
 * The app's log: every line goes to logcat while debugging, and always to the day's log file
 * (storage log dir / "date.txt") that feedback and crash reports attach.
 */
public class KLog {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");
  /**
   * Indexed by print's level, from 1 (V) to 5 (E); index 0 is never used.
   */
  private static final String[] LEVELS = {"", "V", "D", "I", "W", "E"};

  /**
   * Echoing stays on until init turns it off.
   */
  private static boolean sDebug = true;
  private static String sTag = "KLog";

  public static void init(Context context, boolean isShowLog, String tag) {
    sDebug = isShowLog;
    if (!TextUtils.isEmpty(tag)) {
      sTag = tag;
    }
  }

  public static void v(Object msg) { print(1, sTag, msg, null); }

  public static void v(String tag, Object msg) { print(1, tag, msg, null); }

  public static void d(Object msg) { print(2, sTag, msg, null); }

  public static void d(String tag, Object msg) { print(2, tag, msg, null); }

  public static void i(Object msg) { print(3, sTag, msg, null); }

  public static void i(String tag, Object msg) { print(3, tag, msg, null); }

  public static void w(Object msg) { print(4, sTag, msg, null); }

  public static void w(String tag, Object msg) { print(4, tag, msg, null); }

  public static void e(Object msg) { print(5, sTag, msg, null); }

  public static void e(String tag, Object msg) { print(5, tag, msg, null); }

  public static void e(String tag, String msg, Throwable tr) { print(5, tag, msg, tr); }

  private static void print(int type, String tag, Object msg, Throwable tr) {
    // A throwable's stack trace follows the message after a line break, so one entry holds both.
    String text = String.valueOf(msg) + (tr == null ? "" : LINE_SEPARATOR + android.util.Log.getStackTraceString(tr));
    if (sDebug) {
      BaseLog.printDefault(type, tag, text);
    }
    // Lines take the form "D/BillingManager: text".
    writeFile(LEVELS[type] + "/" + tag + ": " + text);
  }

  /**
   * synchronized so that lines written from different threads through here don't interleave. The
   * file is opened in append mode and closed for each line.
   */
  private static synchronized void writeFile(String line) {
    // The file name is computed for every line, not cached.
    File file = new File(FileUtils.getStorageLogDir(), TimeUtil.getFormatDate() + ".txt");
    try (FileWriter writer = new FileWriter(file, true)) {
      // Each entry is prefixed with the time of day in milliseconds, e.g. "14:03:07.251".
      writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line + LINE_SEPARATOR);
    } catch (IOException ignored) {
      // no storage: logcat only
    }
  }
}
