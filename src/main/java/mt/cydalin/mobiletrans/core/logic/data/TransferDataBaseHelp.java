/*
 * Process-wide singleton that hands out the Room database and reads the first row of each transfer
 * table. Each getter calls getDb, which opens the database on first use and caches it, then takes
 * the first element that the table's getAll returns. A missing request or detail row comes back as
 * null, while a missing progress row comes back as a fresh TransferProgress.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;

public class TransferDataBaseHelp {
  private static TransferDataBaseHelp mInstance = new TransferDataBaseHelp();
  private TransferDatabase mDatabase;

  public static TransferDataBaseHelp getInstance() {
    return mInstance;
  }

  /**
   * Synchronized so that concurrent first calls share one instance; the context is only used on
   * the first call.
   */
  public synchronized TransferDatabase getDb(Context context) {
    if (mDatabase == null) {
      mDatabase = TransferDatabase.getDb(context);
    }
    return mDatabase;
  }

  /**
   * Must run off the main thread, because the database is built without allowMainThreadQueries and
   * Room rejects queries there.
   */
  public TransferInfoRequest getTransferInfoRequest(Context context) {
    List<TransferInfoRequest> list =
        getDb(context).transferInfoRequestDao().getAll();
    if (!list.isEmpty()) {
      return list.get(0);
    } else {
      return null;
    }
  }

  public TransferDetail getTransferDetail(Context context) {
    List<TransferDetail> list =
        getDb(context).transferDetailDao().getAll();
    if (!list.isEmpty()) {
      return list.get(0);
    } else {
      return null;
    }
  }

  public TransferProgress getTransferProgress(Context context) {
    List<TransferProgress> list =
        getDb(context).transferProgressDao().getAll();
    if (!list.isEmpty()) {
      TransferProgress progress = list.get(0);
      // Gives callers a non-null typeProgress list even when the stored column decoded to null.
      if (progress.typeProgress == null) progress.typeProgress = new LinkedList<>();
      return progress;
    } else {
      return new TransferProgress();
    }
  }
}
