package com.allalin.articlelibrary.ui.activities.base

import android.app.Activity
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXNavigator

/**
 * The RoomCallback implementation to navigate to a first content item from the given collection.
 *
 * @property project The current TWXProject.
 * @property collection The current TWXCollection.
 * @property activity The activity to show the ContentFragmentItem from.
 */
class FirstContentItemCallback(private val project: TWXProject, private val collection: TWXCollection, private val activity: TWXBaseCollectionActivity) : RoomCallback<Any?> {

    /**
     * The first contentItem from the collection.
     */
    override fun executeQuery(database: TWXDatabase): TWXContentItem? = database.itemDao()!!.getAllFromCollectionId(project.id, collection.id).sortedBy { it.sortOrder }.firstOrNull()


    /**
     * The execution block to execute. The generic object is implicitly the TWXContentItem.
     */
    override fun onResult(result: Any?) {
        // A null result means no item was found, and nothing happens then.
        val item = result as TWXContentItem?
        if (item != null) {
            // The data is reloaded before navigating, whatever the item type.
            activity.reloadData(activity.launcher, { })
            // Weblinks open through the activity's web-link handler rather than a content item
            // fragment.
            if (item.contentType == "weblink") {
                activity.navigateToWebLink(item)
            } else if (!collection.openCollectionAs.equals("detail", ignoreCase = true)) {
                val page = activity.itemPageNumber
                // The activity's current page number is forwarded, so the item opens at that page.
                TWXNavigator.navigateToContentItem(item, collection, project, page, activity.context as Activity, activity.launcher)
            }
        }
    }
}
