package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;

/**
 * Converts a TransferInfoRequest.TypeInfo list to and from JSON with a new Gson each call. The
 * TypeToken carries the element type, so parsed elements are TypeInfo objects; a null list is
 * written as the text null and reads back as null.
 */
public class TransferRequestConverters {
	@TypeConverter()
	public static List<TransferInfoRequest.TypeInfo> fromString(String value) {
		Type listType = new TypeToken<List<TransferInfoRequest.TypeInfo>>() {}.getType();
		return new Gson().fromJson(value, listType);
	}

	@TypeConverter
	public static String fromList(List<TransferInfoRequest.TypeInfo> map) {
		return new Gson().toJson(map);
	}
}
