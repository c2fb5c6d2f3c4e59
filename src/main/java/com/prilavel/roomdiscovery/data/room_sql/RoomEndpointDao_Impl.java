/*
 * Implements the endpoint DAO on a RoomDatabase, using three prebuilt statement adapters for
 * writes and hand-built cursor reads for the two queries. Each write wraps one adapter call in a
 * transaction that commits only if the call returns, so a thrown error rolls it back. Both queries
 * map each row through the four-argument RoomEndpoint constructor and then set uid and
 * serviceName. The favicon is never read or written.
 */
package com.prilavel.roomdiscovery.data.room_sql;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomEndpointDao_Impl implements RoomEndpointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomEndpoint> __insertionAdapterOfRoomEndpoint;

  private final EntityDeletionOrUpdateAdapter<RoomEndpoint> __deletionAdapterOfRoomEndpoint;

  private final EntityDeletionOrUpdateAdapter<RoomEndpoint> __updateAdapterOfRoomEndpoint;

  public RoomEndpointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomEndpoint = new EntityInsertionAdapter<RoomEndpoint>(__db) {
      @Override
      public String createQuery() {
        // Values are bound to columns 1 to 6 in this order. nullif turns a uid of 0 into NULL so a
        // new row gets its key from the table, while a nonzero uid is inserted as given. OR ABORT
        // makes any constraint conflict abort the statement with an exception.
        return "INSERT OR ABORT INTO `RoomEndpoint` (`uid`,`url`,`name`,`last_used_timestamp`,`room_controller`,`serviceName`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEndpoint value) {
        stmt.bindLong(1, value.uid);
        // Each nullable string gets an explicit bindNull branch. The favicon has no column and is
        // never bound.
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.timestamp);
        if (value.roomController == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.roomController);
        }
        if (value.serviceName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.serviceName);
        }
      }
    };
    this.__deletionAdapterOfRoomEndpoint = new EntityDeletionOrUpdateAdapter<RoomEndpoint>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by uid only, so the other fields of the passed endpoint do not matter,
        // and a uid with no row deletes nothing.
        return "DELETE FROM `RoomEndpoint` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEndpoint value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfRoomEndpoint = new EntityDeletionOrUpdateAdapter<RoomEndpoint>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, uid included. Parameters 1 and 7 both come from value.uid, so
        // the key never changes and only rows already holding that uid are touched.
        return "UPDATE OR ABORT `RoomEndpoint` SET `uid` = ?,`url` = ?,`name` = ?,`last_used_timestamp` = ?,`room_controller` = ?,`serviceName` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEndpoint value) {
        stmt.bindLong(1, value.uid);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.timestamp);
        if (value.roomController == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.roomController);
        }
        if (value.serviceName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.serviceName);
        }
        stmt.bindLong(7, value.uid);
      }
    };
  }

  @Override
  public long insert(final RoomEndpoint endpoint) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only after the adapter returns. endTransaction in
    // finally then commits, or rolls back if insertAndReturnId threw.
    __db.beginTransaction();
    try {
      // Returns the new row's id. For a uid of 0 this is the key the table assigned, which
      // DBUtility copies back with setUid.
      long _result = __insertionAdapterOfRoomEndpoint.insertAndReturnId(endpoint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomEndpoint endpoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped, so callers cannot tell a deleted row from a missing
      // one.
      __deletionAdapterOfRoomEndpoint.handle(endpoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RoomEndpoint endpoint) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // _total is the number of rows whose uid matched, so 0 tells the caller nothing was updated.
      _total +=__updateAdapterOfRoomEndpoint.handle(endpoint);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RoomEndpoint> getAll() {
    // Rows come back with the oldest last_used_timestamp first, since ORDER BY sorts ascending by
    // default. The lower-case table name still matches RoomEndpoint because SQLite table names
    // ignore case.
    final String _sql = "SELECT * FROM roomEndpoint ORDER BY last_used_timestamp";
    // The statement comes from a shared pool. It is handed back by release in the finally block,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // rather than reading the wrong one.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_timestamp");
      final int _cursorIndexOfRoomController = CursorUtil.getColumnIndexOrThrow(_cursor, "room_controller");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
      final List<RoomEndpoint> _result = new ArrayList<RoomEndpoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomEndpoint _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRoomController;
        _tmpRoomController = _cursor.getString(_cursorIndexOfRoomController);
        // The argument order is name, roomController, url, timestamp, unlike the other
        // constructor. Swapping two String arguments would still compile but put the values in the
        // wrong fields.
        _item = new RoomEndpoint(_tmpName,_tmpRoomController,_tmpUrl,_tmpTimestamp);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        // uid and serviceName are not constructor parameters, so they are filled in afterwards.
        _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RoomEndpoint> loadAllByIds(final int[] endpointIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM roomEndpoint WHERE uid IN (");
    // endpointIds must be non-null. An empty array gives IN () with nothing bound.
    final int _inputSize = endpointIds.length;
    // Adds one ? placeholder per id. For {4, 7} the SQL becomes SELECT * FROM roomEndpoint WHERE
    // uid IN (?,?), and the loop binds 4 to index 1 and 7 to index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each int id is widened to long for bindLong. Duplicate ids do not repeat rows, since IN
    // matches each row once.
    for (int _item : endpointIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_timestamp");
      final int _cursorIndexOfRoomController = CursorUtil.getColumnIndexOrThrow(_cursor, "room_controller");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
      final List<RoomEndpoint> _result = new ArrayList<RoomEndpoint>(_cursor.getCount());
      // Rows are mapped exactly as in getAll, but this query has no ORDER BY, so the result order
      // is not tied to the id array.
      while (_cursor.moveToNext()) {
        final RoomEndpoint _item_1;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRoomController;
        _tmpRoomController = _cursor.getString(_cursorIndexOfRoomController);
        _item_1 = new RoomEndpoint(_tmpName,_tmpRoomController,_tmpUrl,_tmpTimestamp);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item_1.setUid(_tmpUid);
        _item_1.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
