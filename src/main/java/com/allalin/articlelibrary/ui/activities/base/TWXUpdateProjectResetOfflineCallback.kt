package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.models.TWXContentItem

/**
 * Receives, on the job manager's thread, the items whose target collection changed its offline
 * state after a project update, and refreshes them on screen.
 */
internal class TWXUpdateProjectResetOfflineCallback(private val activity: TWXBaseCollectionActivity) :
    TWXCallbackWithResult<List<TWXContentItem>> {
    override fun callback(result: List<TWXContentItem>?) {
        // A null or empty result posts nothing to the UI thread.
        if (result.isNullOrEmpty()) return
        // The result arrives on the job manager's thread, so the views are reloaded on the UI
        // thread.
        activity.runOnUiThread {
            for (item in result) {
                activity.reloadContentItem(item)
            }
        }
    }
}
