/*
 * Finds the collection that a long-pressed content item leads to and, once it is found, either
 * starts removing that collection's offline copy or starts the on-demand download dialog.
 * executeQuery looks up the collection and its items in the database, and onResult then decides
 * which path to take. The two steps share the contentItems field, so onResult must run after
 * executeQuery on the same instance.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.ui.TWXUrlNavigator

class LongPressOfflineCollectionCallback(private val item: TWXContentItem, private val activity: TWXBaseCollectionActivity,
                                         private val callback: TWXCallbackWithResult<Boolean>?) : RoomCallback<Any>
{
    /**
     * Filled only by executeQuery, and stays null when no collection is found, which makes
     * onResult return early.
     */
    var contentItems: List<TWXContentItem>? = null

    override fun executeQuery(database: TWXDatabase): Any?
    {
        // A collection link uses targetCollectionId when it has one and falls back to collectionId
        // otherwise, so an item with collectionId 3 and targetCollectionId 7 opens collection 7. A
        // weblink is resolved by TWXUrlNavigator, and any other content type gives null.
        val collection = when
        {
            item.contentType.equals("collection-link", false) ->
            {
                if (item.targetCollectionId == null)
                {
                    database.collectionsDao()!!.getById(item.collectionId)
                }
                else
                {
                    database.collectionsDao()!!.getById(item.targetCollectionId)
                }
            }
            item.contentType.equals("weblink", false) -> TWXUrlNavigator.getCollectionInWeblink(item, database)
            else -> null
        }
        collection?.let {
            // Items are looked up by the collection's own projectId and id, not by the ones on the
            // long-pressed item.
            contentItems = database.itemDao()?.getAllFromCollectionId(it.projectId, it.id)
        }
        return collection
    }

    override fun onResult(result: Any?)
    {
        //If collection or items are null or empty, there's nothing to delete or to download
        val collection = result as? TWXCollection ?: return
        // A root collection is never toggled; a null isRoot counts as not root.
        if (collection.isRoot == true) return
        contentItems ?: return
        if (contentItems!!.isEmpty()) return
        if (!item.contentType.equals("collection-link", false)
                && !item.contentType.equals("weblink", false)) return
        // A collection that is already offline goes to the removal path, and any other collection
        // goes to the download path.
        if (collection.isOffline)
        {
            activity.toggleOfflineOptionCollectionOffline(activity.project!!, collection, item, callback)
        }
        else
        {
            // This flag is shared across the activity type and is set before the dialog method is
            // called, so it is already true when that method runs.
            TWXBaseCollectionActivity.isOnDemand = true
            activity.toggleOfflineOptionCollectionOnlineOnDemandWithDialog(activity.project!!, collection, callback)
        }
    }
}
