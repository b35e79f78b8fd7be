/*
 * Room DAO for db_file_path: batch insert and delete, and reads of the rows that share a parent
 * value, optionally filtered by success flag.
 */
package cydalin.data.transfer.management.record;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FilePathDao {


    /**
     * With ABORT, a clashing id throws, and because each call is one transaction the whole batch
     * is rolled back.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertRecord(FilePathBean... filePathBean);

    @Delete
    void deleteRecord(FilePathBean... filePathBean);

    @Query("SELECT * FROM db_file_path WHERE parent = :parent and isSuccess = :isSuccess")
    List<FilePathBean> getAllRecordByParent(long parent, boolean isSuccess);

    @Query("SELECT * FROM db_file_path WHERE parent = :parent")
    List<FilePathBean> getAllRecord(long parent);
}
