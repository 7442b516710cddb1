/*
 * Checks the collection that holds the item's target item. When that collection is not free, it
 * opens the paywall from the activity and marks the activity as having opened it.
 */
package com.allalin.articlelibrary.ui.activities.detail

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.ui.TWXNavigator

/**
 * Opens the paywall when the collection of the item's target is not free.
 */
class PurchaseCheckCallback(private val contentItem: TWXContentItem, private val activity: TWXDetailCollectionActivity) :
        RoomCallback<Any?> {
    /**
     * Precondition: the target item must exist, because the !! throws otherwise.
     */
    override fun executeQuery(database: TWXDatabase): TWXCollection? {
        val targetItem = database.itemDao()?.getById(contentItem.targetContentItemId)
        return database.collectionsDao()!!.find(targetItem!!.collectionId)
    }

    override fun onResult(result: Any?) {
        result as TWXCollection?

        if (!result?.isFree!!) {
            // Show the paywall.
            TWXNavigator.navigateToPayWall(0, activity.project, result, contentItem, false, activity, activity.launcher)
            // Set only on this branch, so a free collection leaves the flag unchanged.
            activity.paywallActivityCalled = true
        }
    }
}
