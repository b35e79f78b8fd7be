/*
 * Gson conversion between the file-send map and its detail column, with the JSON kept under the
 * key FileSendText.
 */
package cydalin.data.transfer.management.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import cydalin.base.data.management.TransferType;
import cydalin.data.transfer.management.bean.FileSendInfo;

public class TransferDetailFileConverters {

    // The column only holds a key; the actual JSON is stored through BigContentHelp.
    public static Map<TransferType, List<FileSendInfo>> fromString(String value) {
        // The value argument is ignored, so content is parsed the same way for every row.
        String info = BigContentHelp.getInstance().getContent("FileSendText");
        // The anonymous TypeToken keeps the generic map type, which erasure would lose, so Gson
        // builds typed lists.
        Type listType = new TypeToken<Map<TransferType, List<FileSendInfo>>>() {
        }.getType();
        return new Gson().fromJson(info, listType);
    }

    public static String fromMap(Map<TransferType, List<FileSendInfo>> countryLang) {
        // Gson writes a null map as the text null, and the returned key never varies.
        String data = new Gson().toJson(countryLang);
        BigContentHelp.getInstance().writeContent(data, "FileSendText");
        return "FileSendText";
    }
}
