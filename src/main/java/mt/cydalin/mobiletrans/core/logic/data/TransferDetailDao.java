/*
 * Room access interface for tab_transfer_detail with variadic insert and delete, a
 * delete-everything query and a full-table read.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TransferDetailDao {
  @Insert
  void insert(TransferDetail... details);

  /**
   * Matches rows by primary key only, so the maps in the passed objects play no part.
   */
  @Delete
  void delete(TransferDetail... details);

  @Query("delete FROM tab_transfer_detail")
  void deleteAll();

  @Query("SELECT * FROM tab_transfer_detail")
  List<TransferDetail> getAll();
}
