/*
 * Single-method callback that is handed a list of TypeItem values.
 */
package cydalin.base.data.management;

import java.util.List;

public interface OnChangeCallback {
  void onChange(List<TypeItem> typeItemList);
}
