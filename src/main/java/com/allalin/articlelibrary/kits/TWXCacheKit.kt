/*
 * Manages the app's on-disk content cache and keeps it in step with the item database, and also
 * clears web cookies. fullCleanupCache wipes everything: the database file, the cache, local,
 * fonts and background-image folders, and Picasso's cache. cleanupProjectDirectory empties only
 * the cache folder, deletes local files that have no database row, and zeroes the disk usage of
 * one project's items inside a database task. cleanupCache does the same orphan sweep on a
 * lowest-priority thread, then evicts items in cursor order until the tracked size drops under the
 * configured limit. The shared fields lastRun and cleanUpThread limit cleanupCache to one live
 * thread at a time, and to runs where 15 minutes have passed since the last success or the cache
 * is at or over the limit.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.database.Cursor
import android.os.Process
import android.webkit.CookieManager
import com.squareup.picasso.TWXPicassoTools
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TWXCacheKit {

    /**
     * Time in milliseconds at which the last cleanupCache thread finished without error. The
     * starting value 0 means the first call always passes the 15-minute check.
     */
    var lastRun: Long = 0
    /**
     * Holds the running cleanupCache thread. It is reset to null on both success and failure, so a
     * later call can start a new one.
     */
    var cleanUpThread: Thread? = null

    /**
     * Removes the database and items files. After this method you can simply start redownloading all items from the project.
     */
    fun fullCleanupCache(context: Context?, callback: TWXCallback?) {
        TWXLogger.info("Full Cleaning up the cache after change settings file")

        // Delete the database file
        val databaseFile = File(TWXDatabaseHelper.getDatabasePath(context))
        // The result of delete is ignored, so a missing database file does not stop the folder
        // wipe that follows.
        databaseFile.delete()

        // Delete the cache folder
        val cachePath = TWXFileKit.cachePath(context!!)
        // Each folder is deleted and then recreated, so it exists empty for the redownload that
        // follows.
        TWXFileKit.deleteRecursive(cachePath)
        TWXFileKit.createDirectory(cachePath)

        val localPath = TWXFileKit.localPath(context)
        TWXFileKit.deleteRecursive(localPath)
        TWXFileKit.createDirectory(localPath)

        val fontsPath = TWXFileKit.fontsPath(context)
        TWXFileKit.deleteRecursive(fontsPath)
        TWXFileKit.createDirectory(fontsPath)

        val backgroundImagesPath = TWXFileKit.backgroundImagesPath(context)
        TWXFileKit.deleteRecursive(backgroundImagesPath)
        TWXFileKit.createDirectory(backgroundImagesPath)

        // Clear Picasso cache
        TWXPicassoTools.clearCache()

        // The callback runs on the caller's thread, after all deletions have finished.
        callback?.callback()
    }

    /**
     * Cleans the disk cache and makes sure that the file system and the database are in sync
     */
    fun cleanupProjectDirectory(context: Context?, project: TWXProject, completionCallback: TWXCallback?) {
        TWXLogger.info("Cleaning up the cache..")

        val cachePath = TWXFileKit.cachePath(context!!)
        // Only the cache folder is emptied. The local, fonts and background folders are just made
        // to exist, so downloaded content survives until the database check below.
        TWXFileKit.recreateDirectory(cachePath)

        val localPath = TWXFileKit.localPath(context)
        TWXFileKit.createDirectory(localPath)

        val fontsPath = TWXFileKit.fontsPath(context)
        TWXFileKit.createDirectory(fontsPath)

        val backgroundImagesPath = TWXFileKit.backgroundImagesPath(context)
        TWXFileKit.createDirectory(backgroundImagesPath)

        TWXPicassoTools.clearCache()

        // executeQuery does all the work, and its null result only signals onResult to fire the
        // completion callback.
        TWXDatabaseHelper.executeTask(context, object : RoomCallback<Any?> {
            override fun executeQuery(database: TWXDatabase): Any? {
                // Make sure that file system and the database are in sync
                val items = TWXFileKit.listContentsOfPath(localPath)
                if (items.isNotEmpty()) {
                    for (item in items) {
                        val contentItem = database.itemDao()!!.getById(item)
                        if (contentItem == null) {
                            val file = localPath + File.separator + item
                            TWXFileKit.deleteItem(file)
                        }
                    }
                }

                // A one-element array, so the value can be decremented inside the runInTransaction
                // lambda.
                val directorySize = longArrayOf(TWXFileKit.fileSize(localPath))
                TWXLogger.info("Cache size before project cleanup: " + directorySize[0], context)

                val databaseItems = database.itemDao()!!.getAllFromProjectId(project.id)
                // The zeroed rows are written inside one transaction rather than as separate
                // writes.
                database.runInTransaction {
                    for (contentItem in databaseItems!!) {
                        // Items with no recorded disk usage are skipped. The others have their
                        // files cleared and their row saved again with diskUsage 0.
                        if (contentItem!!.diskUsage > 0) {
                            contentItem.clearDiskCache(context)
                            directorySize[0] -= contentItem.diskUsage
                            contentItem.diskUsage = 0
                            database.itemDao()!!.insert(contentItem)
                        }
                    }
                }

                // The size is measured again from disk, not taken from the tracked value.
                val fileSize = TWXFileKit.fileSize(localPath)
                TWXLogger.info("Cache size after project cleanup: $fileSize", context)

                return null
            }

            override fun onResult(result: Any?) {
                completionCallback?.callback()
            }
        })
    }

    /**
     * Makes sure that the size of all cached files is not larger than the value of the `cacheSize` setting.
     */
    fun cleanupCache(context: Context?, completionCallback: TWXCallback?) {
        // A new scope is created for each call, so the caller returns at once and the work
        // continues on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val cachePath = TWXFileKit.cachePath(context!!)
                TWXFileKit.recreateDirectory(cachePath)

                val localPath = TWXFileKit.localPath(context)
                TWXFileKit.createDirectory(localPath)

                val fontsPath = TWXFileKit.fontsPath(context)
                TWXFileKit.createDirectory(fontsPath)

                val backgroundImagesPath = TWXFileKit.backgroundImagesPath(context)
                TWXFileKit.createDirectory(backgroundImagesPath)

                TWXPicassoTools.clearCache()

                // Check disk space
                val maxSize = TWXReaderSettings.maxCacheSize(context)
                val directorySize = longArrayOf(TWXFileKit.fileSize(localPath))

                // Only one cleanup thread runs at a time; a call arriving while one is alive
                // invokes completionCallback and returns.
                if (cleanUpThread != null && cleanUpThread!!.isAlive) {
                    completionCallback?.callback()
                    return@launch
                }

                // If the last run was 10 minutes ago and the size is under the limit, no thread
                // starts and the callback fires at once. A cache at or over the limit runs
                // regardless of time.
                if (lastRun + (15 * 60 * 1000) < System.currentTimeMillis() || directorySize[0] >= maxSize) {
                    cleanUpThread = Thread({
                        var resultCursor: Cursor? = null

                        try {
                            // The lowest priority lets this sweep yield to other threads.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST)
                            // The database is opened synchronously, since this code already runs
                            // on its own background thread.
                            val itemDatabase = TWXDatabaseHelper.getDatabase(context)

                            // Make sure that file system and the database are in sync
                            val items = TWXFileKit.listContentsOfPath(localPath)
                            if (items.isNotEmpty()) {
                                for (item in items) {
                                    val contentItem = itemDatabase!!.itemDao()!!.getById(item)
                                    if (contentItem == null) {
                                        val file = localPath + File.separator + item
                                        TWXFileKit.deleteItem(file)
                                    }
                                }
                            }

                            // The order of this cursor decides which items are evicted first.
                            resultCursor = itemDatabase!!.itemDao()!!.getItemsByLastVisited()

                            val cursor = resultCursor!!
                            if (cursor.count > 0 && directorySize[0] >= maxSize) {
                                cursor.moveToPosition(-1)
                                // Positioning before the first row lets moveToNext in the loop
                                // test start at the first row; eviction stops once the tracked
                                // size drops below maxSize.
                                while (cursor.moveToNext() && directorySize[0] >= maxSize) {
                                    // Only evict items that are not kept offline
                                    if (cursor.getInt(cursor.getColumnIndexOrThrow("is_collection_offline")) == 0 &&
                                            cursor.getInt(cursor.getColumnIndexOrThrow("is_project_offline")) == 0) {
                                        // The full row is reloaded by id. If it has vanished, the
                                        // assertion throws and the catch below clears
                                        // cleanUpThread without updating lastRun.
                                        val contentItem = itemDatabase.itemDao()!!.getById(cursor.getString(cursor.getColumnIndexOrThrow("id")))
                                        contentItem!!.clearDiskCache(context)
                                        // For example, with a size of 120, a limit of 100 and
                                        // evictable items using 15 and 10, the first eviction
                                        // leaves 105 and the loop continues, and the second leaves
                                        // 95 and the loop stops.
                                        directorySize[0] -= contentItem.diskUsage
                                        contentItem.diskUsage = 0
                                        itemDatabase.itemDao()!!.insert(contentItem)
                                    }
                                }
                            }

                            val fileSize = TWXFileKit.fileSize(localPath)
                            if (fileSize > 0) {
                                TWXLogger.info("Cache clean: " + TWXFileKit.formattedFileSize(fileSize), context)
                            }
                            // Clearing the thread before setting lastRun lets the next call pass
                            // the alive check. The callback is then sent to a new IO coroutine,
                            // not run on this thread.
                            cleanUpThread = null
                            lastRun = System.currentTimeMillis()

                            CoroutineScope(Dispatchers.IO).launch {
                                completionCallback?.callback()
                            }
                        } catch (e: Exception) {
                            TWXLogger.error("CACHE CLEANUP FAIL", e)
                            cleanUpThread = null
                        } finally {
                            // The cursor is closed on both the success and the failure path.
                            resultCursor?.close()
                        }
                    }, "cache-cleanup-thread")

                    cleanUpThread!!.start()
                } else {
                    completionCallback?.callback()
                }

            } catch (ignored: Exception) {
                // A failure here, such as a null context, is swallowed and completionCallback is
                // not invoked.
                cleanUpThread = null
            }
        }
    }

    /**
     * can be used to destroy all the cookies in the web interface
     */
    fun clearWebCache() {
        // No completion callback is passed. flush then writes the cookie removal to persistent
        // storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}
