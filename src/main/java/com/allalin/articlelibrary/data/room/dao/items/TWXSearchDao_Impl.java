/*
 * Looks up content items by a list of ids and turns each row into an item with its relations.
 * getItemss builds an IN query with one placeholder per id and binds each id in order. It then
 * runs the query and the row conversion inside one transaction, so that both read the same
 * database state.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXSearchDao: the items whose ids a search returned, with their cell styles and
 * target collections. Rows come in database order; callers sort them by search rank.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXSearchDao_Impl implements TWXSearchDao {
  private final RoomDatabase __db;

  private final TWXContentItemRelationReader __relationReader;

  public TWXSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__relationReader = new TWXContentItemRelationReader(__db);
  }

  @Override
  public List<TWXContentItemWithRelation> getItemss(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM content_items WHERE id IN (");
    // A null list still gets one placeholder, which is bound to NULL below, and id IN (NULL)
    // matches no row. For example, three ids give IN (?,?,?).
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    // SQLite parameter indexes start at 1, so the first id is bound to index 1.
    int _argIndex = 1;
    if (ids == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : ids) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final List<TWXContentItemWithRelation> _result = __relationReader.convertRows(_cursor);
        // The transaction is marked successful only after the conversion finishes; if convertRows
        // throws, endTransaction rolls it back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and statement are released before the transaction ends, on success and on
        // failure alike.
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
