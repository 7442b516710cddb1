/*
 * Fetches the project's root collection in executeQuery and, in onResult, opens the collection
 * view for it with no item, page 0 and both flags false, then finishes the URL callback. A missing
 * root is passed on as null.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject

internal class TpCollectionRootFallbackCallback(
    private val project: TWXProject,
    private val activity: Activity?,
    private val launcher: ActivityResultLauncher<Intent>,
    private val urlCallback: TWXUrlNavigator.UrlCallback?
) :
    RoomCallback<Any?> {
    override fun executeQuery(database: TWXDatabase): TWXCollection? {
        return database.collectionsDao()?.getRoot(project.id)
    }

    /**
     * Navigation needs a non-null activity; otherwise this throws and finish is never reached.
     */
    override fun onResult(result: Any?) {
        val collection = result as TWXCollection?
        TWXNavigator.navigateToViewControllerForCollection(
            collection,
            null,
            project,
            activity!!,
            false,
            false,
            0,
            launcher
        )
        TWXUrlNavigator.finish(urlCallback)
    }
}
