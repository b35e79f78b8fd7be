/*
 * Logs a JSON string at debug level as a framed block. Text starting with "{" or "[" is
 * re-serialized with four-space indentation; any other text, or text that fails to parse, is
 * logged as given. The header goes on its own line above the body, and the result is split on
 * KLog.LINE_SEPARATOR. Each line is logged separately with a "║ " prefix, between two
 * KLogUtil.printLine calls (true before, false after).
 */
package cydalin.common.klog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog {

  public static void printJson(String tag, String msg, String headString) {

    String message;

    try {
      // Only the first character is checked, so JSON with leading whitespace is logged without
      // reformatting.
      if (msg.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(msg);
        message = jsonObject.toString(4);//返回格式化的json字符串，其中的数字4是缩进字符数
      } else if (msg.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(msg);
        message = jsonArray.toString(4);
      } else {
        message = msg;
      }
    } catch (JSONException e) {
      message = msg;
    }

    KLogUtil.printLine(tag, true);
    message = headString + KLog.LINE_SEPARATOR + message;
    String[] lines = message.split(KLog.LINE_SEPARATOR);
    for (String line : lines) {
      Log.d(tag, "║ " + line);
    }
    KLogUtil.printLine(tag, false);
  }
}
