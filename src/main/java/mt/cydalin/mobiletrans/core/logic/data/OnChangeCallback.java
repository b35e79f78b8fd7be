package mt.cydalin.mobiletrans.core.logic.data;

import java.util.List;

/**
 * Notified with the list of TypeItem each time onChange fires.
 */
public interface OnChangeCallback {
  void onChange(List<TypeItem> typeItemList);
}
