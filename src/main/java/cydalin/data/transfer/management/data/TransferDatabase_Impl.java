/*
 * Concrete Room database behind TransferDatabase: it describes the three transfer tables to Room,
 * creates and validates them when the file is opened, tracks them for change notifications, clears
 * them, and hands out one DAO of each kind. Opening goes through createOpenHelper. Its delegate
 * runs createAllTables on a new file, onValidateSchema on each open, and onOpen to bind the live
 * SQLite handle. Each DAO getter locks on this object and passes it to the DAO, so all DAOs work
 * on the same database and its transactions.
 */
package cydalin.data.transfer.management.data;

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

public final class TransferDatabase_Impl extends TransferDatabase {
    /**
     * Volatile so that the unlocked first check in each getter sees a DAO fully built by another
     * thread.
     */
    private volatile TransferInfoRequestDao _transferInfoRequestDao;

    private volatile TransferDetailDao _transferDetailDao;

    private volatile TransferProgressDao _transferProgressDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Declares schema version 2. The two strings after the delegate are the identity hash and
        // an alternate legacy hash. RoomOpenHelper compares them with the hash stored in
        // room_master_table to tell whether an existing file matches this schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Unlike the other two tables, this id has no AUTOINCREMENT, and the list column
                // is nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_request` (`id` INTEGER NOT NULL, `length` INTEGER NOT NULL, `list` TEXT, PRIMARY KEY(`id`))");
                // The detail and progress ids autoincrement, and their map and list columns are
                // nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mFileMap` TEXT, `mTextMap` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_transfer_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeProgress` TEXT)");
                // room_master_table holds the schema identity hash that later opens compare
                // against, so it is written together with the tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89b8283fe6a136ebe8d09d3793a7dee3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the three data tables, then tells each registered callback about the
                // destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_request`");
                _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_detail`");
                _db.execSQL("DROP TABLE IF EXISTS `tab_transfer_progress`");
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
                // The opened handle is stored and invalidation tracking started before user
                // callbacks run, so those callbacks see a database that is already bound and
                // tracked.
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
                // Removes Room's full-text-search sync triggers before migrating; this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected tab_transfer_request layout. The Column arguments are name, type,
                // not-null, primary-key position and default. id sits at key position 1, while
                // length has 0 and so is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsTabTransferRequest = new HashMap<String, TableInfo.Column>(3);
                _columnsTabTransferRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTabTransferRequest.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTabTransferRequest.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferRequest = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabTransferRequest = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabTransferRequest = new TableInfo("tab_transfer_request", _columnsTabTransferRequest, _foreignKeysTabTransferRequest, _indicesTabTransferRequest);
                // Reads the actual layout from the open file. Any difference in columns, keys or
                // indices fails validation with an Expected/Found message, and checking stops at
                // the first table that fails.
                final TableInfo _existingTabTransferRequest = TableInfo.read(_db, "tab_transfer_request");
                if (! _infoTabTransferRequest.equals(_existingTabTransferRequest)) {
                    return new RoomOpenHelper.ValidationResult(false, "tab_transfer_request(cydalin.data.transfer.management.bean.TransferInfoRequest).\n"
                            + " Expected:\n" + _infoTabTransferRequest + "\n"
                            + " Found:\n" + _existingTabTransferRequest);
                }
                // Same check for tab_transfer_detail, whose two map columns are nullable TEXT.
                final HashMap<String, TableInfo.Column> _columnsTabTransferDetail = new HashMap<String, TableInfo.Column>(3);
                _columnsTabTransferDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTabTransferDetail.put("mFileMap", new TableInfo.Column("mFileMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTabTransferDetail.put("mTextMap", new TableInfo.Column("mTextMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferDetail = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabTransferDetail = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabTransferDetail = new TableInfo("tab_transfer_detail", _columnsTabTransferDetail, _foreignKeysTabTransferDetail, _indicesTabTransferDetail);
                final TableInfo _existingTabTransferDetail = TableInfo.read(_db, "tab_transfer_detail");
                if (! _infoTabTransferDetail.equals(_existingTabTransferDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "tab_transfer_detail(cydalin.data.transfer.management.data.TransferDetail).\n"
                            + " Expected:\n" + _infoTabTransferDetail + "\n"
                            + " Found:\n" + _existingTabTransferDetail);
                }
                // Same check for tab_transfer_progress, with id and a nullable typeProgress.
                final HashMap<String, TableInfo.Column> _columnsTabTransferProgress = new HashMap<String, TableInfo.Column>(2);
                _columnsTabTransferProgress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTabTransferProgress.put("typeProgress", new TableInfo.Column("typeProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTabTransferProgress = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTabTransferProgress = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTabTransferProgress = new TableInfo("tab_transfer_progress", _columnsTabTransferProgress, _foreignKeysTabTransferProgress, _indicesTabTransferProgress);
                final TableInfo _existingTabTransferProgress = TableInfo.read(_db, "tab_transfer_progress");
                if (! _infoTabTransferProgress.equals(_existingTabTransferProgress)) {
                    return new RoomOpenHelper.ValidationResult(false, "tab_transfer_progress(cydalin.data.transfer.management.data.TransferProgress).\n"
                            + " Expected:\n" + _infoTabTransferProgress + "\n"
                            + " Found:\n" + _existingTabTransferProgress);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "89b8283fe6a136ebe8d09d3793a7dee3", "a92fc4181f09a8d2bd4e435b47785ce4");
        // Wraps the delegate in a SQLite open-helper configuration under the database name, and
        // the factory from Room's configuration builds the helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No full-text shadow tables and no views. The tracker watches the three data tables, so
        // observers are told when their rows change.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tab_transfer_request","tab_transfer_detail","tab_transfer_progress");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this on the main thread. The three deletes run in one transaction, so if
        // one throws, none of them is kept.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tab_transfer_request`");
            _db.execSQL("DELETE FROM `tab_transfer_detail`");
            _db.execSQL("DELETE FROM `tab_transfer_progress`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction first commits the deletes, and the full WAL checkpoint then
            // copies them into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the caller holds one
            // open. Otherwise it shrinks the file once the rows are gone.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TransferInfoRequestDao transferInfoRequestDao() {
        // Double-checked locking: the fast path reads the volatile field without locking, and the
        // synchronized recheck ensures at most one DAO per database. The other two getters follow
        // the same pattern.
        if (_transferInfoRequestDao != null) {
            return _transferInfoRequestDao;
        } else {
            synchronized(this) {
                if(_transferInfoRequestDao == null) {
                    // The DAO receives this database, so its transactions and queries run here.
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
