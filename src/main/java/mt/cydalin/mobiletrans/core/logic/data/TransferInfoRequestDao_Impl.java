/*
 * Stores TransferInfoRequest rows in tab_transfer_request through Room. Id and length are written
 * as integers, and the TypeInfo list is written as one JSON text column via
 * TransferRequestConverters. Insert, delete and deleteAll each run in their own transaction, which
 * commits only if the statement finishes. getAll reads without a transaction and rebuilds each
 * object column by column.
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

import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferInfoRequestDao_Impl implements TransferInfoRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferInfoRequest> __insertionAdapterOfTransferInfoRequest;

  private final EntityDeletionOrUpdateAdapter<TransferInfoRequest> __deletionAdapterOfTransferInfoRequest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TransferInfoRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferInfoRequest = new EntityInsertionAdapter<TransferInfoRequest>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given, so callers choose it. Under OR ABORT a repeated id throws,
        // setTransactionSuccessful is skipped, and every row of that insert call rolls back.
        return "INSERT OR ABORT INTO `tab_transfer_request` (`id`,`length`,`list`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferInfoRequest value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.length);
        final String _tmp;
        _tmp = TransferRequestConverters.fromList(value.list);
        // Gson writes a null list as the text null, so SQL NULL is stored here only if the
        // converter itself returns null.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTransferInfoRequest = new EntityDeletionOrUpdateAdapter<TransferInfoRequest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tab_transfer_request` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferInfoRequest value) {
        // Deletion matches on id alone and ignores the other fields; an id with no row deletes
        // nothing and raises no error.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM tab_transfer_request";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TransferInfoRequest... requests) {
    // Fails fast when called from inside a suspending Room transaction; the work itself runs
    // synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransferInfoRequest.insert(requests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TransferInfoRequest... request) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferInfoRequest.handleMultiple(request);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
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
  public List<TransferInfoRequest> getAll() {
    final String _sql = "SELECT * FROM tab_transfer_request";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
      // Presized to the row count, so an empty table gives an empty list, never null.
      final List<TransferInfoRequest> _result = new ArrayList<TransferInfoRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferInfoRequest _item;
        _item = new TransferInfoRequest();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.length = _cursor.getLong(_cursorIndexOfLength);
        final List<TransferInfoRequest.TypeInfo> _tmpList;
        final String _tmp;
        // A NULL column is handed to the converter as null, which Gson turns into a null list, so
        // list can be null on returned items.
        if (_cursor.isNull(_cursorIndexOfList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfList);
        }
        _tmpList = TransferRequestConverters.fromString(_tmp);
        _item.list = _tmpList;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup or JSON parse
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
