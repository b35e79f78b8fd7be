/*
 * Insert, delete and read operations on tab_transfer_detail rows, implemented by
 * TransferDetailDao_Impl.
 */
package cydalin.data.transfer.management.data;

import java.util.List;

public interface TransferDetailDao {

    void insert(TransferDetail... details);

    void delete(TransferDetail... details);

    void deleteAll();

    List<TransferDetail> getAll();
}
