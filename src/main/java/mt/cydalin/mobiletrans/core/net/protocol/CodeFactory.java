/*
 * Serializes any object to a JSON string, using a new Gson per call.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import com.google.gson.Gson;

public class CodeFactory {

    public static String encode(Object data) {
        return new Gson().toJson(data);
    }

}
