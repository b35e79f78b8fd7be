/*
 * Room access interface for tab_transfer_request, whose rows are TransferInfoRequest beans:
 * variadic insert and delete, a delete-all query and a full-table read.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;

@Dao
public interface TransferInfoRequestDao {
  /**
   * Uses the default abort conflict strategy; because this table does not auto-assign ids,
   * inserting an id that already exists fails.
   */
  @Insert
  void insert(TransferInfoRequest... requests);

  @Delete
  void delete(TransferInfoRequest... requests);

  @Query("delete from tab_transfer_request")
  void deleteAll();

  @Query("SELECT * FROM tab_transfer_request")
  List<TransferInfoRequest> getAll();
}
