/*
 * Turns any pre-25 database into an empty version-25 schema in a single step. migrate first defers
 * foreign-key checks, then reads the names of the user tables from sqlite_master into a list,
 * drops each of them, and finally runs the CREATE statements of VERSION_25_SCHEMA in array order.
 * The list is filled and its cursor closed before the first DROP, and every DROP finishes before
 * any CREATE, so no newly created table is removed again. SQLiteOpenHelper runs the upgrade inside
 * a transaction, so the dropped tables, the new schema and the deferred key checks all take effect
 * together at commit.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schemas before version 25 are not kept, so their data is dropped: every table is removed
 * and the version-25 schema created empty, as a destructive fallback would; the next full reload
 * fills it again. Version 25 is version 30 less what 25→26 … 29→30 add.
 */
internal class TWXMigration24To25 : Migration(24, 25) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Checked at commit, when no table is left to point at.
        database.execSQL("PRAGMA defer_foreign_keys = TRUE")
        // Names are gathered first and the cursor is closed by use before any DROP, so
        // sqlite_master is not changed while a query over it is still open.
        val tables = ArrayList<String>()
        // Only type 'table' is listed, because indexes and triggers go with their tables. Names
        // starting with sqlite_ are SQLite's own, such as the sqlite_sequence that AUTOINCREMENT
        // tables use, and SQLite refuses to drop it. android_metadata holds the Android locale,
        // and room_master_table holds the identity hash that Room writes after the migration, so
        // both are kept.
        database.query("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')").use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is name, the only column the query selects.
                tables.add(cursor.getString(0))
            }
        }
        // Tables are dropped in sqlite_master order, and because the key checks are deferred, a
        // parent such as projects may go before the collections that reference it.
        for (table in tables) {
            // The backticks quote the stored name as an identifier, and IF EXISTS keeps a name
            // that is already gone from failing the step.
            database.execSQL("DROP TABLE IF EXISTS `$table`")
        }
        // Statements run in array order, so collections and its indexes are created before
        // projects, which they reference. SQLite accepts a foreign key to a table that does not
        // exist yet, because it checks keys only when rows change, and these tables start empty.
        for (statement in VERSION_25_SCHEMA) {
            database.execSQL(statement)
        }
    }

    private companion object {
        /**
         * Room compares the schema left by the last migration with its entities. So every column
         * type, NOT NULL flag and index name here that later steps leave alone must match the
         * entities exactly. IF NOT EXISTS never skips a table, since all user tables were dropped
         * above.
         */
        val VERSION_25_SCHEMA = arrayOf(
            "CREATE TABLE IF NOT EXISTS `analytics_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `provider` TEXT, `event` TEXT, `session_id` TEXT)",
            "CREATE TABLE IF NOT EXISTS `analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `event` TEXT, `session_id` TEXT)",
            "CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `collection_style_id` TEXT, `project_id` TEXT, `name` TEXT, `title` TEXT, `is_free` INTEGER, `is_most_recent` INTEGER NOT NULL, `is_root` INTEGER NOT NULL, `requires_entitlements` INTEGER NOT NULL, `product_identifier` TEXT, `sort_mode` TEXT, `open_collection_as` TEXT, `previous_open_collection_as` TEXT, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `is_offline` INTEGER NOT NULL, `is_atomic` INTEGER NOT NULL, `published_on` INTEGER, `created_on` INTEGER, `is_hamburger_menu` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE INDEX IF NOT EXISTS `project_coll` ON `collections` (`project_id`)",
            "CREATE INDEX IF NOT EXISTS `collection_style_coll` ON `collections` (`collection_style_id`)",
            "CREATE TABLE IF NOT EXISTS `collection_styles` (`id` TEXT NOT NULL, `project_id` TEXT, `number_of_columns` INTEGER NOT NULL, `allow_swiping_in_detail_view` INTEGER NOT NULL, `show_scrollbars` INTEGER NOT NULL, `padding_top` REAL NOT NULL, `padding_right` REAL NOT NULL, `padding_bottom` REAL NOT NULL, `padding_left` REAL NOT NULL, `spacing_horizontal` INTEGER NOT NULL, `spacing_vertical` INTEGER NOT NULL, `scroll_direction` TEXT, `background_color` TEXT, `text_color` TEXT, `background_image` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE INDEX IF NOT EXISTS `project_col_style` ON `collection_styles` (`project_id`)",
            "CREATE TABLE IF NOT EXISTS `content_items` (`id` TEXT NOT NULL, `project_id` TEXT, `collection_id` TEXT, `cell_style_id` TEXT, `target_content_item_id` TEXT, `target_collection_id` TEXT, `name` TEXT, `title` TEXT, `article_url` TEXT, `sharing_text` TEXT, `is_free` INTEGER NOT NULL, `is_most_recent` INTEGER NOT NULL, `product_identifier` TEXT, `content_size` INTEGER NOT NULL, `content_version` INTEGER NOT NULL, `last_visit` INTEGER, `show_in_toc` INTEGER NOT NULL, `show_in_browse` INTEGER NOT NULL, `show_in_detail` INTEGER NOT NULL, `has_content` INTEGER NOT NULL, `content_data` TEXT, `content_url_string` TEXT, `content_type` TEXT, `content_template` TEXT, `text_library` TEXT, `image_library` TEXT, `disk_usage` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `published_on` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE INDEX IF NOT EXISTS `project_item` ON `content_items` (`project_id`)",
            "CREATE INDEX IF NOT EXISTS `cell_style_item` ON `content_items` (`cell_style_id`)",
            "CREATE INDEX IF NOT EXISTS `collection_item` ON `content_items` (`collection_id`)",
            "CREATE TABLE IF NOT EXISTS `costum_fonts` (`id` TEXT NOT NULL, `font_type` TEXT, `checksum` TEXT, `project_id` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `durations` (`id` TEXT NOT NULL, `project_id` TEXT, `title` TEXT, `summary` TEXT, `product_identifier` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE INDEX IF NOT EXISTS `project_dur` ON `durations` (`project_id`)",
            "CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `title_font_id` TEXT, `is_favourite` INTEGER NOT NULL, `last_visit` INTEGER, `qrCodeUri` TEXT, `name` TEXT, `mode` TEXT, `json_etag` TEXT, `resource_etag` TEXT, `title` TEXT, `subscription_type` TEXT, `summary` TEXT, `logo_url` TEXT, `nav_bar_foreground_color` TEXT, `nav_bar_background_color` TEXT, `nav_bar_tint_color` TEXT, `app_tint_color` TEXT, `support_email` TEXT, `prompt_for_app_store_rating` INTEGER NOT NULL, `allow_social_sharing` INTEGER NOT NULL, `google_analytics_key` TEXT, `next_full_reload` INTEGER, `supported_orientations` TEXT, `entitlements_url` TEXT, `entitlements_url_style` TEXT, `entitlements_auto_logout` INTEGER NOT NULL, `entitlements_login_title` TEXT, `entitlements_logout_title` TEXT, `entitlement_token` TEXT, `title_font_size` REAL NOT NULL, `offline_mode` INTEGER NOT NULL, `privacy_policy_button_title` TEXT, `privacy_policy_url` TEXT, `keep_all_data_offline` INTEGER NOT NULL, `entitlements_login_description` TEXT, `entitlements_logout_description` TEXT, `search_cell_style_id` TEXT, `search_collection_style_id` TEXT, `downloads_cell_style_id` TEXT, `downloads_collection_style_id` TEXT, `use_hamburger_menu` INTEGER NOT NULL, `hamburger_menu_width` REAL NOT NULL, `hamburger_menu_height` REAL NOT NULL, `owner` TEXT, `show_unpublished` INTEGER NOT NULL, `blur_when_in_background` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `item_styles` (`id` TEXT NOT NULL, `coll_span` REAL NOT NULL, `project_id` TEXT, `row_span` REAL NOT NULL, `row_height` REAL NOT NULL, `background_color` TEXT, `image_layers` TEXT, `text_layers` TEXT, `line_layers` TEXT, `status_layers` TEXT, `toc_style` TEXT, PRIMARY KEY(`id`))"
        )
    }
}
