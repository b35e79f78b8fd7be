/*
 * Concrete Room database that creates, validates and opens the three transfer tables and hands out
 * one lazily created DAO per table. createOpenHelper wraps a RoomOpenHelper delegate whose
 * callbacks create or drop the tables, record the open connection, and check that each existing
 * table has the expected columns. createInvalidationTracker registers the same three tables so
 * Room can notify observers when their data changes. The DAO getters use double-checked locking on
 * volatile fields, so all callers share one DAO per table per database.
 */
package mt.cydalin.mobiletrans.core.logic.data;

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
public final class TransferDatabase_Impl extends TransferDatabase {
  /**
   * Volatile, so that a DAO published inside the synchronized block is seen fully built by threads
   * that read it without taking the lock.
   */
  private volatile TransferInfoRequestDao _transferInfoRequestDao;

  private volatile TransferDetailDao _transferDetailDao;

  private volatile TransferProgressDao _transferProgressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 must match the @Database version. RoomOpenHelper compares the two
    // strings passed after the delegate with the value stored in room_master_table, which catches
    // a schema change made without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This id has no AUTOINCREMENT, so rows get their id from the caller; a second row with an
        // existing id aborts under the default insert strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_request` (`id` INTEGER NOT NULL, `length` INTEGER NOT NULL, `list` TEXT, PRIMARY KEY(`id`))");
        // The two map columns hold whatever string the detail converters return, not the
        // serialized maps themselves.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mFileMap` TEXT, `mTextMap` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeProgress` TEXT)");
        // The master row stores the identity string that RoomOpenHelper reads back on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89b8283fe6a136ebe8d09d3793a7dee3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during a destructive migration; every registered callback is notified only after
        // all three tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_request`");
        _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_progress`");
        // mCallbacks is null when the builder registered no callbacks, as in
        // TransferDatabase.getDb.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker is initialized, so the tracker
        // and later queries use this open database before any callback sees it.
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
        // Drops any Room FTS content-sync triggers before migration steps run; these tables
        // declare none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo and compares it with what TableInfo.read finds
        // in the file. The first mismatch returns a failed result whose message shows both tables,
        // and Room then throws instead of opening the database.
        final HashMap<String, TableInfo.Column> _columnsTabTransferRequest = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type affinity, not-null, position in the primary key (1 for
        // id, 0 otherwise), default value and origin; an entity change that alters any of them
        // makes an older file fail validation.
        _columnsTabTransferRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTransferRequest.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTransferRequest.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabTransferRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabTransferRequest = new TableInfo("tab_transfer_request", _columnsTabTransferRequest, _foreignKeysTabTransferRequest, _indicesTabTransferRequest);
        final TableInfo _existingTabTransferRequest = TableInfo.read(_db, "tab_transfer_request");
        // TableInfo equality also covers foreign keys and indices, so an unexpected index in the
        // file fails this check too.
        if (! _infoTabTransferRequest.equals(_existingTabTransferRequest)) {
          return new RoomOpenHelper.ValidationResult(false, "tab_transfer_request(mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest).\n"
                  + " Expected:\n" + _infoTabTransferRequest + "\n"
                  + " Found:\n" + _existingTabTransferRequest);
        }
        final HashMap<String, TableInfo.Column> _columnsTabTransferDetail = new HashMap<String, TableInfo.Column>(3);
        _columnsTabTransferDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTransferDetail.put("mFileMap", new TableInfo.Column("mFileMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTransferDetail.put("mTextMap", new TableInfo.Column("mTextMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabTransferDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabTransferDetail = new TableInfo("tab_transfer_detail", _columnsTabTransferDetail, _foreignKeysTabTransferDetail, _indicesTabTransferDetail);
        final TableInfo _existingTabTransferDetail = TableInfo.read(_db, "tab_transfer_detail");
        if (! _infoTabTransferDetail.equals(_existingTabTransferDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "tab_transfer_detail(mt.cydalin.mobiletrans.core.logic.data.TransferDetail).\n"
                  + " Expected:\n" + _infoTabTransferDetail + "\n"
                  + " Found:\n" + _existingTabTransferDetail);
        }
        final HashMap<String, TableInfo.Column> _columnsTabTransferProgress = new HashMap<String, TableInfo.Column>(2);
        _columnsTabTransferProgress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTransferProgress.put("typeProgress", new TableInfo.Column("typeProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabTransferProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabTransferProgress = new TableInfo("tab_transfer_progress", _columnsTabTransferProgress, _foreignKeysTabTransferProgress, _indicesTabTransferProgress);
        final TableInfo _existingTabTransferProgress = TableInfo.read(_db, "tab_transfer_progress");
        if (! _infoTabTransferProgress.equals(_existingTabTransferProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "tab_transfer_progress(mt.cydalin.mobiletrans.core.logic.data.TransferProgress).\n"
                  + " Expected:\n" + _infoTabTransferProgress + "\n"
                  + " Found:\n" + _existingTabTransferProgress);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "89b8283fe6a136ebe8d09d3793a7dee3", "a92fc4181f09a8d2bd4e435b47785ce4");
    // The helper factory from the builder opens the file named in the configuration and routes its
    // lifecycle events through the RoomOpenHelper above.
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
    // There are no shadow tables or views, so exactly these three table names are observed for
    // changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tab_transfer_request","tab_transfer_detail","tab_transfer_progress");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together; if one fails, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tab_transfer_request`");
      _db.execSQL("DELETE FROM `tab_transfer_detail`");
      _db.execSQL("DELETE FROM `tab_transfer_progress`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the WAL checkpoint and VACUUM act on committed data. VACUUM
      // is skipped while an outer transaction is still open, because SQLite rejects VACUUM inside
      // a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TransferInfoRequestDao transferInfoRequestDao() {
    // Lock-free fast path once the DAO exists; the synchronized block checks again, so two racing
    // first callers still create only one DAO.
    if (_transferInfoRequestDao != null) {
      return _transferInfoRequestDao;
    } else {
      synchronized(this) {
        if(_transferInfoRequestDao == null) {
          _transferInfoRequestDao = new TransferInfoRequestDao_Impl(this);
        }
        return _transferInfoRequestDao;
      }
    }
  }

  @Override
  public TransferDetailDao transferDetailDao() {
    if (_transferDetailDao != null) {
      return _transferDetailDao;
    } else {
      synchronized(this) {
        if(_transferDetailDao == null) {
          _transferDetailDao = new TransferDetailDao_Impl(this);
        }
        return _transferDetailDao;
      }
    }
  }

  @Override
  public TransferProgressDao transferProgressDao() {
    if (_transferProgressDao != null) {
      return _transferProgressDao;
    } else {
      synchronized(this) {
        if(_transferProgressDao == null) {
          _transferProgressDao = new TransferProgressDao_Impl(this);
        }
        return _transferProgressDao;
      }
    }
  }
}
