/*
 * Room type converter for the text-send map, using the same scheme as the file converter with the
 * fixed key detailText. fromMap writes the map's Gson JSON through BigContentHelp and returns the
 * key. fromString ignores its argument and parses whatever is stored under detailText, so a null
 * or empty store yields a null map.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;

public class TransferDetailTextConverters {
  @TypeConverter
  public static Map<TransferType, List<TextSendInfo>> fromString(String string) {
    String json = BigContentHelp.getInstance().getContent("detailText");
    Type mapType = new TypeToken<Map<TransferType, List<TextSendInfo>>>() {}.getType();
    return new Gson().fromJson(json,mapType);
  }

  @TypeConverter
  public static String fromMap(Map<TransferType, List<TextSendInfo>> mTextMap) {
    // Any failure while serializing or writing is logged, and the method returns an empty column
    // string instead of throwing, so the insert still goes ahead. Later reads then parse whatever
    // BigContentHelp holds under detailText.
    try {
      String json = new Gson().toJson(mTextMap);
      BigContentHelp.getInstance().writeContent(json,"detailText");

      return "detailText";
    } catch (Exception e) {
      KLog.e("TransferDetailTextConverters", "fromMap: "+e.getLocalizedMessage());
      return  "";
    }

  }
}
