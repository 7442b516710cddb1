/*
 * Reacts to the close button's completion: the activity's click flag is reset first, then only an
 * error value of exactly "OK" finishes the activity with a message and stops offline downloads if
 * a project is loaded, while null or any other value reloads the project from the database.
 */
package com.allalin.articlelibrary.ui.activities

import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.kits.TWXActivityKit

class CloseButtonCompletion(private val activity: TWXProjectActivity) : TWXCallbackCompletion{
    override fun complete(error: String?) {
        activity.isCloseButtonClicked = false
        if (error == "OK") {
            if (activity.context != null) {
                TWXActivityKit.finishWithMessage(
                    2,
                    activity.context!!
                )
                if (TWXProjectActivity.project != null) {
                    activity.stopDownloadingOffline()
                }
            }
        } else {
            activity.loadProjectFromDatabase()
        }
    }
}
