/*
 * Stores, deletes and reads project rows in the SQLite table projects through one RoomDatabase.
 * Three write helpers are built once in the constructor: an INSERT OR REPLACE that copies 49
 * project values into 49 columns, a delete matched on id, and a delete of every row. Each write
 * runs in its own transaction. Reads return a list, a single project, paged data sources, or a
 * LiveData that reruns when the table changes. Every reader rebuilds TWXProject column by column:
 * 1/0 integers become booleans and longs pass through DateTypeConverter, in the same order the
 * insert binds them.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TWXProjectsDao against one RoomDatabase. All four fields are final and set in the
 * constructor, so every write reuses the same adapters and shared statement instead of rebuilding
 * them per call. The read methods hold no state in fields. Each one acquires its own pooled query
 * and either releases it before returning or hands it to a paging source or LiveData that keeps
 * using it.
 */
@SuppressWarnings("unchecked")
public final class TWXProjectsDao_Impl implements TWXProjectsDao {
  /**
   * Database used by every method here. Writes begin and end transactions on it, direct reads pass
   * it to DBUtil.query, and the paging sources and the LiveData register with its change tracking
   * for the projects table. That shared tracking is how a write made through insert, remove or
   * clearAll reaches the observers created by the read methods.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole TWXProject objects with INSERT OR REPLACE. It is built once and reused by insert,
   * which passes it the entire argument array. The adapter binds and executes its statement once
   * for each element.
   */
  private final EntityInsertionAdapter<TWXProject> __insertionAdapterOfTWXProject;

