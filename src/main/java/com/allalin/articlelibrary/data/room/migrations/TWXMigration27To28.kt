/*
 * Migration 27 to 28 adds audio_plays_in_background to projects, with DEFAULT 0 filling every
 * existing row as NOT NULL requires.
 */
package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class TWXMigration27To28 : Migration(27, 28){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `projects` ADD COLUMN `audio_plays_in_background` INTEGER NOT NULL DEFAULT 0")
    }
}
