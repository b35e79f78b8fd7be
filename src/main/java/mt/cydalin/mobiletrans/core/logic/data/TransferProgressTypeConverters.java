package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Room converters between a TypeItem list and JSON text using Gson. The TypeToken keeps the
 * element type, so parsing yields TypeItem objects, and a null string parses to null.
 */
public class TransferProgressTypeConverters {
	@TypeConverter
	public static List<TypeItem> fromString(String value) {
		Type listType = new TypeToken<List<TypeItem>>() {}.getType();
		return new Gson().fromJson(value, listType);
	}

	@TypeConverter
	public static String fromMap(List<TypeItem> map) {
		return new Gson().toJson(map);
	}
}
