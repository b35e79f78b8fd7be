/*
 * Room entity for one row of tab_transfer_detail: an auto-assigned id plus two maps from
 * TransferType to file and text send lists, persisted through the detail converters.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;

@Entity(tableName = "tab_transfer_detail")
public class TransferDetail {
  /**
   * Leave id at 0 on insert; the insert statement turns 0 into NULL, and SQLite then assigns the
   * next id.
   */
  @PrimaryKey(autoGenerate = true)
  public int id;

  public Map<TransferType, List<FileSendInfo>> mFileMap = new HashMap<>();
  public Map<TransferType, List<TextSendInfo>> mTextMap = new HashMap<>();
}
