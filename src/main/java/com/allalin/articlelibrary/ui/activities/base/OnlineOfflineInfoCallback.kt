/*
 * Handles the job manager's offline-size report for a collection and chooses how the download goes
 * on. The size figures are copied into fields of activity straight away, and the decision then
 * runs on uiActivity's UI thread. There are four outcomes: nothing to store, everything already
 * stored, start downloading, or report an error. Each outcome except the download start renews the
 * offline state and, apart from the error cases, ends the flow with onDownloadOfflineComplete.
 */
package com.allalin.articlelibrary.ui.activities.base

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXDiskUsageKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.loading.fragment.TWXDownloadProgressFragment
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil

class OnlineOfflineInfoCallback(private val activity: TWXBaseCollectionActivity,
                                private val uiActivity: TWXBaseCollectionActivity,
                                private val downloadId: String?,
                                private val collection: TWXCollection,
                                private val project: TWXProject) : TWXCallbackWithResult<TWXOfflineInfo>
{

    override fun callback(result: TWXOfflineInfo?)
    {
        // A null result throws here. These fields are set on the calling thread, before the UI
        // work is posted.
        activity.totalSizeToDownload = result!!.totalSize
        activity.sizeDownloaded = result.totalSize - result.toDownload
        activity.offlineZipFiles = result.fileSizes
        activity.offlineImages = result.imageSizes
        uiActivity.runOnUiThread(Runnable {
            if (result.throwable == null)
            {


                // A maxSize of zero or less means there is nothing to keep offline, so the
                // collection is renewed as not offline and the flow ends.
                if (result.maxSize <= 0)
                {

                    activity.renewCollectionOffline(false)

                    activity.onDownloadOfflineComplete(downloadId!!)
                }
                else if (result.toDownload == 0L && result.articleCount == 0)
                {
                    activity.removeLoadingFragment(downloadId)
                    activity.renewCollectionOffline(true)

                    activity.onDownloadOfflineComplete(downloadId!!)
                }
                else if (!activity.isDownloadCancelled)
                {
                    // Reached only if the download was not cancelled; a cancelled download runs
                    // none of these branches. Screen orientation is locked before the download
                    // starts.
                    TWXUtil.disableScreenOrientation(activity)
                    val bundles = activity.firstBundleProgressFragment(collection, activity.contentItem)
                    // If no fragment has this tag, the total is not shown but the download still
                    // starts.
                    val downloadProgressFragment = activity.supportFragmentManager.findFragmentByTag(downloadId) as TWXDownloadProgressFragment?
                    downloadProgressFragment?.setTotalToDownload(bundles)

                    if (activity.context != null)
                    {
                        // Without a context the download never starts, even though orientation is
                        // already locked.
                        TWXDownloadManager.getJobManager(activity.context!!)!!.startDownloadingCollections(project, arrayOf(collection))
                    }
                }
            }
            else
            {
                // The error kind is matched by its exact message text. A lack of space is shown on
                // the progress fragment and logged with a readable size, and any other message
                // goes to displayError.
                if (result.throwable!!.message == "ERROR_NOT_ENOUGH_SPACE")
                {
                    val downloadProgressFragment = activity.getSupportFragmentManager().findFragmentByTag(downloadId) as TWXDownloadProgressFragment?
                    downloadProgressFragment?.setNoSpaceLeftError(activity.totalSizeToDownload)
                    TWXLogger.error(activity.getResources().getString(R.string.offline_monolithic_no_space, TWXDiskUsageKit.readableFileSize(result.totalSize)))
                }
                else
                {
                    activity.displayError(result.throwable!!.message)
                }
                // Both error cases end with the collection renewed as not offline, without calling
                // onDownloadOfflineComplete.
                activity.renewCollectionOffline(false)
            }
        })
    }

}
