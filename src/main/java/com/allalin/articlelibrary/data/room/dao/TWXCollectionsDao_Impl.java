/*
 * Maps TWXCollection objects to and from rows of the SQLite `collections` table through Room, and
 * runs one size total over `content_items`. Writes use one insertion adapter, one delete-by-id
 * adapter and two shared statements, each wrapped in its own transaction on the RoomDatabase held
 * in __db. Reads bind their arguments into a pooled RoomSQLiteQuery and run it. They then look up
 * each column by name and turn SQLite integers back into booleans and nullable numbers before
 * calling the 23-argument TWXCollection constructor. Every read closes its cursor and releases its
 * query in a finally block, except getCursorAllByProjectId, which hands an open cursor to the
 * caller.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.models.TWXCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TWXCollectionsDao on top of one RoomDatabase. All adapters and shared statements are
 * built once in the constructor and reused by every later call on the same instance.
 */
public final class TWXCollectionsDao_Impl implements TWXCollectionsDao {
  /**
   * Database that every statement, transaction and query in this class runs against. It is set
   * once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Writes one row per TWXCollection with INSERT OR REPLACE. An object that conflicts with a
   * stored row on a uniqueness constraint overwrites that row instead of making the insert fail.
   */
  private final EntityInsertionAdapter<TWXCollection> __insertionAdapterOfTWXCollection;

  /**
   * Deletes rows by matching the `id` column alone. Every other field of the objects passed in is
   * ignored when choosing what to delete.
   */
  private final EntityDeletionOrUpdateAdapter<TWXCollection> __deletionAdapterOfTWXCollection;

