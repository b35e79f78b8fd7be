/*
 * Concrete RecordDatabase that Room builds. Its open helper delegate creates both tables on a
 * fresh database, drops them on destructive migration, and on open checks that each existing table
 * has the expected columns. In onOpen it stores the opened database and starts change tracking
 * before callbacks run. It also registers both tables for invalidation, empties them in
 * clearAllTables, and lazily creates one DAO of each kind shared by all callers.
 */
package cydalin.data.transfer.management.record;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RecordDatabase_Impl extends RecordDatabase {
  /**
   * volatile lets the unlocked null check in the getters see a DAO fully built by another thread.
   */
  private volatile TransferRecordDao _transferRecordDao;

  private volatile FilePathDao _filePathDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1. The hash strings passed after the delegate are
    // identities that RoomOpenHelper checks against room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types mirror TransferRecordBean: booleans and numbers are INTEGER NOT NULL, and
        // the String despatcher is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_transfer_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `isSend` INTEGER NOT NULL, `despatcher` TEXT, `count` INTEGER NOT NULL, `size` INTEGER NOT NULL, `completeCount` INTEGER NOT NULL, `completeSize` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `failSize` INTEGER NOT NULL, `finishCount` INTEGER NOT NULL, `isSuccess` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `type` INTEGER NOT NULL, `failReason` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_file_path` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `isSuccess` INTEGER NOT NULL, `length` INTEGER NOT NULL, `reason` INTEGER NOT NULL, `type` TEXT, `parent` INTEGER NOT NULL)");
        // room_master_table stores the identity hash that later opens compare before using the
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e95b0c2eecf373f3deb8e00432c52c8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables with their data. Registered callbacks then hear of the destructive
        // migration.
        _db.execSQL("DROP TABLE IF EXISTS `db_transfer_record`");
        _db.execSQL("DROP TABLE IF EXISTS `db_file_path`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Gives each callback added on the builder its onCreate once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database and starts invalidation tracking before callbacks run, so
        // callbacks can already query.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrating; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape. Each Column gives name, type, not-null, primary-key position
        // (1 only for id, 0 otherwise) and default.
        final HashMap<String, TableInfo.Column> _columnsDbTransferRecord = new HashMap<String, TableInfo.Column>(15);
        _columnsDbTransferRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("isSend", new TableInfo.Column("isSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("despatcher", new TableInfo.Column("despatcher", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("completeCount", new TableInfo.Column("completeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("completeSize", new TableInfo.Column("completeSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("failCount", new TableInfo.Column("failCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("failSize", new TableInfo.Column("failSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("finishCount", new TableInfo.Column("finishCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("isSuccess", new TableInfo.Column("isSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbTransferRecord.put("failReason", new TableInfo.Column("failReason", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbTransferRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbTransferRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbTransferRecord = new TableInfo("db_transfer_record", _columnsDbTransferRecord, _foreignKeysDbTransferRecord, _indicesDbTransferRecord);
        // Reads the actual table. Any difference in columns, foreign keys or indices fails
        // validation, and the message lists the expected and found shapes.
        final TableInfo _existingDbTransferRecord = TableInfo.read(_db, "db_transfer_record");
        if (! _infoDbTransferRecord.equals(_existingDbTransferRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "db_transfer_record(cydalin.data.transfer.management.record.TransferRecordBean).\n"
                  + " Expected:\n" + _infoDbTransferRecord + "\n"
                  + " Found:\n" + _existingDbTransferRecord);
        }
        // Same check for db_file_path, where path and type are the only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsDbFilePath = new HashMap<String, TableInfo.Column>(7);
        _columnsDbFilePath.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("isSuccess", new TableInfo.Column("isSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbFilePath.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFilePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFilePath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFilePath = new TableInfo("db_file_path", _columnsDbFilePath, _foreignKeysDbFilePath, _indicesDbFilePath);
        final TableInfo _existingDbFilePath = TableInfo.read(_db, "db_file_path");
        if (! _infoDbFilePath.equals(_existingDbFilePath)) {
          return new RoomOpenHelper.ValidationResult(false, "db_file_path(cydalin.data.transfer.management.record.FilePathBean).\n"
                  + " Expected:\n" + _infoDbFilePath + "\n"
                  + " Found:\n" + _existingDbFilePath);
        }
        // Both tables matched, so opening proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3e95b0c2eecf373f3deb8e00432c52c8", "65f167840a907aa3b83302faf5e5f777");
    // Uses the configured name (db_notify) and the helper factory from the builder in
    // RecordDatabase.getDb.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are listed, so writes to either notify observers. There are no shadow or view
    // tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "db_transfer_record","db_file_path");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction, so the tables are emptied together or not at all.
      _db.execSQL("DELETE FROM `db_transfer_record`");
      _db.execSQL("DELETE FROM `db_file_path`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes pages and VACUUM shrinks the
      // file. VACUUM is skipped while an outer transaction is still open, because SQLite refuses
      // it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TransferRecordDao getRecordDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // locked recheck makes sure only one DAO is created.
    if (_transferRecordDao != null) {
      return _transferRecordDao;
    } else {
      synchronized(this) {
        if(_transferRecordDao == null) {
          _transferRecordDao = new TransferRecordDao_Impl(this);
        }
        return _transferRecordDao;
      }
    }
  }

  @Override
  public FilePathDao getFilePathDao() {
    // Same pattern for the FilePathDao, shared by every caller of this database.
    if (_filePathDao != null) {
      return _filePathDao;
    } else {
      synchronized(this) {
        if(_filePathDao == null) {
          _filePathDao = new FilePathDao_Impl(this);
        }
        return _filePathDao;
      }
    }
  }
}
