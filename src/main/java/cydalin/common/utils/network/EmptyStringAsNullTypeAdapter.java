/*
 * Gson deserializer that turns an empty JSON string into null and passes every other element back
 * to Gson's context for the declared type, so normal parsing applies.
 */
package cydalin.common.utils.network;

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
            // Only a zero-length string primitive counts; a string of spaces, a number, an object
            // or an array still goes through normal parsing.
            if (primitive.isString() && primitive.getAsString().isEmpty()) {
                return null;
            }
        }
        return context.deserialize(json, type);
    }
}