  /**
   * Reusable compiled statement that deletes one row by a bare id string. Only delete(String) uses
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable compiled statement with no arguments that empties the collections table. Only
   * clearAll uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Only builds the four statement holders around the given database. No SQL runs here; each
   * statement's text is compiled when the statement is first acquired.
   */
  public TWXCollectionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXCollection = new EntityInsertionAdapter<TWXCollection>(__db) {
      @Override
      protected String createQuery() {
        // The 23 placeholders are filled by bind below in the same order as this column list.
        // Adding or moving a column means changing this list, the bind indices and the column
        // lookups in every reader together.
        return "INSERT OR REPLACE INTO `collections` (`id`,`paid_collection_id`,`preview_collection_id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`published_on`,`created_on`,`is_hamburger_menu`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indices are 1-based and must match the position in the column list. For
      // example, index 8 is `is_free` and index 23 is `is_hamburger_menu`.
      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXCollection value) {
        // Each nullable string is bound as SQL NULL when the getter returns null, so that column
        // reads back as null in the readers below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // bindString stores the value as TEXT. The readers fetch it back with getString from the
          // column of the same name.
          stmt.bindString(1, value.getId());
        }
        if (value.getPaidCollectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPaidCollectionId());
        }
        if (value.getPreviewCollectionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPreviewCollectionId());
        }
        if (value.getCollectionStyleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCollectionStyleId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProjectId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        // `is_free` is a nullable Boolean kept as three states: null stays NULL, true becomes 1
        // and false becomes 0. The readers reverse this exactly, so a null survives a round trip.
        final Integer _tmp;
        if (value.isFree() == null) {
          _tmp = null;
        } else {
          // isFree() is called twice, once for the null test and once for the value that is turned
          // into 1 or 0.
          _tmp = value.isFree() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // The remaining flags are primitive booleans, so they always bind 0 or 1 and never NULL.
        // is_most_recent, is_root and requires_entitlements fill slots 9 to 11 in that order.
        final int _tmp_1;
        _tmp_1 = value.isMostRecent() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRoot() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getRequiresEntitlements() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProductIdentifier());
        }
        if (value.getSortMode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSortMode());
        }
        if (value.getOpenCollectionAs() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOpenCollectionAs());
        }
        if (value.getPreviousOpenCollectionAs() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPreviousOpenCollectionAs());
        }
        // sort_order is bound directly as a number with no null branch. This matches the primitive
        // long the readers use for it.
        stmt.bindLong(16, value.getSortOrder());
        if (value.getPurchaseTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPurchaseTitle());
        }
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPurchaseInfo());
        }
        // is_offline and is_atomic fill slots 19 and 20, each as 1 for true and 0 for false.
        final int _tmp_4;
        _tmp_4 = value.isOffline() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAtomic() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        // published_on and created_on are nullable numbers. Each is bound with bindLong when
        // present and as NULL when absent.
        if (value.getPublishedOn() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getPublishedOn());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getCreatedOn());
        }
        // Slot 23, the last placeholder. bind must fill all 23 before the insert runs.
        final int _tmp_6;
        _tmp_6 = value.isHamburgerMenu() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
      }
    };
    this.__deletionAdapterOfTWXCollection = new EntityDeletionOrUpdateAdapter<TWXCollection>(__db) {
      @Override
      protected String createQuery() {
        // Only `id` decides which row goes. An object with a null id binds NULL, and `id = NULL`
        // is never true in SQL, so no row is deleted for it.
        return "DELETE FROM `collections` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TWXCollection value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but keyed by an id string instead of an object.
        final String _query = "DELETE FROM collections WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of collections is removed. No other table is touched by
        // this statement.
        final String _query = "DELETE FROM collections";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TWXCollection... items) {
    // Room check run before each blocking database call in this class, ahead of opening the
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its compiled INSERT once per element, filling the placeholders for each
      // element through bind above.
      __insertionAdapterOfTWXCollection.insert(items);
      // Marking the transaction successful before endTransaction is what makes it commit. If the
      // insert throws, this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so begin and end stay paired whether the body succeeds or
      // throws.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TWXCollection... collection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object goes through the deletion adapter's bind, so only its id is read.
      __deletionAdapterOfTWXCollection.handleMultiple(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String collectionId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if the shared one is already
    // in use. It must be handed back through release in the outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (collectionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, collectionId);
    }
    // Two nested finally blocks: the inner one ends the transaction, and the outer one returns the
    // statement even when the delete or the transaction throws.
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, which this method drops.
        // Deleting an id that is not stored is therefore not reported.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is discarded here too, so callers cannot tell an empty table
        // from a full one.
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
  public List<TWXCollection> getAll() {
    final String _sql = "SELECT * FROM collections";
    // The second argument is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the mapping holds whatever order `SELECT *` returns them in.
      // A renamed or missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      // The list is sized to the row count up front, so it does not grow while it fills.
      final List<TWXCollection> _result = new ArrayList<TWXCollection>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. An empty
      // cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final TWXCollection _item;
        final String _tmpId;
        // Each nullable text column is checked with isNull first, so a SQL NULL becomes a Java
        // null for the constructor.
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
        // Inverse of the write side for `is_free`: NULL gives null, 0 gives false and any other
        // integer gives true. A stored 2, for example, also reads as true.
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
        // Non-null flags skip the isNull check and treat any nonzero integer as true, matching the
        // 0 and 1 that bind writes.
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
        // sort_order is read as a primitive long with no null branch, matching how bind writes it.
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
        // published_on and created_on read as nullable Integer: NULL gives null, otherwise the
        // column's value from getInt.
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
        // The constructor takes the 23 values in the same order as the insert column list.
        // Swapping two arguments of the same type would still compile but mix up fields.
        _item = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
        _result.add(_item);
      }
      // The list holds every row that was read, even when that is zero rows.
      return _result;
    } finally {
      _cursor.close();
      // release gives the RoomSQLiteQuery back to Room's pool for reuse, so it must not be used
      // after this point.
      _statement.release();
    }
  }

  @Override
  public TWXCollection getRoot(final String projectId) {
    // Only a stored 1 matches is_root=1. bind only ever writes 0 or 1 for this flag, so true rows
    // match and false rows do not.
    final String _sql = "SELECT * FROM collections WHERE is_root=1 AND project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null projectId binds NULL, and `project_id = NULL` never matches, so the method returns
    // null.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as getAll. It is repeated because each call opens a new
      // cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      final TWXCollection _result;
      // moveToFirst is false on an empty result, which leads to the null branch below. Any rows
      // after the first are never read.
      if(_cursor.moveToFirst()) {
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
        // `is_free` keeps its three states here as well: NULL, 0 or any nonzero value.
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        // Fields are passed in the insert column order, as in getAll.
        _result = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
      } else {
        // When no row matches, callers get null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCollection find(final String collectionName) {
    // SQLite's built-in lower() folds only ASCII letters, so titles that differ only in the case
    // of non-ASCII letters do not match each other.
    final String _sql = "SELECT * FROM collections WHERE name=? OR id=lower(?) OR lower(title)=lower(?)";
    // Three placeholders, all filled below with the same collectionName.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The same string fills all three slots. With null, every comparison is against NULL and none
    // match, so the method returns null.
    if (collectionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionName);
    }
    _argIndex = 2;
    if (collectionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionName);
    }
    _argIndex = 3;
    if (collectionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      final TWXCollection _result;
      // Only the first matching row is mapped. When the string matches different rows through
      // different tests, the query does not fix which one is returned.
      if(_cursor.moveToFirst()) {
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
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        // A NULL `is_free` stays null in the returned object, not false.
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        _result = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
      } else {
        _result = null;
      }
      // Null means no row matched any of the three tests.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getCollectionSize(final String projectId, final String collectionId) {
    final String _sql = "SELECT sum(ct.content_size) FROM content_items ci INNER JOIN content_items ct ON ci.target_content_item_id==ct.id OR ci.id==ct.id WHERE ci.project_id=? AND ci.collection_id=?";
    // Two placeholders, filled below with the project id first and then the collection id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null in either argument binds NULL, which matches no row and leads to a null result.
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
      final Long _result;
      // An aggregate without GROUP BY always yields one row. When no items match, sum gives NULL,
      // which becomes a null Long rather than 0.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // Column 0 is the only result column, the sum.
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCollection getHamburgerMenuCollection(final String projectId) {
    // is_hamburger_menu is always written as 0 or 1, so only rows stored with true match here.
    final String _sql = "SELECT * FROM collections WHERE is_hamburger_menu=1 AND project_id=?";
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
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      final TWXCollection _result;
      // Rows after the first are ignored, so this returns a single collection even if several are
      // flagged.
      if(_cursor.moveToFirst()) {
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
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        // Built exactly as in getRoot, with every column decoded the same way.
        _result = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCollection getById(final String id) {
    final String _sql = "SELECT * FROM collections WHERE  id=?";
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
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      final TWXCollection _result;
      // Returns the first row with this id, or null when there is none or the id is null.
      if(_cursor.moveToFirst()) {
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
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        // The mapped object carries all 23 stored fields, including the raw sort_order.
        _result = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCollection findByProductIdentifier(final String productIdentifier) {
    final String _sql = "SELECT * FROM collections WHERE  product_identifier=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productIdentifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      final TWXCollection _result;
      // Only one row is mapped, so if two collections share a product identifier, one of them is
      // not reachable through this method.
      if(_cursor.moveToFirst()) {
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
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        _result = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getCursorAllByProjectId(final String id) {
    final String _sql = "SELECT id,is_offline,is_free FROM collections WHERE  project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The cursor is returned open with no finally block here; the statement stays bound to the
    // arguments set above.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public List<TWXCollection> getByProjectId(final String projectId) {
    final String _sql = "SELECT * FROM collections WHERE  project_id=?";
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
      final int _cursorIndexOfPaidCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_collection_id");
      final int _cursorIndexOfPreviewCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_collection_id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_atomic");
      final int _cursorIndexOfPublishedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "published_on");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      // The capacity comes from the cursor count, so the list does not grow while rows are added.
      final List<TWXCollection> _result = new ArrayList<TWXCollection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXCollection _item;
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
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        // Each row decodes `is_free` to null, false or true on its own, so rows in one list can
        // differ.
        _tmpFree = _tmp == null ? null : _tmp != 0;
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
        _item = new TWXCollection(_tmpId,_tmpPaidCollectionId,_tmpPreviewCollectionId,_tmpCollectionStyleId,_tmpProjectId,_tmpName,_tmpTitle,_tmpFree,_tmpIsMostRecent,_tmpIsRoot,_tmpRequiresEntitlements,_tmpProductIdentifier,_tmpSortMode,_tmpOpenCollectionAs,_tmpPreviousOpenCollectionAs,_tmpSortOrder,_tmpPurchaseTitle,_tmpPurchaseInfo,_tmpIsOffline,_tmpIsAtomic,_tmpPublishedOn,_tmpCreatedOn,_tmpIsHamburgerMenu);
        _result.add(_item);
      }
      // The list keeps cursor order, which the query does not fix.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasCollection(final String collectionId) {
    final String _sql = "SELECT count(id)>0 FROM collections WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The aggregate always yields one row; the false branch is a fallback for a cursor with no
      // rows.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any nonzero result means at least one row with this id exists.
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

  /**
   * Returns an empty list because this class needs no type converters: every boolean and number
   * above is converted inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
