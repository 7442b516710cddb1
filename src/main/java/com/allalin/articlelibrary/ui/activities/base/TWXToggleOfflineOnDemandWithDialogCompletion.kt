package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject

/**
 * Handles the answer to the offline download dialog: "OK" starts downloading the collection, any
 * other answer leaves it online and the callback unanswered.
 */
class TWXToggleOfflineOnDemandWithDialogCompletion(
    private val collection: TWXCollection,
    private val callback: TWXCallbackWithResult<Boolean>,
    private val activity: TWXBaseCollectionActivity,
    private val project: TWXProject
) : TWXCallbackCompletion {
    override fun complete(error: String?) {
        // The dialog reports the chosen button through the error parameter. Only the exact string
        // "OK" starts the download.
        if (error == "OK") {
            activity.toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog(project, collection, callback)
        } else {
            // Any other answer, null included, clears the shared on-demand flag, and the callback
            // is never called.
            TWXBaseCollectionActivity.isOnDemand = false
        }
    }
}
