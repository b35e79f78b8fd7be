/*
 * Implements TransferDetailDao over a RoomDatabase, with three prepared statements built once in
 * the constructor. Insert and delete bind each entity and run inside a transaction, deleteAll
 * reuses a shared statement, and getAll maps every cursor row back to a TransferDetail. Both map
 * columns pass through TransferDetailFileConverters and TransferDetailTextConverters in each
 * direction, so every write also stores their content and every read loads it.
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
import java.util.Map;

import mt.cydalin.mobiletrans.core.collect.TransferType;
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo;
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo;

@SuppressWarnings("unchecked")
public final class TransferDetailDao_Impl implements TransferDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferDetail> __insertionAdapterOfTransferDetail;

  private final EntityDeletionOrUpdateAdapter<TransferDetail> __deletionAdapterOfTransferDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TransferDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferDetail = new EntityInsertionAdapter<TransferDetail>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new id, and OR ABORT makes a
        // repeated nonzero id fail. For example, a new TransferDetail with id 0 gets the next id,
        // while re-inserting a loaded row with id 5 aborts.
        return "INSERT OR ABORT INTO `tab_transfer_detail` (`id`,`mFileMap`,`mTextMap`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferDetail value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        // The converter is called for its side effect as well as for the column value: it writes
        // the map's JSON to its content store before returning the string bound here.
        _tmp = TransferDetailFileConverters.fromMap(value.mFileMap);
        // A null string binds SQL NULL. The file converter returns its key, and the text converter
        // returns its key or, on failure, an empty string.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TransferDetailTextConverters.fromMap(value.mTextMap);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfTransferDetail = new EntityDeletionOrUpdateAdapter<TransferDetail>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone.
        return "DELETE FROM `tab_transfer_detail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferDetail value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM tab_transfer_detail";
        return _query;
      }
    };
  }

  @Override
  public void insert(TransferDetail... details) {
    // Room check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so if any insert aborts, the exception skips
      // setTransactionSuccessful and endTransaction rolls back the earlier rows from the same
      // call.
      __insertionAdapterOfTransferDetail.insert(details);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransferDetail... details) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound delete once per entity; ids with no matching row are passed over without
      // error.
      __deletionAdapterOfTransferDetail.handleMultiple(details);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so the next
    // call can reuse it.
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
  public List<TransferDetail> getAll() {
    final String _sql = "SELECT * FROM tab_transfer_detail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Queries with no cancellation signal and without copying the cursor; the cursor and the
    // pooled statement are both freed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name, and the lookup throws if the table lacks a
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMFileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "mFileMap");
      final int _cursorIndexOfMTextMap = CursorUtil.getColumnIndexOrThrow(_cursor, "mTextMap");
      final List<TransferDetail> _result = new ArrayList<TransferDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferDetail _item;
        _item = new TransferDetail();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final Map<TransferType, List<FileSendInfo>> _tmpMFileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMFileMap);
        // The cursor text is passed in, but the converter parses its own content stored under a
        // fixed key, so every row receives the map that was last written there.
        _tmpMFileMap = TransferDetailFileConverters.fromString(_tmp);
        _item.mFileMap = _tmpMFileMap;
        final Map<TransferType, List<TextSendInfo>> _tmpMTextMap;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMTextMap);
        _tmpMTextMap = TransferDetailTextConverters.fromString(_tmp_1);
        _item.mTextMap = _tmpMTextMap;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
