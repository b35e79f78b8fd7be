/*
 * Row of tab_transfer_detail: an id plus file and text send lists grouped by TransferType, with
 * both maps starting as empty HashMaps.
 */
package cydalin.data.transfer.management.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cydalin.base.data.management.TransferType;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.bean.TextSendInfo;

public class TransferDetail {

    public int id;

    public Map<TransferType, List<FileSendInfo>> mFileMap = new HashMap<>();

    public Map<TransferType, List<TextSendInfo>> mTextMap = new HashMap<>();
}
