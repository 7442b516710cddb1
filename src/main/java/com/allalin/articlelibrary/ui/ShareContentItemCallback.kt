package com.allalin.articlelibrary.ui

import android.app.Activity
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import kotlin.jvm.internal.Ref

/**
 * Loads an item and its target collection, then opens the share screen for both.
 */
internal class ShareContentItemCallback(
    private val itemId: String,
    private val collectionRef: Ref.ObjectRef<TWXCollection?>,
    private val project: TWXProject?,
    private val activity: Activity?,
    private val urlCallback: TWXUrlNavigator.UrlCallback?
) :
    RoomCallback<Any?> {
    override fun executeQuery(database: TWXDatabase): TWXContentItem? {
        val item = database.itemDao()?.getById(itemId)
        if (item != null) {
            // Filled on the database side so onResult can read it; the caller's collection stays
            // when the item is missing or has no target collection (only link items have one).
            collectionRef.element = database.collectionsDao()?.getById(item.targetCollectionId) ?: collectionRef.element
        }
        // Fetches the item a second time instead of returning the first result.
        return database.itemDao()?.getById(itemId)
    }

    override fun onResult(result: Any?) {
        val item = result as TWXContentItem?
        if (item != null) {
            // Throws if neither the target collection nor the caller's collection is known.
            TWXNavigator.navigateToShare(project!!, collectionRef.element!!, item, activity!!)
            TWXUrlNavigator.finish(urlCallback)
        }
    }
}
