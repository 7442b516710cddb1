/*
 * Runs the same queue scheme as the analytics table on analytics_data, whose rows also carry a
 * provider column. Writes open their own transaction, while reads run without one. getEventKeys
 * sees only untagged rows, so it has to come before updateSessionId tags them. After that,
 * getAnalyticsDataByEvent returns each event's batch, and deleteBySessionId or clearSessionId ends
 * it.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXAnalyticsDataDao over `analytics_data`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXAnalyticsDataDao_Impl implements TWXAnalyticsDataDao {
  // The database whose connection runs every statement and transaction below.
  private final RoomDatabase __db;

  // Insert statement compiled on first use and reused; bind fills its five parameters for each
  // entity.
  private final EntityInsertionAdapter<TWXAnalyticsData> __insertionAdapterOfTWXAnalyticsData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySessionId;

  private final SharedSQLiteStatement __preparedStmtOfClearSessionId;

  public TWXAnalyticsDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXAnalyticsData = new EntityInsertionAdapter<TWXAnalyticsData>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so the database assigns the next id.
        return "INSERT OR ABORT INTO `analytics_data` (`id`,`json`,`provider`,`event`,`session_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      // Parameters follow the column list: id, json, provider, event, session_id; each nullable
      // string binds NULL when absent.
      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXAnalyticsData value) {
        // An id of 0 gets the next id assigned by the database; any other value is stored as
        // given.
        stmt.bindLong(1, value.getId());
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvider());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEvent());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionId());
        }
      }
    };
    this.__preparedStmtOfUpdateSessionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE analytics_data SET session_id=? WHERE session_id IS NULL";
      }
    };
    this.__preparedStmtOfDeleteBySessionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM analytics_data WHERE session_id=?";
      }
    };
    this.__preparedStmtOfClearSessionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE analytics_data SET session_id=NULL WHERE session_id=?";
      }
    };
  }

  // Inserts one row in its own transaction; if the insert throws, the transaction is left
  // unmarked, so endTransaction rolls it back.
  @Override
  public void insert(final TWXAnalyticsData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXAnalyticsData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getEventKeys() {
    // Lists once each event key still waiting for a dispatch; rows with a NULL event add one null
    // entry.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT event FROM analytics_data WHERE session_id IS NULL", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSessionId(final String sessionId) {
    __executeWithSessionId(__preparedStmtOfUpdateSessionId, sessionId);
  }

  // Counts rows tagged with sessionId; a null binds SQL NULL and yields 0, since NULL never equals
  // anything.
  @Override
  public int getCountTHatHaveSessionId(final String sessionId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM analytics_data WHERE session_id=?", 1);
    if (sessionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The aggregate yields exactly one row, so the 0 branch is reached only if the cursor is
      // empty.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXAnalyticsData> getAnalyticsDataByEvent(final String event, final String sessionId) {
    // Both parameters must be non-null to match anything; results come back in ascending id order,
    // which follows insertion order for ids the database assigned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM analytics_data WHERE event=? AND session_id=? ORDER BY id ASC", 2);
    if (event == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, event);
    }
    if (sessionId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name; getColumnIndexOrThrow fails with IllegalArgumentException if
      // the table lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final List<TWXAnalyticsData> _result = new ArrayList<TWXAnalyticsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Rows are copied into fresh TWXAnalyticsData objects, so the list stays valid after the
        // cursor closes.
        final TWXAnalyticsData _item = new TWXAnalyticsData();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setJson(_cursor.isNull(_cursorIndexOfJson) ? null : _cursor.getString(_cursorIndexOfJson));
        _item.setProvider(_cursor.isNull(_cursorIndexOfProvider) ? null : _cursor.getString(_cursorIndexOfProvider));
        _item.setEvent(_cursor.isNull(_cursorIndexOfEvent) ? null : _cursor.getString(_cursorIndexOfEvent));
        _item.setSessionId(_cursor.isNull(_cursorIndexOfSessionId) ? null : _cursor.getString(_cursorIndexOfSessionId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteBySessionId(final String sessionId) {
    __executeWithSessionId(__preparedStmtOfDeleteBySessionId, sessionId);
  }

  @Override
  public void clearSessionId(final String sessionId) {
    __executeWithSessionId(__preparedStmtOfClearSessionId, sessionId);
  }

  // Shared by the three one-parameter writes: acquires the cached statement, binds the id or NULL,
  // runs it in a transaction that joins any open outer one, and releases it.
  private void __executeWithSessionId(final SharedSQLiteStatement statement, final String sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    try {
      // Opening the transaction inside the outer try means the statement is released even if
      // beginning or running it fails.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      statement.release(_stmt);
    }
  }

  // No type converters are needed here: the columns are plain strings and a long id.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
