/*
 * Maps rows of the content_items table to TWXContentItem objects and back through a RoomDatabase,
 * implementing TWXContentItemDao. Writes go through an insertion adapter, a delete-by-id adapter
 * and three reusable delete statements, and each write method runs inside its own transaction.
 * Reads take a pooled RoomSQLiteQuery, bind their arguments, walk the cursor column by column and
 * release the query in a finally block. The paging method also attaches each item's cell style and
 * target collection, using two batched IN-list lookups against item_styles and collections. Two
 * methods return raw cursors that the caller owns, and most methods first check that no suspending
 * transaction is open.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * Implementation of TWXContentItemDao over one RoomDatabase. All column positions, bind indices
 * and constructor argument orders in this class follow the same 32-column layout of content_items,
 * so a schema change has to be mirrored in the INSERT text, the bind method and every reader
 * below. The unchecked and deprecation warnings are suppressed because the class builds raw
 * ArrayMaps of relation lists and uses the older paging DataSource API.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXContentItemDao_Impl implements TWXContentItemDao {
  // The database that every adapter, shared statement and query in this class runs against. It
  // also supplies the transaction calls that wrap each write.
  private final RoomDatabase __db;

  // Writes whole TWXContentItem rows with INSERT OR REPLACE. It is used only by insert(), which
  // calls it inside a transaction.
  private final EntityInsertionAdapter<TWXContentItem> __insertionAdapterOfTWXContentItem;

  // Deletes rows by the id of a given TWXContentItem. It is used only by
  // delete(TWXContentItem...), which calls it inside a transaction.
  private final EntityDeletionOrUpdateAdapter<TWXContentItem> __deletionAdapterOfTWXContentItem;

  // Reusable DELETE that removes every item belonging to one project_id. deleteByProjectId
  // acquires it and must release it after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

  // Reusable DELETE for a single id, used by delete(String). It is distinct from the entity
  // adapter, which takes whole items instead of a bare id.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable unconditional DELETE that empties content_items, used by clearAll.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Wires each adapter and shared statement to the same database. Only the SQL text is supplied
  // here; the statements are compiled later, when they are first acquired or first used, so
  // constructing the DAO touches no table.
  public TWXContentItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the bind indices below must stay aligned one to one: index 1 is id and
    // index 32 is published_on. A mismatch silently writes values into the wrong columns rather
    // than failing.
    this.__insertionAdapterOfTWXContentItem = new EntityInsertionAdapter<TWXContentItem>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing unique key delete the old row and
        // take its place, so re-inserting an item with a known id overwrites all 32 columns
        // instead of throwing a constraint error.
        return "INSERT OR REPLACE INTO `content_items` (`id`,`project_id`,`collection_id`,`cell_style_id`,`target_content_item_id`,`target_collection_id`,`name`,`title`,`article_url`,`sharing_text`,`is_free`,`is_most_recent`,`product_identifier`,`content_size`,`content_version`,`last_visit`,`show_in_toc`,`show_in_browse`,`show_in_detail`,`has_content`,`content_data`,`content_url_string`,`content_type`,`content_template`,`text_library`,`image_library`,`preview_image_library`,`disk_usage`,`sort_order`,`purchase_title`,`purchase_info`,`published_on`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        // Every nullable reference field follows the same pattern: a null binds SQL NULL and
        // anything else binds its value. Without the explicit bindNull, passing null to bindString
        // would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectId());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCollectionId());
        }
        if (value.getCellStyleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellStyleId());
        }
        if (value.getTargetContentItemId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetContentItemId());
        }
        if (value.getTargetCollectionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTargetCollectionId());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getArticleUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArticleUrl());
        }
        if (value.getSharingText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSharingText());
        }
        // Booleans have no SQL type here and are stored as integers, so true is written as 1 and
        // false as 0. The readers below turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMostRecent() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductIdentifier());
        }
        // content_size and content_version come from primitive getters, so they can't be null and
        // are bound directly as 64-bit integers. An item with size 2048 and version 7 stores 2048
        // and 7.
        stmt.bindLong(14, value.getContentSize());
        stmt.bindLong(15, value.getContentVersion());
        // DateTypeConverter turns the last-visit Date into a nullable Long. Whatever it returns
        // decides between a stored integer and NULL, so an item that was never visited can keep
        // last_visit empty.
        final Long _tmp_2 = DateTypeConverter.INSTANCE.toLong(value.getLastVisit());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        // show_in_toc, show_in_browse, show_in_detail and has_content use the same 1/0 encoding.
        // The paging query later filters on show_in_toc=1, so an item saved with getShowInToc()
        // false never appears in that list.
        final int _tmp_3;
        _tmp_3 = value.getShowInToc() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getShowInBrowse() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getShowInDetail() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getHasContent() ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        if (value.getContentData() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentData());
        }
        if (value.getContentUrlString() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getContentUrlString());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getContentType());
        }
        if (value.getContentTemplate() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentTemplate());
        }
        // Each of the three library maps is serialized to one string by StringMapConverter. A null
        // result from the converter becomes NULL, and the readers run the reverse conversion with
        // toMap.
        final String _tmp_7 = StringMapConverter.INSTANCE.toString(value.getTextLibrary());
        if (_tmp_7 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_7);
        }
        final String _tmp_8 = StringMapConverter.INSTANCE.toString(value.getImageLibrary());
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_8);
        }
        final String _tmp_9 = StringMapConverter.INSTANCE.toString(value.getPreviewImageLibrary());
        if (_tmp_9 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_9);
        }
        // disk_usage and sort_order are primitive longs and are always bound. sort_order drives
        // the ascending order of the paged table-of-contents query.
        stmt.bindLong(28, value.getDiskUsage());
        stmt.bindLong(29, value.getSortOrder());
        if (value.getPurchaseTitle() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPurchaseTitle());
        }
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getPurchaseInfo());
        }
        // published_on is a nullable Integer. A present value is widened to long for bindLong, for
        // example 1700 becomes 1700L, and the readers narrow it back with getInt.
        if (value.getPublishedOn() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getPublishedOn());
        }
      }
    };
    // Deletes match only on the id column, so the other 31 fields of the passed item are ignored.
    // An item built with just the right id is enough to remove the stored row.
    this.__deletionAdapterOfTWXContentItem = new EntityDeletionOrUpdateAdapter<TWXContentItem>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `content_items` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        // A null id binds NULL, and because `id = NULL` is never true in SQL, deleting an item
        // whose id is null removes no rows.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Removes every content item of one project in one statement. It is used when all of a
    // project's items have to go at once.
    this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_items WHERE project_id=?";
        return _query;
      }
    };
    // Single-row delete by id. Unlike the entity adapter, it needs only the id string.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_items WHERE id=?";
        return _query;
      }
    };
    // Has no WHERE clause and no parameters, so executing it empties the whole table.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_items";
        return _query;
      }
    };
  }

  // Inserts or replaces every passed item inside one transaction, so if binding or writing any
  // item throws, none of the batch is kept. An empty varargs array commits an empty transaction
  // and changes nothing.
  @Override
  public void insert(final TWXContentItem... items) {
    // Fails fast when called inside a suspending transaction, because that transaction's
    // connection belongs to another coroutine context and this blocking call would run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement for the whole array, rebinding all 32 parameters
      // per item. Three items therefore cost one compile and three executions.
      __insertionAdapterOfTWXContentItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally commits only if setTransactionSuccessful was reached. An
      // exception from the adapter therefore rolls back every row written in this call.
      __db.endTransaction();
    }
  }

  // Deletes each passed item by its id inside one transaction. Items whose rows don't exist are
  // skipped without error, and a failure part way through rolls back the deletions already done.
  @Override
  public void delete(final TWXContentItem... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the DELETE once per element, so an array of four items
      // runs four single-row deletes that commit together.
      __deletionAdapterOfTWXContentItem.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all content items of the given project in a single statement inside a transaction. A
  // null project id matches nothing, because `project_id = NULL` is never true.
  @Override
  public void deleteByProjectId(final String id) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when it is free and a new one otherwise. Every
    // acquire has to be paired with the release in the outer finally, or the cached statement
    // stays locked.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProjectId.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction starts. Binding only fills a parameter slot and
    // writes nothing to the table.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The transaction is nested inside the try whose finally releases the statement, so the
    // statement is returned even if beginTransaction or the delete throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release returns the statement for reuse and must happen after endTransaction. Releasing it
      // first would let another caller rebind it while this delete could still be running.
      __preparedStmtOfDeleteByProjectId.release(_stmt);
    }
  }

  // Deletes the single row with the given id inside a transaction. If no row has that id, or the
  // id is null, the statement completes and removes nothing.
  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete reports how many rows changed, but the count is discarded, so
        // callers can't tell a real delete from a miss.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every row of content_items in one transaction. Items in other tables that point at
  // these ids are not touched by this call.
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // With no WHERE clause this deletes every row at once; the affected-row count is discarded
        // as in the other deletes.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  // Returns every row of content_items as a fully built TWXContentItem, in whatever order SQLite
  // yields them, since the query has no ORDER BY. An empty table gives an empty, non-null list.
  @Override
  public List<TWXContentItem> getAll() {
    final String _sql = "SELECT * FROM content_items";
    // Takes a query object from Room's pool sized for zero arguments. It has to go back through
    // release() once the cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor not to be copied into memory first, and null means no cancellation
    // signal, so the cursor reads from the database until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before the loop. getColumnIndexOrThrow
      // throws if the result lacks the column, so a renamed column fails on the first read instead
      // of yielding misplaced data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      // Pre-sizing from getCount() avoids regrowth while filling: for 250 matching rows the list
      // starts with capacity 250 and ends holding exactly 250 items.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext lands on row 0, and the
      // loop stops once it has passed the last row.
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        // Each nullable text column is checked with isNull before getString, so a NULL cell
        // becomes a Java null. The other columns are read directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        // Flags read back as integers: any non-zero value becomes true and 0 becomes false, which
        // mirrors the 1/0 the insertion adapter writes.
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        // last_visit is read as a nullable Long, where NULL stays null, and is handed to
        // DateTypeConverter.toDate to rebuild the Date the item carries.
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        // The three library columns hold serialized strings. StringMapConverter.toMap turns each
        // back into a Map<String, String>, receiving null for a NULL cell.
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        // published_on is optional. NULL stays null; otherwise the stored number is read with
        // getInt, so a value written with bindLong comes back narrowed to int.
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        // The 32 values are passed positionally, in the same order as the columns of the INSERT
        // statement. Adding or moving a column means changing the insert list, the bind indices
        // and this argument list together.
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query is never handed out
      // again while a cursor still depends on it. Both steps run even if building an item throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose project_id and collection_id both equal the arguments. Because SQL
  // equality with NULL is never true, passing null for either argument gives an empty list, not
  // the rows whose ids are NULL.
  @Override
  public List<TWXContentItem> getAll(final String projectId, final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    // The 2 reserves two parameter slots in the pooled query, and it must match the number of `?`
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    // Placeholders are numbered from 1 in the order they appear in the SQL, so project_id takes
    // index 1 and collection_id takes index 2. Swapping the indices would filter on the wrong
    // columns without any error.
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      // The list is built in cursor order. With no ORDER BY that order is whatever SQLite chooses,
      // typically storage order, so callers needing a stable order must sort themselves.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen in finally, so an exception from a converter while building
      // an item still returns the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows for one project and collection. count(id) counts only non-NULL ids, so a
  // collection with 5 rows of which one has a NULL id gives 4.
  @Override
  public int getCount(final String projectId, final String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always yields exactly one row, so the else branch returning
      // 0 only covers a cursor that unexpectedly has none.
      if(_cursor.moveToFirst()) {
        // Column 0 is the single selected column, the count itself. An empty match gives 0 here,
        // not the else branch.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the last_visit of the item with the given id, or null both when no row matches and
  // when the stored value is NULL, so the caller can't tell those two cases apart.
  @Override
  public Date getLastUpdateVisit(final String id) {
    final String _sql = "SELECT last_visit FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Date _result;
      // Only the first row is read. If several rows shared an id, the one SQLite returns first
      // would win.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        // The raw Long, or null for a NULL cell, goes through the same DateTypeConverter the
        // full-row readers use, so dates decode consistently across methods.
        _result = DateTypeConverter.INSTANCE.toDate(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one item in a given project and collection by matching the lookup string against id
  // exactly, or against name or title without regard to case. Returns null when nothing matches
  // and the first row SQLite yields when several do.
  @Override
  public TWXContentItem findByCollection(final String projectId, final String collectionId,
      final String contentItemName) {
    // Only the argument is trimmed, not the stored column. With contentItemName "  Intro " the
    // right side is "intro", which matches a stored name "INTRO" but not a stored name " intro".
    // The id test uses the untrimmed, case-sensitive string.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND (id=? OR lower(name)=trim(lower(?)) OR lower(title)=trim(lower(?)))";
    // Five slots are needed even though only three distinct values exist, because each `?` is a
    // separate positional parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // contentItemName is bound three times, at indices 3, 4 and 5, once for the id test and once
    // each for the name and title tests. A null value makes all three comparisons NULL, so nothing
    // matches.
    _argIndex = 3;
    if (contentItemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemName);
    }
    _argIndex = 4;
    if (contentItemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemName);
    }
    _argIndex = 5;
    if (contentItemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 32 column positions are resolved even though at most one row is read. A missing column
      // throws here before any row is examined.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final TWXContentItem _result;
      // moveToFirst reads only the first matching row. With no ORDER BY, an item matched by id is
      // not preferred over another item matched by name or title.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        // The single row becomes the result directly, without a list. A cursor with no rows leaves
        // the result null.
        _result = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the items of a project whose target_collection_id equals the given id, that is, the
  // items that point to that collection. A null target id yields an empty list, because `= NULL`
  // never matches.
  @Override
  public List<TWXContentItem> getByTargetCollectionId(final String projectId,
      final String targetCollectionId) {
    // The filter uses target_collection_id, not collection_id, so an item is found through the
    // collection it points to rather than the one it belongs to.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND target_collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (targetCollectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetCollectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      // Rows are gathered in cursor order, with no sorting, and an empty match gives an empty list
      // rather than null.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        // content_size and content_version are read as primitive longs without an isNull check,
        // matching the primitive getters the insertion adapter binds from.
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one item by name within a project, preferring a match that lives in origialCollection.
  // Returns null when no name matches.
  @Override
  public TWXContentItem findbyProject(final String projectId, final String contentItemName,
      final String origialCollection) {
    // `collection_id=?` evaluates to 1 for rows in the given collection and 0 for others. DESC
    // therefore lists those rows first, and moveToFirst picks one. With origialCollection "c1", a
    // match in c1 beats one in c2. A NULL comparison sorts last, and a null argument makes every
    // key NULL, which leaves the order unspecified.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND lower(name)=trim(lower(?)) ORDER BY collection_id=? DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (contentItemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemName);
    }
    // The third parameter is used only for ordering, not filtering, so a name that exists only in
    // other collections is still returned.
    _argIndex = 3;
    if (origialCollection == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, origialCollection);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final TWXContentItem _result;
      // Only the top row of the ordered result is converted. If two rows in the preferred
      // collection share the name, either one may come back.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        // The Date for last_visit is built through DateTypeConverter even here, where only the
        // first row is used, so the returned item matches what the list readers would produce.
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _result = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one item by name across every project and collection, ignoring case and surrounding
  // spaces in the argument. Returns null when nothing matches.
  @Override
  public TWXContentItem findbyName(final String contentItemName) {
    // The name test is the same as in findbyProject, but there is no project filter and no ORDER
    // BY, so with the same name in two projects either row may be returned.
    final String _sql = "SELECT * FROM content_items WHERE lower(name)=trim(lower(?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentItemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final TWXContentItem _result;
      // moveToFirst returns false for an empty result. That is the only path that gives null,
      // apart from a row whose every column is NULL.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        // disk_usage and sort_order are primitive longs, read directly with getLong.
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _result = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every item of one project, across all its collections, ordered by cell_style_id from
  // highest to lowest. A null project id yields an empty list.
  @Override
  public List<TWXContentItem> getAllFromProjectId(final String projectId) {
    // The ordering compares stored cell_style_id values with SQLite's usual rules. In descending
    // order, rows whose cell_style_id is NULL come after every row that has one.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? ORDER BY cell_style_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      // The list keeps the ORDER BY result as is, so the first element holds the highest
      // cell_style_id.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the items of one project and collection. Its SQL is identical to getAll(projectId,
  // collectionId), so both return the same rows for the same arguments.
  @Override
  public List<TWXContentItem> getAllFromCollectionId(final String projectId,
      final String collectionId) {
    // Both filters are equality tests, so a null argument on either side yields no rows.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      // Results are unordered apart from SQLite's natural row order, and each row becomes one
      // TWXContentItem with all 32 fields set.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many items point at targetId and sit in a collection whose is_offline is 1. The
  // result is never null in practice, because count() always returns a number.
  @Override
  public Integer getByCountOfTarget(final String targetId) {
    // The JOIN links each item to its own collection, so only items whose collection has
    // is_offline=1 are counted, each once.
    final String _sql = "SELECT count(ci.id) FROM content_items ci JOIN collections c ON ci.collection_id=c.id AND c.is_offline=1 WHERE target_content_item_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The aggregate yields one row even when nothing matches, in which case that row holds 0, so
      // the null else branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        // count() never produces NULL, so the isNull branch only matters if the query is changed
        // to another aggregate such as max().
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        // With three matching items in offline collections the cursor holds 3, which is boxed and
        // returned as Integer 3.
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the item whose id equals the argument, or null when none does. A null id binds NULL
  // and therefore matches nothing.
  @Override
  public TWXContentItem getById(final String id) {
    // The lookup is an exact, case-sensitive string comparison on id. findByCollection is the
    // method that relaxes case, and only for name and title.
    final String _sql = "SELECT * FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final TWXContentItem _result;
      // Only the first row is read. If several rows had the same id, the first one SQLite yields
      // would be returned.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        // A NULL last_visit reaches DateTypeConverter.toDate as null, so an item that was never
        // visited keeps no date through a save and reload.
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _result = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first item whose product_identifier equals productId exactly, or null when none
  // does. A null productId matches nothing, so it never finds items whose product identifier is
  // unset.
  @Override
  public TWXContentItem findByProductIdentifier(final String productId) {
    // No ORDER BY and no scope by project, so if two projects' items share a product identifier
    // the row returned is whichever SQLite yields first.
    final String _sql = "SELECT * FROM content_items WHERE product_identifier=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final TWXContentItem _result;
      // All columns are decoded only for that single row. The rest of the cursor, if any, is
      // ignored and closed in finally.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _result = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the items of one project and collection with the same SQL as getAll(projectId,
  // collectionId). The has_content column is read into each item's flag, and the caller sees it
  // there.
  @Override
  public List<TWXContentItem> getListOfHaveContent(final String projectId,
      final String collectionId) {
    // Both arguments are bound as text, so with a null project or collection the equality tests
    // are never true and the list comes back empty.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpProjectId;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProjectId = null;
        } else {
          _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        }
        final String _tmpCollectionId;
        if (_cursor.isNull(_cursorIndexOfCollectionId)) {
          _tmpCollectionId = null;
        } else {
          _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        }
        final String _tmpCellStyleId;
        if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
          _tmpCellStyleId = null;
        } else {
          _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        }
        final String _tmpTargetContentItemId;
        if (_cursor.isNull(_cursorIndexOfTargetContentItemId)) {
          _tmpTargetContentItemId = null;
        } else {
          _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        }
        final String _tmpTargetCollectionId;
        if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
          _tmpTargetCollectionId = null;
        } else {
          _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpArticleUrl;
        if (_cursor.isNull(_cursorIndexOfArticleUrl)) {
          _tmpArticleUrl = null;
        } else {
          _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        }
        final String _tmpSharingText;
        if (_cursor.isNull(_cursorIndexOfSharingText)) {
          _tmpSharingText = null;
        } else {
          _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        }
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        final String _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        }
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        final Date _tmpLastVisit;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        // has_content is decoded like the other flags, where any non-zero value means true, so the
        // stored 1 or 0 written by the insertion adapter comes back unchanged.
        _tmpHasContent = _tmp_6 != 0;
        final String _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        }
        final String _tmpContentUrlString;
        if (_cursor.isNull(_cursorIndexOfContentUrlString)) {
          _tmpContentUrlString = null;
        } else {
          _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpContentTemplate;
        if (_cursor.isNull(_cursorIndexOfContentTemplate)) {
          _tmpContentTemplate = null;
        } else {
          _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        }
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTextLibrary)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        }
        final Map<String, String> _tmpTextLibrary;
        _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfImageLibrary)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        }
        final Map<String, String> _tmpImageLibrary;
        _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfPreviewImageLibrary);
        }
        final Map<String, String> _tmpPreviewImageLibrary;
        _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        final String _tmpPurchaseTitle;
        if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
          _tmpPurchaseTitle = null;
        } else {
          _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        }
        final String _tmpPurchaseInfo;
        if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
          _tmpPurchaseInfo = null;
        } else {
          _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        }
        final Integer _tmpPublishedOn;
        if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
          _tmpPublishedOn = null;
        } else {
          _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
        }
        _item = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the items of a project and collection that have show_in_toc set to 1. The filter is the
  // same as in getTocItemsDatasourceFromCollection, so the number equals the total rows that paged
  // list can show.
  @Override
  public int getCountToc(final String projectId, final String collectionId) {
    // A row stored with show_in_toc 0 is not counted. Two items shown in the table of contents out
    // of five in the collection give 2.
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The aggregate returns one row, so the fallback of 0 applies only to an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds a paging factory over the table-of-contents items of one project and collection,
  // ordered by sort_order. Each paged element carries the item together with its cell style list
  // and target collection list, and nothing is queried until the paging library asks the factory
  // for a data source.
  @Override
  public DataSource.Factory<Integer, TWXContentItemWithRelation> getTocItemsDatasourceFromCollection(
      final String projectId, final String collectionId) {
    // Only rows with show_in_toc=1 are paged, in ascending sort_order, so items with sort_order 1,
    // 3 and 2 appear as 1, 2, 3.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // The bound _statement is captured by every data source this factory creates, so the project
    // and collection arguments are fixed when this method runs and can't be changed afterwards.
    return new DataSource.Factory<Integer, TWXContentItemWithRelation>() {
      // create() can be called more than once, for example after an invalidation. Each call wraps
      // the same bound query in a new data source.
      @Override
      public LimitOffsetDataSource<TWXContentItemWithRelation> create() {
        // The first true runs each page load inside a transaction, so the page query and the two
        // relation lookups see one consistent state. The second true registers the invalidation
        // observer right away. A change to item_styles, collections or content_items invalidates
        // the source, so editing a style also refreshes the list.
        return new LimitOffsetDataSource<TWXContentItemWithRelation>(__db, _statement, true, true, "item_styles","collections","content_items") {
          // Called with a cursor over one page of rows. It turns that page into
          // TWXContentItemWithRelation objects, fetching the related styles and collections for
          // that page only.
          @Override
          protected List<TWXContentItemWithRelation> convertRows(Cursor cursor) {
            // Positions are resolved by name on the page cursor; the LIMIT/OFFSET wrapping keeps
            // the column names the same as in the SQL above.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
            final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "collection_id");
            final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "cell_style_id");
            final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "target_content_item_id");
            final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "target_collection_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "article_url");
            final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(cursor, "sharing_text");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
            final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_most_recent");
            final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
            final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(cursor, "content_size");
            final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(cursor, "content_version");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_toc");
            final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_browse");
            final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_detail");
            final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(cursor, "has_content");
            final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(cursor, "content_data");
            final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(cursor, "content_url_string");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(cursor, "content_template");
            final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "text_library");
            final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "image_library");
            final int _cursorIndexOfPreviewImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "preview_image_library");
            final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(cursor, "disk_usage");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
            final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_title");
            final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_info");
            final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(cursor, "published_on");
            // Maps each distinct cell_style_id on this page to the list its TWXItemStyle rows will
            // be added to. ArrayMap keeps the small key sets cheap.
            final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyles = new ArrayMap<String, ArrayList<TWXItemStyle>>();
            // Maps each distinct target_collection_id on this page to the list its TWXCollection
            // rows will be added to.
            final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
            // The first pass only gathers keys, so all styles and collections for the page can be
            // loaded with one IN query each instead of one query per row.
            while (cursor.moveToNext()) {
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfCellStyleId)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfCellStyleId);
              }
              // Null keys are skipped and repeated keys are added once. Ten rows sharing style
              // "s1" therefore produce a single entry, and later a single bound parameter.
              if (_tmpKey != null && !_collectionItemStyles.containsKey(_tmpKey)) {
                _collectionItemStyles.put(_tmpKey, new ArrayList<TWXItemStyle>());
              }
              final String _tmpKey_1;
              if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = cursor.getString(_cursorIndexOfTargetCollectionId);
              }
              if (_tmpKey_1 != null && !_collectionCollections.containsKey(_tmpKey_1)) {
                _collectionCollections.put(_tmpKey_1, new ArrayList<TWXCollection>());
              }
            }
            // Rewinds to before the first row so the second moveToNext loop starts again at row 0.
            // Without it, the second pass would find the cursor already at the end and return an
            // empty page.
            cursor.moveToPosition(-1);
            // Fills the empty lists in _collectionItemStyles in place. The map has to be complete
            // before the second pass reads from it.
            __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyles);
            __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollections);
            // The result is sized to the page's row count, and each row becomes exactly one
            // element, even when its item is null.
            final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXContentItemWithRelation _item;
              final TWXContentItem _tmpItem;
              // The item is left null only when every one of the 32 columns is NULL on this row.
              // Any single non-NULL column, including a flag column, makes a full TWXContentItem.
              if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProjectId) && cursor.isNull(_cursorIndexOfCollectionId) && cursor.isNull(_cursorIndexOfCellStyleId) && cursor.isNull(_cursorIndexOfTargetContentItemId) && cursor.isNull(_cursorIndexOfTargetCollectionId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfTitle) && cursor.isNull(_cursorIndexOfArticleUrl) && cursor.isNull(_cursorIndexOfSharingText) && cursor.isNull(_cursorIndexOfIsFree) && cursor.isNull(_cursorIndexOfIsMostRecent) && cursor.isNull(_cursorIndexOfProductIdentifier) && cursor.isNull(_cursorIndexOfContentSize) && cursor.isNull(_cursorIndexOfContentVersion) && cursor.isNull(_cursorIndexOfLastVisit) && cursor.isNull(_cursorIndexOfShowInToc) && cursor.isNull(_cursorIndexOfShowInBrowse) && cursor.isNull(_cursorIndexOfShowInDetail) && cursor.isNull(_cursorIndexOfHasContent) && cursor.isNull(_cursorIndexOfContentData) && cursor.isNull(_cursorIndexOfContentUrlString) && cursor.isNull(_cursorIndexOfContentType) && cursor.isNull(_cursorIndexOfContentTemplate) && cursor.isNull(_cursorIndexOfTextLibrary) && cursor.isNull(_cursorIndexOfImageLibrary) && cursor.isNull(_cursorIndexOfPreviewImageLibrary) && cursor.isNull(_cursorIndexOfDiskUsage) && cursor.isNull(_cursorIndexOfSortOrder) && cursor.isNull(_cursorIndexOfPurchaseTitle) && cursor.isNull(_cursorIndexOfPurchaseInfo) && cursor.isNull(_cursorIndexOfPublishedOn))) {
                final String _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = cursor.getString(_cursorIndexOfId);
                }
                final String _tmpProjectId;
                if (cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmpProjectId = null;
                } else {
                  _tmpProjectId = cursor.getString(_cursorIndexOfProjectId);
                }
                final String _tmpCollectionId;
                if (cursor.isNull(_cursorIndexOfCollectionId)) {
                  _tmpCollectionId = null;
                } else {
                  _tmpCollectionId = cursor.getString(_cursorIndexOfCollectionId);
                }
                final String _tmpCellStyleId;
                if (cursor.isNull(_cursorIndexOfCellStyleId)) {
                  _tmpCellStyleId = null;
                } else {
                  _tmpCellStyleId = cursor.getString(_cursorIndexOfCellStyleId);
                }
                final String _tmpTargetContentItemId;
                if (cursor.isNull(_cursorIndexOfTargetContentItemId)) {
                  _tmpTargetContentItemId = null;
                } else {
                  _tmpTargetContentItemId = cursor.getString(_cursorIndexOfTargetContentItemId);
                }
                final String _tmpTargetCollectionId;
                if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                  _tmpTargetCollectionId = null;
                } else {
                  _tmpTargetCollectionId = cursor.getString(_cursorIndexOfTargetCollectionId);
                }
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
                final String _tmpTitle;
                if (cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpArticleUrl;
                if (cursor.isNull(_cursorIndexOfArticleUrl)) {
                  _tmpArticleUrl = null;
                } else {
                  _tmpArticleUrl = cursor.getString(_cursorIndexOfArticleUrl);
                }
                final String _tmpSharingText;
                if (cursor.isNull(_cursorIndexOfSharingText)) {
                  _tmpSharingText = null;
                } else {
                  _tmpSharingText = cursor.getString(_cursorIndexOfSharingText);
                }
                final boolean _tmpIsFree;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp != 0;
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                final String _tmpProductIdentifier;
                if (cursor.isNull(_cursorIndexOfProductIdentifier)) {
                  _tmpProductIdentifier = null;
                } else {
                  _tmpProductIdentifier = cursor.getString(_cursorIndexOfProductIdentifier);
                }
                final long _tmpContentSize;
                _tmpContentSize = cursor.getLong(_cursorIndexOfContentSize);
                final long _tmpContentVersion;
                _tmpContentVersion = cursor.getLong(_cursorIndexOfContentVersion);
                final Date _tmpLastVisit;
                final Long _tmp_2;
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
                }
                _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
                final boolean _tmpShowInToc;
                final int _tmp_3;
                _tmp_3 = cursor.getInt(_cursorIndexOfShowInToc);
                _tmpShowInToc = _tmp_3 != 0;
                final boolean _tmpShowInBrowse;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfShowInBrowse);
                _tmpShowInBrowse = _tmp_4 != 0;
                final boolean _tmpShowInDetail;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfShowInDetail);
                _tmpShowInDetail = _tmp_5 != 0;
                final boolean _tmpHasContent;
                final int _tmp_6;
                _tmp_6 = cursor.getInt(_cursorIndexOfHasContent);
                _tmpHasContent = _tmp_6 != 0;
                final String _tmpContentData;
                if (cursor.isNull(_cursorIndexOfContentData)) {
                  _tmpContentData = null;
                } else {
                  _tmpContentData = cursor.getString(_cursorIndexOfContentData);
                }
                final String _tmpContentUrlString;
                if (cursor.isNull(_cursorIndexOfContentUrlString)) {
                  _tmpContentUrlString = null;
                } else {
                  _tmpContentUrlString = cursor.getString(_cursorIndexOfContentUrlString);
                }
                final String _tmpContentType;
                if (cursor.isNull(_cursorIndexOfContentType)) {
                  _tmpContentType = null;
                } else {
                  _tmpContentType = cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpContentTemplate;
                if (cursor.isNull(_cursorIndexOfContentTemplate)) {
                  _tmpContentTemplate = null;
                } else {
                  _tmpContentTemplate = cursor.getString(_cursorIndexOfContentTemplate);
                }
                final String _tmp_7;
                if (cursor.isNull(_cursorIndexOfTextLibrary)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = cursor.getString(_cursorIndexOfTextLibrary);
                }
                final Map<String, String> _tmpTextLibrary;
                _tmpTextLibrary = StringMapConverter.INSTANCE.toMap(_tmp_7);
                final String _tmp_8;
                if (cursor.isNull(_cursorIndexOfImageLibrary)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = cursor.getString(_cursorIndexOfImageLibrary);
                }
                final Map<String, String> _tmpImageLibrary;
                _tmpImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_8);
                final String _tmp_9;
                if (cursor.isNull(_cursorIndexOfPreviewImageLibrary)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = cursor.getString(_cursorIndexOfPreviewImageLibrary);
                }
                final Map<String, String> _tmpPreviewImageLibrary;
                _tmpPreviewImageLibrary = StringMapConverter.INSTANCE.toMap(_tmp_9);
                final long _tmpDiskUsage;
                _tmpDiskUsage = cursor.getLong(_cursorIndexOfDiskUsage);
                final long _tmpSortOrder;
                _tmpSortOrder = cursor.getLong(_cursorIndexOfSortOrder);
                final String _tmpPurchaseTitle;
                if (cursor.isNull(_cursorIndexOfPurchaseTitle)) {
                  _tmpPurchaseTitle = null;
                } else {
                  _tmpPurchaseTitle = cursor.getString(_cursorIndexOfPurchaseTitle);
                }
                final String _tmpPurchaseInfo;
                if (cursor.isNull(_cursorIndexOfPurchaseInfo)) {
                  _tmpPurchaseInfo = null;
                } else {
                  _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
                }
                final Integer _tmpPublishedOn;
                if (cursor.isNull(_cursorIndexOfPublishedOn)) {
                  _tmpPublishedOn = null;
                } else {
                  _tmpPublishedOn = cursor.getInt(_cursorIndexOfPublishedOn);
                }
                // Built with the same 32-argument order as the non-paged readers, so a column
                // change has to be made here as well.
                _tmpItem = new TWXContentItem(_tmpId,_tmpProjectId,_tmpCollectionId,_tmpCellStyleId,_tmpTargetContentItemId,_tmpTargetCollectionId,_tmpName,_tmpTitle,_tmpArticleUrl,_tmpSharingText,_tmpIsFree,_tmpIsMostRecent,_tmpProductIdentifier,_tmpContentSize,_tmpContentVersion,_tmpLastVisit,_tmpShowInToc,_tmpShowInBrowse,_tmpShowInDetail,_tmpHasContent,_tmpContentData,_tmpContentUrlString,_tmpContentType,_tmpContentTemplate,_tmpTextLibrary,_tmpImageLibrary,_tmpPreviewImageLibrary,_tmpDiskUsage,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpPublishedOn);
              } else  {
                _tmpItem = null;
              }
              final String _tmpKey_2;
              if (cursor.isNull(_cursorIndexOfCellStyleId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = cursor.getString(_cursorIndexOfCellStyleId);
              }
              // Items that share a cell_style_id get the same ArrayList instance from the map, so
              // adding to one item's style list changes what the others see.
              ArrayList<TWXItemStyle> _tmpItemStylesCollection = null;
              if (_tmpKey_2 != null) {
                _tmpItemStylesCollection = _collectionItemStyles.get(_tmpKey_2);
              }
              // A row with a NULL cell_style_id, or a key the fetch left missing, gets its own new
              // empty list, so setItemStyle never receives null.
              if (_tmpItemStylesCollection == null) {
                _tmpItemStylesCollection = new ArrayList<TWXItemStyle>();
              }
              final String _tmpKey_3;
              if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = cursor.getString(_cursorIndexOfTargetCollectionId);
              }
              // The target collection list follows the same rules: a shared list per key, and a
              // new empty list when the key is NULL.
              ArrayList<TWXCollection> _tmpCollectionsCollection = null;
              if (_tmpKey_3 != null) {
                _tmpCollectionsCollection = _collectionCollections.get(_tmpKey_3);
              }
              if (_tmpCollectionsCollection == null) {
                _tmpCollectionsCollection = new ArrayList<TWXCollection>();
              }
              // The relation object is filled through setters after construction. Its item may be
              // null, as decided above, but its two lists never are.
              _item = new TWXContentItemWithRelation();
              _item.setItem(_tmpItem);
              _item.setItemStyle(_tmpItemStylesCollection);
              _item.setCollections(_tmpCollectionsCollection);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns the content_size of the item with the given id, or 0 when no row matches, so a missing
  // item can't be told apart from one stored with size 0.
  @Override
  public long getContentSize(final String id) {
    final String _sql = "SELECT content_size FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // Only the first row is read, and column 0 is content_size itself.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a raw cursor over every visited item, joined with its collection and project, oldest
  // visit first. The caller owns the cursor and must close it; this method neither closes it nor
  // checks for a suspending transaction.
  @Override
  public Cursor getItemsByLastVisited() {
    // INNER JOINs drop items whose collection or project row is missing. is_project_offline is the
    // SQL OR of the two project flags: keep_all_data_offline 0 with offline_mode 1 gives 1, and 0
    // with 0 gives 0. Rows with NULL last_visit are excluded, and ascending order puts the oldest
    // visit first.
    final String _sql = "SELECT ci.id,ci.last_visit,ci.title,ci.disk_usage,c.is_offline as is_collection_offline,(p.keep_all_data_offline OR p.offline_mode) as is_project_offline FROM content_items ci INNER JOIN collections c ON ci.collection_id=c.id INNER JOIN projects p ON ci.project_id=p.id WHERE ci.last_visit NOT NULL ORDER BY ci.last_visit ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs when called, and the cursor's columns are, in order, id, last_visit, title,
    // disk_usage, is_collection_offline and is_project_offline, so readers can use those aliases
    // by name.
    return __db.query(_statement);
  }

  // Returns a raw cursor over id, content_url_string, last_visit and is_free for every item of one
  // project. The caller must close it, and a null project id yields an empty cursor.
  @Override
  public Cursor getCursorAllByProjectId(final String projectId) {
    // Only four columns are selected, so readers must look them up by these names. A full-row
    // lookup such as "title" would not be present in this cursor.
    final String _sql = "SELECT id,content_url_string,last_visit,is_free FROM content_items WHERE project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    // No assertion on suspending transactions is made here, unlike the list readers.
    return __db.query(_statement);
  }

  // Reports whether any row has the given id. A null id is bound as NULL, matches nothing, and
  // gives false.
  @Override
  public boolean hasContentItem(final String itemId) {
    // `count(id)>0` turns the count into 1 or 0 inside SQL, so the cursor holds a single integer
    // flag: 0 rows give 0 and 2 rows give 1.
    final String _sql = "SELECT count(id)>0 FROM content_items WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // The flag is decoded like the stored booleans: any non-zero value is true.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converter instances need to be handed in from outside, because every converter here is
  // reached through its static INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads the item_styles rows whose id is a key of _map and appends each one to the list stored
  // under its id. The lists are filled in place and nothing is returned, so callers read the
  // results straight from the map they passed.
  private void __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(
      final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set means no row on the page had a cell_style_id, so no query is run and every
    // list stays as it is.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys would exceed 999 bound parameters, SQLite's classic default limit. The
    // map is split into smaller chunks and this method is called again for each one, with true
    // because the values are lists filled in place. With 1500 keys, two or more recursive calls
    // run and none hits this branch again.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SELECT names its columns explicitly, and the fixed positions 0 to 10 below depend on
    // this exact order. Reordering the columns here without renumbering them would read, for
    // example, row_span into col_span.
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // Appends one `?` per key, separated by commas. With keys s1, s2 and s3 the SQL ends in `IN
    // (?,?,?)` and _argCount is 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Keys are bound in the key set's iteration order, starting at index 1. The order doesn't
      // matter for IN, but every key needs its own slot.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // This query runs without its own transaction check. In the paging path it runs inside the
    // page load's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing when the column is absent, and in that case
      // the method returns with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indices are safe only because the SELECT above lists these columns in this order.
      // They don't come from name lookups.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfColSpan = 1;
      final int _cursorIndexOfProjectId = 2;
      final int _cursorIndexOfRowSpan = 3;
      final int _cursorIndexOfRowHeight = 4;
      final int _cursorIndexOfBackgroundColor = 5;
      final int _cursorIndexOfImageLayer = 6;
      final int _cursorIndexOfTextLayer = 7;
      final int _cursorIndexOfLineLayer = 8;
      final int _cursorIndexOfStatusLayer = 9;
      final int _cursorIndexOfTocStyle = 10;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // Each returned row is matched back to its key by the id column. A row whose id has no
        // list in the map is skipped, which also guards rows with a NULL id.
        if (_tmpKey != null) {
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // col_span, row_span and row_height are read as doubles without NULL checks, matching
            // the primitive setters on TWXItemStyle.
            final double _tmpColSpan;
            _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
            final String _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            }
            final double _tmpRowSpan;
            _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
            final double _tmpRowHeight;
            _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
            final String _tmpBackgroundColor;
            if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
              _tmpBackgroundColor = null;
            } else {
              _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            }
            final String _tmpImageLayer;
            if (_cursor.isNull(_cursorIndexOfImageLayer)) {
              _tmpImageLayer = null;
            } else {
              _tmpImageLayer = _cursor.getString(_cursorIndexOfImageLayer);
            }
            final String _tmpTextLayer;
            if (_cursor.isNull(_cursorIndexOfTextLayer)) {
              _tmpTextLayer = null;
            } else {
              _tmpTextLayer = _cursor.getString(_cursorIndexOfTextLayer);
            }
            final String _tmpLineLayer;
            if (_cursor.isNull(_cursorIndexOfLineLayer)) {
              _tmpLineLayer = null;
            } else {
              _tmpLineLayer = _cursor.getString(_cursorIndexOfLineLayer);
            }
            final String _tmpStatusLayer;
            if (_cursor.isNull(_cursorIndexOfStatusLayer)) {
              _tmpStatusLayer = null;
            } else {
              _tmpStatusLayer = _cursor.getString(_cursorIndexOfStatusLayer);
            }
            final String _tmpTocStyle;
            if (_cursor.isNull(_cursorIndexOfTocStyle)) {
              _tmpTocStyle = null;
            } else {
              _tmpTocStyle = _cursor.getString(_cursorIndexOfTocStyle);
            }
            _item_1 = new TWXItemStyle();
            _item_1.setId(_tmpId);
            _item_1.setColSpan(_tmpColSpan);
            _item_1.setProjectId(_tmpProjectId);
            _item_1.setRowSpan(_tmpRowSpan);
            _item_1.setRowHeight(_tmpRowHeight);
            // Each serialized layer or style column is decoded by its converter on the way in.
            // status_layers uses the same ListTextLayerConverter as text_layers, so both store the
            // same serialized form.
            _item_1.setBackgroundColor(ColorStyleConverter.INSTANCE.toTWXColor(_tmpBackgroundColor));
            _item_1.setImageLayers(ImageListLayerConverter.INSTANCE.toList(_tmpImageLayer));
            _item_1.setTextLayers(ListTextLayerConverter.INSTANCE.toList(_tmpTextLayer));
            _item_1.setLineLayers(ListLineLayerConverter.INSTANCE.toList(_tmpLineLayer));
            _item_1.setStatusLayers(ListTextLayerConverter.INSTANCE.toList(_tmpStatusLayer));
            _item_1.setTocStyle(TocStyleConverter.INSTANCE.toTocStyle(_tmpTocStyle));
            // The style is appended to the list that the second pass of convertRows hands to every
            // item using that cell_style_id.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads the collections rows whose id is a key of _map and appends each one to the list stored
  // under its id. It follows the same steps as the style fetch, with 23 columns instead of 11.
  private void __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // When no row on the page has a target_collection_id, nothing is queried and every item gets
    // an empty collections list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Key sets larger than 999 are split through RelationUtil and this method recurses on each
    // chunk, so a single IN list never exceeds 999 bound parameters.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The fixed positions 0 to 22 below follow this column order exactly. Adding a column to
    // collections means extending both this SELECT and the TWXCollection constructor call.
    _stringBuilder.append("SELECT `id`,`paid_collection_id`,`preview_collection_id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`published_on`,`created_on`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the id column is missing from the result, the lists stay empty and the method returns
      // early instead of throwing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPaidCollectionId = 1;
      final int _cursorIndexOfPreviewCollectionId = 2;
      final int _cursorIndexOfCollectionStyleId = 3;
      final int _cursorIndexOfProjectId = 4;
      final int _cursorIndexOfName = 5;
      final int _cursorIndexOfTitle = 6;
      final int _cursorIndexOfIsFree = 7;
      final int _cursorIndexOfIsMostRecent = 8;
      final int _cursorIndexOfIsRoot = 9;
      final int _cursorIndexOfRequiresEntitlements = 10;
      final int _cursorIndexOfProductIdentifier = 11;
      final int _cursorIndexOfSortMode = 12;
      final int _cursorIndexOfOpenCollectionAs = 13;
      final int _cursorIndexOfPreviousOpenCollectionAs = 14;
      final int _cursorIndexOfSortOrder = 15;
      final int _cursorIndexOfPurchaseTitle = 16;
      final int _cursorIndexOfPurchaseInfo = 17;
      final int _cursorIndexOfIsOffline = 18;
      final int _cursorIndexOfIsAtomic = 19;
      final int _cursorIndexOfPublishedOn = 20;
      final int _cursorIndexOfCreatedOn = 21;
      final int _cursorIndexOfIsHamburgerMenu = 22;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // A collection row whose id has no list in the map is skipped, so a stray row can't
          // create new entries.
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPaidCollectionId;
            if (_cursor.isNull(_cursorIndexOfPaidCollectionId)) {
              _tmpPaidCollectionId = null;
            } else {
              _tmpPaidCollectionId = _cursor.getString(_cursorIndexOfPaidCollectionId);
            }
            final String _tmpPreviewCollectionId;
            if (_cursor.isNull(_cursorIndexOfPreviewCollectionId)) {
              _tmpPreviewCollectionId = null;
            } else {
              _tmpPreviewCollectionId = _cursor.getString(_cursorIndexOfPreviewCollectionId);
            }
            final String _tmpCollectionStyleId;
            if (_cursor.isNull(_cursorIndexOfCollectionStyleId)) {
              _tmpCollectionStyleId = null;
            } else {
              _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
            }
            final String _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            // is_free is the one flag kept nullable here: NULL stays null, while 0 and other
            // values become false and true below. TWXCollection can therefore tell an unset value
            // apart from an explicit false.
            final Integer _tmpIsFree;
            if (_cursor.isNull(_cursorIndexOfIsFree)) {
              _tmpIsFree = null;
            } else {
              _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
            }
            final Boolean _tmp;
            // Tri-state decoding: null gives null, 0 gives false, and any other integer, for
            // example 1, gives true.
            _tmp = _tmpIsFree == null ? null : _tmpIsFree != 0;
            // The remaining flags are primitive and decoded as non-zero means true, so a NULL in
            // those columns has no separate meaning.
            final boolean _tmpIsMostRecent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
            _tmpIsMostRecent = _tmp_1 != 0;
            final boolean _tmpIsRoot;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
            _tmpIsRoot = _tmp_2 != 0;
            final boolean _tmpRequiresEntitlements;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
            _tmpRequiresEntitlements = _tmp_3 != 0;
            final String _tmpProductIdentifier;
            if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
              _tmpProductIdentifier = null;
            } else {
              _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            }
            final String _tmpSortMode;
            if (_cursor.isNull(_cursorIndexOfSortMode)) {
              _tmpSortMode = null;
            } else {
              _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
            }
            final String _tmpOpenCollectionAs;
            if (_cursor.isNull(_cursorIndexOfOpenCollectionAs)) {
              _tmpOpenCollectionAs = null;
            } else {
              _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
            }
            final String _tmpPreviousOpenCollectionAs;
            if (_cursor.isNull(_cursorIndexOfPreviousOpenCollectionAs)) {
              _tmpPreviousOpenCollectionAs = null;
            } else {
              _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
            }
            final long _tmpSortOrder;
            _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
            final String _tmpPurchaseTitle;
            if (_cursor.isNull(_cursorIndexOfPurchaseTitle)) {
              _tmpPurchaseTitle = null;
            } else {
              _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
            }
            final String _tmpPurchaseInfo;
            if (_cursor.isNull(_cursorIndexOfPurchaseInfo)) {
              _tmpPurchaseInfo = null;
            } else {
              _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
            }
            final boolean _tmpIsOffline;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
            _tmpIsOffline = _tmp_4 != 0;
            final boolean _tmpIsAtomic;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAtomic);
            _tmpIsAtomic = _tmp_5 != 0;
            // published_on and created_on are optional integers, with NULL kept as null through
            // isNull before getInt.
            final Integer _tmpPublishedOn;
            if (_cursor.isNull(_cursorIndexOfPublishedOn)) {
              _tmpPublishedOn = null;
            } else {
              _tmpPublishedOn = _cursor.getInt(_cursorIndexOfPublishedOn);
            }
            final Integer _tmpCreatedOn;
            if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
              _tmpCreatedOn = null;
            } else {
              _tmpCreatedOn = _cursor.getInt(_cursorIndexOfCreatedOn);
            }
            final boolean _tmpIsHamburgerMenu;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
            _tmpIsHamburgerMenu = _tmp_6 != 0;
            // The 23 constructor arguments are positional and follow the SELECT order, with the
            // nullable Boolean _tmp standing for is_free. Misordering them would silently swap
            // fields of matching types.
            _item_1 = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmp,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
            // The collection is added to the list that every item with this target_collection_id
            // shares in convertRows.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
