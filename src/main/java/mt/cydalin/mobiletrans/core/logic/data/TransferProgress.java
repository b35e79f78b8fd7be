/*
 * Room entity for tab_transfer_progress: an auto-numbered id and a list of TypeItem counters saved
 * as one JSON column.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.LinkedList;
import java.util.List;

@Entity(tableName = "tab_transfer_progress")
public class TransferProgress {

	@PrimaryKey(autoGenerate = true)
	public int id;

	@TypeConverters({TransferProgressTypeConverters.class})
	public List<TypeItem> typeProgress = new LinkedList<>();
}
