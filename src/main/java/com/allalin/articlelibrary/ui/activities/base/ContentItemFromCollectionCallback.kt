package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

/**
 * Get a TWXContentItem from the collection to be able to create a new fragment later on. A ContentItem from a CollectionLink
 * cannot navigate to a ContentItemFragment due to the fact that the targetId isn't the same as the id.
 * This is necessary to 'fake' the chosen ContentItem.
 * @property project The current TWXProject.
 * @property collection The current TWXCollection.
 * @property activity The activity to show the ContentFragmentItem from.
 */
class ContentItemFromCollectionCallback(private val project: TWXProject, private val collection: TWXCollection, private val activity: TWXBaseCollectionActivity) : RoomCallback<Any?> {


    /**
     * The content items that target the collection.
     */
    override fun executeQuery(database: TWXDatabase) = database.itemDao()?.getByTargetCollectionId(project.id, collection.id)


    /**
     * The result arrives untyped, so it is cast back to the list the query returned.
     */
    override fun onResult(result: Any?) {
        val data = result as? List<TWXContentItem>
        // A null or empty result leaves clickedContentItem unchanged rather than clearing it.
        if (data != null && data.isNotEmpty()) {
            // Only the first item pointing at this collection is used when several target it.
            activity.clickedContentItem = data[0] as? TWXContentItem
        }
    }
}
