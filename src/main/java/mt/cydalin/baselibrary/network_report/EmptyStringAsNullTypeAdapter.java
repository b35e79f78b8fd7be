/*
 * Gson deserializer that reads a JSON empty string as null and hands every other value back to
 * Gson for the requested type, e.g. "" gives null while "0" or 0 deserialize normally.
 */
package mt.cydalin.baselibrary.network_report;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

final class EmptyStringAsNullTypeAdapter<T> implements JsonDeserializer<T> {
    private EmptyStringAsNullTypeAdapter() {
    }

    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isString()) {
                String string = primitive.getAsString();
                if (string.isEmpty()) return null;
            }
        }
        return context.deserialize(json, typeOfT);
    }
}
