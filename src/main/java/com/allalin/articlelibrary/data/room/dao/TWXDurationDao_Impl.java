/*
 * Runs each TWXDurationDao call against the RoomDatabase. The insert adapter and the delete
 * statement are compiled once in the constructor and reused. Each write runs between begin, mark
 * successful and end, so it commits or rolls back as one unit. The read binds the project id,
 * walks a cursor into TWXDuration objects, and closes the cursor and releases the query in
 * finally.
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
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXDurationDao over `durations` (subscription durations of a project).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXDurationDao_Impl implements TWXDurationDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and, on each call, binds one TWXDuration's five fields to
  // it in the column order of its text.
  private final EntityInsertionAdapter<TWXDuration> __insertionAdapterOfTWXDuration;

  // A single compiled DELETE that is shared between calls: each call takes it with acquire and
  // gives it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  public TWXDurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXDuration = new EntityInsertionAdapter<TWXDuration>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `durations` (`id`,`project_id`,`title`,`summary`,`product_identifier`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXDuration value) {
        // The id is bound with no null check, and bindString rejects null, so a TWXDuration needs
        // an id before it can be inserted.
        stmt.bindString(1, value.getId());
        // Nullable fields are bound as SQL NULL and read back as null in getByProjectId.
        if (value.getProjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSummary());
        }
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductIdentifier());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM durations WHERE project_id=?";
      }
    };
  }

  @Override
  public void insert(final TWXDuration duration) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXDuration.insert(duration);
      // Reached only when the insert did not throw; endTransaction then commits, and otherwise it
      // rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    // A null projectId is bound as NULL, which no row matches, so the call deletes nothing.
    if (projectId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, projectId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in finally, so the shared statement is free for the next call even when the
      // delete throws.
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public List<TWXDuration> getByProjectId(final String projectId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM durations WHERE project_id=?", 1);
    if (projectId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      // Presized to the row count; no matching rows give an empty list, never null.
      final List<TWXDuration> _result = new ArrayList<TWXDuration>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The id is read with no isNull check, while the other four columns turn NULL into null.
        _result.add(new TWXDuration(_cursor.getString(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfProjectId) ? null : _cursor.getString(_cursorIndexOfProjectId),
            _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfSummary) ? null : _cursor.getString(_cursorIndexOfSummary),
            _cursor.isNull(_cursorIndexOfProductIdentifier) ? null : _cursor.getString(_cursorIndexOfProductIdentifier)));
      }
      return _result;
    } finally {
      _cursor.close();
      // Hands the query object back to Room's pool, so it must not be used after this.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, since none of these columns needs a type converter.
    return Collections.emptyList();
  }
}
