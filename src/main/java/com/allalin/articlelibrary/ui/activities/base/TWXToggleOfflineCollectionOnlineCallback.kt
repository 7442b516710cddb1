/*
 * Counts a collection's entries and then asks the download job manager whether that collection is
 * already stored offline. executeQuery reads the count through the collections DAO, and onResult
 * treats its argument as that count. The count goes to OnlineCollectionSizeResultCallback, which
 * gets the offline check's answer, along with the project, collection, download id and both
 * activities.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject

internal class TWXToggleOfflineCollectionOnlineCallback(
    private val project: TWXProject,
    private val collection: TWXCollection,
    private val activity: TWXBaseCollectionActivity,
    private val downloadId: String,
    private val callerActivity: TWXBaseCollectionActivity
) : RoomCallback<Any?> {

    override fun executeQuery(database: TWXDatabase): Long {
        return database.collectionsDao()!!.getCollectionSize(project.id, collection.id)
    }

    override fun onResult(result: Any?) {
        // A safe cast: a result of any other type becomes null instead of throwing, and that null
        // size is still passed on.
        val size = result as? Long

        // Check whether the collection is already downloaded for offline use
        val jobManager = TWXDownloadManager.getJobManager(activity.context!!)!!
        jobManager.isOfflineDownloaded(
            project, arrayOf(collection), OnlineCollectionSizeResultCallback(size, activity, project, collection, downloadId, callerActivity)
        )
    }
}
