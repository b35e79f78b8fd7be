/*
 * Room type converter that keeps a TransferDetail file map outside the table. fromMap writes the
 * map's Gson JSON to BigContentHelp under the fixed key FileSendText and returns that key as the
 * column value, and fromString parses the JSON read back from the same key.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;

public class TransferDetailFileConverters {
  @TypeConverter
  public static Map<TransferType, List<FileSendInfo>> fromString(String string) {
    // The string argument is not read; if the stored content is null or empty, Gson returns null.
    String json = BigContentHelp.getInstance().getContent("FileSendText");
    Type mapType = new TypeToken<Map<TransferType, List<FileSendInfo>>>() {}.getType();
    return new Gson().fromJson(json,mapType);
  }

  @TypeConverter
  public static String fromMap(Map<TransferType, List<FileSendInfo>> mFileMap) {
    // A null map serializes to the JSON text null, which reads back as a null map.
    String json = new Gson().toJson(mFileMap);
    BigContentHelp.getInstance().writeContent(json,"FileSendText");
    return "FileSendText";
  }
}
