/*
 * Persists TransferProgress rows in tab_transfer_progress through Room, storing typeProgress as
 * JSON text via TransferProgressTypeConverters. The constructor prepares insert, delete-by-id and
 * update-by-id adapters plus a shared delete-all statement. insert, delete, update and deleteAll
 * each wrap their work in a transaction that commits only if every row succeeds. getAll reads
 * every row back into new objects, parsing the JSON into a TypeItem list.
 */
package cydalin.data.transfer.management.data;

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

@SuppressWarnings("unchecked")
public final class TransferProgressDao_Impl implements TransferProgressDao {
  private final RoomDatabase __db;

  public TransferProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferProgress = new EntityInsertionAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite picks the key itself when the column
        // is an integer primary key. Any other id is inserted as given, and a clash aborts the
        // insert.
        return "INSERT OR ABORT INTO `tab_transfer_progress` (`id`,`typeProgress`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        // The int id is widened to a long for binding, and getAll reads it back with getInt.
        stmt.bindLong(1, value.id);
        final String _tmp = TransferProgressTypeConverters.fromMap(value.typeProgress);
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
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTransferProgress = new EntityDeletionOrUpdateAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // The same id is bound to both SET and WHERE, so update rewrites only typeProgress of the
        // row with that id. An id with no row changes nothing and raises no error.
        return "UPDATE OR ABORT `tab_transfer_progress` SET `id` = ?,`typeProgress` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        stmt.bindLong(1, value.id);
        final String _tmp = TransferProgressTypeConverters.fromMap(value.typeProgress);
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

  /**
   * Each adapter and statement is created once in the constructor and reused by every later call.
   */
  private final EntityInsertionAdapter<TransferProgress> __insertionAdapterOfTransferProgress;

  private final EntityDeletionOrUpdateAdapter<TransferProgress> __deletionAdapterOfTransferProgress;

  private final EntityDeletionOrUpdateAdapter<TransferProgress> __updateAdapterOfTransferProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  @Override
  public void insert(TransferProgress... progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row hits a conflict, the exception skips setTransactionSuccessful, so
      // endTransaction rolls back the rows already inserted in this call.
      __insertionAdapterOfTransferProgress.insert(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransferProgress... progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferProgress.handleMultiple(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TransferProgress... progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per object, in argument order, inside the one
      // transaction.
      __updateAdapterOfTransferProgress.handleMultiple(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it returns to its slot whether the delete commits or fails.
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
      // getColumnIndexOrThrow fails fast if the table lacks a column. An empty table gives an
      // empty list, not null.
      final List<TransferProgress> _result = new ArrayList<TransferProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferProgress _item;
        _item = new TransferProgress();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // The result is whatever list Gson builds, which replaces the LinkedList default of a new
        // TransferProgress. A NULL column gives a null list.
        _item.typeProgress = TransferProgressTypeConverters.fromString(_cursor.getString(_cursorIndexOfTypeProgress));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
