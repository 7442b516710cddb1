/*
 * Maps TWXCollectionStyle to and from collection_styles. Inserts replace conflicting rows, each
 * write runs in its own transaction, and the lookup returns the first row for a project and style
 * id, or null. Booleans travel as 1 and 0, paddings as floating point, and spacings and column
 * count as integers. Each read converts these back with the matching cursor getter.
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
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXCollectionStyleDao over `collection_styles`; reads map the 15 columns into the
 * 15-argument TWXCollectionStyle constructor in column order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXCollectionStyleDao_Impl implements TWXCollectionStyleDao {
  // All statements and transactions here go through this database.
  private final RoomDatabase __db;

  // Compiled INSERT OR REPLACE, reused for every insert.
  private final EntityInsertionAdapter<TWXCollectionStyle> __insertionAdapterOfTWXCollectionStyle;

  // Cached deletes: one filtered by project id, one clearing the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public TWXCollectionStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXCollectionStyle = new EntityInsertionAdapter<TWXCollectionStyle>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE: when the new row breaks a uniqueness constraint, SQLite deletes the clashing
        // row and inserts this one, so storing a style again under the same key overwrites it.
        return "INSERT OR REPLACE INTO `collection_styles` (`id`,`project_id`,`number_of_columns`,`allow_swiping_in_detail_view`,`show_scrollbars`,`padding_top`,`padding_right`,`padding_bottom`,`padding_left`,`spacing_horizontal`,`spacing_vertical`,`scroll_direction`,`background_color`,`text_color`,`background_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXCollectionStyle value) {
        // id has no null branch, unlike every other string here, so a style must carry an id or
        // bindString throws.
        stmt.bindString(1, value.getId());
        if (value.getProjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectId());
        }
        stmt.bindLong(3, value.getNumberOfColumns());
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(4, value.getAllowSwipingInDetailView() ? 1 : 0);
        stmt.bindLong(5, value.getShowScrollbars() ? 1 : 0);
        // Float paddings widen to double when bound and narrow back with getFloat when read, so a
        // padding of 12.5f returns as 12.5f.
        stmt.bindDouble(6, value.getPaddingTop());
        stmt.bindDouble(7, value.getPaddingRight());
        stmt.bindDouble(8, value.getPaddingBottom());
        stmt.bindDouble(9, value.getPaddingLeft());
        // Spacings are ints bound as longs and read back with getInt.
        stmt.bindLong(10, value.getSpacingHorizontal());
        stmt.bindLong(11, value.getSpacingVertical());
        // Nullable strings bind SQL NULL and come back as null through the isNull checks in the
        // read.
        if (value.getScrollDirection() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getScrollDirection());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackgroundColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTextColor());
        }
        if (value.getBackgroundImage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBackgroundImage());
        }
      }
    };
    // Compiled on first acquire and reused by later calls.
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM collection_styles WHERE project_id=?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM collection_styles";
      }
    };
  }

  // Stores one style in its own transaction; if the caller already holds one, this nests and
  // commits only with the outer transaction.
  @Override
  public void insert(final TWXCollectionStyle style) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXCollectionStyle.insert(style);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    // A null projectId binds NULL, and project_id=NULL matches no row, so rows without a project
    // stay; clearAll removes them.
    if (projectId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, projectId);
    }
    // The statement is released in the outer finally whether the delete commits or fails.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public TWXCollectionStyle getFromCollectionStyleId(final String projectId, final String styleId) {
    // Both keys must match; a null for either one finds nothing.
    final String _sql = "SELECT * FROM collection_styles WHERE project_id=? AND id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (projectId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, projectId);
    }
    if (styleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, styleId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction of its own and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name before reading; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfNumberOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_columns");
      final int _cursorIndexOfAllowSwipingInDetailView = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_swiping_in_detail_view");
      final int _cursorIndexOfShowScrollbars = CursorUtil.getColumnIndexOrThrow(_cursor, "show_scrollbars");
      final int _cursorIndexOfPaddingTop = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_top");
      final int _cursorIndexOfPaddingRight = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_right");
      final int _cursorIndexOfPaddingBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_bottom");
      final int _cursorIndexOfPaddingLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_left");
      final int _cursorIndexOfSpacingHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_horizontal");
      final int _cursorIndexOfSpacingVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_vertical");
      final int _cursorIndexOfScrollDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "scroll_direction");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "background_image");
      final TWXCollectionStyle _result;
      // Only the first matching row is read; further matches are ignored.
      if (_cursor.moveToFirst()) {
        // id is read without an isNull check, matching its non-null binding in the insert.
        _result = new TWXCollectionStyle(
            _cursor.getString(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfProjectId) ? null : _cursor.getString(_cursorIndexOfProjectId),
            _cursor.getInt(_cursorIndexOfNumberOfColumns),
            _cursor.getInt(_cursorIndexOfAllowSwipingInDetailView) != 0,
            _cursor.getInt(_cursorIndexOfShowScrollbars) != 0,
            _cursor.getFloat(_cursorIndexOfPaddingTop),
            _cursor.getFloat(_cursorIndexOfPaddingRight),
            _cursor.getFloat(_cursorIndexOfPaddingBottom),
            _cursor.getFloat(_cursorIndexOfPaddingLeft),
            _cursor.getInt(_cursorIndexOfSpacingHorizontal),
            _cursor.getInt(_cursorIndexOfSpacingVertical),
            _cursor.isNull(_cursorIndexOfScrollDirection) ? null : _cursor.getString(_cursorIndexOfScrollDirection),
            _cursor.isNull(_cursorIndexOfBackgroundColor) ? null : _cursor.getString(_cursorIndexOfBackgroundColor),
            _cursor.isNull(_cursorIndexOfTextColor) ? null : _cursor.getString(_cursorIndexOfTextColor),
            _cursor.isNull(_cursorIndexOfBackgroundImage) ? null : _cursor.getString(_cursorIndexOfBackgroundImage));
      } else {
        // No match returns null, which callers of getFromCollectionStyleId must handle.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Needs no type converters: all fields are strings, numbers or booleans.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
