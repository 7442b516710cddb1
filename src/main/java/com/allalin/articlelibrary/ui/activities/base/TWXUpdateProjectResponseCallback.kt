/*
 * Refreshes a collection activity after its project was updated. executeQuery re-reads the current
 * collection, the project and the root collection's items. It resets their offline values and
 * schedules the next full reload. It also refreshes the activity's style, writing project and
 * style straight into the activity's fields. onResult then either opens the activity that suits
 * the re-read collection or reloads the current one. It marks the shared reload flag done and
 * always ends by invoking the optional callback.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import java.util.Date
import java.util.Locale

internal class TWXUpdateProjectResponseCallback(
    private val activity: TWXBaseCollectionActivity,
    private val projectReloadDone: BooleanArray,
    private val callback: TWXCallback?
) : RoomCallback<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun executeQuery(database: TWXDatabase): TWXCollection? {

        // Looked up by the id the activity currently shows; this is the value handed back to
        // onResult.
        val tempCollection = database.collectionsDao()!!
            .find(activity.collection?.id)
        // Replaces the activity's project with the stored copy, so later steps and onResult see
        // the updated data.
        activity.project = database.projectsDao()!!.getProjectById(activity.project!!.id)
        val root = database.collectionsDao()!!.getRoot(activity.project!!.id)
        val allItems = database.itemDao()!!.getAll(activity.project!!.id, root!!.id) as? List<TWXContentItem>
        var allItemsOffline: List<TWXContentItem>? = allItems?.filterIsInstance<TWXContentItem>()
        // The filtered list is kept only when filtering dropped no entries; otherwise it becomes
        // null.
        if (allItemsOffline?.size != allItems?.size) {
            allItemsOffline = null
        }
        TWXDownloadManager.getJobManager(activity.context!!)!!
            .resetCollectionOfflineValues(activity.project!!, allItemsOffline!!, TWXUpdateProjectResetOfflineCallback(activity))
        // runOnUiThread moves the content item reload onto the main thread, since the view work
        // cannot run from the query.
        activity.runOnUiThread { activity.reloadContentItem(activity.contentItem) }

        // Update project
        if (activity.project != null) {
            val dt = Date()
            // Date.time is in milliseconds, so 300000 puts the next full reload five minutes after
            // now.
            dt.time = dt.time + 300000
            activity.project!!.nextFullReload = dt
            database.projectsDao()!!.insert(activity.project!!)
        }

        // Update style
        if (activity.project != null && activity.collection != null) {
            // The style is looked up by the collection's style id within the project.
            activity.style = database.collectionStyleDao()!!
                .getFromCollectionStyleId(activity.project!!.id, activity.collection!!.collectionStyleId)
        }

        return tempCollection
    }

    override fun onResult(result: Any?) {
        // The comparison below ignores case, so "list" and "LIST" count as the same type. If both
        // values are null they also count as equal, and the else branch runs.
        val collection = result as TWXCollection?
        try {

            // Reload is completed
            projectReloadDone[0] = true

            // If the collection type changed, go to another activity
            if (!activity.collection?.openCollectionAs.equals(
                    collection?.openCollectionAs?.lowercase(Locale.getDefault()),
                    ignoreCase = true
                )
            ) {

                // Start correct activity
                TWXNavigator.navigateToViewControllerForCollection(collection, null, activity.project!!, activity, true, false, 0, activity.launcher)
                // Finishing after navigation leaves the newly started activity in place of this
                // one.
                activity.finish()
            } else {

                // Reload results
                activity.collection = collection
                // Keeps this activity and reloads its data with the fresh collection;
                // TWXUpdateProjectReloadAction is a no-op completion.
                activity.reloadData(activity.launcher, TWXUpdateProjectReloadAction)
            }

            // Clear the full reload flag
            activity.isFullReloadNeeded = false
        } catch (ex: NullPointerException) {
            // A NullPointerException in the block is only logged. Any assignment after the throw
            // point, such as clearing isFullReloadNeeded, is skipped.
            TWXLogger.error(ex)
        }
        // Runs whether or not the block above threw.
        callback?.callback()
    }
}
