/*
 * Converts between a TypeItem list and JSON text with Gson. The TypeToken keeps the element type,
 * so parsing yields TypeItem objects, and null text parses to a null list.
 */
package cydalin.data.transfer.management.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import cydalin.base.data.management.TypeItem;

public class TransferProgressTypeConverters {

    /**
     * 类型转换 string -> List.
     */
    public static List<TypeItem> fromString(String list) {
        Type listType = new TypeToken<List<TypeItem>>() {}.getType();
        return new Gson().fromJson(list, listType);
    }

    /**
     * 类型转换 List -> string.
     */
    public static String fromMap(List<TypeItem> map) {
        return new Gson().toJson(map);
    }


}
