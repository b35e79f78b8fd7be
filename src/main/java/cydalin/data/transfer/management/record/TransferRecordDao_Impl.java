/*
 * Implements TransferRecordDao on Room's `db_transfer_record` table. Two statement adapters are
 * built once in the constructor: one binds a TransferRecordBean's fields for insert, the other
 * binds only its id for delete. getAllRecord reads every row back into new beans. Each write runs
 * in its own transaction, which is committed only if the adapter call returns without throwing,
 * while the read runs with no transaction. Booleans are stored as 0/1 integers, and despatcher is
 * the only column that may be bound as NULL.
 */
package cydalin.data.transfer.management.record;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferRecordDao_Impl implements TransferRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferRecordBean> __insertionAdapterOfTransferRecordBean;

  private final EntityDeletionOrUpdateAdapter<TransferRecordBean> __deletionAdapterOfTransferRecordBean;

  public TransferRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferRecordBean = new EntityInsertionAdapter<TransferRecordBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id is
        // inserted as given, and OR ABORT fails the statement if that id already exists.
        return "INSERT OR ABORT INTO `db_transfer_record` (`id`,`startTime`,`isSend`,`despatcher`,`count`,`size`,`completeCount`,`completeSize`,`failCount`,`failSize`,`finishCount`,`isSuccess`,`parent`,`type`,`failReason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferRecordBean value) {
        // Bind positions must match the column order in createQuery one-to-one; adding a field
        // means changing the SQL, this method and the cursor mapping in getAllRecord together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.startTime);
        final int _tmp;
        // Stored as 1 for true and 0 for false; getAllRecord reads any nonzero value back as true.
        _tmp = value.isSend ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Null is bound as SQL NULL, so a bean with no despatcher still inserts.
        if (value.despatcher == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.despatcher);
        }
        stmt.bindLong(5, value.count);
        stmt.bindLong(6, value.size);
        stmt.bindLong(7, value.completeCount);
        stmt.bindLong(8, value.completeSize);
        stmt.bindLong(9, value.failCount);
        stmt.bindLong(10, value.failSize);
        stmt.bindLong(11, value.finishCount);
        final int _tmp_1;
        _tmp_1 = value.isSuccess ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.parent);
        stmt.bindLong(14, value.type);
        stmt.bindLong(15, value.failReason);
      }
    };
    this.__deletionAdapterOfTransferRecordBean = new EntityDeletionOrUpdateAdapter<TransferRecordBean>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone; every other field of the passed bean is ignored.
        return "DELETE FROM `db_transfer_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferRecordBean value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public long insertRecord(TransferRecordBean record) {
    // Guards against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id; for a bean with id 0 this is the id SQLite just assigned.
      long _result = __insertionAdapterOfTransferRecordBean.insertAndReturnId(record);
      // An exception from the insert skips this line, so endTransaction in the finally block rolls
      // the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecordList(TransferRecordBean... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans go in one transaction, so if any one insert aborts, the whole batch is rolled
      // back.
      __insertionAdapterOfTransferRecordBean.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(TransferRecordBean... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per bean; a bean whose id matches no row removes nothing and raises
      // no error.
      __deletionAdapterOfTransferRecordBean.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TransferRecordBean> getAllRecord() {
    final String _sql = "SELECT * FROM db_transfer_record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly and must be closed, which the finally block guarantees.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here, before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfDespatcher = CursorUtil.getColumnIndexOrThrow(_cursor, "despatcher");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCompleteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completeCount");
      final int _cursorIndexOfCompleteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "completeSize");
      final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
      final int _cursorIndexOfFailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "failSize");
      final int _cursorIndexOfFinishCount = CursorUtil.getColumnIndexOrThrow(_cursor, "finishCount");
      final int _cursorIndexOfIsSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccess");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFailReason = CursorUtil.getColumnIndexOrThrow(_cursor, "failReason");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<TransferRecordBean> _result = new ArrayList<TransferRecordBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransferRecordBean _item;
        _item = new TransferRecordBean();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSend);
        _item.isSend = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfDespatcher)) {
          _item.despatcher = null;
        } else {
          _item.despatcher = _cursor.getString(_cursorIndexOfDespatcher);
        }
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.completeCount = _cursor.getInt(_cursorIndexOfCompleteCount);
        _item.completeSize = _cursor.getLong(_cursorIndexOfCompleteSize);
        _item.failCount = _cursor.getInt(_cursorIndexOfFailCount);
        _item.failSize = _cursor.getLong(_cursorIndexOfFailSize);
        _item.finishCount = _cursor.getInt(_cursorIndexOfFinishCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuccess);
        _item.isSuccess = _tmp_1 != 0;
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.failReason = _cursor.getInt(_cursorIndexOfFailReason);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen on every exit path, including a
      // failed mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
