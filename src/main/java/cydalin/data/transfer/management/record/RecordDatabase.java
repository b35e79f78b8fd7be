/*
 * Room database holding db_transfer_record and db_file_path at schema version 1. It is shared as
 * one process-wide instance that hands out the two DAOs.
 */
package cydalin.data.transfer.management.record;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {TransferRecordBean.class,FilePathBean.class}, version = 1)
public abstract class RecordDatabase extends RoomDatabase {

    private static RecordDatabase mInstance;

    public abstract TransferRecordDao getRecordDao();

    public abstract FilePathDao getFilePathDao();

    // The application context is passed, so the instance keeps that rather than the caller's
    // context. The database file is named db_notify.
    private static RecordDatabase getDb(Context context) {
        return Room.databaseBuilder(context.getApplicationContext()
                , RecordDatabase.class, "db_notify").build();
    }

    // synchronized, so concurrent first calls build only one instance. Later calls ignore their
    // context.
    public static synchronized RecordDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = getDb(context);
        }
        return mInstance;
    }
}
