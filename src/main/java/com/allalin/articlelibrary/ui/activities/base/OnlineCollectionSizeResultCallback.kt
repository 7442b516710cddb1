/*
 * Handles the yes/no answer of a size dialog once the collection size is known. It either ends the
 * download flow at once or sets up the progress fragment and asks the download job manager whether
 * an offline download can run, with the answer going to OnlineOfflineInfoCallback.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject

class OnlineCollectionSizeResultCallback(private val collectionSize: Long?,
                                         private val activity: TWXBaseCollectionActivity,
                                         private val project: TWXProject,
                                         private val collection: TWXCollection, private val downloadId: String?,
                                         private val uiActivity: TWXBaseCollectionActivity) : TWXCallbackWithResult<Boolean>
{
    override fun callback(result: Boolean?)
    {
        // A null result throws. With result true and size 1200, the offline state is renewed with
        // true and the flow ends. With result false and size 0, the flow only ends. Only result
        // false with a size above 0 goes on to the download check.
        if (result!! || collectionSize == null || collectionSize == 0L)
        {
            if (collectionSize != null && collectionSize != 0L)
            {
                activity.renewCollectionOffline(true)
            }
            activity.onDownloadOfflineComplete(downloadId!!)
            return
        }

        // The fragment is set up before the check because OnlineOfflineInfoCallback later finds it
        // by using downloadId as its tag.
        activity.setDownloadProgressFragmentFirstTime(project, collection, downloadId!!)
        // Without a context, the progress fragment stays shown but no check is started.
        if (activity.context != null)
        {
            TWXDownloadManager.getJobManager(activity.context!!)!!.canOfflineDownload(project, arrayOf(collection), OnlineOfflineInfoCallback(activity, uiActivity, downloadId, collection, project))
        }
    }
}
