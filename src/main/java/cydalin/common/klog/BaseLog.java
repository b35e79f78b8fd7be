/*
 * Writes a message to the Android log at a level chosen by an integer code, cutting it into pieces
 * of at most 4000 characters so a long message is spread over several entries. printDefault does
 * the cutting and hands each piece to printSub, which maps the code to a Log call.
 */
package cydalin.common.klog;

import android.util.Log;

public class BaseLog {
  private static final int MAX_LENGTH = 4000;

  public static void printDefault(int type, String tag, String msg) {
    int index = 0;
    int length = msg.length();
    // Number of full 4000-character pieces. For a 9000-character message this is 2: the loop logs
    // 0–4000 and 4000–8000, and the line after it logs 8000–9000.
    int countOfSub = length / MAX_LENGTH;

    if (countOfSub > 0) {
      for (int i = 0; i < countOfSub; i++) {
        String sub = msg.substring(index, index + MAX_LENGTH);
        printSub(type, tag, sub);
        index += MAX_LENGTH;
      }
      printSub(type, tag, msg.substring(index, length));
    } else {
      // Under 4000 characters, the message goes out in a single call.
      printSub(type, tag, msg);
    }
  }


  // type 1~6 依次对应 verbose、debug、info、warn、error、assert
  private static void printSub(int type, String tag, String sub) {
    // Codes outside 1 to 6 fall to default, and nothing is logged.
    switch (type) {
      case 1:
        Log.v(tag, sub);
        break;
      case 2:
        Log.d(tag, sub);
        break;
      case 3:
        Log.i(tag, sub);
        break;
      case 4:
        Log.w(tag, sub);
        break;
      case 5:
        Log.e(tag, sub);
        break;
      case 6:
        Log.wtf(tag, sub);
        break;
      default:
        break;
    }
  }
}
