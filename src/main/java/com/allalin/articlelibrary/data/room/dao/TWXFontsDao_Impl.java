/*
 * Runs each TWXFontsDao call against the RoomDatabase. The INSERT OR REPLACE adapter and the
 * project-scoped DELETE are compiled once in the constructor and reused. Writes run between begin,
 * mark successful and end, so they commit or roll back whole. Both reads bind their argument, turn
 * rows into fonts through one cursor converter, and close the cursor and release the query in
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
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXFontsDao over `costum_fonts` (the table's own spelling).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXFontsDao_Impl implements TWXFontsDao {
  private final RoomDatabase __db;

  // Binds one font's id, font type, checksum and project id in the column order of its INSERT
  // text.
  private final EntityInsertionAdapter<TWXCustomFont> __insertionAdapterOfTWXCustomFont;

  // Compiled once and reused; each call takes it with acquire and must hand it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  public TWXFontsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXCustomFont = new EntityInsertionAdapter<TWXCustomFont>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `costum_fonts` (`id`,`font_type`,`checksum`,`project_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXCustomFont value) {
        // The id goes through bindString with no null check, and bindString rejects null, so a
        // font needs an id before it can be inserted.
        stmt.bindString(1, value.getId());
        // The other three fields bind NULL when absent and read back as null.
        if (value.getFontType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFontType());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecksum());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProjectId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM costum_fonts WHERE project_id=?";
      }
    };
  }

  @Override
  public void insert(final TWXCustomFont font) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXCustomFont.insert(font);
      // Reached only when the insert did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    // A null projectId binds NULL, and project_id=NULL never holds in SQL, so nothing is deleted.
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
      // Returned in finally, so a failed delete does not leave the shared statement taken.
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public List<TWXCustomFont> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM costum_fonts", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count; an empty table gives an empty list.
      final List<TWXCustomFont> _result = new ArrayList<TWXCustomFont>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The converter looks up the column positions by name on every call, which here means once
        // per row.
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCustomFont getById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM costum_fonts WHERE id=?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read, and no row gives null; a null id binds NULL and so also gives
      // null.
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds a TWXCustomFont from the cursor's current row without moving the cursor, so the caller
  // positions it first. The id is read with no null check, while the other three columns turn NULL
  // into null.
  private TWXCustomFont __entityCursorConverter(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfFontType = CursorUtil.getColumnIndexOrThrow(cursor, "font_type");
    final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(cursor, "checksum");
    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
    return new TWXCustomFont(cursor.getString(_cursorIndexOfId),
        cursor.isNull(_cursorIndexOfFontType) ? null : cursor.getString(_cursorIndexOfFontType),
        cursor.isNull(_cursorIndexOfChecksum) ? null : cursor.getString(_cursorIndexOfChecksum),
        cursor.isNull(_cursorIndexOfProjectId) ? null : cursor.getString(_cursorIndexOfProjectId));
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, since none of these columns needs a type converter.
    return Collections.emptyList();
  }
}
