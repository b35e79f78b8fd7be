/*
 * Deserializes with Gson, turning a JSON string primitive that is empty into null for the target
 * type. Every other element, including numbers, booleans, objects, arrays and JSON null, is handed
 * back to the Gson context.
 */
package mt.cydalin.mobiletrans.billing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

final class EmptyStringAsNullTypeAdapter<T> implements JsonDeserializer<T> {

    /**
     * With the constructor private, no code outside this class can create an instance.
     */
    private EmptyStringAsNullTypeAdapter() {
    }

    /**
     * 反序列化判空
     */
    @Override
    public T deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Only an empty string is caught: "" gives null, while "0" or " " reaches the context and
        // is parsed as usual.
        if (element.isJsonPrimitive()) {
            JsonPrimitive asJsonPrimitive = element.getAsJsonPrimitive();
            if (asJsonPrimitive.isString()) {
                String jsonStr = asJsonPrimitive.getAsString();

                if (jsonStr == null || jsonStr.isEmpty())
                    return null;
            }
        }
        return context.deserialize(element, type);
    }
}
