/*
 * Looks up the project's root collection on the database side, then opens the collection view for
 * it with no item, page 0 and both flags false. The URL callback is finished afterwards, and a
 * null result is passed on unchanged.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject

internal class TpCollectionRootCallback(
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
     * The activity must be non-null here, or the call throws before the URL callback is finished.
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
