/*
 * Implements FilePathDao over a RoomDatabase. Writes use two reusable statement adapters built
 * once in the constructor, and each call runs in a transaction that commits only if every row
 * succeeds. Reads bind parameters to a pooled query, walk the cursor, and copy each row into a new
 * FilePathBean by column name. They close the cursor and release the query when done.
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

@SuppressWarnings("unchecked")
public final class FilePathDao_Impl implements FilePathDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FilePathBean> __insertionAdapterOfFilePathBean;

  private final EntityDeletionOrUpdateAdapter<FilePathBean> __deletionAdapterOfFilePathBean;

  public FilePathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns the next autoincrement id.
    // A nonzero id is inserted as is.
    this.__insertionAdapterOfFilePathBean = new EntityInsertionAdapter<FilePathBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `db_file_path` (`id`,`path`,`isSuccess`,`length`,`reason`,`type`,`parent`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilePathBean value) {
        // Bind positions follow the column list in the query: 1 is id, 2 is path, 3 is isSuccess,
        // and so on up to 7 for parent.
        stmt.bindLong(1, value.id);
        // path and type may be null and are written as SQL NULL; the other columns are primitives
        // and always have a value.
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        _tmp = value.isSuccess ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.length);
        stmt.bindLong(5, value.reason);
        if (value.type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.type);
        }
        stmt.bindLong(7, value.parent);
      }
    };
    // Delete matches on id alone, so a bean must carry its stored id. One with id 0 deletes
    // nothing, because insert never stores 0.
    this.__deletionAdapterOfFilePathBean = new EntityDeletionOrUpdateAdapter<FilePathBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_file_path` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilePathBean value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertRecord(FilePathBean... filePathBean) {
    // Room checks here that this blocking call is not made inside a coroutine-suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row fails, the exception skips setTransactionSuccessful, and endTransaction then
      // rolls back the rows already written in this call.
      __insertionAdapterOfFilePathBean.insert(filePathBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(FilePathBean... filePathBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per bean; the number of removed rows is discarded.
      __deletionAdapterOfFilePathBean.handleMultiple(filePathBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FilePathBean> getAllRecordByParent(long parent, boolean isSuccess) {
    // Same SQL as the DAO annotation, with positional placeholders for parent and the flag.
    final String _sql = "SELECT * FROM db_file_path WHERE parent = ? and isSuccess = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parent);
    _argIndex = 2;
    final int _tmp;
    // The flag is compared as 1 or 0, matching how insert stored it.
    _tmp = isSuccess ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfIsSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccess");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      // The list is sized to the row count. With no ORDER BY, rows come in SQLite's order, and no
      // match gives an empty list.
      final List<FilePathBean> _result = new ArrayList<FilePathBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilePathBean _item;
        _item = new FilePathBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuccess);
        // Any nonzero stored value reads back as true.
        _item.isSuccess = _tmp_1 != 0;
        _item.length = _cursor.getLong(_cursorIndexOfLength);
        _item.reason = _cursor.getInt(_cursorIndexOfReason);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FilePathBean> getAllRecord(long parent) {
    // Same row mapping as getAllRecordByParent, without the success filter.
    final String _sql = "SELECT * FROM db_file_path WHERE parent = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parent);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfIsSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccess");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final List<FilePathBean> _result = new ArrayList<FilePathBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilePathBean _item;
        _item = new FilePathBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuccess);
        _item.isSuccess = _tmp != 0;
        _item.length = _cursor.getLong(_cursorIndexOfLength);
        _item.reason = _cursor.getInt(_cursorIndexOfReason);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
