/*
 * Holds one progress row: an integer key and a list of TypeItem entries.
 */
package cydalin.data.transfer.management.data;

import java.util.LinkedList;
import java.util.List;

import cydalin.base.data.management.TypeItem;

public class TransferProgress {
    public int id;
    public List<TypeItem> typeProgress = new LinkedList<>();
}
