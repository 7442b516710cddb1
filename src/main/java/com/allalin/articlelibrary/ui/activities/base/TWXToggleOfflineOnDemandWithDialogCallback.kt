/*
 * Counts a collection's entries and, when there are any, asks the user whether to download it. The
 * count comes from the collections DAO in executeQuery, and onResult receives it as its argument.
 * The dialog's outcome is handed to TWXToggleOfflineOnDemandWithDialogCompletion together with the
 * collection, the project, the activity and the Boolean callback, which that completion object is
 * left to answer.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXAlerter

class TWXToggleOfflineOnDemandWithDialogCallback(
    private val project: TWXProject,
    private val collection: TWXCollection,
    private val activity: TWXBaseCollectionActivity,
    private val callback: TWXCallbackWithResult<Boolean>
) : RoomCallback<Any?> {

    override fun executeQuery(database: TWXDatabase): Long {
        return database.collectionsDao()!!.getCollectionSize(project.id, collection.id)
    }

    override fun onResult(result: Any?) {
        // This cast throws if a non-null, non-Long value arrives. A null or zero count ends
        // onResult without a dialog or a callback.
        val itemCount: Long? = result as Long?
        if (itemCount != null && itemCount != 0L) {
            // Ask the user whether to download the collection
            TWXAlerter.showOkCancel("",
                activity.resources.getString(R.string.offline_dialog_download_text),
                activity.context!!,
                activity.resources.getString(R.string.offline_button_download),
                activity.resources.getString(R.string.cancel),
                TWXToggleOfflineOnDemandWithDialogCompletion(collection, callback, activity, project)
            )
        }
    }
}
