package com.allalin.articlelibrary.data.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Leaves the schema to TWXMigration24To25, which replaces every table of versions before 25.
 */
internal class TWXMigration16To17 : Migration(16, 17) {
    /**
     * This step has no statements and only lets Room reach version 17.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
    }
}
