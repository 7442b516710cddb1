package com.allalin.articlelibrary.ui.activities.base

/**
 * The empty callback passed when setting the download completed UI.
 */
object SetDownloadCompletedAction : () -> Unit {
    /**
     * Intentionally empty; it is used where the completed-download UI expects a callback.
     */
    override fun invoke() {
    }
}
