/*
 * Rebuilds a SQLite table without some of its columns: alterTable takes the current column list
 * from getTableColumns, drops the unwanted names, renames the table to "<name>_old", runs the
 * optional CREATE statement, copies the kept columns across and drops the renamed copy. The copy
 * step inserts into the original table name, so a table of that name has to exist by then, and in
 * the shown code only createTableCmd supplies it.
 */
package com.allalin.articlelibrary.data.room.migrations.helper

import android.text.TextUtils
import androidx.sqlite.db.SupportSQLiteDatabase

object TWXSQLiteHelper {

    fun alterTable(db: SupportSQLiteDatabase, tableName: String, createTableCmd: String?, colsToRemove: Array<String>) {
        val updatedTableName = tableName + "_old"
        // The column list is read before the rename, so it describes the original table; for a
        // table "articles" the temporary copy is "articles_old".
        val columnNames = getTableColumns(db, tableName)

        // Remove the columns we don't want to keep in the table.
        columnNames.removeAll(listOf(*colsToRemove).toSet())

        // join all the columns into a string for SQL commands.
        val columnNamesSeparatedByCommas = TextUtils.join(",", columnNames)

        // build SQL commands.
        val renameTableCmd = ("ALTER TABLE "
                + tableName + " RENAME TO " + updatedTableName + ";")
        val insertDataCmd = ("INSERT INTO " + tableName + "("
                + columnNamesSeparatedByCommas + ") SELECT "
                + columnNamesSeparatedByCommas + " FROM " + updatedTableName + ";")
        val dropTableCmd = "DROP TABLE " + updatedTableName + ";"

        // run the built SQL commands.
        db.execSQL(renameTableCmd)
        if (createTableCmd != null) {
            db.execSQL(createTableCmd)
        }
        db.execSQL(insertDataCmd)
        db.execSQL(dropTableCmd)
    }

    private fun getTableColumns(db: SupportSQLiteDatabase, tableName: String): MutableList<String> {
        val cursor = db.query("pragma table_info($tableName);", emptyArray())
        val columns: MutableList<String> = ArrayList()
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")))
        }
        cursor.close()
        return columns
    }

}
