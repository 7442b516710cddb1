package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXBrowseDao: the items a collection shows in its browse view, in sort order, with
 * their cell styles and target collections.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXBrowseDao_Impl implements TWXBrowseDao {
  private final RoomDatabase __db;

  private final TWXContentItemRelationReader __relationReader;

  public TWXBrowseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__relationReader = new TWXContentItemRelationReader(__db);
  }

  @Override
  public List<TWXContentItemWithRelation> getContentItemWithRelation(final String collectionId) {
    // Only items with show_in_browse=1, in ascending sort_order; a null collectionId matches
    // nothing.
    final String _sql = "SELECT * FROM content_items WHERE collection_id=? AND show_in_browse=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (collectionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    // The rows and their relations are read in one transaction, so they come from one snapshot.
    __db.beginTransaction();
    try {
      // Passing true lets Room copy the rows into memory, so the second pass that convertRows
      // makes after its relation queries still reads them.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final List<TWXContentItemWithRelation> _result = __relationReader.convertRows(_cursor);
        // Marked successful only after every row is converted; if convertRows throws, the
        // transaction ends without it.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
