/*
 * Room DAO for db_transfer_record: single or batch insert, delete by id, and a read of every row.
 */
package cydalin.data.transfer.management.record;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TransferRecordDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertRecord(TransferRecordBean transferRecordBean);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertRecordList(TransferRecordBean... transferRecordBean);

    @Delete
    void deleteRecord(TransferRecordBean... transfersRecordBeans);

    /**
     * No filter and no ORDER BY; an empty table gives an empty list.
     */
    @Query("SELECT * FROM db_transfer_record")
    List<TransferRecordBean> getAllRecord();
}
