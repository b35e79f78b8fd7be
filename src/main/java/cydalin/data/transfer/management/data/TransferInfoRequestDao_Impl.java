/*
 * Stores and reads TransferInfoRequest rows in tab_transfer_request through Room, with the list
 * field kept as JSON text in one column. The constructor builds an insert adapter, a delete-by-id
 * adapter and a shared delete-all statement against the given database. Each write method runs its
 * adapter inside its own transaction. getAll maps every row back into a new object, turning the
 * JSON back into a list through TransferRequestConverters.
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

import cydalin.data.transfer.management.bean.TransferInfoRequest;

@SuppressWarnings("unchecked")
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
        // Binds id, length and the JSON list in column order. Under the ABORT conflict rule a
        // duplicate id throws, so insert never reaches setTransactionSuccessful and the whole
        // batch rolls back.
        return "INSERT OR ABORT INTO `tab_transfer_request` (`id`,`length`,`list`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferInfoRequest value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.length);
        // Gson writes a null list as the text null, which fromString later reads back as a null
        // list.
        final String _tmp = TransferRequestConverters.fromList(value.list);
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
        // Rows are matched only on id, so the other fields of the passed objects are ignored. An
        // id with no row deletes nothing and raises no error.
        return "DELETE FROM `tab_transfer_request` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferInfoRequest value) {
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
  public void insert(TransferInfoRequest... bean) {
    // This throws when called from inside a suspending Room transaction. Otherwise the whole batch
    // runs in one transaction, so a failure partway leaves none of its rows inserted.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransferInfoRequest.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransferInfoRequest... bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferInfoRequest.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed from the shared slot and given back in finally after the
    // transaction ends, so it is returned even when the delete fails.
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
    // No cursor copy and no cancellation signal are used; the cursor and the pooled query are both
    // released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
      // Each column lookup throws if the table lacks that column. getCount only presizes the list,
      // which stays empty when the table has no rows.
      final List<TransferInfoRequest> _result = new ArrayList<TransferInfoRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferInfoRequest _item;
        _item = new TransferInfoRequest();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.length = _cursor.getLong(_cursorIndexOfLength);
        // A NULL column reads as null, which Gson turns into a null list.
        _item.list = TransferRequestConverters.fromString(_cursor.getString(_cursorIndexOfList));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
