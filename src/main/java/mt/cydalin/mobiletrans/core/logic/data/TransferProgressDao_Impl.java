/*
 * Carries out TransferProgressDao against tab_transfer_progress, turning each TransferProgress
 * into an id plus a JSON typeProgress column through TransferProgressTypeConverters, and back
 * again. Each write method runs its adapter in its own transaction, which commits only when every
 * row succeeds. getAll reads every row without a transaction. Update and delete find rows by id,
 * so they need the id the database assigned.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferProgressDao_Impl implements TransferProgressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferProgress> __insertionAdapterOfTransferProgress;

  private final EntityDeletionOrUpdateAdapter<TransferProgress> __deletionAdapterOfTransferProgress;

  private final EntityDeletionOrUpdateAdapter<TransferProgress> __updateAdapterOfTransferProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TransferProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferProgress = new EntityInsertionAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns a fresh id. A new TransferProgress
        // has id 0 and receives a new one, but insert returns nothing, so the passed object still
        // holds 0 afterwards. Any nonzero id is stored as given.
        return "INSERT OR ABORT INTO `tab_transfer_progress` (`id`,`typeProgress`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = TransferProgressTypeConverters.fromMap(value.typeProgress);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTransferProgress = new EntityDeletionOrUpdateAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tab_transfer_progress` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        // Only the id is bound, so an object still holding 0 from insert matches no row.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTransferProgress = new EntityDeletionOrUpdateAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // Both id placeholders get value.id, so id is rewritten to itself and only typeProgress
        // changes. An id with no row updates nothing and raises no error.
        return "UPDATE OR ABORT `tab_transfer_progress` SET `id` = ?,`typeProgress` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = TransferProgressTypeConverters.fromMap(value.typeProgress);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM tab_transfer_progress";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TransferProgress... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransferProgress.insert(data);
      // Skipped when the insert throws, for example on an OR ABORT conflict with a nonzero id
      // already stored; endTransaction then rolls back every row of the call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TransferProgress... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferProgress.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TransferProgress... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per object, all inside this one transaction.
      __updateAdapterOfTransferProgress.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before and released after the transaction, so the shared statement returns for
    // reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TransferProgress> getAll() {
    final String _sql = "SELECT * FROM tab_transfer_progress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTypeProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "typeProgress");
      // Presized to the row count, so an empty table yields an empty list.
      final List<TransferProgress> _result = new ArrayList<TransferProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferProgress _item;
        _item = new TransferProgress();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final List<TypeItem> _tmpTypeProgress;
        final String _tmp;
        // A NULL column becomes a null typeProgress, replacing the entity's empty LinkedList
        // default. A stored JSON list comes back as whatever list Gson builds, not necessarily a
        // LinkedList.
        if (_cursor.isNull(_cursorIndexOfTypeProgress)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTypeProgress);
        }
        _tmpTypeProgress = TransferProgressTypeConverters.fromString(_tmp);
        _item.typeProgress = _tmpTypeProgress;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a column lookup or JSON parse throws, closing the cursor and returning the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
