/*
 * Room migration from schema 25 to 26: adds two nullable TEXT style-id columns to projects, so
 * existing rows get NULL in both and no data is copied.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class TWXMigration25To26  : Migration(25,26){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `projects` ADD COLUMN `library_cell_style_id` TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `projects` ADD COLUMN `library_collection_style_id` TEXT DEFAULT NULL")
    }
}
