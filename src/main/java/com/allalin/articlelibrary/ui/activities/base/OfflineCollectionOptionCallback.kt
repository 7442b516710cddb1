package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem

/**
 * Check the collection and itemSizes.
 *
 * @property item The TWXContentItem to check the collection and itemSizes from.
 * @property activity The TWXBaseCollectionActivity to call the toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog() mechanism.
 * @property callback The callback passed to toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog().
 */
class OfflineCollectionOptionCallback(private val item: TWXContentItem,
                                      private val activity: TWXBaseCollectionActivity,
                                      private val callback: TWXCallbackWithResult<Boolean>) : RoomCallback<Any> {
    /**
     * The internal variable to be able to get the collection & contentItems.
     */
    var contentItems: List<TWXContentItem>? = null

    /**
     * The clicked collection; for a target collection its content items are loaded as well.
     */
    override fun executeQuery(database: TWXDatabase): Any? {
        // For a collection link the target collection is used; otherwise it is the item's own
        // collection.
        val clickedCollection: TWXCollection?
        if (item.targetCollectionId == null) {
            clickedCollection = database.collectionsDao()!!.getById(item.collectionId)
        } else {
            clickedCollection = database.collectionsDao()!!.getById(item.targetCollectionId)
            clickedCollection?.let {
                // Content items are loaded only for a target collection, so they stay null for
                // plain items.
                contentItems = database.itemDao()?.getAllFromCollectionId(it.projectId, it.id)
            }
        }
        // contentItems is a side result read later in onResult, so this instance holds state
        // between the two calls.
        return clickedCollection
    }

    /**
     * Switch a linked collection that isn't offline and has content items to on demand.
     */
    override fun onResult(result: Any?) {
        val collection: TWXCollection? = result as? TWXCollection
        // Root collections are never switched.
        if (collection != null && !collection.isRoot) {
            if (item.contentType == "collection-link") {
                if (contentItems != null) {
                    contentItems?.let {
                        // The switch happens only for an online collection that has at least one
                        // content item.
                        if (it.isNotEmpty() && !collection.isOffline) {
                            // The companion flag is set before toggling; it is shared by every
                            // activity instance.
                            TWXBaseCollectionActivity.Companion.isOnDemand = true
                            // project must be non-null here, or this throws.
                            activity.toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog(activity.project!!, collection, callback)
                        }
                    }
                }
            }
        }
    }
}
