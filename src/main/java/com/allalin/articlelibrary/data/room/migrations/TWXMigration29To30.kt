/*
 * Migration 29 to 30 adds two nullable text columns to collections and one to content_items;
 * existing rows get NULL and nothing is copied.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class TWXMigration29To30 : Migration(29, 30){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `collections` ADD COLUMN `paid_collection_id` TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `collections` ADD COLUMN `preview_collection_id` TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `content_items` ADD COLUMN `preview_image_library` TEXT DEFAULT NULL")


    }
}
