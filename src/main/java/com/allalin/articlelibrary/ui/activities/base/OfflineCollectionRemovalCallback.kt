/*
 * Takes a collection out of offline mode: it saves the collection with isOffline false, refreshes
 * the affected row, and then frees disk space for each item that mayBeDeleted accepts. onResult
 * reloads the activity's data and passes false to the callback. The collection is saved before the
 * item loop, so any database check made inside mayBeDeleted already sees the collection as not
 * offline.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

class OfflineCollectionRemovalCallback(private val collection: TWXCollection, private val activity: TWXBaseCollectionActivity, private val contentItem: TWXContentItem, private val project: TWXProject, private val callback: TWXCallbackWithResult<Boolean>?) : RoomCallback<Any?>
{
    override fun executeQuery(database: TWXDatabase): List<TWXContentItem>?
    {
        // This changes the caller's collection object directly, so any other holder of that object
        // also sees isOffline as false.
        collection.isOffline = false
        database.runInTransaction {
            database.collectionsDao()!!.insert(collection)
        }
        // Only the row refresh is posted to the UI thread, so it may run before the disk cleanup
        // below has finished.
        activity.runOnUiThread { activity.reloadContentItem(contentItem) }
        activity.isDownloadRemoved = true
        val allCollectionItems = database.itemDao()!!.getAllFromCollectionId(project.id, collection.id)
        // All item updates run in one transaction. A null list from getAllFromCollectionId throws
        // here.
        database.runInTransaction {
            if (!allCollectionItems!!.isEmpty())
            {
                for (item in allCollectionItems)
                {
                    if (item.mayBeDeleted(database))
                    {
                        // This call removes files that are not being used by any collection.
                        if (activity.context != null)
                        {
                            item.clearDiskCache(activity.context!!)
                        }
                        item.diskUsage = 0L
                        database.itemDao()!!.insert(item)
                    }
                }
            }
        }
        // The result is not used; onResult works only from the fields.
        return null
    }

    override fun onResult(result: Any?)
    {
        activity.reloadData(activity.launcher, {})
        if (callback != null)
        {
            // Passes false to tell the callback that the collection is no longer offline.
            callback.callback(false)
        }
    }
}
