/*
 * Gson deserializer, applied to ResponseBean.data, that reads an empty JSON string as null and
 * hands every other element to Gson for the declared type.
 */
package cydalin.common.utils.network_report;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

final class EmptyStringAsNullTypeAdapter<T> implements JsonDeserializer<T> {
    private EmptyStringAsNullTypeAdapter() {
    }

    @Override
    public T deserialize(final JsonElement json, final Type type,
                         final JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            final JsonPrimitive primitive = json.getAsJsonPrimitive();
            // For ResponseBean<String>, {"data":""} gives data == null rather than "". A string of
            // spaces is not empty, so it is kept.
            if (primitive.isString() && primitive.getAsString().isEmpty()) {
                return null;
            }
        }
        return context.deserialize(json, type);
    }
}
