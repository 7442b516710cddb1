/*
 * Reads the stored size of a collection and decides whether deletion is worth asking about. When
 * nothing is stored, the offline state is renewed with false and no dialog is shown. Otherwise an
 * OK/Cancel dialog opens, and its answer goes to OfflineDeleteConfirmation, which runs the removal
 * task only if the user confirms.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXAlerter

class OfflineCollectionSizeCallback(private val project: TWXProject, private val collection: TWXCollection,
                                    private val activity: TWXBaseCollectionActivity, private val contentItem: TWXContentItem,
                                    private val callback: TWXCallbackWithResult<Boolean>?) : RoomCallback<Any?>
{
    override fun executeQuery(database: TWXDatabase): Long?
    {
        return database.collectionsDao()!!.getCollectionSize(project.id, collection.id)
    }

    override fun onResult(result: Any?)
    {
        // Both null and 0 skip the dialog; for example, a size of 0 only calls
        // renewCollectionOffline(false), while a size of 5000 shows the dialog.
        val size = result as Long?
        if (size == null || size == 0L)
        {
            activity.renewCollectionOffline(false)
            return
        }

        // The dialog has an empty title. A null activity context throws at context!! before the
        // dialog appears.
        TWXAlerter.showOkCancel("", activity.getResources().getString(R.string.offline_dialog_delete_text),
                activity.context!!, activity.getResources().getString(R.string.offline_button_delete),
                activity.getResources().getString(R.string.cancel), OfflineDeleteConfirmation(activity, collection,
                contentItem, project, callback))
    }
}
