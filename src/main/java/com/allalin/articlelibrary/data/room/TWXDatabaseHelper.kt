/*
 * Works out file paths for the main Room database and for per-project search databases, chosen by
 * debug mode and reviewer mode. One lazily built Room instance is kept in db; getDatabase fills it
 * and closeDatabase clears it, both synchronized on this object. executeTask runs callbacks
 * against that instance on the IO dispatcher and reports failures on the main thread. search opens
 * the project's search file directly with SQLiteDatabase, runs a full-text prefix match, and
 * closes the file on every call.
 */
package com.allalin.articlelibrary.data.room

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.migration.Migration
import com.allalin.articlelibrary.data.room.migrations.TWXMigration12To16
import com.allalin.articlelibrary.data.room.migrations.TWXMigration16To17
import com.allalin.articlelibrary.data.room.migrations.TWXMigration17To18
import com.allalin.articlelibrary.data.room.migrations.TWXMigration18To19
import com.allalin.articlelibrary.data.room.migrations.TWXMigration19To20
import com.allalin.articlelibrary.data.room.migrations.TWXMigration20To21
import com.allalin.articlelibrary.data.room.migrations.TWXMigration21To22
import com.allalin.articlelibrary.data.room.migrations.TWXMigration22To23
import com.allalin.articlelibrary.data.room.migrations.TWXMigration23To24
import com.allalin.articlelibrary.data.room.migrations.TWXMigration24To25
import com.allalin.articlelibrary.data.room.migrations.TWXMigration25To26
import com.allalin.articlelibrary.data.room.migrations.TWXMigration26To27
import com.allalin.articlelibrary.data.room.migrations.TWXMigration27To28
import com.allalin.articlelibrary.data.room.migrations.TWXMigration28To29
import com.allalin.articlelibrary.data.room.migrations.TWXMigration29To30
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object TWXDatabaseHelper {

    /**
     * Null until getDatabase builds it, and null again after closeDatabase, so the next
     * getDatabase builds a fresh instance.
     */
    private var db: TWXDatabase? = null
    const val EXTENSION = ".sqlite"

    /**
     * One file per project. For example, projectId "p1" in release mode gives
     * "<databasePath>release.search.p1.sqlite". The directory is not created here. A null context
     * throws at the !!.
     */
    fun getSearchDBPath(context: Context?, projectId: String): File {
        return File(if (TWXDebugKit.isDebugMode())
            "${TWXFileKit.databasePath(context!!)}debug.search.$projectId$EXTENSION"
        else
            "${TWXFileKit.databasePath(context!!)}release.search.$projectId$EXTENSION"
        )
    }

    fun getDatabasePath(context: Context?): String {
        // Creates the directory before returning the path so Room can create the file there.
        TWXFileKit.createDirectory(TWXFileKit.databasePath(context!!))

        // Two flags pick one of four names. For example, release mode without reviewer mode gives
        // "release.<applicationId>com.allalin.articlelibrary.sqlite".
        return if (TWXDebugKit.isDebugMode()) {
            if (TWXReaderSettings.isReviewerMode)
                "${TWXFileKit.databasePath(context)}debug.reviewer$EXTENSION"
            else
                "${TWXFileKit.databasePath(context)}debug.${TWXReaderSettings.applicationId()}$EXTENSION"
        } else {
            if (TWXReaderSettings.isReviewerMode)
                "${TWXFileKit.databasePath(context)}release.reviewercom.allalin.articlelibrary$EXTENSION"
            else
                "${TWXFileKit.databasePath(context)}release.${TWXReaderSettings.applicationId()}com.allalin.articlelibrary$EXTENSION"
        }
    }

    /**
     * Shares its lock with getDatabase, so a close cannot interleave with building the cached
     * instance.
     */
    @Synchronized
    fun closeDatabase() {
        if (db?.isOpen == true) {
            db?.close()
        }
        // Cleared even when the instance was never opened, so the next getDatabase builds a new
        // one.
        db = null
    }

    /**
     * True only when the project's search file exists. Opening a missing file in search throws,
     * gets logged, and yields an empty list.
     */
    fun canSearch(context: Context?, project: TWXProject): Boolean {
        return getSearchDBPath(context, project.id).exists()
    }

    fun search(context: Context?, query: String, project: TWXProject): ArrayList<String> {
        val uuids = ArrayList<String>()
        var cursor: Cursor? = null
        var searchDB: SQLiteDatabase? = null
        try {
            searchDB = SQLiteDatabase.openDatabase(getSearchDBPath(context, project.id).path, null, SQLiteDatabase.OPEN_READWRITE)
            // The appended "*" makes the bound query a prefix match, so "moun" matches "mountain".
            // At most 100 distinct UUIDs come back.
            cursor = searchDB.rawQuery("SELECT DISTINCT ContentItemUUID\n" +
                    "FROM search_index \n" +
                    "WHERE search_index MATCH ?\n" +
                    "LIMIT 100", arrayOf("$query*"))
            // UUIDs are read in cursor order. If a failure happens partway, the UUIDs gathered so
            // far are still returned.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                uuids.add(cursor.getString(cursor.getColumnIndexOrThrow("ContentItemUUID")))

                while (cursor.moveToNext()) {
                    uuids.add(cursor.getString(cursor.getColumnIndexOrThrow("ContentItemUUID")))
                }
                cursor.close()
            }
        } catch (ex: Exception) {
            TWXLogger.error(ex)
        } finally {
            // Runs on both the success and the failure path, so the cursor and the file handle are
            // released either way.
            cursor?.close()
            searchDB?.close()
        }
        return uuids
    }

    @Synchronized
    fun getDatabase(context: Context?): TWXDatabase? {
        // Room opens the database only at its first query, so a built instance is shared even
        // before it is open.
        db?.let { return it }

        // Every migration is registered, and Room chains the ones that lead from the stored
        // version to the current one.
        val builder = Room.databaseBuilder(
            context!!,
            TWXDatabase::class.java, TWXDatabaseHelper.getDatabasePath(context)
        ).addMigrations(*getMigrations())

        // Outside debug mode, a stored version with no migration path is dropped and recreated. In
        // debug mode that case throws instead.
        if (!TWXDebugKit.isDebugMode()) {
            builder.fallbackToDestructiveMigration()
        }

        db = builder.build()
        return db
    }

    /**
     * Steps are listed in version order from 12 to 30, and the first one jumps straight from 12 to
     * 16.
     */
    fun getMigrations(): Array<Migration> {
        return arrayOf<Migration>(
            TWXMigration12To16(),
            TWXMigration16To17(),
            TWXMigration17To18(),
            TWXMigration18To19(),
            TWXMigration19To20(),
            TWXMigration20To21(),
            TWXMigration21To22(),
            TWXMigration22To23(),
            TWXMigration23To24(),
            TWXMigration24To25(),
            TWXMigration25To26(),
            TWXMigration26To27(),
            TWXMigration27To28(),
            TWXMigration28To29(),
            TWXMigration29To30()
        )
    }

    /**
     * Returns at once. The callback runs later on the IO dispatcher and gets no result delivery.
     */
    fun executeTask(context: Context?, callback: RoomExecutor) {
        // Walks the stack up to the first library caller outside this helper; the result is not used.
        val stack = Thread.currentThread().stackTrace
        for (el in stack) {
            if (el.className.contains("com.allalin.articlelibrary.") && !el.className.contains("TWXDatabaseHelper")) {
                break
            }
        }

        // A new scope is created on each call and no Job is kept, so the caller cannot cancel the
        // task or wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                callback.execute(getDatabase(context))
            } catch (ex: Exception) {
                // Only a context that implements RoomExceptionListener hears about the failure.
                // Every other caller gets just the log entry.
                withContext(Dispatchers.Main) {
                    TWXLogger.error("ROOM ERROR", ex)
                    if (context is RoomExceptionListener) {
                        context.onDatabaseError(ex)
                    }
                }
            }
        }
    }

    /**
     * The query runs on the IO dispatcher and its result reaches onResult on the main thread. When
     * the query throws, onResult is never called.
     */
    fun executeTask(context: Context?, callback: RoomCallback<*>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = callback.executeQuery(getDatabase(context)!!)
                withContext(Dispatchers.Main) {
                    // A star-projected callback cannot accept a value, so it is cast in order to
                    // hand back the result it produced itself.
                    @Suppress("UNCHECKED_CAST")
                    (callback as RoomCallback<Any?>).onResult(result)
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    TWXLogger.error("ROOM ERROR", ex)
                    if (context is RoomExceptionListener) {
                        context.onDatabaseError(ex)
                    }
                }
            }
        }
    }

}
