/*
 * Builds Room's open helper around a delegate that creates, drops, validates and opens schema
 * version 1, then hands it to the configured SQLite helper factory. On open, the delegate stores
 * the database and starts the invalidation tracker, which watches RoomEndpoint. clearAllTables
 * empties that table and compacts the file. roomDAO lazily builds one shared RoomEndpointDao_Impl.
 */
package com.prilavel.roomdiscovery.data.room_sql;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase: version 1 with the one table RoomEndpoint that
 * RoomEndpointDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile lets roomDAO's unlocked first read see an instance fully built under the lock.
  private volatile RoomEndpointDao _roomEndpointDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version that RoomOpenHelper compares with the file's version to choose
    // create, migrate or open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // uid is the auto-incremented key and last_used_timestamp must be set; the four text
        // columns accept null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RoomEndpoint` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `name` TEXT, `last_used_timestamp` INTEGER NOT NULL, `room_controller` TEXT, `serviceName` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps room_master_table at one row. RoomOpenHelper checks the stored hash
        // against the expected one passed below to detect a schema change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '13ddb9de65d50c0d92755059c513f982')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when data may be discarded during migration; the callbacks are told after the table
        // is gone.
        db.execSQL("DROP TABLE IF EXISTS `RoomEndpoint`");
        // Read into a local once; the field is null when no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the tracker initialized before user callbacks run, so those
        // callbacks see a usable database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears FTS sync triggers ahead of a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRoomEndpoint = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, not-null and primary-key position; only uid has position
        // 1, and no column has a default.
        _columnsRoomEndpoint.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomEndpoint.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomEndpoint.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomEndpoint.put("last_used_timestamp", new TableInfo.Column("last_used_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomEndpoint.put("room_controller", new TableInfo.Column("room_controller", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomEndpoint.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomEndpoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomEndpoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomEndpoint = new TableInfo("RoomEndpoint", _columnsRoomEndpoint, _foreignKeysRoomEndpoint, _indicesRoomEndpoint);
        final TableInfo _existingRoomEndpoint = TableInfo.read(db, "RoomEndpoint");
        // Any difference in columns, types, nullability or keys makes validation fail, and the
        // message carries both the expected and the found description.
        if (!_infoRoomEndpoint.equals(_existingRoomEndpoint)) {
          return new RoomOpenHelper.ValidationResult(false, "RoomEndpoint(com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint).\n"
                  + " Expected:\n" + _infoRoomEndpoint + "\n"
                  + " Found:\n" + _existingRoomEndpoint);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "13ddb9de65d50c0d92755059c513f982", "13ddb9de65d50c0d92755059c513f982");
    // The helper gets the database file name and the callback; the factory from the configuration
    // creates the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only RoomEndpoint is tracked: there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RoomEndpoint");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so it either fully applies or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoomEndpoint`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, and VACUUM only when no outer transaction
      // is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(RoomEndpointDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public RoomEndpointDao roomDAO() {
    // Double-checked: the common path returns without locking, and the recheck inside the lock
    // ensures that concurrent first calls share one instance.
    if (_roomEndpointDao != null) {
      return _roomEndpointDao;
    } else {
      synchronized(this) {
        if(_roomEndpointDao == null) {
          _roomEndpointDao = new RoomEndpointDao_Impl(this);
        }
        return _roomEndpointDao;
      }
    }
  }
}
