/*
 * Receives the outcome of the delete dialog and starts OfflineCollectionRemovalCallback as a
 * database task only when the user confirmed. Any other outcome does nothing.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

class OfflineDeleteConfirmation(private val activity: TWXBaseCollectionActivity, private val collection: TWXCollection,
                                private val contentItem: TWXContentItem, private val project: TWXProject,
                                private val callback: TWXCallbackWithResult<Boolean>?) : TWXCallbackCompletion
{
    override fun complete(error: String?)
    {
        // The outcome arrives in the error parameter; only the exact text "OK" passes, and null
        // compares as false without throwing.
        if (error.equals("OK"))
        {
            TWXDatabaseHelper.executeTask(activity.context, OfflineCollectionRemovalCallback(collection, activity, contentItem, project, callback))
        }
    }
}
