/*
 * Listens for search database downloads. Once progress reaches 100, it marks the database
 * downloaded on the UI thread and calls checkGoToCollectionOffline. onNothingChanged and onError
 * also report 100, so the activity proceeds in every case. Errors are logged unless the response
 * code is 404.
 */
package com.allalin.articlelibrary.ui.activities

import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.kits.core.TWXLogger

class SearchDatabaseDownloadListener(private val activity: TWXProjectActivity) :IProjectResourcesDownloadListener{
    override fun onProgress(progress: Int) {

        activity.runOnUiThread {
            if(progress >= 100){
                activity.isSearchDatabaseDownloaded = true
                activity.checkGoToCollectionOffline()

            }
        }
    }
    override fun onNothingChanged() {
        onProgress(100)
    }
    override fun onError(responseCode: Int, throwable: Throwable?) {
        if(responseCode != 404){
            TWXLogger.error("SEARCH COLLECTION RESOURCE JOB", throwable)
        }

        onProgress(100)
    }
}
