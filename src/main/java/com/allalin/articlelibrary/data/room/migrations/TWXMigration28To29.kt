/*
 * Migration 28 to 29 rebuilds the projects table. It creates projectsnew, copies every row into
 * it, drops projects and renames projectsnew in its place. The new table has no
 * audio_plays_in_background column, so that column and its values are removed. Rebuilding the
 * table is how SQLite removes a column without ALTER TABLE DROP COLUMN. The column list must match
 * what Room expects for version 29, or Room's schema check after the migration fails.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class TWXMigration28To29 : Migration(28, 29){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Column types, NOT NULL flags and the id primary key here must equal the version 29
        // entity exactly, because Room compares this table with its expected schema.
        database.execSQL("CREATE TABLE IF NOT EXISTS `projectsnew` (`id` TEXT NOT NULL, `title_font_id` TEXT, `is_favourite` INTEGER NOT NULL, `last_visit` INTEGER, `qrCodeUri` TEXT, `name` TEXT, `mode` TEXT, `json_etag` TEXT, `resource_etag` TEXT, `title` TEXT, `subscription_type` TEXT, `summary` TEXT, `logo_url` TEXT, `nav_bar_foreground_color` TEXT, `nav_bar_background_color` TEXT, `nav_bar_tint_color` TEXT, `app_tint_color` TEXT, `support_email` TEXT, `prompt_for_app_store_rating` INTEGER NOT NULL, `allow_social_sharing` INTEGER NOT NULL, `google_analytics_key` TEXT, `next_full_reload` INTEGER, `supported_orientations` TEXT, `entitlements_url` TEXT, `entitlements_url_style` TEXT, `entitlements_auto_logout` INTEGER NOT NULL, `entitlements_login_title` TEXT, `entitlements_logout_title` TEXT, `entitlement_token` TEXT, `title_font_size` REAL NOT NULL, `offline_mode` INTEGER NOT NULL, `privacy_policy_button_title` TEXT, `privacy_policy_url` TEXT, `keep_all_data_offline` INTEGER NOT NULL, `entitlements_login_description` TEXT, `entitlements_logout_description` TEXT, `search_cell_style_id` TEXT, `search_collection_style_id` TEXT, `downloads_cell_style_id` TEXT, `downloads_collection_style_id` TEXT, `library_cell_style_id` TEXT, `library_collection_style_id` TEXT, `use_hamburger_menu` INTEGER NOT NULL, `hamburger_menu_width` REAL NOT NULL, `hamburger_menu_height` REAL NOT NULL, `owner` TEXT, `show_unpublished` INTEGER NOT NULL, `blur_when_in_background` INTEGER NOT NULL, `save_pdf_read_position` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // INSERT ... SELECT fills columns by position, not by name, so the SELECT list has to
        // follow the CREATE order column for column.
        database.execSQL("INSERT INTO `projectsnew` select `id`, `title_font_id`, `is_favourite`, `last_visit`, `qrCodeUri`, `name`, `mode`, `json_etag`, `resource_etag`, `title`, `subscription_type`, `summary`, `logo_url`, `nav_bar_foreground_color`, `nav_bar_background_color`, `nav_bar_tint_color`, `app_tint_color`, `support_email`, `prompt_for_app_store_rating`, `allow_social_sharing`, `google_analytics_key`, `next_full_reload`, `supported_orientations`, `entitlements_url`, `entitlements_url_style`, `entitlements_auto_logout`, `entitlements_login_title`, `entitlements_logout_title`, `entitlement_token`, `title_font_size`, `offline_mode`, `privacy_policy_button_title`, `privacy_policy_url`, `keep_all_data_offline`, `entitlements_login_description`, `entitlements_logout_description`, `search_cell_style_id`, `search_collection_style_id`, `downloads_cell_style_id`, `downloads_collection_style_id`, `library_cell_style_id`, `library_collection_style_id`, `use_hamburger_menu`, `hamburger_menu_width`, `hamburger_menu_height`, `owner`, `show_unpublished`, `blur_when_in_background`, `save_pdf_read_position` FROM `projects`")
        // Foreign-key enforcement is switched off only around the DROP, so the drop is not checked
        // against rows that refer to projects.
        database.execSQL("PRAGMA foreign_keys=off")
        database.execSQL("DROP TABLE projects")
        database.execSQL("PRAGMA foreign_keys=on")
        // The rename comes last because the name projects is only free once the old table has been
        // dropped.
        database.execSQL("ALTER TABLE `projectsnew` RENAME TO `projects`")
    }
}
