/*
 * Offers to download a collection for offline use, but only when the collection has entries.
 * executeQuery counts the entries through the collections DAO, and onResult treats its argument as
 * that count. A non-zero count opens an OK/Cancel dialog. The user's choice is handled by
 * TWXToggleOfflineOnDemandWithDialogCompletion, which also gets the caller's Boolean callback.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXAlerter

class TWXToggleOfflineIconOnDemandCallback(
    private val project: TWXProject,
    private val collection: TWXCollection,
    private val activity: TWXBaseCollectionActivity,
    private val callback: TWXCallbackWithResult<Boolean>
) : RoomCallback<Any?> {

    override fun executeQuery(database: TWXDatabase): Long {
        return database.collectionsDao()!!.getCollectionSize(project.id, collection.id)
    }

    override fun onResult(result: Any?) {
        // Unlike a safe cast, this throws ClassCastException if the result is a non-null value of
        // another type.
        val itemCount: Long? = result as Long?
        if (itemCount != null && itemCount != 0L) {
            // A null or zero count skips this block, so no dialog appears and callback is not
            // invoked from here.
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
