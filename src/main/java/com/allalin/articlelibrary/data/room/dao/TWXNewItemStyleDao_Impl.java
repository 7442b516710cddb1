/*
 * Runs each TWXNewItemStyleDao call against the RoomDatabase. Each style is written as one row,
 * with numeric spans, a plain project id and five JSON text columns produced by the converters.
 * The read turns those same columns back through the reverse conversions. Writes run between
 * begin, mark successful and end, so they commit or roll back whole. The two deletes follow the
 * same acquire and release pattern, each on its own compiled statement.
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
import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXNewItemStyleDao over `item_styles`. The colour, layer lists and TOC style are
 * stored as JSON text through their converters, the same way TWXContentItemDao_Impl reads them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXNewItemStyleDao_Impl implements TWXNewItemStyleDao {
  private final RoomDatabase __db;

  // Compiled once; binds the eleven fields of a style in the column order of its INSERT text.
  private final EntityInsertionAdapter<TWXItemStyle> __insertionAdapterOfTWXItemStyle;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  // Kept apart from the project delete, so each delete has its own compiled statement to acquire.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public TWXNewItemStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXItemStyle = new EntityInsertionAdapter<TWXItemStyle>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `item_styles` (`id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXItemStyle value) {
        // The id goes through bindString with no null check, so a style needs an id before it can
        // be stored.
        stmt.bindString(1, value.getId());
        // Spans and row height are primitive doubles, so they always bind a number.
        stmt.bindDouble(2, value.getColSpan());
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProjectId());
        }
        stmt.bindDouble(4, value.getRowSpan());
        stmt.bindDouble(5, value.getRowHeight());
        // These five converter results go to bindString with no guard, and bindString rejects
        // null, so each converter must return a string here; status_layers uses the same converter
        // as text_layers.
        stmt.bindString(6, ColorStyleConverter.INSTANCE.toJsonString(value.getBackgroundColor()));
        stmt.bindString(7, ImageListLayerConverter.INSTANCE.toJsonString(value.getImageLayers()));
        stmt.bindString(8, ListTextLayerConverter.INSTANCE.toJsonString(value.getTextLayers()));
        stmt.bindString(9, ListLineLayerConverter.INSTANCE.toJsonString(value.getLineLayers()));
        stmt.bindString(10, ListTextLayerConverter.INSTANCE.toJsonString(value.getStatusLayers()));
        // A missing TOC style stays NULL, so it reads back as null.
        if (value.getTocStyle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, TocStyleConverter.INSTANCE.toJsonString(value.getTocStyle()));
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM item_styles WHERE project_id=?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM item_styles";
      }
    };
  }

  @Override
  public void insert(final TWXItemStyle style) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXItemStyle.insert(style);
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
    // A null projectId binds NULL, which matches no row, so nothing is deleted.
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
      // Released in finally, so the shared statement is free again even after a failure.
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
        // Removes every style of every project in a single statement.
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
  public TWXItemStyle getById(final String projectId, final String id) {
    // Both arguments must match; a null in either one binds NULL, finds nothing and gives null.
    final String _sql = "SELECT * FROM item_styles WHERE project_id=? AND id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (projectId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, projectId);
    }
    if (id == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name, so the columns may come in any order, but all
      // eleven must exist or this throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "toc_style");
      final TWXItemStyle _result;
      // Only the first row is used, and no row gives null.
      if (_cursor.moveToFirst()) {
        _result = new TWXItemStyle();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        // getDouble on a NULL column yields 0.0, so a missing span or height reads as 0.
        _result.setColSpan(_cursor.getDouble(_cursorIndexOfColSpan));
        _result.setProjectId(_cursor.isNull(_cursorIndexOfProjectId) ? null : _cursor.getString(_cursorIndexOfProjectId));
        _result.setRowSpan(_cursor.getDouble(_cursorIndexOfRowSpan));
        _result.setRowHeight(_cursor.getDouble(_cursorIndexOfRowHeight));
        // Each JSON column goes to its converter, with NULL passed on as null, which mirrors the
        // binding in insert.
        _result.setBackgroundColor(ColorStyleConverter.INSTANCE.toTWXColor(_cursor.isNull(_cursorIndexOfBackgroundColor) ? null : _cursor.getString(_cursorIndexOfBackgroundColor)));
        _result.setImageLayers(ImageListLayerConverter.INSTANCE.toList(_cursor.isNull(_cursorIndexOfImageLayers) ? null : _cursor.getString(_cursorIndexOfImageLayers)));
        _result.setTextLayers(ListTextLayerConverter.INSTANCE.toList(_cursor.isNull(_cursorIndexOfTextLayers) ? null : _cursor.getString(_cursorIndexOfTextLayers)));
        _result.setLineLayers(ListLineLayerConverter.INSTANCE.toList(_cursor.isNull(_cursorIndexOfLineLayers) ? null : _cursor.getString(_cursorIndexOfLineLayers)));
        _result.setStatusLayers(ListTextLayerConverter.INSTANCE.toList(_cursor.isNull(_cursorIndexOfStatusLayers) ? null : _cursor.getString(_cursorIndexOfStatusLayers)));
        _result.setTocStyle(TocStyleConverter.INSTANCE.toTocStyle(_cursor.isNull(_cursorIndexOfTocStyle) ? null : _cursor.getString(_cursorIndexOfTocStyle)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Hands the query object back to Room's pool.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, because the converters here are called directly through their
    // INSTANCE singletons.
    return Collections.emptyList();
  }
}
