package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.activities.loading.fragment.TWXDownloadProgressFragment

/**
 * The RoomCallback implementation to show the download progress fragment for the given collection the first time.
 *
 * @property project The current TWXProject.
 * @property collection The current TWXCollection.
 * @property activity The activity to show the download progress fragment in.
 * @property downloadId The downloadId.
 */
class DownloadProgressFirstTimeCallback(private val project: TWXProject,
                                        private val collection: TWXCollection,
                                        private val activity: TWXBaseCollectionActivity,
                                        private val downloadId: String) : RoomCallback<Any?> {
    /**
     * The first contentItem from the collection.
     */
    override fun executeQuery(database: TWXDatabase): TWXContentItem? = database.itemDao()!!.getAllFromCollectionId(project.id, collection.id).sortedBy { it.sortOrder }.firstOrNull()

    /**
     * The finished call to execute the downloadProgressFragment.
     */
    override fun onResult(result: Any?) {
        // The arguments come from the activity's current contentItem; the queried result is
        // ignored.
        val arguments = activity.firstBundleProgressFragment(collection, activity.contentItem)
        val newFragment = TWXDownloadProgressFragment()
        newFragment.arguments = arguments
        // The downloadId tags the fragment placed in content_frame.
        activity.addLoadingFragment(R.id.content_frame, newFragment, downloadId)
    }
}
