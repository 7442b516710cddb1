/*
 * Migration 26 to 27 adds save_pdf_read_position to projects; the NOT NULL column needs its
 * DEFAULT 0 so existing rows can be filled.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class TWXMigration26To27 : Migration(26, 27){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `projects` ADD COLUMN `save_pdf_read_position` INTEGER NOT NULL DEFAULT 0")
    }
}
