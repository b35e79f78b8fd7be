/*
 * Room database holding the transfer request, detail and progress tables at schema version 2, with
 * one lazily built instance kept in a static field.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;

/**
 * Raising the version requires a registered migration or a fallback, since the builder in getDb
 * adds neither.
 */
@Database(
  entities = {TransferInfoRequest.class, TransferDetail.class, TransferProgress.class},
  version = 2
)
public abstract class TransferDatabase extends RoomDatabase {
  private static TransferDatabase mTransferDatabase;

  public abstract TransferInfoRequestDao transferInfoRequestDao();

  public abstract TransferDetailDao transferDetailDao();

  public abstract TransferProgressDao transferProgressDao();

  // Builds the database file transfer_db with the application context, so the cached instance
  // holds no activity; later calls ignore their argument and return the cached instance.
  public static TransferDatabase getDb(Context context) {
    if (mTransferDatabase == null) {
      mTransferDatabase =
          Room.databaseBuilder(
                  context.getApplicationContext(), TransferDatabase.class, "transfer_db")
              .build();
    }
    return mTransferDatabase;
  }
}
