/*
 * Converts the TypeInfo list of TransferInfoRequest to JSON text and back with Gson. The TypeToken
 * subclass keeps the generic element type, so parsed elements are TypeInfo objects. Null text
 * yields null, and a null list is written as the text null.
 */
package cydalin.data.transfer.management.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import cydalin.data.transfer.management.bean.TransferInfoRequest;

public class TransferRequestConverters {

    /**
     * 类型转换 string -> List.
     */
    public static List<TransferInfoRequest.TypeInfo> fromString(String list) {
        Type listType = new TypeToken<List<TransferInfoRequest.TypeInfo>>() {}.getType();
        return new Gson().fromJson(list, listType);
    }

    /**
     * 类型转换 List -> string.
     */
    public static String fromList(List<TransferInfoRequest.TypeInfo> map) {
        return new Gson().toJson(map);
    }


}
