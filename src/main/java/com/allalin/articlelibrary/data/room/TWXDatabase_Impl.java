/*
 * Defines the SQLite schema behind TWXDatabase and hands out the DAO objects that work on it.
 * createOpenHelper plugs a RoomOpenHelper delegate into the configured SupportSQLiteOpenHelper
 * factory. Room calls that delegate to create the nine tables on a new file, to drop them on a
 * destructive migration, to prepare each opened connection, and to compare the live tables with
 * the expected columns, foreign keys and indexes. createInvalidationTracker names the same nine
 * tables so that change notification covers them, and clearAllTables empties them in one
 * transaction. Each DAO getter builds its implementation once with this database and caches it in
 * a volatile field, using a lock on this object.
 */
package com.allalin.articlelibrary.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDao;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Three parts of this class must agree: the CREATE statements in createAllTables, the column maps
 * in onValidateSchema, and the table list in createInvalidationTracker. Room checks an opened file
 * against the maps, and it reports changes only for the tables that are listed, so a table or
 * column changed in one part and not the others breaks validation or change tracking.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXDatabase_Impl extends TWXDatabase {
  // Cached DAO instances, one for each getter at the bottom of the class. Each field stays null
  // until its getter first runs, and no code in this class resets it. volatile lets the unlocked
  // null check in a getter see a fully constructed object that another thread stored.
  private volatile TWXProjectsDao _tWXProjectsDao;

  private volatile TWXCollectionStyleDao _tWXCollectionStyleDao;

  private volatile TWXNewItemStyleDao _tWXNewItemStyleDao;

  private volatile TWXCollectionsDao _tWXCollectionsDao;

  private volatile TWXFontsDao _tWXFontsDao;

  private volatile TWXDurationDao _tWXDurationDao;

  private volatile TWXContentItemDao _tWXContentItemDao;

  private volatile TWXSearchDao _tWXSearchDao;

  private volatile TWXBrowseDao _tWXBrowseDao;

  private volatile TWXDetailDao _tWXDetailDao;

  private volatile TWXAnalyticsDataDao _tWXAnalyticsDataDao;

  private volatile TWXAnalyticsDao _tWXAnalyticsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The Delegate constructor takes the schema version this database reports, here 30.
    // RoomOpenHelper compares it with the version stored in the file to choose between creating,
    // upgrading and simply opening. The two strings passed after the delegate are identity hashes.
    // The first one matches the value that createAllTables writes into room_master_table, and an
    // existing file whose stored hash differs fails Room's integrity check when it is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(30) {
      // Runs on a new database file, and again after dropAllTables during a destructive migration.
      // Every statement uses IF NOT EXISTS, so a table that already exists is left exactly as it
      // is, even if its layout differs. In that case only onValidateSchema would find the
      // difference.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because of AUTOINCREMENT, SQLite keeps the highest id in sqlite_sequence and does not
        // hand out the id of a deleted row again. id is the only NOT NULL column, and the table
        // has no foreign key, so rows can be inserted in any order relative to the other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `provider` TEXT, `event` TEXT, `session_id` TEXT)");
        // Same layout as analytics_data except that there is no provider column. The validation
        // map for this table lists exactly these four columns, so adding provider here alone would
        // make validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `event` TEXT, `session_id` TEXT)");
        // The primary key is a caller-supplied text id, so inserting a duplicate id fails unless
        // the DAO asks for a conflict strategy. project_id must match an existing projects.id once
        // foreign keys are on, but a NULL project_id needs no parent row. SQLite accepts a
        // reference to projects even though that table is created further down, because the
        // reference is only checked when rows change. With NO ACTION, deleting a project that
        // collections still point to fails at the end of that statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `paid_collection_id` TEXT, `preview_collection_id` TEXT, `collection_style_id` TEXT, `project_id` TEXT, `name` TEXT, `title` TEXT, `is_free` INTEGER, `is_most_recent` INTEGER NOT NULL, `is_root` INTEGER NOT NULL, `requires_entitlements` INTEGER NOT NULL, `product_identifier` TEXT, `sort_mode` TEXT, `open_collection_as` TEXT, `previous_open_collection_as` TEXT, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `is_offline` INTEGER NOT NULL, `is_atomic` INTEGER NOT NULL, `published_on` INTEGER, `created_on` INTEGER, `is_hamburger_menu` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign-key column, so SQLite can find child rows by project_id when a
        // project is deleted or changed, and queries filtered by project can use it too.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `project_coll` ON `collections` (`project_id`)");
        // collection_style_id is indexed but is not declared as a foreign key, so a collection may
        // name a style id that has no row in collection_styles.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `collection_style_coll` ON `collections` (`collection_style_id`)");
        // The four padding columns are REAL NOT NULL and the two spacing columns are INTEGER NOT
        // NULL. Inserting NULL into any of them fails, so the entity must always supply a number.
        // Like collections, each row may only name an existing project or none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_styles` (`id` TEXT NOT NULL, `project_id` TEXT, `number_of_columns` INTEGER NOT NULL, `allow_swiping_in_detail_view` INTEGER NOT NULL, `show_scrollbars` INTEGER NOT NULL, `padding_top` REAL NOT NULL, `padding_right` REAL NOT NULL, `padding_bottom` REAL NOT NULL, `padding_left` REAL NOT NULL, `spacing_horizontal` INTEGER NOT NULL, `spacing_vertical` INTEGER NOT NULL, `scroll_direction` TEXT, `background_color` TEXT, `text_color` TEXT, `background_image` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index on the only foreign-key column of collection_styles, used in the same way as
        // project_coll.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `project_col_style` ON `collection_styles` (`project_id`)");
        // content_items has the widest layout here, with 32 columns. Only project_id is bound to
        // another table. collection_id, cell_style_id, target_content_item_id and
        // target_collection_id are plain text, so they may hold ids that match no row. Most flags
        // and counters, such as is_free, sort_order and disk_usage, are NOT NULL, while the date
        // columns last_visit and published_on accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_items` (`id` TEXT NOT NULL, `project_id` TEXT, `collection_id` TEXT, `cell_style_id` TEXT, `target_content_item_id` TEXT, `target_collection_id` TEXT, `name` TEXT, `title` TEXT, `article_url` TEXT, `sharing_text` TEXT, `is_free` INTEGER NOT NULL, `is_most_recent` INTEGER NOT NULL, `product_identifier` TEXT, `content_size` INTEGER NOT NULL, `content_version` INTEGER NOT NULL, `last_visit` INTEGER, `show_in_toc` INTEGER NOT NULL, `show_in_browse` INTEGER NOT NULL, `show_in_detail` INTEGER NOT NULL, `has_content` INTEGER NOT NULL, `content_data` TEXT, `content_url_string` TEXT, `content_type` TEXT, `content_template` TEXT, `text_library` TEXT, `image_library` TEXT, `preview_image_library` TEXT, `disk_usage` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `published_on` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `project_item` ON `content_items` (`project_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `cell_style_item` ON `content_items` (`cell_style_id`)");
        // Together with the two indexes above, each of project_id, cell_style_id and collection_id
        // gets its own single-column index. A query that filters on two of them at once can
        // normally use only one of these indexes.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `collection_item` ON `content_items` (`collection_id`)");
        // No foreign key and no index. project_id here is checked neither against projects nor by
        // validation beyond its name and type, and deleting a project leaves these rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `costum_fonts` (`id` TEXT NOT NULL, `font_type` TEXT, `checksum` TEXT, `project_id` TEXT, PRIMARY KEY(`id`))");
        // A small table whose rows must point to an existing project or carry a NULL project_id.
        // It is indexed by project_id just below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `durations` (`id` TEXT NOT NULL, `project_id` TEXT, `title` TEXT, `summary` TEXT, `product_identifier` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `project_dur` ON `durations` (`project_id`)");
        // Parent of every foreign key in this schema and has none of its own. Its 49 columns must
        // appear in onValidateSchema with the same spelling, including the mixed-case qrCodeUri.
        // The REAL NOT NULL size columns (title_font_size and the two hamburger_menu values)
        // reject NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `title_font_id` TEXT, `is_favourite` INTEGER NOT NULL, `last_visit` INTEGER, `qrCodeUri` TEXT, `name` TEXT, `mode` TEXT, `json_etag` TEXT, `resource_etag` TEXT, `title` TEXT, `subscription_type` TEXT, `summary` TEXT, `logo_url` TEXT, `nav_bar_foreground_color` TEXT, `nav_bar_background_color` TEXT, `nav_bar_tint_color` TEXT, `app_tint_color` TEXT, `support_email` TEXT, `prompt_for_app_store_rating` INTEGER NOT NULL, `allow_social_sharing` INTEGER NOT NULL, `google_analytics_key` TEXT, `next_full_reload` INTEGER, `supported_orientations` TEXT, `entitlements_url` TEXT, `entitlements_url_style` TEXT, `entitlements_auto_logout` INTEGER NOT NULL, `entitlements_login_title` TEXT, `entitlements_logout_title` TEXT, `entitlement_token` TEXT, `title_font_size` REAL NOT NULL, `offline_mode` INTEGER NOT NULL, `privacy_policy_button_title` TEXT, `privacy_policy_url` TEXT, `keep_all_data_offline` INTEGER NOT NULL, `entitlements_login_description` TEXT, `entitlements_logout_description` TEXT, `search_cell_style_id` TEXT, `search_collection_style_id` TEXT, `downloads_cell_style_id` TEXT, `downloads_collection_style_id` TEXT, `library_cell_style_id` TEXT, `library_collection_style_id` TEXT, `use_hamburger_menu` INTEGER NOT NULL, `hamburger_menu_width` REAL NOT NULL, `hamburger_menu_height` REAL NOT NULL, `owner` TEXT, `show_unpublished` INTEGER NOT NULL, `blur_when_in_background` INTEGER NOT NULL, `save_pdf_read_position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Has no foreign key, so rows can exist without any project row. The layer columns are
        // plain TEXT, and whatever structure they hold is decided outside this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item_styles` (`id` TEXT NOT NULL, `coll_span` REAL NOT NULL, `project_id` TEXT, `row_span` REAL NOT NULL, `row_height` REAL NOT NULL, `background_color` TEXT, `image_layers` TEXT, `text_layers` TEXT, `line_layers` TEXT, `status_layers` TEXT, `toc_style` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. It lies outside the entity set, so onValidateSchema,
        // dropAllTables and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE with a fixed id keeps a single row, so running this statement again
        // overwrites the stored hash instead of adding a second row. The literal must stay equal
        // to the first hash passed to RoomOpenHelper above.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f3d8b0f2cc4d23983bbd0e904b7da3d')");
      }

      // Called by Room during a destructive migration, after which the tables are created again
      // from scratch. All rows in these nine tables are lost. room_master_table is not dropped
      // here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `analytics_data`");
        _db.execSQL("DROP TABLE IF EXISTS `analytics`");
        _db.execSQL("DROP TABLE IF EXISTS `collections`");
        _db.execSQL("DROP TABLE IF EXISTS `collection_styles`");
        _db.execSQL("DROP TABLE IF EXISTS `content_items`");
        _db.execSQL("DROP TABLE IF EXISTS `costum_fonts`");
        _db.execSQL("DROP TABLE IF EXISTS `durations`");
        // collections, collection_styles, content_items and durations all reference projects and
        // are dropped before it, so no remaining table still points at projects when it goes.
        _db.execSQL("DROP TABLE IF EXISTS `projects`");
        _db.execSQL("DROP TABLE IF EXISTS `item_styles`");
        // mCallbacks stays null when no RoomDatabase.Callback was registered on the builder. Each
        // registered callback is told about the destructive migration in the order it was added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards to the registered callbacks, so
      // any seed data has to come from them.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open of an existing or newly created file, after any create or migration
      // step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle first so that the base class has the live database before the
        // invalidation tracker and the callbacks use it.
        mDatabase = _db;
        // SQLite turns foreign-key enforcement off by default, and the setting lasts for one
        // connection, so it is set again on every open. Without it, none of the REFERENCES clauses
        // above are checked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the nine tables named in
        // createInvalidationTracker. Observers of DAO queries depend on it to learn about writes.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see foreign keys already enforced and tracking already set
        // up.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps. DBUtil removes Room's FTS sync triggers so that migrations
      // can alter tables freely. createAllTables creates no such triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty because this schema has no FTS tables and therefore no triggers to restore after
      // migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each of the nine tables in the same order as createAllTables and returns at the
      // first mismatch, so a failure message names only one table. A false result makes Room stop
      // the create or migration with this text, showing the expected and the found layout. Adding
      // or changing a column means updating the matching map here as well as the CREATE statement.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The argument to HashMap is only its initial capacity (here the column count). Each
        // TableInfo.Column gives the name, type affinity, NOT NULL flag, position in the primary
        // key (0 when the column is not part of it), default value, and the origin marker.
        final HashMap<String, TableInfo.Column> _columnsAnalyticsData = new HashMap<String, TableInfo.Column>(5);
        // For example, id is expected as INTEGER, NOT NULL and first in the primary key.
        // AUTOINCREMENT is not part of the comparison, so a table that lacked it would still pass.
        _columnsAnalyticsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticsData.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticsData.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticsData.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticsData.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the live table must have no foreign keys and no indexes. An index added
        // to analytics_data by hand would therefore fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalyticsData = new TableInfo("analytics_data", _columnsAnalyticsData, _foreignKeysAnalyticsData, _indicesAnalyticsData);
        final TableInfo _existingAnalyticsData = TableInfo.read(_db, "analytics_data");
        // equals compares the table name, the columns, the foreign keys and the indexes. For
        // example, a file whose analytics_data lacks provider reads back 4 columns against 5
        // expected, so the method returns invalid here.
        if (! _infoAnalyticsData.equals(_existingAnalyticsData)) {
          return new RoomOpenHelper.ValidationResult(false, "analytics_data(com.allalin.articlelibrary.data.room.models.TWXAnalyticsData).\n"
                  + " Expected:\n" + _infoAnalyticsData + "\n"
                  + " Found:\n" + _existingAnalyticsData);
        }
        // analytics repeats the analytics_data checks with four columns and no keys or indexes.
        // The entity class named in the message is only used for the error text.
        final HashMap<String, TableInfo.Column> _columnsAnalytics = new HashMap<String, TableInfo.Column>(4);
        _columnsAnalytics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalytics.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalytics.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalytics.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalytics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalytics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalytics = new TableInfo("analytics", _columnsAnalytics, _foreignKeysAnalytics, _indicesAnalytics);
        final TableInfo _existingAnalytics = TableInfo.read(_db, "analytics");
        if (! _infoAnalytics.equals(_existingAnalytics)) {
          return new RoomOpenHelper.ValidationResult(false, "analytics(com.allalin.articlelibrary.data.room.models.TWXAnalytics).\n"
                  + " Expected:\n" + _infoAnalytics + "\n"
                  + " Found:\n" + _existingAnalytics);
        }
        // Holds 23 entries, matching the 23 columns in the CREATE statement for collections. Only
        // id has a non-zero primary-key position.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(23);
        _columnsCollections.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("paid_collection_id", new TableInfo.Column("paid_collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("preview_collection_id", new TableInfo.Column("preview_collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("collection_style_id", new TableInfo.Column("collection_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_free is nullable in collections, while the same column is NOT NULL in content_items
        // (checked further down), so the two flags must not be treated alike.
        _columnsCollections.put("is_free", new TableInfo.Column("is_free", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("is_most_recent", new TableInfo.Column("is_most_recent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("is_root", new TableInfo.Column("is_root", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("requires_entitlements", new TableInfo.Column("requires_entitlements", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("sort_mode", new TableInfo.Column("sort_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("open_collection_as", new TableInfo.Column("open_collection_as", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("previous_open_collection_as", new TableInfo.Column("previous_open_collection_as", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("purchase_title", new TableInfo.Column("purchase_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("purchase_info", new TableInfo.Column("purchase_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("is_offline", new TableInfo.Column("is_offline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("is_atomic", new TableInfo.Column("is_atomic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("published_on", new TableInfo.Column("published_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("created_on", new TableInfo.Column("created_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("is_hamburger_menu", new TableInfo.Column("is_hamburger_menu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(1);
        // The expected foreign key is parent table, ON DELETE action, ON UPDATE action, child
        // columns and parent columns. It has to match the REFERENCES clause exactly, including
        // both NO ACTION rules.
        _foreignKeysCollections.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(2);
        // Expected index: its name, not unique, the columns and their sort orders. CREATE INDEX
        // without an order keyword yields ascending, which is why ASC is listed. Renaming an index
        // in createAllTables breaks this check.
        _indicesCollections.add(new TableInfo.Index("project_coll", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
        _indicesCollections.add(new TableInfo.Index("collection_style_coll", false, Arrays.asList("collection_style_id"), Arrays.asList("ASC")));
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(_db, "collections");
        if (! _infoCollections.equals(_existingCollections)) {
          return new RoomOpenHelper.ValidationResult(false, "collections(com.allalin.articlelibrary.data.room.models.TWXCollection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // collection_styles expects 15 columns. The REAL padding and INTEGER spacing columns carry
        // the NOT NULL flag, so SQL with a different affinity or with NULLs allowed is rejected.
        final HashMap<String, TableInfo.Column> _columnsCollectionStyles = new HashMap<String, TableInfo.Column>(15);
        _columnsCollectionStyles.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("number_of_columns", new TableInfo.Column("number_of_columns", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("allow_swiping_in_detail_view", new TableInfo.Column("allow_swiping_in_detail_view", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("show_scrollbars", new TableInfo.Column("show_scrollbars", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("padding_top", new TableInfo.Column("padding_top", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("padding_right", new TableInfo.Column("padding_right", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("padding_bottom", new TableInfo.Column("padding_bottom", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("padding_left", new TableInfo.Column("padding_left", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("spacing_horizontal", new TableInfo.Column("spacing_horizontal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("spacing_vertical", new TableInfo.Column("spacing_vertical", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("scroll_direction", new TableInfo.Column("scroll_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("text_color", new TableInfo.Column("text_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionStyles.put("background_image", new TableInfo.Column("background_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionStyles = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCollectionStyles.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCollectionStyles = new HashSet<TableInfo.Index>(1);
        // The single expected index is project_col_style, on project_id, matching the one created
        // after collection_styles.
        _indicesCollectionStyles.add(new TableInfo.Index("project_col_style", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
        final TableInfo _infoCollectionStyles = new TableInfo("collection_styles", _columnsCollectionStyles, _foreignKeysCollectionStyles, _indicesCollectionStyles);
        final TableInfo _existingCollectionStyles = TableInfo.read(_db, "collection_styles");
        if (! _infoCollectionStyles.equals(_existingCollectionStyles)) {
          return new RoomOpenHelper.ValidationResult(false, "collection_styles(com.allalin.articlelibrary.data.room.models.TWXCollectionStyle).\n"
                  + " Expected:\n" + _infoCollectionStyles + "\n"
                  + " Found:\n" + _existingCollectionStyles);
        }
        // content_items expects 32 columns, one foreign key to projects, and the three indexes
        // project_item, cell_style_item and collection_item.
        final HashMap<String, TableInfo.Column> _columnsContentItems = new HashMap<String, TableInfo.Column>(32);
        _columnsContentItems.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("cell_style_id", new TableInfo.Column("cell_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("target_content_item_id", new TableInfo.Column("target_content_item_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("target_collection_id", new TableInfo.Column("target_collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("article_url", new TableInfo.Column("article_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("sharing_text", new TableInfo.Column("sharing_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_free is NOT NULL here, unlike in collections. Both tables must keep their own flag as
        // written.
        _columnsContentItems.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("is_most_recent", new TableInfo.Column("is_most_recent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_size", new TableInfo.Column("content_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_version", new TableInfo.Column("content_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("last_visit", new TableInfo.Column("last_visit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("show_in_toc", new TableInfo.Column("show_in_toc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("show_in_browse", new TableInfo.Column("show_in_browse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("show_in_detail", new TableInfo.Column("show_in_detail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("has_content", new TableInfo.Column("has_content", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_data", new TableInfo.Column("content_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_url_string", new TableInfo.Column("content_url_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("content_template", new TableInfo.Column("content_template", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("text_library", new TableInfo.Column("text_library", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("image_library", new TableInfo.Column("image_library", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("preview_image_library", new TableInfo.Column("preview_image_library", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("disk_usage", new TableInfo.Column("disk_usage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("purchase_title", new TableInfo.Column("purchase_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("purchase_info", new TableInfo.Column("purchase_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentItems.put("published_on", new TableInfo.Column("published_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentItems = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysContentItems.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        // Capacity 3 matches the three indexes. Because comparison is by set, the order in which
        // they are added does not matter.
        final HashSet<TableInfo.Index> _indicesContentItems = new HashSet<TableInfo.Index>(3);
        _indicesContentItems.add(new TableInfo.Index("project_item", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
        _indicesContentItems.add(new TableInfo.Index("cell_style_item", false, Arrays.asList("cell_style_id"), Arrays.asList("ASC")));
        _indicesContentItems.add(new TableInfo.Index("collection_item", false, Arrays.asList("collection_id"), Arrays.asList("ASC")));
        final TableInfo _infoContentItems = new TableInfo("content_items", _columnsContentItems, _foreignKeysContentItems, _indicesContentItems);
        final TableInfo _existingContentItems = TableInfo.read(_db, "content_items");
        if (! _infoContentItems.equals(_existingContentItems)) {
          return new RoomOpenHelper.ValidationResult(false, "content_items(com.allalin.articlelibrary.data.room.models.TWXContentItem).\n"
                  + " Expected:\n" + _infoContentItems + "\n"
                  + " Found:\n" + _existingContentItems);
        }
        // costum_fonts is expected with empty key and index sets, matching its CREATE statement,
        // which declares neither.
        final HashMap<String, TableInfo.Column> _columnsCostumFonts = new HashMap<String, TableInfo.Column>(4);
        _columnsCostumFonts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCostumFonts.put("font_type", new TableInfo.Column("font_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCostumFonts.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCostumFonts.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCostumFonts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCostumFonts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCostumFonts = new TableInfo("costum_fonts", _columnsCostumFonts, _foreignKeysCostumFonts, _indicesCostumFonts);
        final TableInfo _existingCostumFonts = TableInfo.read(_db, "costum_fonts");
        if (! _infoCostumFonts.equals(_existingCostumFonts)) {
          return new RoomOpenHelper.ValidationResult(false, "costum_fonts(com.allalin.articlelibrary.data.room.models.TWXCustomFont).\n"
                  + " Expected:\n" + _infoCostumFonts + "\n"
                  + " Found:\n" + _existingCostumFonts);
        }
        // durations expects five columns, one foreign key to projects and the project_dur index.
        final HashMap<String, TableInfo.Column> _columnsDurations = new HashMap<String, TableInfo.Column>(5);
        _columnsDurations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDurations.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDurations.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDurations.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDurations.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDurations = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDurations.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDurations = new HashSet<TableInfo.Index>(1);
        _indicesDurations.add(new TableInfo.Index("project_dur", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
        final TableInfo _infoDurations = new TableInfo("durations", _columnsDurations, _foreignKeysDurations, _indicesDurations);
        final TableInfo _existingDurations = TableInfo.read(_db, "durations");
        if (! _infoDurations.equals(_existingDurations)) {
          return new RoomOpenHelper.ValidationResult(false, "durations(com.allalin.articlelibrary.data.room.models.TWXDuration).\n"
                  + " Expected:\n" + _infoDurations + "\n"
                  + " Found:\n" + _existingDurations);
        }
        // projects is the largest map, with 49 columns. It has no foreign keys or indexes because
        // the other tables point at it, not the other way round.
        final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(49);
        _columnsProjects.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("title_font_id", new TableInfo.Column("title_font_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("last_visit", new TableInfo.Column("last_visit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Column names are compared exactly as written, so this mixed-case name must be spelled
        // the same way in the CREATE statement.
        _columnsProjects.put("qrCodeUri", new TableInfo.Column("qrCodeUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("json_etag", new TableInfo.Column("json_etag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("resource_etag", new TableInfo.Column("resource_etag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("subscription_type", new TableInfo.Column("subscription_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("nav_bar_foreground_color", new TableInfo.Column("nav_bar_foreground_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("nav_bar_background_color", new TableInfo.Column("nav_bar_background_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("nav_bar_tint_color", new TableInfo.Column("nav_bar_tint_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("app_tint_color", new TableInfo.Column("app_tint_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("support_email", new TableInfo.Column("support_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("prompt_for_app_store_rating", new TableInfo.Column("prompt_for_app_store_rating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("allow_social_sharing", new TableInfo.Column("allow_social_sharing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("google_analytics_key", new TableInfo.Column("google_analytics_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("next_full_reload", new TableInfo.Column("next_full_reload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("supported_orientations", new TableInfo.Column("supported_orientations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_url", new TableInfo.Column("entitlements_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_url_style", new TableInfo.Column("entitlements_url_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_auto_logout", new TableInfo.Column("entitlements_auto_logout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_login_title", new TableInfo.Column("entitlements_login_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_logout_title", new TableInfo.Column("entitlements_logout_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlement_token", new TableInfo.Column("entitlement_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the first REAL NOT NULL column in projects. A live column declared with another
        // type or allowing NULL would fail validation.
        _columnsProjects.put("title_font_size", new TableInfo.Column("title_font_size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("offline_mode", new TableInfo.Column("offline_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("privacy_policy_button_title", new TableInfo.Column("privacy_policy_button_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("privacy_policy_url", new TableInfo.Column("privacy_policy_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("keep_all_data_offline", new TableInfo.Column("keep_all_data_offline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_login_description", new TableInfo.Column("entitlements_login_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("entitlements_logout_description", new TableInfo.Column("entitlements_logout_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("search_cell_style_id", new TableInfo.Column("search_cell_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("search_collection_style_id", new TableInfo.Column("search_collection_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("downloads_cell_style_id", new TableInfo.Column("downloads_cell_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("downloads_collection_style_id", new TableInfo.Column("downloads_collection_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("library_cell_style_id", new TableInfo.Column("library_cell_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("library_collection_style_id", new TableInfo.Column("library_collection_style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("use_hamburger_menu", new TableInfo.Column("use_hamburger_menu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("hamburger_menu_width", new TableInfo.Column("hamburger_menu_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("hamburger_menu_height", new TableInfo.Column("hamburger_menu_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("show_unpublished", new TableInfo.Column("show_unpublished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("blur_when_in_background", new TableInfo.Column("blur_when_in_background", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("save_pdf_read_position", new TableInfo.Column("save_pdf_read_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjects = new TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
        final TableInfo _existingProjects = TableInfo.read(_db, "projects");
        if (! _infoProjects.equals(_existingProjects)) {
          return new RoomOpenHelper.ValidationResult(false, "projects(com.allalin.articlelibrary.data.room.models.TWXProject).\n"
                  + " Expected:\n" + _infoProjects + "\n"
                  + " Found:\n" + _existingProjects);
        }
        // item_styles is expected with 11 columns and empty key and index sets, matching its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsItemStyles = new HashMap<String, TableInfo.Column>(11);
        _columnsItemStyles.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("coll_span", new TableInfo.Column("coll_span", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("row_span", new TableInfo.Column("row_span", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("row_height", new TableInfo.Column("row_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("image_layers", new TableInfo.Column("image_layers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("text_layers", new TableInfo.Column("text_layers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("line_layers", new TableInfo.Column("line_layers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("status_layers", new TableInfo.Column("status_layers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemStyles.put("toc_style", new TableInfo.Column("toc_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemStyles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemStyles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemStyles = new TableInfo("item_styles", _columnsItemStyles, _foreignKeysItemStyles, _indicesItemStyles);
        final TableInfo _existingItemStyles = TableInfo.read(_db, "item_styles");
        if (! _infoItemStyles.equals(_existingItemStyles)) {
          return new RoomOpenHelper.ValidationResult(false, "item_styles(com.allalin.articlelibrary.data.room.models.TWXItemStyle).\n"
                  + " Expected:\n" + _infoItemStyles + "\n"
                  + " Found:\n" + _existingItemStyles);
        }
        // Reached only when all nine tables match their expected info, which lets Room finish the
        // create or migration.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9f3d8b0f2cc4d23983bbd0e904b7da3d", "eba65da4a81e3f4e57c97494a08bbabc");
    // The configuration ties the app context, the file name from the Room builder and the
    // RoomOpenHelper callback together. Through that callback, the delegate above hears every
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the choice of SQLite implementation is
    // made by the builder and not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room uses the returned tracker to find out which tables a write touched, so that observable
  // queries on those tables run again.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the same nine table names as createAllTables. A table left off this list would still
    // hold data, but writes to it would not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "analytics_data","analytics","collections","collection_styles","content_items","costum_fonts","durations","projects","item_styles");
  }

  // Deletes every row of the nine tables while keeping their layout, then compacts the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the work below can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction, so a failure part-way leaves every table as it
      // was.
      super.beginTransaction();
      // Postpones foreign-key checks until commit. The order of the deletes below therefore cannot
      // fail midway, and by commit every referencing table is empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `analytics_data`");
      _db.execSQL("DELETE FROM `analytics`");
      _db.execSQL("DELETE FROM `collections`");
      _db.execSQL("DELETE FROM `collection_styles`");
      _db.execSQL("DELETE FROM `content_items`");
      _db.execSQL("DELETE FROM `costum_fonts`");
      _db.execSQL("DELETE FROM `durations`");
      _db.execSQL("DELETE FROM `projects`");
      _db.execSQL("DELETE FROM `item_styles`");
      // Marks the transaction for commit. If any DELETE throws, this line is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block also runs after a failed delete, so the checkpoint and VACUUM below are
      // tried even when nothing was removed.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file, so VACUUM sees the
      // deletes. The returned cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When clearAllTables is called inside an outer
      // transaction, endTransaction only closes the inner level, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the database file to give back the pages that the deletes freed.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes that its implementation reports needing. The
  // base class uses this map to check and supply type converters for each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TWXProjectsDao.class, TWXProjectsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXCollectionStyleDao.class, TWXCollectionStyleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXNewItemStyleDao.class, TWXNewItemStyleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXCollectionsDao.class, TWXCollectionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXFontsDao.class, TWXFontsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXDurationDao.class, TWXDurationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXContentItemDao.class, TWXContentItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXSearchDao.class, TWXSearchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXBrowseDao.class, TWXBrowseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXDetailDao.class, TWXDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXAnalyticsDataDao.class, TWXAnalyticsDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TWXAnalyticsDao.class, TWXAnalyticsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so no auto-migration spec has to be provided for this database.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are defined. Schema upgrades therefore depend on migrations added to the
  // builder or on a destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // A double-checked lazy getter. The unlocked check returns the cached DAO quickly once it
  // exists. The second check inside synchronized(this) makes sure that two threads racing on the
  // first call create only one TWXProjectsDao_Impl.
  @Override
  public TWXProjectsDao projectsDao() {
    if (_tWXProjectsDao != null) {
      return _tWXProjectsDao;
    } else {
      synchronized(this) {
        if(_tWXProjectsDao == null) {
          _tWXProjectsDao = new TWXProjectsDao_Impl(this);
        }
        return _tWXProjectsDao;
      }
    }
  }

  // Every getter locks this same object, so the first creation of one DAO briefly waits for the
  // first creation of any other. After creation, no lock is taken.
  @Override
  public TWXCollectionStyleDao collectionStyleDao() {
    if (_tWXCollectionStyleDao != null) {
      return _tWXCollectionStyleDao;
    } else {
      synchronized(this) {
        if(_tWXCollectionStyleDao == null) {
          _tWXCollectionStyleDao = new TWXCollectionStyleDao_Impl(this);
        }
        return _tWXCollectionStyleDao;
      }
    }
  }

  // The getter is named itemStyleDao, but it builds and caches TWXNewItemStyleDao_Impl in
  // _tWXNewItemStyleDao.
  @Override
  public TWXNewItemStyleDao itemStyleDao() {
    if (_tWXNewItemStyleDao != null) {
      return _tWXNewItemStyleDao;
    } else {
      synchronized(this) {
        if(_tWXNewItemStyleDao == null) {
          _tWXNewItemStyleDao = new TWXNewItemStyleDao_Impl(this);
        }
        return _tWXNewItemStyleDao;
      }
    }
  }

  // The value is read again and returned inside the lock, so a thread that waited on the lock gets
  // the instance built by the thread that won the race.
  @Override
  public TWXCollectionsDao collectionsDao() {
    if (_tWXCollectionsDao != null) {
      return _tWXCollectionsDao;
    } else {
      synchronized(this) {
        if(_tWXCollectionsDao == null) {
          _tWXCollectionsDao = new TWXCollectionsDao_Impl(this);
        }
        return _tWXCollectionsDao;
      }
    }
  }

  // Each implementation receives this database, so it runs its statements through this instance's
  // open helper and transactions.
  @Override
  public TWXFontsDao fontsDao() {
    if (_tWXFontsDao != null) {
      return _tWXFontsDao;
    } else {
      synchronized(this) {
        if(_tWXFontsDao == null) {
          _tWXFontsDao = new TWXFontsDao_Impl(this);
        }
        return _tWXFontsDao;
      }
    }
  }

  // Because the field is volatile, a thread that skips the lock still sees the fields set in
  // TWXDurationDao_Impl's constructor.
  @Override
  public TWXDurationDao durationDao() {
    if (_tWXDurationDao != null) {
      return _tWXDurationDao;
    } else {
      synchronized(this) {
        if(_tWXDurationDao == null) {
          _tWXDurationDao = new TWXDurationDao_Impl(this);
        }
        return _tWXDurationDao;
      }
    }
  }

  // The getter is named itemDao and returns TWXContentItemDao_Impl, which is cached in
  // _tWXContentItemDao.
  @Override
  public TWXContentItemDao itemDao() {
    if (_tWXContentItemDao != null) {
      return _tWXContentItemDao;
    } else {
      synchronized(this) {
        if(_tWXContentItemDao == null) {
          _tWXContentItemDao = new TWXContentItemDao_Impl(this);
        }
        return _tWXContentItemDao;
      }
    }
  }

  // This is the first of three getters for the DAOs from the items subpackage. Creation and
  // caching are the same as for the other DAOs.
  @Override
  public TWXSearchDao searchDao() {
    if (_tWXSearchDao != null) {
      return _tWXSearchDao;
    } else {
      synchronized(this) {
        if(_tWXSearchDao == null) {
          _tWXSearchDao = new TWXSearchDao_Impl(this);
        }
        return _tWXSearchDao;
      }
    }
  }

  // The cached browse DAO lives as long as this database object, and later calls return the same
  // instance.
  @Override
  public TWXBrowseDao browseDao() {
    if (_tWXBrowseDao != null) {
      return _tWXBrowseDao;
    } else {
      synchronized(this) {
        if(_tWXBrowseDao == null) {
          _tWXBrowseDao = new TWXBrowseDao_Impl(this);
        }
        return _tWXBrowseDao;
      }
    }
  }

  // The detail DAO follows the same check-lock-check sequence, and a null field only means that
  // the getter has not run yet.
  @Override
  public TWXDetailDao detailDao() {
    if (_tWXDetailDao != null) {
      return _tWXDetailDao;
    } else {
      synchronized(this) {
        if(_tWXDetailDao == null) {
          _tWXDetailDao = new TWXDetailDao_Impl(this);
        }
        return _tWXDetailDao;
      }
    }
  }

  // The getter is named analyticsData. Its DAO is cached separately from the one returned by
  // analytics.
  @Override
  public TWXAnalyticsDataDao analyticsData() {
    if (_tWXAnalyticsDataDao != null) {
      return _tWXAnalyticsDataDao;
    } else {
      synchronized(this) {
        if(_tWXAnalyticsDataDao == null) {
          _tWXAnalyticsDataDao = new TWXAnalyticsDataDao_Impl(this);
        }
        return _tWXAnalyticsDataDao;
      }
    }
  }

  // This is the last lazily created DAO. Like the others, it is built at most once per
  // TWXDatabase_Impl instance, and the first call pays the construction cost.
  @Override
  public TWXAnalyticsDao analytics() {
    if (_tWXAnalyticsDao != null) {
      return _tWXAnalyticsDao;
    } else {
      synchronized(this) {
        if(_tWXAnalyticsDao == null) {
          _tWXAnalyticsDao = new TWXAnalyticsDao_Impl(this);
        }
        return _tWXAnalyticsDao;
      }
    }
  }
}
