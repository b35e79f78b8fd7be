/*
 * Room database for the transfer tables. getDb builds it once on the application context under the
 * file name transfer_db and afterwards returns the cached instance. The three abstract methods
 * hand out its DAOs.
 */
package cydalin.data.transfer.management.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class TransferDatabase extends RoomDatabase {

    private static TransferDatabase mTransferDatabase;

    public static TransferDatabase getDb(Context context) {
        if (mTransferDatabase == null) {
            mTransferDatabase = Room.databaseBuilder(context.getApplicationContext(),
                    TransferDatabase.class, "transfer_db").build();
        }
        return mTransferDatabase;
    }

    public abstract TransferInfoRequestDao transferInfoRequestDao();

    public abstract TransferDetailDao transferDetailDao();

    public abstract TransferProgressDao transferProgressDao();

}
