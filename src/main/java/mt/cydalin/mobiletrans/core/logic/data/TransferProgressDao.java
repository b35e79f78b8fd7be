/*
 * Declares the Room operations on tab_transfer_progress: batch insert, delete and update of
 * TransferProgress objects, clearing the table, and reading every row. TransferProgressDao_Impl
 * carries them out.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TransferProgressDao {

	@Insert()
	void insert(TransferProgress ...data);

	@Delete()
	void delete(TransferProgress ...data);

	@Update()
	void update(TransferProgress ...data);

	@Query("delete FROM tab_transfer_progress")
	void deleteAll();

	@Query("SELECT * FROM tab_transfer_progress")
	List<TransferProgress> getAll();
}
