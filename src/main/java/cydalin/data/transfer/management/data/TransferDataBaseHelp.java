/*
 * Process-wide singleton that lazily opens the transfer database and reads back the stored
 * transfer request, detail and progress. For each it keeps only the first row that the DAO's
 * getAll returns. The database builder does not allow main-thread queries, so Room rejects these
 * getters on the main thread.
 */
package cydalin.data.transfer.management.data;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import cydalin.data.transfer.management.bean.TransferInfoRequest;

public class TransferDataBaseHelp {

    private static TransferDataBaseHelp mInstance = new TransferDataBaseHelp();

    public static TransferDataBaseHelp getInstance() {
        return mInstance;
    }

    private TransferDatabase mDatabase;

    /**
     * Synchronized so racing first calls cache one instance; later calls ignore the context.
     */
    public synchronized TransferDatabase getDb(Context context) {
        if (mDatabase == null) {
            mDatabase = TransferDatabase.getDb(context);
        }
        return mDatabase;
    }

    public TransferInfoRequest getTransferInfoRequest(Context context) {
        TransferDatabase database = getDb(context);
        List<TransferInfoRequest> list = database.transferInfoRequestDao().getAll();
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public TransferDetail getTransferDetail(Context context) {
        TransferDatabase database = getDb(context);
        List<TransferDetail> list = database.transferDetailDao().getAll();
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public TransferProgress getTransferProgress(Context context) {
        TransferDatabase database = getDb(context);
        List<TransferProgress> list = database.transferProgressDao().getAll();
        TransferProgress progress;
        // Never returns null: an empty table yields a fresh object, and a stored row whose
        // typeProgress is null gets an empty LinkedList.
        if (list.isEmpty()) {
            progress = new TransferProgress();
        } else {
            progress = list.get(0);
            if (progress.typeProgress == null) {
                progress.typeProgress = new LinkedList<>();
            }
        }

        return progress;
    }

}
