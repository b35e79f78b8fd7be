/*
 * Gson conversion for the text-send map, mirroring the file converter but using the key detailText
 * and logging failures on write.
 */
package cydalin.data.transfer.management.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import cydalin.base.data.management.TransferType;
import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.bean.TextSendInfo;

public class TransferDetailTextConverters {

    // The column only holds a key; the actual JSON is stored through BigContentHelp.
    public static Map<TransferType, List<TextSendInfo>> fromString(String value) {
        // The value argument is ignored, so the stored detailText content is parsed regardless of
        // the row.
        String info = BigContentHelp.getInstance().getContent("detailText");
        Type listType = new TypeToken<Map<TransferType, List<TextSendInfo>>>() {
        }.getType();
        return new Gson().fromJson(info, listType);
    }

    public static String fromMap(Map<TransferType, List<TextSendInfo>> countryLang) {
        // Serialization or storage errors are caught and logged, and then an empty string is
        // returned in place of the key.
        try {
            String data = new Gson().toJson(countryLang);
            BigContentHelp.getInstance().writeContent(data, "detailText");
            return "detailText";
        } catch (Exception e) {
            KLog.e("TransferDetailTextConverters", "fromMap: " + e.getLocalizedMessage());
        }
        return "";
    }
}
