/*
 * Serializes any object to a JSON string, using a new Gson instance on each call.
 */
package cydalin.data.transfer.management;

import com.google.gson.Gson;

public class CodeFactory {

    public static String encode(Object object) {
        Gson gson = new Gson();

        return gson.toJson(object);
    }

}
