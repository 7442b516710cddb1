/*
 * Runs one offline download of a project's collections, starting an article download for each item
 * with content not yet stored and fetching images missing from the image cache. Each started
 * download is recorded under a tag in downloadCount, and TWXDownloadSubscribe then reports
 * completions back through onDownloadArticleUpdate. When every tracked tag is marked complete, the
 * job saves the collections as offline and unsubscribes. While it runs, a progress notification is
 * shown only while the screen is locked. start must run before the other public methods, because
 * it sets the notification manager, the collections and the tracking maps they read.
 */
package com.allalin.articlelibrary.data.download

import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.core.TWXLogger

class TWXDownloadOfflineJob(private val context: Context?) :
    TWXDownloadSubscribe.TWXDownloaderSubscriber {

    var downloadId: String? = null
        private set

    /**
     * Stays null when start returned early for a null context, so the later notification and
     * update code checks it before use.
     */
    private var builder: NotificationCompat.Builder? = null
    private var mNotifyManager: NotificationManager? = null
    private var keyguardManager: KeyguardManager? = null

    /**
     * Set by stopCollectionDownload; once true, onDownloadArticleUpdate ignores every further
     * update.
     */
    private var stop = false
    private var notificationId = 0
    private var title: String? = null
    private lateinit var collections: Array<TWXCollection>

    private var totalSize: Long = 0
    private var toDownload: Long = 0
    /**
     * Tag to stage for each completion seen with this job's tag prefix; its size is the progress
     * count shown against downloadCount.size.
     */
    private val progressDownload: MutableMap<String, String> = HashMap()
    private val offlineProgressZipFiles: MutableMap<String, Int> = HashMap()
    private val offlineProgressImages: MutableMap<String, String> = HashMap()
    private val offlineProgressArticles: MutableMap<String, String> = HashMap()
    /**
     * Tag to completed flag for each download this job started; the job finishes when no value is
     * false.
     */
    private var downloadCount: MutableMap<String, Boolean> = HashMap()
    private var filesDownloadSize: MutableMap<String, Long> = HashMap()
    /**
     * Image URL to 100, written only for images missing from the cache.
     */
    private var imagesDownloadSize: MutableMap<String, Int> = HashMap()
    private var close: TWXCallback? = null

    companion object {
        const val OFFLINE_SIZE_DOWNLOADED = "sizedownloaded"
        const val OFFLINE_PROGRESS_ARTICLES = "offlineProgressArticles"
        const val OFFLINE_PROGRESS_IMAGES = "offlineProgressImages"
        const val OFFLINE_PROGRESS_ZIP_FILES = "offlineProgressZipFiles"
        const val OFFLINE_ZIP_FILES_SIZE = "offlineZipFilesSize"
        const val OFFLINE_IMAGES_SIZE = "offlineImagesSize"
        const val OFFLINE_TOTAL_SIZE_TO_DOWNLOAD = "totalSizeToDownload"
        private const val channelId = "channel-01"
        private const val channelName = "Offline Channel"
    }

    /**
     * A title that is null or empty falls back to the plain "Download Offline" heading.
     */
    private fun buildInstance(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context!!, channelId)
        builder.setProgress(10, 0, false)
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(false)
        if (title != null) {
            if (title!!.isNotEmpty()) {
                builder.setContentTitle("Download Offline ($title)")
            } else {
                builder.setContentTitle("Download Offline")
            }
        } else {
            builder.setContentTitle("Download Offline")
        }
        builder.setSmallIcon(context.applicationInfo.icon)
        return builder
    }

    fun start(
        downloadId: String,
        project: TWXProject,
        collections: Array<TWXCollection>,
        close: TWXCallback?
    ) {
        this.close = close
        this.downloadId = downloadId
        // Calling close with false before collections is assigned is possible because the false
        // branch never reads collections.
        if (context == null) {
            close(false, downloadId)
            return
        }
        this.collections = collections
        TWXDownloadSubscribe.subscribe(this)
        if (mNotifyManager == null) {
            mNotifyManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // The system services are fetched only after the null check above, which allows the
        // context to be used without !! from here on.
        keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel =
            NotificationChannel(channelId, channelName, importance)
        mNotifyManager!!.createNotificationChannel(notificationChannel)
        // Notification id is the sum of the first (up to 50) bytes of the download id
        notificationId = 0
        // For example, an id of "ab" gives 97 + 98 = 195. Kotlin bytes are signed, so the sum can
        // also decrease.
        val bytes: ByteArray = downloadId.toByteArray()
        val length = if (bytes.size < 50) bytes.size else 50
        for (i in 0 until length) {
            notificationId += bytes[i].toInt()
        }
        // When only one collection is selected, its title is added, giving for example "Project -
        // Chapter".
        title = project.title
        if (collections.size == 1) {
            title = title + " - " + collections[0].title
        }
        builder = buildInstance()
        builder!!.setContentText("Download in progress")
        val db = TWXDatabaseHelper.getDatabase(context)
        // These maps are replaced on each call, so tags from an earlier start cannot hold back the
        // completion check.
        filesDownloadSize = HashMap()
        imagesDownloadSize = HashMap()
        downloadCount = HashMap()
        for (collection in collections) {
            val articles =
                db!!.itemDao()!!.getAllFromCollectionId(project.id, collection.id)!!
            for (item in articles) {
                // The prefix "offline_<downloadId>" lets onDownloadArticleUpdate recognise this
                // job's updates. Article tags add "_<itemName>" and image tags add "_<imageUrl>".
                val id = "offline_$downloadId" + "_" + item.id
                val contentSize = db.itemDao()!!.getContentSize(item.getTargetId())
                totalSize += contentSize.toLong()
                if (item.isDownloaded(context)) {
                    continue
                }

                if (TWXDownloadManager.getJobManager(context)!!.isDownloadingArticle(id)) {
                    continue
                }

                if (item.hasContent) {
                    toDownload += contentSize.toLong()
                    filesDownloadSize[item.id] = contentSize.toLong()
                    offlineProgressZipFiles[item.id] = 0
                    downloadCount["${id}_${item.name}"] = false
                    TWXDownloadManager.getJobManager(context)!!.downloadArticle(
                        "${id}_${item.name}",
                        project,
                        collection,
                        item, true
                    )
                }
                // Images are checked even when the article has no content or is being skipped for
                // download.
                for ((_, image) in item.imageLibrary!!) {
                    if (TextUtils.isEmpty(image)) {
                        continue
                    }
                    // Images missing from the offline cache are fetched and tracked
                    var error = false
                    try {
                        // With NetworkPolicy.OFFLINE, Picasso reads only from its cache and throws
                        // when the image is not there. A throw is the only thing that marks an
                        // image for fetching.
                        Picasso.get().load(image)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .get()
                    } catch (e: Exception) {
                        error = true
                        downloadCount["${id}_${image}"] = false
                        imagesDownloadSize[image!!] = 100
                    }
                    if (error) {
                        Picasso
                            .get()
                            .load(image)
                            .fetch(object : Callback {
                                override fun onSuccess() {
                                    val update = TWXArticleUpdate(
                                        tag = "${id}_$image", item,
                                        TWXArticleUpdate.STAGE_IMAGE_COMPLETED
                                    )
                                    update.progress = 100
                                    TWXDownloadSubscribe.pushDownloadArticleUpdate(update)
                                }

                                // A failed fetch reports a completion just as a success does, so
                                // the image's tag still becomes true and the job does not wait on
                                // it.
                                override fun onError(e: Exception) = onSuccess()

                            })
                    }

                }
            }
        }
        // If nothing needed downloading, the job completes at once as a success and the
        // notification is never shown.
        if (downloadCount.isEmpty()) {
            close(
                success = true,
                downloadId
            )
        } else {
            builder!!.setSubText("${progressDownload.size}/${downloadCount.size}")
            displayNotificationOnlyWhenScreenLocked()
        }
    }

    /**
     * Always unsubscribes and always calls the close callback. Only on success does it mark each
     * collection offline, save it and broadcast completion, and these run inside one database
     * transaction.
     */
    private fun close(success: Boolean, downloadId: String?) {
        TWXDownloadSubscribe.remove(this@TWXDownloadOfflineJob)
        if (success) {
            val db = TWXDatabaseHelper.getDatabase(context)
            db!!.runInTransaction {
                for (collection in collections) {
                    collection.offline = true
                    db.collectionsDao()!!.insert(collection)
                }
                if (downloadId != null)
                    TWXDownloadSubscribe.pushDownloadOfflineComplete(downloadId)
            }
        }
        close?.callback()
    }

    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {
        if (stop) return
        if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED ||
            update.stage == TWXArticleUpdate.STAGE_IMAGE_COMPLETED
        ) {
            // Only a completed stage counts. Each such update is recorded in progressDownload,
            // while the flag in downloadCount is set only for tags that start registered.
            if (update.tag.startsWith("offline_$downloadId")) {
                progressDownload[update.tag] = "${update.stage}"
                if (downloadCount.containsKey(update.tag)) {
                    downloadCount[update.tag] = true
                }
                if (builder != null) {
                    builder!!.setProgress(
                        downloadCount.size,
                        progressDownload.size, false
                    )
                    builder!!.setSubText("${progressDownload.size}/${downloadCount.size}")
                    displayNotificationOnlyWhenScreenLocked()
                    // The completion check runs only while builder is set, which start guarantees
                    // once tracking has begun.
                    if (!downloadCount.containsValue(false)) {
                        mNotifyManager!!.cancel(notificationId)
                        TWXLogger.info("Offline download completed")
                        close(true, downloadId)
                    }
                }
            }
        } else if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS) {
            if (update.tag.startsWith("offline_$downloadId")) {
                displayNotificationOnlyWhenScreenLocked()
            }
        }
        // Runs for every update that arrives while the job is not stopped, whatever its tag.
        controlDownloadProgressStatus(
            update.stage,
            update.item.id,
            update.tag,
            update.progress
        )
    }

    /**
     * Calls close before setting stop. mNotifyManager is only set when start got past the
     * null-context check.
     */
    fun stopCollectionDownload(downloadId: String?) {
        close(success = false, downloadId)
        stop = true
        mNotifyManager!!.cancel(notificationId)
    }

    /**
     * Shows or refreshes the notification only while the keyguard is locked; otherwise it removes
     * it.
     */
    private fun displayNotificationOnlyWhenScreenLocked() {
        if (mNotifyManager != null && builder != null) {
            if (keyguardManager != null && keyguardManager!!.isKeyguardLocked) {
                mNotifyManager!!.notify(notificationId, builder!!.build())
            } else {
                mNotifyManager!!.cancel(notificationId)
            }
        }
    }

    override fun onDownloadFailed(update: TWXArticleUpdate) {}

    override fun onDownloadOfflineComplete(downloadId: String) {}

    /**
     * Map.replace changes only keys that already exist. Zip progress is therefore kept only for
     * item ids that start registered in offlineProgressZipFiles.
     */
    private fun controlDownloadProgressStatus(
        updateStage: Int,
        itemId: String?,
        itemTag: String?,
        progressValue: Int
    ) {
        when (updateStage) {
            TWXArticleUpdate.STAGE_ARTICLE_COMPLETED -> {
                offlineProgressZipFiles.replace(itemId!!, 100)
                offlineProgressArticles[itemTag!!] = "$updateStage"
            }
            TWXArticleUpdate.STAGE_ARTICLE_PROGRESS -> {
                offlineProgressZipFiles.replace(itemId!!, progressValue)
            }
            TWXArticleUpdate.STAGE_IMAGE_COMPLETED -> {
                offlineProgressImages[itemTag!!] = "$updateStage"
            }
        }
    }

    fun getDownloadProgress(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map[OFFLINE_PROGRESS_ARTICLES] = offlineProgressArticles
        map[OFFLINE_PROGRESS_IMAGES] = offlineProgressImages
        map[OFFLINE_PROGRESS_ZIP_FILES] = offlineProgressZipFiles
        map[OFFLINE_ZIP_FILES_SIZE] = filesDownloadSize
        map[OFFLINE_IMAGES_SIZE] = imagesDownloadSize
        map[OFFLINE_TOTAL_SIZE_TO_DOWNLOAD] = totalSize
        map[OFFLINE_SIZE_DOWNLOADED] = totalSize - toDownload
        return map
    }
}