  /**
   * Deletes one row per TWXProject and reads only the object's id. No other field is compared, so
   * an outdated copy of a project with the right id still removes the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<TWXProject> __deletionAdapterOfTWXProject;

  /**
   * Prepared DELETE of every row in projects. clearAll acquires it, runs it and hands it back, so
   * later calls reuse the same statement object instead of compiling the SQL again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Builds the three write helpers for the given database. Each helper receives only its SQL text
   * and, for the adapters, its binding logic. The statements are obtained from the database later,
   * when insert, remove or clearAll first uses them.
   */
  public TWXProjectsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter. createQuery supplies the statement text and bind fills its placeholders
    // from one project. The column list, the VALUES list, the bind indices and the constructor
    // calls in every row mapper below must stay in the same order. Adding a field means changing
    // all four, or values land in the wrong columns.
    this.__insertionAdapterOfTWXProject = new EntityInsertionAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a uniqueness conflict, such as an id that is already stored, by
        // deleting the conflicting row and inserting the new one instead of failing, so insert
        // also serves as update. Every column then takes the new object's value, including
        // is_favourite and last_visit, so a caller that updates one setting must pass a project
        // carrying all the other current values too. The 49 question marks pair by position with
        // bind indices 1 to 49.
        return "INSERT OR REPLACE INTO `projects` (`id`,`title_font_id`,`is_favourite`,`last_visit`,`qrCodeUri`,`name`,`mode`,`json_etag`,`resource_etag`,`title`,`subscription_type`,`summary`,`logo_url`,`nav_bar_foreground_color`,`nav_bar_background_color`,`nav_bar_tint_color`,`app_tint_color`,`support_email`,`prompt_for_app_store_rating`,`allow_social_sharing`,`google_analytics_key`,`next_full_reload`,`supported_orientations`,`entitlements_url`,`entitlements_url_style`,`entitlements_auto_logout`,`entitlements_login_title`,`entitlements_logout_title`,`entitlement_token`,`title_font_size`,`offline_mode`,`privacy_policy_button_title`,`privacy_policy_url`,`keep_all_data_offline`,`entitlements_login_description`,`entitlements_logout_description`,`search_cell_style_id`,`search_collection_style_id`,`downloads_cell_style_id`,`downloads_collection_style_id`,`library_cell_style_id`,`library_collection_style_id`,`use_hamburger_menu`,`hamburger_menu_width`,`hamburger_menu_height`,`owner`,`show_unpublished`,`blur_when_in_background`,`save_pdf_read_position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        // A null id binds SQL NULL. A row holding a NULL id cannot be matched later by remove or
        // getProjectById, because their id = ? comparison against NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitleFontId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitleFontId());
        }
        // SQLite has no boolean type, so the favourite flag is stored as the integer 1 for true
        // and 0 for false. Every reader below turns any nonzero integer back into true.
        final int _tmp;
        _tmp = value.isFavourite() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        // The last-visit Date is converted to a Long by DateTypeConverter. The null check that
        // follows binds SQL NULL when the converter returns null and the long value otherwise. The
        // readers pass the stored value back through the same converter's toDate, so the two
        // conversions must agree on how a date is encoded.
        _tmp_1 = DateTypeConverter.INSTANCE.toLong(value.getLastVisit());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // The qrCodeUri column is filled from getLastRecievedUri, and every reader passes it back
        // as the fifth constructor argument. The column name and the accessor name differ, so
        // renaming either one must keep this pairing intact.
        if (value.getLastRecievedUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastRecievedUri());
        }
        // Indices 6 to 18, from name through support_email, are nullable text values. Each one
        // binds its string, or SQL NULL when the getter returns null.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        // The json and resource etag strings at indices 8 and 9 are stored exactly as given.
        // Nothing in this class reads or compares them beyond copying them back into the project.
        if (value.getJsonEtag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJsonEtag());
        }
        if (value.getResourceEtag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getResourceEtag());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getSubscriptionType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubscriptionType());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSummary());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogoUrl());
        }
        // The four color values at 14 to 17 are stored as strings exactly as the project holds
        // them. This class does not parse or check their format.
        if (value.getNavBarForegroundColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNavBarForegroundColor());
        }
        if (value.getNavBarBackgroundColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNavBarBackgroundColor());
        }
        if (value.getNavBarTintColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNavBarTintColor());
        }
        if (value.getAppTintColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppTintColor());
        }
        if (value.getSupportEmail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSupportEmail());
        }
        // Indices 19 and 20 hold the prompt-for-rating and allow-social-sharing flags, stored as 1
        // or 0 like is_favourite.
        final int _tmp_2;
        _tmp_2 = value.getPromptForAppStoreRating() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getAllowSocialSharing() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // The analytics key at index 21 is a nullable string like the others.
        if (value.getGoogleAnalyticsKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGoogleAnalyticsKey());
        }
        final Long _tmp_4;
        // The next-full-reload date is converted the same way as last_visit at index 4, and binds
        // NULL when the converter returns null.
        _tmp_4 = DateTypeConverter.INSTANCE.toLong(value.getNextFullReload());
        if (_tmp_4 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_4);
        }
        // Supported orientations at index 23 are kept as one string. Any structure inside it is
        // left to the code that reads the project.
        if (value.getSupportedOrientations() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSupportedOrientations());
        }
        // Indices 24 to 29 carry the entitlement settings. Five of them are nullable strings; the
        // boolean at 26 is stored as 1 or 0.
        if (value.getEntitlementsUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getEntitlementsUrl());
        }
        if (value.getEntitlementsUrlStyle() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEntitlementsUrlStyle());
        }
        // The auto-logout flag at index 26 follows the same 1/0 encoding as the other booleans.
        final int _tmp_5;
        _tmp_5 = value.getEntitlementsAutoLogout() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        if (value.getEntitlementsLoginTitle() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getEntitlementsLoginTitle());
        }
        if (value.getEntitlementsLogoutTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEntitlementsLogoutTitle());
        }
        if (value.getEntitlementToken() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getEntitlementToken());
        }
        // bindDouble widens the float title font size to a double, and the readers narrow it back
        // with getFloat. A value such as 17.5f round-trips unchanged, because every float can be
        // represented exactly as a double and narrowing that double gives back the original float.
        stmt.bindDouble(30, value.getTitleFontSize());
        final int _tmp_6;
        // Indices 31 and 34 hold the offline-mode and keep-all-data-offline flags as 1 or 0. The
        // privacy-policy strings sit between them, at 32 and 33.
        _tmp_6 = value.getOfflineMode() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        if (value.getPrivacyPolicyButtonTitle() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getPrivacyPolicyButtonTitle());
        }
        if (value.getPrivacyPolicyUrl() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPrivacyPolicyUrl());
        }
        final int _tmp_7;
        _tmp_7 = value.getKeepAllDataOffline() ? 1 : 0;
        stmt.bindLong(34, _tmp_7);
        // The login and logout descriptions at 35 and 36 are nullable strings that complete the
        // entitlement text fields.
        if (value.getEntitlementsLoginDescription() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getEntitlementsLoginDescription());
        }
        if (value.getEntitlementsLogoutDescription() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getEntitlementsLogoutDescription());
        }
        // Indices 37 to 42 hold six nullable style-id strings, a cell and a collection style each
        // for search, downloads and library.
        if (value.getSearchCellStyleId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getSearchCellStyleId());
        }
        if (value.getSearchCollectionStyleId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getSearchCollectionStyleId());
        }
        if (value.getDownloadsCellStyleId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getDownloadsCellStyleId());
        }
        if (value.getDownloadsCollectionStyleId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getDownloadsCollectionStyleId());
        }
        if (value.getLibraryCellStyleId() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLibraryCellStyleId());
        }
        if (value.getLibraryCollectionStyleId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getLibraryCollectionStyleId());
        }
        // The hamburger-menu flag is at 43. Width and height follow at 44 and 45 as doubles
        // widened from floats, the same way as title_font_size.
        final int _tmp_8;
        _tmp_8 = value.getUseHamburgerMenu() ? 1 : 0;
        stmt.bindLong(43, _tmp_8);
        stmt.bindDouble(44, value.getHamburgerMenuWidth());
        stmt.bindDouble(45, value.getHamburgerMenuHeight());
        // Owner at index 46 is the value the owner-filtered searchDatasource overloads compare
        // with owner = ?. A project stored with a null owner never appears in those two overloads,
        // since NULL never equals anything.
        if (value.getOwner() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getOwner());
        }
        // The last three flags, at 47, 48 and 49, finish the binding. Index 49 fills the
        // forty-ninth placeholder, so none is left unbound.
        final int _tmp_9;
        _tmp_9 = value.getShowUnpublished() ? 1 : 0;
        stmt.bindLong(47, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getBlurWhenInBackground() ? 1 : 0;
        stmt.bindLong(48, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getSavePdfReadPosition() ? 1 : 0;
        stmt.bindLong(49, _tmp_11);
      }
    };
    // Delete adapter. It binds only the id, so the delete issued for a project depends on that
    // field alone.
    this.__deletionAdapterOfTWXProject = new EntityDeletionOrUpdateAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. When no row matches, the statement simply deletes nothing and
        // raises no error.
        return "DELETE FROM `projects` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        // A null id binds NULL, and id = NULL is never true, so removing a project whose id is
        // null deletes no rows.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Statement used by clearAll. acquire hands out the compiled statement and release returns it
    // for the next call.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in projects is deleted whatever its owner or favourite
        // flag.
        final String _query = "DELETE FROM projects";
        return _query;
      }
    };
  }

  /**
   * Stores each given project with INSERT OR REPLACE inside a single transaction, so either every
   * row is written or, if binding or executing any row throws, none are. An empty array still
   * begins and commits a transaction that changes nothing. Observers of the projects table, such
   * as the paging sources and the LiveData below, learn of the change once the transaction ends.
   */
  @Override
  public void insert(final TWXProject... projects) {
    // Throws if the current thread is inside a suspending transaction, so the check happens before
    // any transaction is begun here.
    __db.assertNotSuspendingTransaction();
    // Brackets the whole batch. Without it each row would commit on its own, and a failure partway
    // through would leave the earlier projects stored.
    __db.beginTransaction();
    try {
      // Binds and executes once per element, in array order. If two elements share an id, the
      // later one replaces the earlier, so for [A(id x), B(id x)] only B's values remain.
      __insertionAdapterOfTWXProject.insert(projects);
      // Reached only after every row has been written. An exception skips this line, and
      // endTransaction then rolls back the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is closed on success and on failure. Skipping it would
      // leave a transaction open on this connection.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals project.getId(), inside its own transaction. The count of
   * deleted rows is discarded, so the caller cannot tell whether anything was removed.
   */
  @Override
  public void remove(final TWXProject project) {
    // Same suspending-transaction check as insert, made before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id through the delete adapter and executes it. The row count it returns
      // is not used.
      __deletionAdapterOfTWXProject.handle(project);
      // Commit is marked only after the delete has run without throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Closes the transaction whether or not the delete threw. Only a completed delete is
      // committed.
      __db.endTransaction();
    }
  }

  /**
   * Deletes every project with one statement inside a transaction. The shared statement is
   * acquired before the transaction and released after it, in an outer try block, so it is
   * returned even when starting the transaction or running the delete fails.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled DELETE. It must be handed back by release, which the outer finally
    // guarantees.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      // Inner try, so the transaction closes before the statement is released.
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, which is ignored here, so
        // clearing a table that is already empty looks the same to the caller.
        _stmt.executeUpdateDelete();
        // Reached only after the delete succeeds. Otherwise endTransaction rolls back and no rows
        // are removed.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hands the statement back once the transaction is closed, so the next clearAll can reuse
      // it.
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Offers every project for paged display. The query is acquired once here and captured by the
   * factory, so every data source the factory creates uses this same statement object. That
   * includes sources created after a change to the table.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> getDatasource() {
    // No ORDER BY, so the row order is whatever SQLite returns and is not defined by this query.
    // Pages cut with LIMIT and OFFSET rely on that order staying the same between loads.
    final String _sql = "SELECT * FROM projects";
    // Zero arguments, so there are no placeholders to bind. The query is not released in this
    // method, because the data sources keep using it after the factory is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each create call returns a new data source. The paging library asks for another one whenever
    // the previous source is invalidated.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // LimitOffsetDataSource loads the captured query in pages using LIMIT and OFFSET. It
        // watches the table named last, projects, and invalidates itself when that table changes
        // so the list reloads. This subclass supplies only convertRows, which turns each page's
        // cursor into projects.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, true, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Each column position is looked up by name once per page rather than once per row.
            // getColumnIndexOrThrow throws if a named column is missing, so a renamed column fails
            // here with an exception instead of leaving fields empty.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            // The qrCodeUri column supplies the LastRecievedUri value, matching how the insert
            // adapter fills that column.
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_cell_style_id");
            final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_collection_style_id");
            final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_cell_style_id");
            final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(cursor, "show_unpublished");
            final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(cursor, "blur_when_in_background");
            final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(cursor, "save_pdf_read_position");
            // Sized to the page's row count. A page with no rows gives an empty list.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            // Starting from before the first row, moveToNext visits each row of the page once, in
            // cursor order, and returns false after the last one.
            while(cursor.moveToNext()) {
              final TWXProject _item;
              final String _tmpId;
              // For this and every other nullable text column, an index of -1 or a SQL NULL both
              // give null. Otherwise the stored string is used.
              if (_cursorIndexOfId == -1) {
                _tmpId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = cursor.getString(_cursorIndexOfId);
                }
              }
              final String _tmpTitleFontId;
              if (_cursorIndexOfTitleFontId == -1) {
                _tmpTitleFontId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitleFontId)) {
                  _tmpTitleFontId = null;
                } else {
                  _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
                }
              }
              // Booleans are read as integers without a null check and compared with zero. 1 gives
              // true and 0 gives false; any other nonzero value, such as 2, also gives true.
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // The stored long, or null when the column is NULL, is passed to
              // DateTypeConverter.toDate, reversing the toLong used when the row was written.
              if (_cursorIndexOfLastVisit == -1) {
                _tmp_1 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
                }
              }
              _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_1);
              final String _tmpLastRecievedUri;
              if (_cursorIndexOfLastRecievedUri == -1) {
                _tmpLastRecievedUri = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastRecievedUri)) {
                  _tmpLastRecievedUri = null;
                } else {
                  _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
                }
              }
              final String _tmpName;
              if (_cursorIndexOfName == -1) {
                _tmpName = null;
              } else {
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
              }
              final String _tmpMode;
              if (_cursorIndexOfMode == -1) {
                _tmpMode = null;
              } else {
                if (cursor.isNull(_cursorIndexOfMode)) {
                  _tmpMode = null;
                } else {
                  _tmpMode = cursor.getString(_cursorIndexOfMode);
                }
              }
              final String _tmpJsonEtag;
              if (_cursorIndexOfJsonEtag == -1) {
                _tmpJsonEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfJsonEtag)) {
                  _tmpJsonEtag = null;
                } else {
                  _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
                }
              }
              final String _tmpResourceEtag;
              if (_cursorIndexOfResourceEtag == -1) {
                _tmpResourceEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfResourceEtag)) {
                  _tmpResourceEtag = null;
                } else {
                  _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
                }
              }
              final String _tmpTitle;
              if (_cursorIndexOfTitle == -1) {
                _tmpTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
              }
              final String _tmpSubscriptionType;
              if (_cursorIndexOfSubscriptionType == -1) {
                _tmpSubscriptionType = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSubscriptionType)) {
                  _tmpSubscriptionType = null;
                } else {
                  _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
                }
              }
              final String _tmpSummary;
              if (_cursorIndexOfSummary == -1) {
                _tmpSummary = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSummary)) {
                  _tmpSummary = null;
                } else {
                  _tmpSummary = cursor.getString(_cursorIndexOfSummary);
                }
              }
              final String _tmpLogoUrl;
              if (_cursorIndexOfLogoUrl == -1) {
                _tmpLogoUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLogoUrl)) {
                  _tmpLogoUrl = null;
                } else {
                  _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
                }
              }
              final String _tmpNavBarForegroundColor;
              if (_cursorIndexOfNavBarForegroundColor == -1) {
                _tmpNavBarForegroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
                  _tmpNavBarForegroundColor = null;
                } else {
                  _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
                }
              }
              final String _tmpNavBarBackgroundColor;
              if (_cursorIndexOfNavBarBackgroundColor == -1) {
                _tmpNavBarBackgroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
                  _tmpNavBarBackgroundColor = null;
                } else {
                  _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
                }
              }
              final String _tmpNavBarTintColor;
              if (_cursorIndexOfNavBarTintColor == -1) {
                _tmpNavBarTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarTintColor)) {
                  _tmpNavBarTintColor = null;
                } else {
                  _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
                }
              }
              final String _tmpAppTintColor;
              if (_cursorIndexOfAppTintColor == -1) {
                _tmpAppTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfAppTintColor)) {
                  _tmpAppTintColor = null;
                } else {
                  _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
                }
              }
              final String _tmpSupportEmail;
              if (_cursorIndexOfSupportEmail == -1) {
                _tmpSupportEmail = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportEmail)) {
                  _tmpSupportEmail = null;
                } else {
                  _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
                }
              }
              // The prompt-for-rating and social-sharing flags use the same integer-to-boolean
              // rule as is_favourite.
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              final String _tmpGoogleAnalyticsKey;
              if (_cursorIndexOfGoogleAnalyticsKey == -1) {
                _tmpGoogleAnalyticsKey = null;
              } else {
                if (cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
                  _tmpGoogleAnalyticsKey = null;
                } else {
                  _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
                }
              }
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (_cursorIndexOfNextFullReload == -1) {
                _tmp_4 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
                }
              }
              // next_full_reload is rebuilt through the same converter as last_visit.
              _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_4);
              final String _tmpSupportedOrientations;
              if (_cursorIndexOfSupportedOrientations == -1) {
                _tmpSupportedOrientations = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportedOrientations)) {
                  _tmpSupportedOrientations = null;
                } else {
                  _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
                }
              }
              final String _tmpEntitlementsUrl;
              if (_cursorIndexOfEntitlementsUrl == -1) {
                _tmpEntitlementsUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
                  _tmpEntitlementsUrl = null;
                } else {
                  _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
                }
              }
              final String _tmpEntitlementsUrlStyle;
              if (_cursorIndexOfEntitlementsUrlStyle == -1) {
                _tmpEntitlementsUrlStyle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
                  _tmpEntitlementsUrlStyle = null;
                } else {
                  _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
                }
              }
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_5 != 0;
              final String _tmpEntitlementsLoginTitle;
              if (_cursorIndexOfEntitlementsLoginTitle == -1) {
                _tmpEntitlementsLoginTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
                  _tmpEntitlementsLoginTitle = null;
                } else {
                  _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
                }
              }
              final String _tmpEntitlementsLogoutTitle;
              if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
                _tmpEntitlementsLogoutTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
                  _tmpEntitlementsLogoutTitle = null;
                } else {
                  _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
                }
              }
              final String _tmpEntitlementToken;
              if (_cursorIndexOfEntitlementToken == -1) {
                _tmpEntitlementToken = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementToken)) {
                  _tmpEntitlementToken = null;
                } else {
                  _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
                }
              }
              // Read with getFloat and no null check, narrowing the double stored by bindDouble
              // back to a float.
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_6 != 0;
              final String _tmpPrivacyPolicyButtonTitle;
              if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
                _tmpPrivacyPolicyButtonTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
                  _tmpPrivacyPolicyButtonTitle = null;
                } else {
                  _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
                }
              }
              final String _tmpPrivacyPolicyUrl;
              if (_cursorIndexOfPrivacyPolicyUrl == -1) {
                _tmpPrivacyPolicyUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
                  _tmpPrivacyPolicyUrl = null;
                } else {
                  _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
                }
              }
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_7 != 0;
              final String _tmpEntitlementsLoginDescription;
              if (_cursorIndexOfEntitlementsLoginDescription == -1) {
                _tmpEntitlementsLoginDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
                  _tmpEntitlementsLoginDescription = null;
                } else {
                  _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
                }
              }
              final String _tmpEntitlementsLogoutDescription;
              if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
                _tmpEntitlementsLogoutDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
                  _tmpEntitlementsLogoutDescription = null;
                } else {
                  _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
                }
              }
              final String _tmpSearchCellStyleId;
              if (_cursorIndexOfSearchCellStyleId == -1) {
                _tmpSearchCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
                  _tmpSearchCellStyleId = null;
                } else {
                  _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
                }
              }
              final String _tmpSearchCollectionStyleId;
              if (_cursorIndexOfSearchCollectionStyleId == -1) {
                _tmpSearchCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
                  _tmpSearchCollectionStyleId = null;
                } else {
                  _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
                }
              }
              final String _tmpDownloadsCellStyleId;
              if (_cursorIndexOfDownloadsCellStyleId == -1) {
                _tmpDownloadsCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
                  _tmpDownloadsCellStyleId = null;
                } else {
                  _tmpDownloadsCellStyleId = cursor.getString(_cursorIndexOfDownloadsCellStyleId);
                }
              }
              final String _tmpDownloadsCollectionStyleId;
              if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
                _tmpDownloadsCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
                  _tmpDownloadsCollectionStyleId = null;
                } else {
                  _tmpDownloadsCollectionStyleId = cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
                }
              }
              final String _tmpLibraryCellStyleId;
              if (_cursorIndexOfLibraryCellStyleId == -1) {
                _tmpLibraryCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
                  _tmpLibraryCellStyleId = null;
                } else {
                  _tmpLibraryCellStyleId = cursor.getString(_cursorIndexOfLibraryCellStyleId);
                }
              }
              final String _tmpLibraryCollectionStyleId;
              if (_cursorIndexOfLibraryCollectionStyleId == -1) {
                _tmpLibraryCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
                  _tmpLibraryCollectionStyleId = null;
                } else {
                  _tmpLibraryCollectionStyleId = cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
                }
              }
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_8 != 0;
              // The menu width and height are narrowed from stored doubles the same way as the
              // title font size.
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              // Owner is read like the other nullable strings. This listing has no filter, so rows
              // of every owner appear.
              final String _tmpOwner;
              if (_cursorIndexOfOwner == -1) {
                _tmpOwner = null;
              } else {
                if (cursor.isNull(_cursorIndexOfOwner)) {
                  _tmpOwner = null;
                } else {
                  _tmpOwner = cursor.getString(_cursorIndexOfOwner);
                }
              }
              final boolean _tmpShowUnpublished;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfShowUnpublished);
              _tmpShowUnpublished = _tmp_9 != 0;
              final boolean _tmpBlurWhenInBackground;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfBlurWhenInBackground);
              _tmpBlurWhenInBackground = _tmp_10 != 0;
              final boolean _tmpSavePdfReadPosition;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfSavePdfReadPosition);
              _tmpSavePdfReadPosition = _tmp_11 != 0;
              // Arguments follow the insert's column order, from id to save_pdf_read_position. The
              // constructor takes them by position, so swapping two values of the same type, such
              // as two strings, would still compile but would mix up the fields.
              _item = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
              _result.add(_item);
            }
            // Returns the page in cursor order. The base class passes it on to the paging list.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Reads every project at once on the calling thread and returns them as a list, which is empty
   * when the table has no rows. There is no paging and no change tracking: the result is a
   * snapshot taken when the call runs.
   */
  @Override
  public List<TWXProject> getAll() {
    // The same SELECT without ORDER BY as getDatasource, so this query does not define the list
    // order.
    final String _sql = "SELECT * FROM projects";
    // Pooled query with no arguments. The finally below releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws inside a suspending transaction, before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query immediately. The cursor holds the result rows until the finally block closes
    // it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop. A missing column throws here, before
      // any row is read, and the finally block still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_cell_style_id");
      final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_collection_style_id");
      final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_cell_style_id");
      final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(_cursor, "show_unpublished");
      final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "blur_when_in_background");
      final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "save_pdf_read_position");
      // Capacity comes from getCount, which makes the cursor count its rows. The list then
      // receives one project per row.
      final List<TWXProject> _result = new ArrayList<TWXProject>(_cursor.getCount());
      // Each pass maps the current row. The loop ends when moveToNext finds no further row.
      while(_cursor.moveToNext()) {
        final TWXProject _item;
        final String _tmpId;
        // Index -1 or a NULL cell gives a null id; otherwise the stored string is used. The other
        // nullable text columns below follow the same pattern.
        if (_cursorIndexOfId == -1) {
          _tmpId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
        }
        final String _tmpTitleFontId;
        if (_cursorIndexOfTitleFontId == -1) {
          _tmpTitleFontId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitleFontId)) {
            _tmpTitleFontId = null;
          } else {
            _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
          }
        }
        // is_favourite is read as an integer and converted with != 0, so only a stored 0 gives
        // false.
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        final Date _tmpLastVisit;
        final Long _tmp_1;
        // A NULL last_visit becomes a null Long before conversion. The converter decides what
        // Date, if any, that produces.
        if (_cursorIndexOfLastVisit == -1) {
          _tmp_1 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastVisit)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
          }
        }
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_1);
        final String _tmpLastRecievedUri;
        if (_cursorIndexOfLastRecievedUri == -1) {
          _tmpLastRecievedUri = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastRecievedUri)) {
            _tmpLastRecievedUri = null;
          } else {
            _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
          }
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
        }
        final String _tmpMode;
        if (_cursorIndexOfMode == -1) {
          _tmpMode = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMode)) {
            _tmpMode = null;
          } else {
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
          }
        }
        final String _tmpJsonEtag;
        if (_cursorIndexOfJsonEtag == -1) {
          _tmpJsonEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfJsonEtag)) {
            _tmpJsonEtag = null;
          } else {
            _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
          }
        }
        final String _tmpResourceEtag;
        if (_cursorIndexOfResourceEtag == -1) {
          _tmpResourceEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfResourceEtag)) {
            _tmpResourceEtag = null;
          } else {
            _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
          }
        }
        final String _tmpTitle;
        if (_cursorIndexOfTitle == -1) {
          _tmpTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
        }
        final String _tmpSubscriptionType;
        if (_cursorIndexOfSubscriptionType == -1) {
          _tmpSubscriptionType = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
            _tmpSubscriptionType = null;
          } else {
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
          }
        }
        final String _tmpSummary;
        if (_cursorIndexOfSummary == -1) {
          _tmpSummary = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSummary)) {
            _tmpSummary = null;
          } else {
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
          }
        }
        final String _tmpLogoUrl;
        if (_cursorIndexOfLogoUrl == -1) {
          _tmpLogoUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
          }
        }
        final String _tmpNavBarForegroundColor;
        if (_cursorIndexOfNavBarForegroundColor == -1) {
          _tmpNavBarForegroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
            _tmpNavBarForegroundColor = null;
          } else {
            _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
          }
        }
        final String _tmpNavBarBackgroundColor;
        if (_cursorIndexOfNavBarBackgroundColor == -1) {
          _tmpNavBarBackgroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
            _tmpNavBarBackgroundColor = null;
          } else {
            _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
          }
        }
        final String _tmpNavBarTintColor;
        if (_cursorIndexOfNavBarTintColor == -1) {
          _tmpNavBarTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarTintColor)) {
            _tmpNavBarTintColor = null;
          } else {
            _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
          }
        }
        final String _tmpAppTintColor;
        if (_cursorIndexOfAppTintColor == -1) {
          _tmpAppTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfAppTintColor)) {
            _tmpAppTintColor = null;
          } else {
            _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
          }
        }
        final String _tmpSupportEmail;
        if (_cursorIndexOfSupportEmail == -1) {
          _tmpSupportEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportEmail)) {
            _tmpSupportEmail = null;
          } else {
            _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
          }
        }
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        final String _tmpGoogleAnalyticsKey;
        if (_cursorIndexOfGoogleAnalyticsKey == -1) {
          _tmpGoogleAnalyticsKey = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
            _tmpGoogleAnalyticsKey = null;
          } else {
            _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
          }
        }
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursorIndexOfNextFullReload == -1) {
          _tmp_4 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
          }
        }
        _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_4);
        final String _tmpSupportedOrientations;
        if (_cursorIndexOfSupportedOrientations == -1) {
          _tmpSupportedOrientations = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportedOrientations)) {
            _tmpSupportedOrientations = null;
          } else {
            _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
          }
        }
        final String _tmpEntitlementsUrl;
        if (_cursorIndexOfEntitlementsUrl == -1) {
          _tmpEntitlementsUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
            _tmpEntitlementsUrl = null;
          } else {
            _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
          }
        }
        final String _tmpEntitlementsUrlStyle;
        if (_cursorIndexOfEntitlementsUrlStyle == -1) {
          _tmpEntitlementsUrlStyle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
            _tmpEntitlementsUrlStyle = null;
          } else {
            _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
          }
        }
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        final String _tmpEntitlementsLoginTitle;
        if (_cursorIndexOfEntitlementsLoginTitle == -1) {
          _tmpEntitlementsLoginTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
            _tmpEntitlementsLoginTitle = null;
          } else {
            _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
          }
        }
        final String _tmpEntitlementsLogoutTitle;
        if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
          _tmpEntitlementsLogoutTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
            _tmpEntitlementsLogoutTitle = null;
          } else {
            _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
          }
        }
        final String _tmpEntitlementToken;
        if (_cursorIndexOfEntitlementToken == -1) {
          _tmpEntitlementToken = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementToken)) {
            _tmpEntitlementToken = null;
          } else {
            _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
          }
        }
        // The float columns have no null branch. getFloat narrows the stored double to a float.
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        final String _tmpPrivacyPolicyButtonTitle;
        if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
          _tmpPrivacyPolicyButtonTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
            _tmpPrivacyPolicyButtonTitle = null;
          } else {
            _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
          }
        }
        final String _tmpPrivacyPolicyUrl;
        if (_cursorIndexOfPrivacyPolicyUrl == -1) {
          _tmpPrivacyPolicyUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
            _tmpPrivacyPolicyUrl = null;
          } else {
            _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
          }
        }
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        final String _tmpEntitlementsLoginDescription;
        if (_cursorIndexOfEntitlementsLoginDescription == -1) {
          _tmpEntitlementsLoginDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
            _tmpEntitlementsLoginDescription = null;
          } else {
            _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
          }
        }
        final String _tmpEntitlementsLogoutDescription;
        if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
          _tmpEntitlementsLogoutDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
            _tmpEntitlementsLogoutDescription = null;
          } else {
            _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
          }
        }
        final String _tmpSearchCellStyleId;
        if (_cursorIndexOfSearchCellStyleId == -1) {
          _tmpSearchCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
            _tmpSearchCellStyleId = null;
          } else {
            _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
          }
        }
        final String _tmpSearchCollectionStyleId;
        if (_cursorIndexOfSearchCollectionStyleId == -1) {
          _tmpSearchCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
            _tmpSearchCollectionStyleId = null;
          } else {
            _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
          }
        }
        final String _tmpDownloadsCellStyleId;
        if (_cursorIndexOfDownloadsCellStyleId == -1) {
          _tmpDownloadsCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
            _tmpDownloadsCellStyleId = null;
          } else {
            _tmpDownloadsCellStyleId = _cursor.getString(_cursorIndexOfDownloadsCellStyleId);
          }
        }
        final String _tmpDownloadsCollectionStyleId;
        if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
          _tmpDownloadsCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
            _tmpDownloadsCollectionStyleId = null;
          } else {
            _tmpDownloadsCollectionStyleId = _cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
          }
        }
        final String _tmpLibraryCellStyleId;
        if (_cursorIndexOfLibraryCellStyleId == -1) {
          _tmpLibraryCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
            _tmpLibraryCellStyleId = null;
          } else {
            _tmpLibraryCellStyleId = _cursor.getString(_cursorIndexOfLibraryCellStyleId);
          }
        }
        final String _tmpLibraryCollectionStyleId;
        if (_cursorIndexOfLibraryCollectionStyleId == -1) {
          _tmpLibraryCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
            _tmpLibraryCollectionStyleId = null;
          } else {
            _tmpLibraryCollectionStyleId = _cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
          }
        }
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        // Owner is returned as stored. getAll filters on no column, so projects of every owner are
        // included.
        final String _tmpOwner;
        if (_cursorIndexOfOwner == -1) {
          _tmpOwner = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
          }
        }
        final boolean _tmpShowUnpublished;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShowUnpublished);
        _tmpShowUnpublished = _tmp_9 != 0;
        final boolean _tmpBlurWhenInBackground;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBlurWhenInBackground);
        _tmpBlurWhenInBackground = _tmp_10 != 0;
        final boolean _tmpSavePdfReadPosition;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfSavePdfReadPosition);
        _tmpSavePdfReadPosition = _tmp_11 != 0;
        // Positional constructor call in insert-column order. It must change together with the
        // bind method if TWXProject's fields change.
        _item = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
        _result.add(_item);
      }
      // The returned list is a new ArrayList belonging to the caller. Changing it does not affect
      // the database.
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on success or exception, so the
      // pooled query is returned only after nothing reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages one owner's projects whose favourite flag equals isFavorite and whose title, summary or
   * id contains searchquery, sorted by title. All five values are bound once here, into a query
   * captured by the factory, so later data sources from the same factory keep these values. A
   * different search needs a new call.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner,
      final boolean isFavorite, final String searchquery) {
    // Each '%' || ? || '%' wraps the search text in wildcards, so "art" becomes %art% and matches
    // "Smart Reader" or "ART 101", because SQLite's LIKE ignores ASCII case. An empty string gives
    // %%, which matches any non-NULL value. A % or _ in the text acts as a wildcard too. Sorting
    // uses lower(trim(title)), so "  Zebra" and "zebra" sort as equals, and NULL titles come first
    // in ascending order.
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')  AND is_favourite=? ORDER BY lower(trim(title)) ASC";
    // Five placeholders, in order: owner, the search text three times, then the favourite flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null owner binds NULL, and owner = NULL is never true, so the data source returns no rows.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    // The search text is bound separately for the title, summary and id patterns, since each ? is
    // its own parameter. A null searchquery makes each pattern NULL, because concatenating NULL
    // gives NULL, so nothing matches and the list is empty. An empty string instead matches every
    // row whose checked columns are not all NULL.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    // Second copy of the search text, for the summary pattern.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 4;
    // Third copy, for the id pattern. A project matches when any of the three columns contains the
    // text.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // The last placeholder compares is_favourite with 1 or 0. true returns only favourites and
    // false only non-favourites; to get both, use the owner-and-query overload below, which leaves
    // this condition out.
    _argIndex = 5;
    final int _tmp;
    _tmp = isFavorite ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The factory captures the statement bound above. Every source it creates repeats the same
    // owner, text and flag.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Watches the whole projects table, so a change to any row, including a project of another
        // owner, invalidates the current page set and triggers a reload.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, true, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Column indices are resolved by name for each page. The mapping does not depend on
            // the SELECT * column order.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_cell_style_id");
            final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_collection_style_id");
            final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_cell_style_id");
            final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(cursor, "show_unpublished");
            final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(cursor, "blur_when_in_background");
            final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(cursor, "save_pdf_read_position");
            // One project per row of this page. A page beyond the last match is empty.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              final String _tmpId;
              // Null id handling as in the other readers: index -1 or a NULL cell gives null.
              if (_cursorIndexOfId == -1) {
                _tmpId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = cursor.getString(_cursorIndexOfId);
                }
              }
              final String _tmpTitleFontId;
              if (_cursorIndexOfTitleFontId == -1) {
                _tmpTitleFontId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitleFontId)) {
                  _tmpTitleFontId = null;
                } else {
                  _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
                }
              }
              // Temporaries here are numbered one higher than in getDatasource, with _tmp_1
              // holding the favourite flag. The conversion is unchanged: nonzero gives true.
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final Date _tmpLastVisit;
              final Long _tmp_2;
              if (_cursorIndexOfLastVisit == -1) {
                _tmp_2 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
                }
              }
              // The stored long, or null, goes through DateTypeConverter.toDate exactly as in the
              // other readers.
              _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
              final String _tmpLastRecievedUri;
              if (_cursorIndexOfLastRecievedUri == -1) {
                _tmpLastRecievedUri = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastRecievedUri)) {
                  _tmpLastRecievedUri = null;
                } else {
                  _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
                }
              }
              final String _tmpName;
              if (_cursorIndexOfName == -1) {
                _tmpName = null;
              } else {
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
              }
              final String _tmpMode;
              if (_cursorIndexOfMode == -1) {
                _tmpMode = null;
              } else {
                if (cursor.isNull(_cursorIndexOfMode)) {
                  _tmpMode = null;
                } else {
                  _tmpMode = cursor.getString(_cursorIndexOfMode);
                }
              }
              final String _tmpJsonEtag;
              if (_cursorIndexOfJsonEtag == -1) {
                _tmpJsonEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfJsonEtag)) {
                  _tmpJsonEtag = null;
                } else {
                  _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
                }
              }
              final String _tmpResourceEtag;
              if (_cursorIndexOfResourceEtag == -1) {
                _tmpResourceEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfResourceEtag)) {
                  _tmpResourceEtag = null;
                } else {
                  _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
                }
              }
              final String _tmpTitle;
              if (_cursorIndexOfTitle == -1) {
                _tmpTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
              }
              final String _tmpSubscriptionType;
              if (_cursorIndexOfSubscriptionType == -1) {
                _tmpSubscriptionType = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSubscriptionType)) {
                  _tmpSubscriptionType = null;
                } else {
                  _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
                }
              }
              final String _tmpSummary;
              if (_cursorIndexOfSummary == -1) {
                _tmpSummary = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSummary)) {
                  _tmpSummary = null;
                } else {
                  _tmpSummary = cursor.getString(_cursorIndexOfSummary);
                }
              }
              final String _tmpLogoUrl;
              if (_cursorIndexOfLogoUrl == -1) {
                _tmpLogoUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLogoUrl)) {
                  _tmpLogoUrl = null;
                } else {
                  _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
                }
              }
              final String _tmpNavBarForegroundColor;
              if (_cursorIndexOfNavBarForegroundColor == -1) {
                _tmpNavBarForegroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
                  _tmpNavBarForegroundColor = null;
                } else {
                  _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
                }
              }
              final String _tmpNavBarBackgroundColor;
              if (_cursorIndexOfNavBarBackgroundColor == -1) {
                _tmpNavBarBackgroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
                  _tmpNavBarBackgroundColor = null;
                } else {
                  _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
                }
              }
              final String _tmpNavBarTintColor;
              if (_cursorIndexOfNavBarTintColor == -1) {
                _tmpNavBarTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarTintColor)) {
                  _tmpNavBarTintColor = null;
                } else {
                  _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
                }
              }
              final String _tmpAppTintColor;
              if (_cursorIndexOfAppTintColor == -1) {
                _tmpAppTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfAppTintColor)) {
                  _tmpAppTintColor = null;
                } else {
                  _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
                }
              }
              final String _tmpSupportEmail;
              if (_cursorIndexOfSupportEmail == -1) {
                _tmpSupportEmail = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportEmail)) {
                  _tmpSupportEmail = null;
                } else {
                  _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
                }
              }
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_3 != 0;
              final boolean _tmpAllowSocialSharing;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_4 != 0;
              final String _tmpGoogleAnalyticsKey;
              if (_cursorIndexOfGoogleAnalyticsKey == -1) {
                _tmpGoogleAnalyticsKey = null;
              } else {
                if (cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
                  _tmpGoogleAnalyticsKey = null;
                } else {
                  _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
                }
              }
              final Date _tmpNextFullReload;
              final Long _tmp_5;
              if (_cursorIndexOfNextFullReload == -1) {
                _tmp_5 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = cursor.getLong(_cursorIndexOfNextFullReload);
                }
              }
              _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_5);
              final String _tmpSupportedOrientations;
              if (_cursorIndexOfSupportedOrientations == -1) {
                _tmpSupportedOrientations = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportedOrientations)) {
                  _tmpSupportedOrientations = null;
                } else {
                  _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
                }
              }
              final String _tmpEntitlementsUrl;
              if (_cursorIndexOfEntitlementsUrl == -1) {
                _tmpEntitlementsUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
                  _tmpEntitlementsUrl = null;
                } else {
                  _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
                }
              }
              final String _tmpEntitlementsUrlStyle;
              if (_cursorIndexOfEntitlementsUrlStyle == -1) {
                _tmpEntitlementsUrlStyle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
                  _tmpEntitlementsUrlStyle = null;
                } else {
                  _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
                }
              }
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              final String _tmpEntitlementsLoginTitle;
              if (_cursorIndexOfEntitlementsLoginTitle == -1) {
                _tmpEntitlementsLoginTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
                  _tmpEntitlementsLoginTitle = null;
                } else {
                  _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
                }
              }
              final String _tmpEntitlementsLogoutTitle;
              if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
                _tmpEntitlementsLogoutTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
                  _tmpEntitlementsLogoutTitle = null;
                } else {
                  _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
                }
              }
              final String _tmpEntitlementToken;
              if (_cursorIndexOfEntitlementToken == -1) {
                _tmpEntitlementToken = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementToken)) {
                  _tmpEntitlementToken = null;
                } else {
                  _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
                }
              }
              // The title font size narrows from the stored double, as elsewhere.
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              final String _tmpPrivacyPolicyButtonTitle;
              if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
                _tmpPrivacyPolicyButtonTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
                  _tmpPrivacyPolicyButtonTitle = null;
                } else {
                  _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
                }
              }
              final String _tmpPrivacyPolicyUrl;
              if (_cursorIndexOfPrivacyPolicyUrl == -1) {
                _tmpPrivacyPolicyUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
                  _tmpPrivacyPolicyUrl = null;
                } else {
                  _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
                }
              }
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_8 != 0;
              final String _tmpEntitlementsLoginDescription;
              if (_cursorIndexOfEntitlementsLoginDescription == -1) {
                _tmpEntitlementsLoginDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
                  _tmpEntitlementsLoginDescription = null;
                } else {
                  _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
                }
              }
              final String _tmpEntitlementsLogoutDescription;
              if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
                _tmpEntitlementsLogoutDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
                  _tmpEntitlementsLogoutDescription = null;
                } else {
                  _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
                }
              }
              final String _tmpSearchCellStyleId;
              if (_cursorIndexOfSearchCellStyleId == -1) {
                _tmpSearchCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
                  _tmpSearchCellStyleId = null;
                } else {
                  _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
                }
              }
              final String _tmpSearchCollectionStyleId;
              if (_cursorIndexOfSearchCollectionStyleId == -1) {
                _tmpSearchCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
                  _tmpSearchCollectionStyleId = null;
                } else {
                  _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
                }
              }
              final String _tmpDownloadsCellStyleId;
              if (_cursorIndexOfDownloadsCellStyleId == -1) {
                _tmpDownloadsCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
                  _tmpDownloadsCellStyleId = null;
                } else {
                  _tmpDownloadsCellStyleId = cursor.getString(_cursorIndexOfDownloadsCellStyleId);
                }
              }
              final String _tmpDownloadsCollectionStyleId;
              if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
                _tmpDownloadsCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
                  _tmpDownloadsCollectionStyleId = null;
                } else {
                  _tmpDownloadsCollectionStyleId = cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
                }
              }
              final String _tmpLibraryCellStyleId;
              if (_cursorIndexOfLibraryCellStyleId == -1) {
                _tmpLibraryCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
                  _tmpLibraryCellStyleId = null;
                } else {
                  _tmpLibraryCellStyleId = cursor.getString(_cursorIndexOfLibraryCellStyleId);
                }
              }
              final String _tmpLibraryCollectionStyleId;
              if (_cursorIndexOfLibraryCollectionStyleId == -1) {
                _tmpLibraryCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
                  _tmpLibraryCollectionStyleId = null;
                } else {
                  _tmpLibraryCollectionStyleId = cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
                }
              }
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_9 != 0;
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              // Rows reaching this point passed owner = ?, so this value matches the owner
              // argument.
              final String _tmpOwner;
              if (_cursorIndexOfOwner == -1) {
                _tmpOwner = null;
              } else {
                if (cursor.isNull(_cursorIndexOfOwner)) {
                  _tmpOwner = null;
                } else {
                  _tmpOwner = cursor.getString(_cursorIndexOfOwner);
                }
              }
              // The remaining three flags are read as integers compared with zero.
              final boolean _tmpShowUnpublished;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfShowUnpublished);
              _tmpShowUnpublished = _tmp_10 != 0;
              final boolean _tmpBlurWhenInBackground;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfBlurWhenInBackground);
              _tmpBlurWhenInBackground = _tmp_11 != 0;
              final boolean _tmpSavePdfReadPosition;
              final int _tmp_12;
              _tmp_12 = cursor.getInt(_cursorIndexOfSavePdfReadPosition);
              _tmpSavePdfReadPosition = _tmp_12 != 0;
              // Positional construction in insert-column order. It must stay in step with the bind
              // method.
              _item = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
              _result.add(_item);
            }
            // Rows stay in the SQL order by trimmed, lower-cased title.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages the projects of every owner, in both favourite states, whose title, summary or id
   * contains searchquery, with the most recent visit first. The three values are bound once into
   * the captured query, so every data source from this factory repeats the same search.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String searchquery) {
    // Uses the same contains matching as the owner overloads but sorts by last_visit DESC. SQLite
    // places NULL after every value in a descending sort, so for stored visits 300, 100 and NULL
    // the order is 300, 100, NULL. The extra spaces in the SQL text do not change the query.
    final String _sql = "SELECT * FROM projects p WHERE (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  last_visit DESC";
    // Three placeholders, all filled with the search text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null search text makes each pattern NULL, so the list is empty. An empty string instead
    // matches every row with a non-NULL title, summary or id.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 2;
    // Search text for the summary pattern.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    // Search text for the id pattern.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // Each source the factory creates reuses the statement bound above.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Invalidated whenever the projects table changes, which includes the last_visit updates
        // that affect this ordering.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, true, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Column indices are looked up by name once per page, and a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_cell_style_id");
            final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_collection_style_id");
            final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_cell_style_id");
            final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(cursor, "show_unpublished");
            final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(cursor, "blur_when_in_background");
            final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(cursor, "save_pdf_read_position");
            // The list is sized to the page and filled in descending visit order.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              final String _tmpId;
              // Null id handling is the same as in every other reader.
              if (_cursorIndexOfId == -1) {
                _tmpId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = cursor.getString(_cursorIndexOfId);
                }
              }
              final String _tmpTitleFontId;
              if (_cursorIndexOfTitleFontId == -1) {
                _tmpTitleFontId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitleFontId)) {
                  _tmpTitleFontId = null;
                } else {
                  _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
                }
              }
              // Favourite flag: nonzero gives true.
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final Date _tmpLastVisit;
              final Long _tmp_2;
              if (_cursorIndexOfLastVisit == -1) {
                _tmp_2 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
                }
              }
              // This converted date is the value the page is sorted on, descending.
              _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
              final String _tmpLastRecievedUri;
              if (_cursorIndexOfLastRecievedUri == -1) {
                _tmpLastRecievedUri = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastRecievedUri)) {
                  _tmpLastRecievedUri = null;
                } else {
                  _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
                }
              }
              final String _tmpName;
              if (_cursorIndexOfName == -1) {
                _tmpName = null;
              } else {
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
              }
              final String _tmpMode;
              if (_cursorIndexOfMode == -1) {
                _tmpMode = null;
              } else {
                if (cursor.isNull(_cursorIndexOfMode)) {
                  _tmpMode = null;
                } else {
                  _tmpMode = cursor.getString(_cursorIndexOfMode);
                }
              }
              final String _tmpJsonEtag;
              if (_cursorIndexOfJsonEtag == -1) {
                _tmpJsonEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfJsonEtag)) {
                  _tmpJsonEtag = null;
                } else {
                  _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
                }
              }
              final String _tmpResourceEtag;
              if (_cursorIndexOfResourceEtag == -1) {
                _tmpResourceEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfResourceEtag)) {
                  _tmpResourceEtag = null;
                } else {
                  _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
                }
              }
              final String _tmpTitle;
              if (_cursorIndexOfTitle == -1) {
                _tmpTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
              }
              final String _tmpSubscriptionType;
              if (_cursorIndexOfSubscriptionType == -1) {
                _tmpSubscriptionType = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSubscriptionType)) {
                  _tmpSubscriptionType = null;
                } else {
                  _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
                }
              }
              final String _tmpSummary;
              if (_cursorIndexOfSummary == -1) {
                _tmpSummary = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSummary)) {
                  _tmpSummary = null;
                } else {
                  _tmpSummary = cursor.getString(_cursorIndexOfSummary);
                }
              }
              final String _tmpLogoUrl;
              if (_cursorIndexOfLogoUrl == -1) {
                _tmpLogoUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLogoUrl)) {
                  _tmpLogoUrl = null;
                } else {
                  _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
                }
              }
              final String _tmpNavBarForegroundColor;
              if (_cursorIndexOfNavBarForegroundColor == -1) {
                _tmpNavBarForegroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
                  _tmpNavBarForegroundColor = null;
                } else {
                  _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
                }
              }
              final String _tmpNavBarBackgroundColor;
              if (_cursorIndexOfNavBarBackgroundColor == -1) {
                _tmpNavBarBackgroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
                  _tmpNavBarBackgroundColor = null;
                } else {
                  _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
                }
              }
              final String _tmpNavBarTintColor;
              if (_cursorIndexOfNavBarTintColor == -1) {
                _tmpNavBarTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarTintColor)) {
                  _tmpNavBarTintColor = null;
                } else {
                  _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
                }
              }
              final String _tmpAppTintColor;
              if (_cursorIndexOfAppTintColor == -1) {
                _tmpAppTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfAppTintColor)) {
                  _tmpAppTintColor = null;
                } else {
                  _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
                }
              }
              final String _tmpSupportEmail;
              if (_cursorIndexOfSupportEmail == -1) {
                _tmpSupportEmail = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportEmail)) {
                  _tmpSupportEmail = null;
                } else {
                  _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
                }
              }
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_3 != 0;
              final boolean _tmpAllowSocialSharing;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_4 != 0;
              final String _tmpGoogleAnalyticsKey;
              if (_cursorIndexOfGoogleAnalyticsKey == -1) {
                _tmpGoogleAnalyticsKey = null;
              } else {
                if (cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
                  _tmpGoogleAnalyticsKey = null;
                } else {
                  _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
                }
              }
              final Date _tmpNextFullReload;
              final Long _tmp_5;
              if (_cursorIndexOfNextFullReload == -1) {
                _tmp_5 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = cursor.getLong(_cursorIndexOfNextFullReload);
                }
              }
              _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_5);
              final String _tmpSupportedOrientations;
              if (_cursorIndexOfSupportedOrientations == -1) {
                _tmpSupportedOrientations = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportedOrientations)) {
                  _tmpSupportedOrientations = null;
                } else {
                  _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
                }
              }
              final String _tmpEntitlementsUrl;
              if (_cursorIndexOfEntitlementsUrl == -1) {
                _tmpEntitlementsUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
                  _tmpEntitlementsUrl = null;
                } else {
                  _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
                }
              }
              final String _tmpEntitlementsUrlStyle;
              if (_cursorIndexOfEntitlementsUrlStyle == -1) {
                _tmpEntitlementsUrlStyle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
                  _tmpEntitlementsUrlStyle = null;
                } else {
                  _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
                }
              }
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              final String _tmpEntitlementsLoginTitle;
              if (_cursorIndexOfEntitlementsLoginTitle == -1) {
                _tmpEntitlementsLoginTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
                  _tmpEntitlementsLoginTitle = null;
                } else {
                  _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
                }
              }
              final String _tmpEntitlementsLogoutTitle;
              if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
                _tmpEntitlementsLogoutTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
                  _tmpEntitlementsLogoutTitle = null;
                } else {
                  _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
                }
              }
              final String _tmpEntitlementToken;
              if (_cursorIndexOfEntitlementToken == -1) {
                _tmpEntitlementToken = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementToken)) {
                  _tmpEntitlementToken = null;
                } else {
                  _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
                }
              }
              // Narrowed with getFloat, without a null check.
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              final String _tmpPrivacyPolicyButtonTitle;
              if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
                _tmpPrivacyPolicyButtonTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
                  _tmpPrivacyPolicyButtonTitle = null;
                } else {
                  _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
                }
              }
              final String _tmpPrivacyPolicyUrl;
              if (_cursorIndexOfPrivacyPolicyUrl == -1) {
                _tmpPrivacyPolicyUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
                  _tmpPrivacyPolicyUrl = null;
                } else {
                  _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
                }
              }
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_8 != 0;
              final String _tmpEntitlementsLoginDescription;
              if (_cursorIndexOfEntitlementsLoginDescription == -1) {
                _tmpEntitlementsLoginDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
                  _tmpEntitlementsLoginDescription = null;
                } else {
                  _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
                }
              }
              final String _tmpEntitlementsLogoutDescription;
              if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
                _tmpEntitlementsLogoutDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
                  _tmpEntitlementsLogoutDescription = null;
                } else {
                  _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
                }
              }
              final String _tmpSearchCellStyleId;
              if (_cursorIndexOfSearchCellStyleId == -1) {
                _tmpSearchCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
                  _tmpSearchCellStyleId = null;
                } else {
                  _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
                }
              }
              final String _tmpSearchCollectionStyleId;
              if (_cursorIndexOfSearchCollectionStyleId == -1) {
                _tmpSearchCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
                  _tmpSearchCollectionStyleId = null;
                } else {
                  _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
                }
              }
              final String _tmpDownloadsCellStyleId;
              if (_cursorIndexOfDownloadsCellStyleId == -1) {
                _tmpDownloadsCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
                  _tmpDownloadsCellStyleId = null;
                } else {
                  _tmpDownloadsCellStyleId = cursor.getString(_cursorIndexOfDownloadsCellStyleId);
                }
              }
              final String _tmpDownloadsCollectionStyleId;
              if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
                _tmpDownloadsCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
                  _tmpDownloadsCollectionStyleId = null;
                } else {
                  _tmpDownloadsCollectionStyleId = cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
                }
              }
              final String _tmpLibraryCellStyleId;
              if (_cursorIndexOfLibraryCellStyleId == -1) {
                _tmpLibraryCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
                  _tmpLibraryCellStyleId = null;
                } else {
                  _tmpLibraryCellStyleId = cursor.getString(_cursorIndexOfLibraryCellStyleId);
                }
              }
              final String _tmpLibraryCollectionStyleId;
              if (_cursorIndexOfLibraryCollectionStyleId == -1) {
                _tmpLibraryCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
                  _tmpLibraryCollectionStyleId = null;
                } else {
                  _tmpLibraryCollectionStyleId = cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
                }
              }
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_9 != 0;
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              // No owner filter applies here, so owner can differ from row to row.
              final String _tmpOwner;
              if (_cursorIndexOfOwner == -1) {
                _tmpOwner = null;
              } else {
                if (cursor.isNull(_cursorIndexOfOwner)) {
                  _tmpOwner = null;
                } else {
                  _tmpOwner = cursor.getString(_cursorIndexOfOwner);
                }
              }
              final boolean _tmpShowUnpublished;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfShowUnpublished);
              _tmpShowUnpublished = _tmp_10 != 0;
              final boolean _tmpBlurWhenInBackground;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfBlurWhenInBackground);
              _tmpBlurWhenInBackground = _tmp_11 != 0;
              final boolean _tmpSavePdfReadPosition;
              final int _tmp_12;
              _tmp_12 = cursor.getInt(_cursorIndexOfSavePdfReadPosition);
              _tmpSavePdfReadPosition = _tmp_12 != 0;
              // Built positionally in insert-column order.
              _item = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
              _result.add(_item);
            }
            // Returned in the order given by last_visit DESC.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages one owner's projects, favourites and non-favourites alike, whose title, summary or id
   * contains searchquery, sorted by trimmed, lower-cased title. It differs from the three-argument
   * overload only in leaving out the is_favourite condition.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner,
      final String searchquery) {
    // For titles "  beta", "Alpha" and "gamma" the sort keys are "beta", "alpha" and "gamma", so
    // the list reads Alpha, beta, gamma.
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  lower(trim(title)) ASC";
    // Four placeholders: owner first, then the search text for title, summary and id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null owner binds NULL, which matches no row, so the result is empty.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    _argIndex = 2;
    // A null search text makes each LIKE pattern NULL, leaving no matches. An empty string matches
    // every project of the owner that has a non-NULL title, summary or id.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    // Summary pattern copy of the search text.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 4;
    // Id pattern copy. Any one of the three columns matching is enough.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // The factory keeps the four bound values for every source it creates.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Watches the projects table, so favouriting, renaming or deleting any project reloads the
        // pages.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, true, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Indices are resolved by column name for each page.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_cell_style_id");
            final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_collection_style_id");
            final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_cell_style_id");
            final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "library_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(cursor, "show_unpublished");
            final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(cursor, "blur_when_in_background");
            final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(cursor, "save_pdf_read_position");
            // Sized to the page. Empty when the owner has no matching project.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              final String _tmpId;
              // Null id handling is the same as in the other readers.
              if (_cursorIndexOfId == -1) {
                _tmpId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = cursor.getString(_cursorIndexOfId);
                }
              }
              final String _tmpTitleFontId;
              if (_cursorIndexOfTitleFontId == -1) {
                _tmpTitleFontId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitleFontId)) {
                  _tmpTitleFontId = null;
                } else {
                  _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
                }
              }
              // Favourites and non-favourites both pass the WHERE clause, so this flag can differ
              // between rows.
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              final Date _tmpLastVisit;
              final Long _tmp_2;
              if (_cursorIndexOfLastVisit == -1) {
                _tmp_2 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
                }
              }
              // Date conversion through DateTypeConverter.toDate, as elsewhere.
              _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_2);
              final String _tmpLastRecievedUri;
              if (_cursorIndexOfLastRecievedUri == -1) {
                _tmpLastRecievedUri = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLastRecievedUri)) {
                  _tmpLastRecievedUri = null;
                } else {
                  _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
                }
              }
              final String _tmpName;
              if (_cursorIndexOfName == -1) {
                _tmpName = null;
              } else {
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
              }
              final String _tmpMode;
              if (_cursorIndexOfMode == -1) {
                _tmpMode = null;
              } else {
                if (cursor.isNull(_cursorIndexOfMode)) {
                  _tmpMode = null;
                } else {
                  _tmpMode = cursor.getString(_cursorIndexOfMode);
                }
              }
              final String _tmpJsonEtag;
              if (_cursorIndexOfJsonEtag == -1) {
                _tmpJsonEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfJsonEtag)) {
                  _tmpJsonEtag = null;
                } else {
                  _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
                }
              }
              final String _tmpResourceEtag;
              if (_cursorIndexOfResourceEtag == -1) {
                _tmpResourceEtag = null;
              } else {
                if (cursor.isNull(_cursorIndexOfResourceEtag)) {
                  _tmpResourceEtag = null;
                } else {
                  _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
                }
              }
              final String _tmpTitle;
              if (_cursorIndexOfTitle == -1) {
                _tmpTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                }
              }
              final String _tmpSubscriptionType;
              if (_cursorIndexOfSubscriptionType == -1) {
                _tmpSubscriptionType = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSubscriptionType)) {
                  _tmpSubscriptionType = null;
                } else {
                  _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
                }
              }
              final String _tmpSummary;
              if (_cursorIndexOfSummary == -1) {
                _tmpSummary = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSummary)) {
                  _tmpSummary = null;
                } else {
                  _tmpSummary = cursor.getString(_cursorIndexOfSummary);
                }
              }
              final String _tmpLogoUrl;
              if (_cursorIndexOfLogoUrl == -1) {
                _tmpLogoUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLogoUrl)) {
                  _tmpLogoUrl = null;
                } else {
                  _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
                }
              }
              final String _tmpNavBarForegroundColor;
              if (_cursorIndexOfNavBarForegroundColor == -1) {
                _tmpNavBarForegroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
                  _tmpNavBarForegroundColor = null;
                } else {
                  _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
                }
              }
              final String _tmpNavBarBackgroundColor;
              if (_cursorIndexOfNavBarBackgroundColor == -1) {
                _tmpNavBarBackgroundColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
                  _tmpNavBarBackgroundColor = null;
                } else {
                  _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
                }
              }
              final String _tmpNavBarTintColor;
              if (_cursorIndexOfNavBarTintColor == -1) {
                _tmpNavBarTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNavBarTintColor)) {
                  _tmpNavBarTintColor = null;
                } else {
                  _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
                }
              }
              final String _tmpAppTintColor;
              if (_cursorIndexOfAppTintColor == -1) {
                _tmpAppTintColor = null;
              } else {
                if (cursor.isNull(_cursorIndexOfAppTintColor)) {
                  _tmpAppTintColor = null;
                } else {
                  _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
                }
              }
              final String _tmpSupportEmail;
              if (_cursorIndexOfSupportEmail == -1) {
                _tmpSupportEmail = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportEmail)) {
                  _tmpSupportEmail = null;
                } else {
                  _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
                }
              }
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_3 != 0;
              final boolean _tmpAllowSocialSharing;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_4 != 0;
              final String _tmpGoogleAnalyticsKey;
              if (_cursorIndexOfGoogleAnalyticsKey == -1) {
                _tmpGoogleAnalyticsKey = null;
              } else {
                if (cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
                  _tmpGoogleAnalyticsKey = null;
                } else {
                  _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
                }
              }
              final Date _tmpNextFullReload;
              final Long _tmp_5;
              if (_cursorIndexOfNextFullReload == -1) {
                _tmp_5 = null;
              } else {
                if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = cursor.getLong(_cursorIndexOfNextFullReload);
                }
              }
              _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_5);
              final String _tmpSupportedOrientations;
              if (_cursorIndexOfSupportedOrientations == -1) {
                _tmpSupportedOrientations = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSupportedOrientations)) {
                  _tmpSupportedOrientations = null;
                } else {
                  _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
                }
              }
              final String _tmpEntitlementsUrl;
              if (_cursorIndexOfEntitlementsUrl == -1) {
                _tmpEntitlementsUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
                  _tmpEntitlementsUrl = null;
                } else {
                  _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
                }
              }
              final String _tmpEntitlementsUrlStyle;
              if (_cursorIndexOfEntitlementsUrlStyle == -1) {
                _tmpEntitlementsUrlStyle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
                  _tmpEntitlementsUrlStyle = null;
                } else {
                  _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
                }
              }
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              final String _tmpEntitlementsLoginTitle;
              if (_cursorIndexOfEntitlementsLoginTitle == -1) {
                _tmpEntitlementsLoginTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
                  _tmpEntitlementsLoginTitle = null;
                } else {
                  _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
                }
              }
              final String _tmpEntitlementsLogoutTitle;
              if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
                _tmpEntitlementsLogoutTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
                  _tmpEntitlementsLogoutTitle = null;
                } else {
                  _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
                }
              }
              final String _tmpEntitlementToken;
              if (_cursorIndexOfEntitlementToken == -1) {
                _tmpEntitlementToken = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementToken)) {
                  _tmpEntitlementToken = null;
                } else {
                  _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
                }
              }
              // Narrowed from the stored double, with no null check.
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              final String _tmpPrivacyPolicyButtonTitle;
              if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
                _tmpPrivacyPolicyButtonTitle = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
                  _tmpPrivacyPolicyButtonTitle = null;
                } else {
                  _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
                }
              }
              final String _tmpPrivacyPolicyUrl;
              if (_cursorIndexOfPrivacyPolicyUrl == -1) {
                _tmpPrivacyPolicyUrl = null;
              } else {
                if (cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
                  _tmpPrivacyPolicyUrl = null;
                } else {
                  _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
                }
              }
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_8 != 0;
              final String _tmpEntitlementsLoginDescription;
              if (_cursorIndexOfEntitlementsLoginDescription == -1) {
                _tmpEntitlementsLoginDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
                  _tmpEntitlementsLoginDescription = null;
                } else {
                  _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
                }
              }
              final String _tmpEntitlementsLogoutDescription;
              if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
                _tmpEntitlementsLogoutDescription = null;
              } else {
                if (cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
                  _tmpEntitlementsLogoutDescription = null;
                } else {
                  _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
                }
              }
              final String _tmpSearchCellStyleId;
              if (_cursorIndexOfSearchCellStyleId == -1) {
                _tmpSearchCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
                  _tmpSearchCellStyleId = null;
                } else {
                  _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
                }
              }
              final String _tmpSearchCollectionStyleId;
              if (_cursorIndexOfSearchCollectionStyleId == -1) {
                _tmpSearchCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
                  _tmpSearchCollectionStyleId = null;
                } else {
                  _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
                }
              }
              final String _tmpDownloadsCellStyleId;
              if (_cursorIndexOfDownloadsCellStyleId == -1) {
                _tmpDownloadsCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
                  _tmpDownloadsCellStyleId = null;
                } else {
                  _tmpDownloadsCellStyleId = cursor.getString(_cursorIndexOfDownloadsCellStyleId);
                }
              }
              final String _tmpDownloadsCollectionStyleId;
              if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
                _tmpDownloadsCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
                  _tmpDownloadsCollectionStyleId = null;
                } else {
                  _tmpDownloadsCollectionStyleId = cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
                }
              }
              final String _tmpLibraryCellStyleId;
              if (_cursorIndexOfLibraryCellStyleId == -1) {
                _tmpLibraryCellStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
                  _tmpLibraryCellStyleId = null;
                } else {
                  _tmpLibraryCellStyleId = cursor.getString(_cursorIndexOfLibraryCellStyleId);
                }
              }
              final String _tmpLibraryCollectionStyleId;
              if (_cursorIndexOfLibraryCollectionStyleId == -1) {
                _tmpLibraryCollectionStyleId = null;
              } else {
                if (cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
                  _tmpLibraryCollectionStyleId = null;
                } else {
                  _tmpLibraryCollectionStyleId = cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
                }
              }
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_9 != 0;
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              // Equals the owner argument for every row, because of owner = ?.
              final String _tmpOwner;
              if (_cursorIndexOfOwner == -1) {
                _tmpOwner = null;
              } else {
                if (cursor.isNull(_cursorIndexOfOwner)) {
                  _tmpOwner = null;
                } else {
                  _tmpOwner = cursor.getString(_cursorIndexOfOwner);
                }
              }
              final boolean _tmpShowUnpublished;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfShowUnpublished);
              _tmpShowUnpublished = _tmp_10 != 0;
              final boolean _tmpBlurWhenInBackground;
              final int _tmp_11;
              _tmp_11 = cursor.getInt(_cursorIndexOfBlurWhenInBackground);
              _tmpBlurWhenInBackground = _tmp_11 != 0;
              final boolean _tmpSavePdfReadPosition;
              final int _tmp_12;
              _tmp_12 = cursor.getInt(_cursorIndexOfSavePdfReadPosition);
              _tmpSavePdfReadPosition = _tmp_12 != 0;
              // Same positional construction as the other readers.
              _item = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
              _result.add(_item);
            }
            // Returned in title order for the paging list.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Looks up one project by exact id on the calling thread and returns null when no row matches.
   * If several rows share the id, only the first one the cursor returns is mapped.
   */
  @Override
  public TWXProject getProjectById(final String id) {
    // Exact equality, not the LIKE matching used by the searches, so "abc" does not find "abcd".
    final String _sql = "SELECT * FROM projects WHERE id=?";
    // One placeholder, for the id. The finally block releases the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Throws inside a suspending transaction, before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs immediately on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved even when no row matches, so a missing column still throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_cell_style_id");
      final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_collection_style_id");
      final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_cell_style_id");
      final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(_cursor, "show_unpublished");
      final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "blur_when_in_background");
      final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "save_pdf_read_position");
      // Holds the mapped project or null. The if and else branches below each assign it exactly
      // once.
      final TWXProject _result;
      // moveToFirst returns false on an empty result, which leads to the null return. When it
      // returns true, only that first row is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        // Index -1 or a NULL cell gives a null id; otherwise the stored string is used.
        if (_cursorIndexOfId == -1) {
          _tmpId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
        }
        final String _tmpTitleFontId;
        if (_cursorIndexOfTitleFontId == -1) {
          _tmpTitleFontId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitleFontId)) {
            _tmpTitleFontId = null;
          } else {
            _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
          }
        }
        // Nonzero gives true, as in every reader.
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        final Date _tmpLastVisit;
        final Long _tmp_1;
        if (_cursorIndexOfLastVisit == -1) {
          _tmp_1 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastVisit)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
          }
        }
        // The stored long, or null, is converted back to a Date.
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_1);
        final String _tmpLastRecievedUri;
        if (_cursorIndexOfLastRecievedUri == -1) {
          _tmpLastRecievedUri = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastRecievedUri)) {
            _tmpLastRecievedUri = null;
          } else {
            _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
          }
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
        }
        final String _tmpMode;
        if (_cursorIndexOfMode == -1) {
          _tmpMode = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMode)) {
            _tmpMode = null;
          } else {
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
          }
        }
        final String _tmpJsonEtag;
        if (_cursorIndexOfJsonEtag == -1) {
          _tmpJsonEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfJsonEtag)) {
            _tmpJsonEtag = null;
          } else {
            _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
          }
        }
        final String _tmpResourceEtag;
        if (_cursorIndexOfResourceEtag == -1) {
          _tmpResourceEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfResourceEtag)) {
            _tmpResourceEtag = null;
          } else {
            _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
          }
        }
        final String _tmpTitle;
        if (_cursorIndexOfTitle == -1) {
          _tmpTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
        }
        final String _tmpSubscriptionType;
        if (_cursorIndexOfSubscriptionType == -1) {
          _tmpSubscriptionType = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
            _tmpSubscriptionType = null;
          } else {
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
          }
        }
        final String _tmpSummary;
        if (_cursorIndexOfSummary == -1) {
          _tmpSummary = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSummary)) {
            _tmpSummary = null;
          } else {
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
          }
        }
        final String _tmpLogoUrl;
        if (_cursorIndexOfLogoUrl == -1) {
          _tmpLogoUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
          }
        }
        final String _tmpNavBarForegroundColor;
        if (_cursorIndexOfNavBarForegroundColor == -1) {
          _tmpNavBarForegroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
            _tmpNavBarForegroundColor = null;
          } else {
            _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
          }
        }
        final String _tmpNavBarBackgroundColor;
        if (_cursorIndexOfNavBarBackgroundColor == -1) {
          _tmpNavBarBackgroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
            _tmpNavBarBackgroundColor = null;
          } else {
            _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
          }
        }
        final String _tmpNavBarTintColor;
        if (_cursorIndexOfNavBarTintColor == -1) {
          _tmpNavBarTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarTintColor)) {
            _tmpNavBarTintColor = null;
          } else {
            _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
          }
        }
        final String _tmpAppTintColor;
        if (_cursorIndexOfAppTintColor == -1) {
          _tmpAppTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfAppTintColor)) {
            _tmpAppTintColor = null;
          } else {
            _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
          }
        }
        final String _tmpSupportEmail;
        if (_cursorIndexOfSupportEmail == -1) {
          _tmpSupportEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportEmail)) {
            _tmpSupportEmail = null;
          } else {
            _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
          }
        }
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        final String _tmpGoogleAnalyticsKey;
        if (_cursorIndexOfGoogleAnalyticsKey == -1) {
          _tmpGoogleAnalyticsKey = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
            _tmpGoogleAnalyticsKey = null;
          } else {
            _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
          }
        }
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursorIndexOfNextFullReload == -1) {
          _tmp_4 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
          }
        }
        _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_4);
        final String _tmpSupportedOrientations;
        if (_cursorIndexOfSupportedOrientations == -1) {
          _tmpSupportedOrientations = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportedOrientations)) {
            _tmpSupportedOrientations = null;
          } else {
            _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
          }
        }
        final String _tmpEntitlementsUrl;
        if (_cursorIndexOfEntitlementsUrl == -1) {
          _tmpEntitlementsUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
            _tmpEntitlementsUrl = null;
          } else {
            _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
          }
        }
        final String _tmpEntitlementsUrlStyle;
        if (_cursorIndexOfEntitlementsUrlStyle == -1) {
          _tmpEntitlementsUrlStyle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
            _tmpEntitlementsUrlStyle = null;
          } else {
            _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
          }
        }
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        final String _tmpEntitlementsLoginTitle;
        if (_cursorIndexOfEntitlementsLoginTitle == -1) {
          _tmpEntitlementsLoginTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
            _tmpEntitlementsLoginTitle = null;
          } else {
            _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
          }
        }
        final String _tmpEntitlementsLogoutTitle;
        if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
          _tmpEntitlementsLogoutTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
            _tmpEntitlementsLogoutTitle = null;
          } else {
            _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
          }
        }
        final String _tmpEntitlementToken;
        if (_cursorIndexOfEntitlementToken == -1) {
          _tmpEntitlementToken = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementToken)) {
            _tmpEntitlementToken = null;
          } else {
            _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
          }
        }
        // Narrowed with getFloat, with no null check.
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        final String _tmpPrivacyPolicyButtonTitle;
        if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
          _tmpPrivacyPolicyButtonTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
            _tmpPrivacyPolicyButtonTitle = null;
          } else {
            _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
          }
        }
        final String _tmpPrivacyPolicyUrl;
        if (_cursorIndexOfPrivacyPolicyUrl == -1) {
          _tmpPrivacyPolicyUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
            _tmpPrivacyPolicyUrl = null;
          } else {
            _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
          }
        }
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        final String _tmpEntitlementsLoginDescription;
        if (_cursorIndexOfEntitlementsLoginDescription == -1) {
          _tmpEntitlementsLoginDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
            _tmpEntitlementsLoginDescription = null;
          } else {
            _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
          }
        }
        final String _tmpEntitlementsLogoutDescription;
        if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
          _tmpEntitlementsLogoutDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
            _tmpEntitlementsLogoutDescription = null;
          } else {
            _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
          }
        }
        final String _tmpSearchCellStyleId;
        if (_cursorIndexOfSearchCellStyleId == -1) {
          _tmpSearchCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
            _tmpSearchCellStyleId = null;
          } else {
            _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
          }
        }
        final String _tmpSearchCollectionStyleId;
        if (_cursorIndexOfSearchCollectionStyleId == -1) {
          _tmpSearchCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
            _tmpSearchCollectionStyleId = null;
          } else {
            _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
          }
        }
        final String _tmpDownloadsCellStyleId;
        if (_cursorIndexOfDownloadsCellStyleId == -1) {
          _tmpDownloadsCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
            _tmpDownloadsCellStyleId = null;
          } else {
            _tmpDownloadsCellStyleId = _cursor.getString(_cursorIndexOfDownloadsCellStyleId);
          }
        }
        final String _tmpDownloadsCollectionStyleId;
        if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
          _tmpDownloadsCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
            _tmpDownloadsCollectionStyleId = null;
          } else {
            _tmpDownloadsCollectionStyleId = _cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
          }
        }
        final String _tmpLibraryCellStyleId;
        if (_cursorIndexOfLibraryCellStyleId == -1) {
          _tmpLibraryCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
            _tmpLibraryCellStyleId = null;
          } else {
            _tmpLibraryCellStyleId = _cursor.getString(_cursorIndexOfLibraryCellStyleId);
          }
        }
        final String _tmpLibraryCollectionStyleId;
        if (_cursorIndexOfLibraryCollectionStyleId == -1) {
          _tmpLibraryCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
            _tmpLibraryCollectionStyleId = null;
          } else {
            _tmpLibraryCollectionStyleId = _cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
          }
        }
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        final String _tmpOwner;
        if (_cursorIndexOfOwner == -1) {
          _tmpOwner = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
          }
        }
        final boolean _tmpShowUnpublished;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShowUnpublished);
        _tmpShowUnpublished = _tmp_9 != 0;
        final boolean _tmpBlurWhenInBackground;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBlurWhenInBackground);
        _tmpBlurWhenInBackground = _tmp_10 != 0;
        final boolean _tmpSavePdfReadPosition;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfSavePdfReadPosition);
        _tmpSavePdfReadPosition = _tmp_11 != 0;
        // Built positionally in insert-column order from the first row.
        _result = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
      } else {
        // No matching row, so callers must be ready for a null project.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed and then the query released, whether the method returned or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the project with the greatest last_visit value, or null when the table is empty,
   * reading once on the calling thread.
   */
  @Override
  public TWXProject getLastVisitedProject() {
    // DESC with LIMIT 1 keeps only the top row. SQLite sorts NULL after all values in descending
    // order, so a project with a NULL last_visit is chosen only when every row's last_visit is
    // NULL. Ties on the top value leave the pick to SQLite.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    // No arguments. The query is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws inside a suspending transaction, before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs immediately and yields at most one row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved before the empty check, so a missing column throws even on an empty
      // table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_cell_style_id");
      final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_collection_style_id");
      final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_cell_style_id");
      final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(_cursor, "show_unpublished");
      final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "blur_when_in_background");
      final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "save_pdf_read_position");
      final TWXProject _result;
      // false means the table is empty; true places the cursor on the single row.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        // Null id handling is the same as in the other readers.
        if (_cursorIndexOfId == -1) {
          _tmpId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
        }
        final String _tmpTitleFontId;
        if (_cursorIndexOfTitleFontId == -1) {
          _tmpTitleFontId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitleFontId)) {
            _tmpTitleFontId = null;
          } else {
            _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
          }
        }
        // Favourite flag: nonzero gives true.
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        final Date _tmpLastVisit;
        final Long _tmp_1;
        if (_cursorIndexOfLastVisit == -1) {
          _tmp_1 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastVisit)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
          }
        }
        // This converted date came from the highest stored last_visit value.
        _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_1);
        final String _tmpLastRecievedUri;
        if (_cursorIndexOfLastRecievedUri == -1) {
          _tmpLastRecievedUri = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLastRecievedUri)) {
            _tmpLastRecievedUri = null;
          } else {
            _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
          }
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
        }
        final String _tmpMode;
        if (_cursorIndexOfMode == -1) {
          _tmpMode = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMode)) {
            _tmpMode = null;
          } else {
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
          }
        }
        final String _tmpJsonEtag;
        if (_cursorIndexOfJsonEtag == -1) {
          _tmpJsonEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfJsonEtag)) {
            _tmpJsonEtag = null;
          } else {
            _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
          }
        }
        final String _tmpResourceEtag;
        if (_cursorIndexOfResourceEtag == -1) {
          _tmpResourceEtag = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfResourceEtag)) {
            _tmpResourceEtag = null;
          } else {
            _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
          }
        }
        final String _tmpTitle;
        if (_cursorIndexOfTitle == -1) {
          _tmpTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
        }
        final String _tmpSubscriptionType;
        if (_cursorIndexOfSubscriptionType == -1) {
          _tmpSubscriptionType = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
            _tmpSubscriptionType = null;
          } else {
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
          }
        }
        final String _tmpSummary;
        if (_cursorIndexOfSummary == -1) {
          _tmpSummary = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSummary)) {
            _tmpSummary = null;
          } else {
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
          }
        }
        final String _tmpLogoUrl;
        if (_cursorIndexOfLogoUrl == -1) {
          _tmpLogoUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
            _tmpLogoUrl = null;
          } else {
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
          }
        }
        final String _tmpNavBarForegroundColor;
        if (_cursorIndexOfNavBarForegroundColor == -1) {
          _tmpNavBarForegroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
            _tmpNavBarForegroundColor = null;
          } else {
            _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
          }
        }
        final String _tmpNavBarBackgroundColor;
        if (_cursorIndexOfNavBarBackgroundColor == -1) {
          _tmpNavBarBackgroundColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
            _tmpNavBarBackgroundColor = null;
          } else {
            _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
          }
        }
        final String _tmpNavBarTintColor;
        if (_cursorIndexOfNavBarTintColor == -1) {
          _tmpNavBarTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNavBarTintColor)) {
            _tmpNavBarTintColor = null;
          } else {
            _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
          }
        }
        final String _tmpAppTintColor;
        if (_cursorIndexOfAppTintColor == -1) {
          _tmpAppTintColor = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfAppTintColor)) {
            _tmpAppTintColor = null;
          } else {
            _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
          }
        }
        final String _tmpSupportEmail;
        if (_cursorIndexOfSupportEmail == -1) {
          _tmpSupportEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportEmail)) {
            _tmpSupportEmail = null;
          } else {
            _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
          }
        }
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        final String _tmpGoogleAnalyticsKey;
        if (_cursorIndexOfGoogleAnalyticsKey == -1) {
          _tmpGoogleAnalyticsKey = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
            _tmpGoogleAnalyticsKey = null;
          } else {
            _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
          }
        }
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursorIndexOfNextFullReload == -1) {
          _tmp_4 = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
          }
        }
        _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_4);
        final String _tmpSupportedOrientations;
        if (_cursorIndexOfSupportedOrientations == -1) {
          _tmpSupportedOrientations = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSupportedOrientations)) {
            _tmpSupportedOrientations = null;
          } else {
            _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
          }
        }
        final String _tmpEntitlementsUrl;
        if (_cursorIndexOfEntitlementsUrl == -1) {
          _tmpEntitlementsUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
            _tmpEntitlementsUrl = null;
          } else {
            _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
          }
        }
        final String _tmpEntitlementsUrlStyle;
        if (_cursorIndexOfEntitlementsUrlStyle == -1) {
          _tmpEntitlementsUrlStyle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
            _tmpEntitlementsUrlStyle = null;
          } else {
            _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
          }
        }
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        final String _tmpEntitlementsLoginTitle;
        if (_cursorIndexOfEntitlementsLoginTitle == -1) {
          _tmpEntitlementsLoginTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
            _tmpEntitlementsLoginTitle = null;
          } else {
            _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
          }
        }
        final String _tmpEntitlementsLogoutTitle;
        if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
          _tmpEntitlementsLogoutTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
            _tmpEntitlementsLogoutTitle = null;
          } else {
            _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
          }
        }
        final String _tmpEntitlementToken;
        if (_cursorIndexOfEntitlementToken == -1) {
          _tmpEntitlementToken = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementToken)) {
            _tmpEntitlementToken = null;
          } else {
            _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
          }
        }
        // Narrowed with getFloat, as elsewhere.
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        final String _tmpPrivacyPolicyButtonTitle;
        if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
          _tmpPrivacyPolicyButtonTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
            _tmpPrivacyPolicyButtonTitle = null;
          } else {
            _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
          }
        }
        final String _tmpPrivacyPolicyUrl;
        if (_cursorIndexOfPrivacyPolicyUrl == -1) {
          _tmpPrivacyPolicyUrl = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
            _tmpPrivacyPolicyUrl = null;
          } else {
            _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
          }
        }
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        final String _tmpEntitlementsLoginDescription;
        if (_cursorIndexOfEntitlementsLoginDescription == -1) {
          _tmpEntitlementsLoginDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
            _tmpEntitlementsLoginDescription = null;
          } else {
            _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
          }
        }
        final String _tmpEntitlementsLogoutDescription;
        if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
          _tmpEntitlementsLogoutDescription = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
            _tmpEntitlementsLogoutDescription = null;
          } else {
            _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
          }
        }
        final String _tmpSearchCellStyleId;
        if (_cursorIndexOfSearchCellStyleId == -1) {
          _tmpSearchCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
            _tmpSearchCellStyleId = null;
          } else {
            _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
          }
        }
        final String _tmpSearchCollectionStyleId;
        if (_cursorIndexOfSearchCollectionStyleId == -1) {
          _tmpSearchCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
            _tmpSearchCollectionStyleId = null;
          } else {
            _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
          }
        }
        final String _tmpDownloadsCellStyleId;
        if (_cursorIndexOfDownloadsCellStyleId == -1) {
          _tmpDownloadsCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
            _tmpDownloadsCellStyleId = null;
          } else {
            _tmpDownloadsCellStyleId = _cursor.getString(_cursorIndexOfDownloadsCellStyleId);
          }
        }
        final String _tmpDownloadsCollectionStyleId;
        if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
          _tmpDownloadsCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
            _tmpDownloadsCollectionStyleId = null;
          } else {
            _tmpDownloadsCollectionStyleId = _cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
          }
        }
        final String _tmpLibraryCellStyleId;
        if (_cursorIndexOfLibraryCellStyleId == -1) {
          _tmpLibraryCellStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
            _tmpLibraryCellStyleId = null;
          } else {
            _tmpLibraryCellStyleId = _cursor.getString(_cursorIndexOfLibraryCellStyleId);
          }
        }
        final String _tmpLibraryCollectionStyleId;
        if (_cursorIndexOfLibraryCollectionStyleId == -1) {
          _tmpLibraryCollectionStyleId = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
            _tmpLibraryCollectionStyleId = null;
          } else {
            _tmpLibraryCollectionStyleId = _cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
          }
        }
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        final String _tmpOwner;
        if (_cursorIndexOfOwner == -1) {
          _tmpOwner = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfOwner)) {
            _tmpOwner = null;
          } else {
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
          }
        }
        final boolean _tmpShowUnpublished;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShowUnpublished);
        _tmpShowUnpublished = _tmp_9 != 0;
        final boolean _tmpBlurWhenInBackground;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBlurWhenInBackground);
        _tmpBlurWhenInBackground = _tmp_10 != 0;
        final boolean _tmpSavePdfReadPosition;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfSavePdfReadPosition);
        _tmpSavePdfReadPosition = _tmp_11 != 0;
        // Positional construction of the most recently visited project.
        _result = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
      } else {
        // An empty table gives a null result.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed, then the pooled query released, on every path out of the try.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getLastVisitedProject. The returned LiveData runs the same top-one query
   * when it becomes active and again after each change to the projects table, emitting the current
   * project or null. This method only builds the LiveData; the queries run later through the
   * invalidation tracker.
   */
  @Override
  public LiveData<TWXProject> getLastVisitedLiveData() {
    // Same top-one query as getLastVisitedProject, so NULL visit dates lose to any dated row.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    // Acquired once and reused by every run of the callable below. It is released only in
    // finalize, so it stays out of the pool for as long as the callable is reachable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the tables named in the array, here only projects. false means the callable is not
    // run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new Callable<TWXProject>() {
      @Override
      public TWXProject call() throws Exception {
        // Reruns the captured statement. It has no arguments, so every run asks the same question.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column lookup is repeated on every run, because each run opens a new cursor.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
          final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
          final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
          final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
          final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
          final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
          final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
          final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
          final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
          final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
          final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
          final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
          final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
          final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
          final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
          final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
          final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
          final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
          final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
          final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
          final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
          final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
          final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
          final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
          final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
          final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
          final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
          final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
          final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
          final int _cursorIndexOfDownloadsCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_cell_style_id");
          final int _cursorIndexOfDownloadsCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads_collection_style_id");
          final int _cursorIndexOfLibraryCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_cell_style_id");
          final int _cursorIndexOfLibraryCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "library_collection_style_id");
          final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
          final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
          final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfShowUnpublished = CursorUtil.getColumnIndexOrThrow(_cursor, "show_unpublished");
          final int _cursorIndexOfBlurWhenInBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "blur_when_in_background");
          final int _cursorIndexOfSavePdfReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "save_pdf_read_position");
          // Holds the emitted value. Either branch below assigns it once.
          final TWXProject _result;
          // An empty table makes moveToFirst false, and the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            // Index -1 or a NULL cell gives a null id.
            if (_cursorIndexOfId == -1) {
              _tmpId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
            }
            final String _tmpTitleFontId;
            if (_cursorIndexOfTitleFontId == -1) {
              _tmpTitleFontId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfTitleFontId)) {
                _tmpTitleFontId = null;
              } else {
                _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
              }
            }
            // Nonzero gives true.
            final boolean _tmpIsFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp != 0;
            final Date _tmpLastVisit;
            final Long _tmp_1;
            if (_cursorIndexOfLastVisit == -1) {
              _tmp_1 = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
              }
            }
            // Converted with toDate, as in every reader.
            _tmpLastVisit = DateTypeConverter.INSTANCE.toDate(_tmp_1);
            final String _tmpLastRecievedUri;
            if (_cursorIndexOfLastRecievedUri == -1) {
              _tmpLastRecievedUri = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfLastRecievedUri)) {
                _tmpLastRecievedUri = null;
              } else {
                _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
              }
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
            }
            final String _tmpMode;
            if (_cursorIndexOfMode == -1) {
              _tmpMode = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMode)) {
                _tmpMode = null;
              } else {
                _tmpMode = _cursor.getString(_cursorIndexOfMode);
              }
            }
            final String _tmpJsonEtag;
            if (_cursorIndexOfJsonEtag == -1) {
              _tmpJsonEtag = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfJsonEtag)) {
                _tmpJsonEtag = null;
              } else {
                _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
              }
            }
            final String _tmpResourceEtag;
            if (_cursorIndexOfResourceEtag == -1) {
              _tmpResourceEtag = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfResourceEtag)) {
                _tmpResourceEtag = null;
              } else {
                _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
              }
            }
            final String _tmpTitle;
            if (_cursorIndexOfTitle == -1) {
              _tmpTitle = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
            }
            final String _tmpSubscriptionType;
            if (_cursorIndexOfSubscriptionType == -1) {
              _tmpSubscriptionType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                _tmpSubscriptionType = null;
              } else {
                _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
              }
            }
            final String _tmpSummary;
            if (_cursorIndexOfSummary == -1) {
              _tmpSummary = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
            }
            final String _tmpLogoUrl;
            if (_cursorIndexOfLogoUrl == -1) {
              _tmpLogoUrl = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
                _tmpLogoUrl = null;
              } else {
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
              }
            }
            final String _tmpNavBarForegroundColor;
            if (_cursorIndexOfNavBarForegroundColor == -1) {
              _tmpNavBarForegroundColor = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNavBarForegroundColor)) {
                _tmpNavBarForegroundColor = null;
              } else {
                _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
              }
            }
            final String _tmpNavBarBackgroundColor;
            if (_cursorIndexOfNavBarBackgroundColor == -1) {
              _tmpNavBarBackgroundColor = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNavBarBackgroundColor)) {
                _tmpNavBarBackgroundColor = null;
              } else {
                _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              }
            }
            final String _tmpNavBarTintColor;
            if (_cursorIndexOfNavBarTintColor == -1) {
              _tmpNavBarTintColor = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNavBarTintColor)) {
                _tmpNavBarTintColor = null;
              } else {
                _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
              }
            }
            final String _tmpAppTintColor;
            if (_cursorIndexOfAppTintColor == -1) {
              _tmpAppTintColor = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAppTintColor)) {
                _tmpAppTintColor = null;
              } else {
                _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
              }
            }
            final String _tmpSupportEmail;
            if (_cursorIndexOfSupportEmail == -1) {
              _tmpSupportEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSupportEmail)) {
                _tmpSupportEmail = null;
              } else {
                _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
              }
            }
            final boolean _tmpPromptForAppStoreRating;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
            _tmpPromptForAppStoreRating = _tmp_2 != 0;
            final boolean _tmpAllowSocialSharing;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
            _tmpAllowSocialSharing = _tmp_3 != 0;
            final String _tmpGoogleAnalyticsKey;
            if (_cursorIndexOfGoogleAnalyticsKey == -1) {
              _tmpGoogleAnalyticsKey = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfGoogleAnalyticsKey)) {
                _tmpGoogleAnalyticsKey = null;
              } else {
                _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              }
            }
            final Date _tmpNextFullReload;
            final Long _tmp_4;
            if (_cursorIndexOfNextFullReload == -1) {
              _tmp_4 = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
              }
            }
            _tmpNextFullReload = DateTypeConverter.INSTANCE.toDate(_tmp_4);
            final String _tmpSupportedOrientations;
            if (_cursorIndexOfSupportedOrientations == -1) {
              _tmpSupportedOrientations = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSupportedOrientations)) {
                _tmpSupportedOrientations = null;
              } else {
                _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
              }
            }
            final String _tmpEntitlementsUrl;
            if (_cursorIndexOfEntitlementsUrl == -1) {
              _tmpEntitlementsUrl = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsUrl)) {
                _tmpEntitlementsUrl = null;
              } else {
                _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
              }
            }
            final String _tmpEntitlementsUrlStyle;
            if (_cursorIndexOfEntitlementsUrlStyle == -1) {
              _tmpEntitlementsUrlStyle = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsUrlStyle)) {
                _tmpEntitlementsUrlStyle = null;
              } else {
                _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              }
            }
            final boolean _tmpEntitlementsAutoLogout;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
            _tmpEntitlementsAutoLogout = _tmp_5 != 0;
            final String _tmpEntitlementsLoginTitle;
            if (_cursorIndexOfEntitlementsLoginTitle == -1) {
              _tmpEntitlementsLoginTitle = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsLoginTitle)) {
                _tmpEntitlementsLoginTitle = null;
              } else {
                _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              }
            }
            final String _tmpEntitlementsLogoutTitle;
            if (_cursorIndexOfEntitlementsLogoutTitle == -1) {
              _tmpEntitlementsLogoutTitle = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutTitle)) {
                _tmpEntitlementsLogoutTitle = null;
              } else {
                _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              }
            }
            final String _tmpEntitlementToken;
            if (_cursorIndexOfEntitlementToken == -1) {
              _tmpEntitlementToken = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementToken)) {
                _tmpEntitlementToken = null;
              } else {
                _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
              }
            }
            // Narrowed from the stored double.
            final float _tmpTitleFontSize;
            _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
            final boolean _tmpOfflineMode;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
            _tmpOfflineMode = _tmp_6 != 0;
            final String _tmpPrivacyPolicyButtonTitle;
            if (_cursorIndexOfPrivacyPolicyButtonTitle == -1) {
              _tmpPrivacyPolicyButtonTitle = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPrivacyPolicyButtonTitle)) {
                _tmpPrivacyPolicyButtonTitle = null;
              } else {
                _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              }
            }
            final String _tmpPrivacyPolicyUrl;
            if (_cursorIndexOfPrivacyPolicyUrl == -1) {
              _tmpPrivacyPolicyUrl = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPrivacyPolicyUrl)) {
                _tmpPrivacyPolicyUrl = null;
              } else {
                _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              }
            }
            final boolean _tmpKeepAllDataOffline;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
            _tmpKeepAllDataOffline = _tmp_7 != 0;
            final String _tmpEntitlementsLoginDescription;
            if (_cursorIndexOfEntitlementsLoginDescription == -1) {
              _tmpEntitlementsLoginDescription = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsLoginDescription)) {
                _tmpEntitlementsLoginDescription = null;
              } else {
                _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              }
            }
            final String _tmpEntitlementsLogoutDescription;
            if (_cursorIndexOfEntitlementsLogoutDescription == -1) {
              _tmpEntitlementsLogoutDescription = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEntitlementsLogoutDescription)) {
                _tmpEntitlementsLogoutDescription = null;
              } else {
                _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              }
            }
            final String _tmpSearchCellStyleId;
            if (_cursorIndexOfSearchCellStyleId == -1) {
              _tmpSearchCellStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSearchCellStyleId)) {
                _tmpSearchCellStyleId = null;
              } else {
                _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
              }
            }
            final String _tmpSearchCollectionStyleId;
            if (_cursorIndexOfSearchCollectionStyleId == -1) {
              _tmpSearchCollectionStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSearchCollectionStyleId)) {
                _tmpSearchCollectionStyleId = null;
              } else {
                _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              }
            }
            final String _tmpDownloadsCellStyleId;
            if (_cursorIndexOfDownloadsCellStyleId == -1) {
              _tmpDownloadsCellStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDownloadsCellStyleId)) {
                _tmpDownloadsCellStyleId = null;
              } else {
                _tmpDownloadsCellStyleId = _cursor.getString(_cursorIndexOfDownloadsCellStyleId);
              }
            }
            final String _tmpDownloadsCollectionStyleId;
            if (_cursorIndexOfDownloadsCollectionStyleId == -1) {
              _tmpDownloadsCollectionStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDownloadsCollectionStyleId)) {
                _tmpDownloadsCollectionStyleId = null;
              } else {
                _tmpDownloadsCollectionStyleId = _cursor.getString(_cursorIndexOfDownloadsCollectionStyleId);
              }
            }
            final String _tmpLibraryCellStyleId;
            if (_cursorIndexOfLibraryCellStyleId == -1) {
              _tmpLibraryCellStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfLibraryCellStyleId)) {
                _tmpLibraryCellStyleId = null;
              } else {
                _tmpLibraryCellStyleId = _cursor.getString(_cursorIndexOfLibraryCellStyleId);
              }
            }
            final String _tmpLibraryCollectionStyleId;
            if (_cursorIndexOfLibraryCollectionStyleId == -1) {
              _tmpLibraryCollectionStyleId = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfLibraryCollectionStyleId)) {
                _tmpLibraryCollectionStyleId = null;
              } else {
                _tmpLibraryCollectionStyleId = _cursor.getString(_cursorIndexOfLibraryCollectionStyleId);
              }
            }
            final boolean _tmpUseHamburgerMenu;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
            _tmpUseHamburgerMenu = _tmp_8 != 0;
            final float _tmpHamburgerMenuWidth;
            _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
            final float _tmpHamburgerMenuHeight;
            _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
            final String _tmpOwner;
            if (_cursorIndexOfOwner == -1) {
              _tmpOwner = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOwner)) {
                _tmpOwner = null;
              } else {
                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
              }
            }
            final boolean _tmpShowUnpublished;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfShowUnpublished);
            _tmpShowUnpublished = _tmp_9 != 0;
            final boolean _tmpBlurWhenInBackground;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfBlurWhenInBackground);
            _tmpBlurWhenInBackground = _tmp_10 != 0;
            final boolean _tmpSavePdfReadPosition;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfSavePdfReadPosition);
            _tmpSavePdfReadPosition = _tmp_11 != 0;
            // Built positionally in insert-column order, the same way as getLastVisitedProject.
            _result = new TWXProject(_tmpId,_tmpTitleFontId,_tmpIsFavourite,_tmpLastVisit,_tmpLastRecievedUri,_tmpName,_tmpMode,_tmpJsonEtag,_tmpResourceEtag,_tmpTitle,_tmpSubscriptionType,_tmpSummary,_tmpLogoUrl,_tmpNavBarForegroundColor,_tmpNavBarBackgroundColor,_tmpNavBarTintColor,_tmpAppTintColor,_tmpSupportEmail,_tmpPromptForAppStoreRating,_tmpAllowSocialSharing,_tmpGoogleAnalyticsKey,_tmpNextFullReload,_tmpSupportedOrientations,_tmpEntitlementsUrl,_tmpEntitlementsUrlStyle,_tmpEntitlementsAutoLogout,_tmpEntitlementsLoginTitle,_tmpEntitlementsLogoutTitle,_tmpEntitlementToken,_tmpTitleFontSize,_tmpOfflineMode,_tmpPrivacyPolicyButtonTitle,_tmpPrivacyPolicyUrl,_tmpKeepAllDataOffline,_tmpEntitlementsLoginDescription,_tmpEntitlementsLogoutDescription,_tmpSearchCellStyleId,_tmpSearchCollectionStyleId,_tmpDownloadsCellStyleId,_tmpDownloadsCollectionStyleId,_tmpLibraryCellStyleId,_tmpLibraryCollectionStyleId,_tmpUseHamburgerMenu,_tmpHamburgerMenuWidth,_tmpHamburgerMenuHeight,_tmpOwner,_tmpShowUnpublished,_tmpBlurWhenInBackground,_tmpSavePdfReadPosition);
          } else {
            // An empty table gives null, so observers must accept a null project.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays acquired for the next
          // run.
          _cursor.close();
        }
      }

      // Runs when the garbage collector reclaims the callable. Only then is the pooled query
      // handed back.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an immutable empty list. The only converter used here, DateTypeConverter, is reached
   * through its static INSTANCE field rather than passed to this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
