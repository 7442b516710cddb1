/*
 * Runs every download in the library from one shared job manager: single articles, offline
 * downloads of whole collections, project resources and the search database. Public calls record a
 * job in a map or add a listener to a list, then post a message to a single handler thread, or
 * hand offline article work to a thread pool; download() picks the work by message code. The job
 * maps, listener lists and pool reference are shared by caller threads, the handler thread, pool
 * threads and coroutine threads. Estimate and status checks read the database on a fresh
 * single-thread executor and ask Picasso, in offline-only mode, whether each image is already
 * cached.
 */
package com.allalin.articlelibrary.data.download

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.ArrayMap
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadArticleJob
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadProjectResourceJob
import com.allalin.articlelibrary.data.download.jobs.TWXSearchDBDownloadJob
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.net.SocketException
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the one job manager for the whole process, since a Kotlin object is created once and is
 * never released.
 */
object TWXDownloadManager {

    /**
     * Null until the first getJobManager call, and set only there.
     */
    private var jobManager: IJobManager? = null

    /**
     * Creates the manager lazily on first call and then always returns that same instance. The
     * check is synchronized, so two threads calling this at the same moment share one.
     */
    @Synchronized
    fun getJobManager(context: Context): IJobManager? {
        if (jobManager == null) jobManager = TWXJobManager(context)
        return jobManager
    }

    /**
     * Creating an instance starts a thread pool, a handler thread and a repeating cleanup task, so
     * getJobManager keeps it to a single instance.
     */
    internal class TWXJobManager constructor(val appcontext: Context) : IJobManager {
        /**
         * Keyed by download id, which is a collection id when one collection is downloaded or the
         * project id otherwise. An entry lives from job creation until its completion callback or
         * a stop call.
         */
        val offlineJobs = ArrayMap<String, TWXDownloadOfflineJob>()
        /**
         * Keyed by tag, with at most one job per tag. Entries leave only through stopArticle,
         * either called directly or by the pause cleanup; a job that has finished running stays in
         * the map.
         */
        private val articleJobs = ArrayMap<String, TWXDownloadArticleJob>()
        // Added to from any thread while the handler thread walks and clears them; each walk sees
        // the list as it was when the walk began.
        private val resourceJobListeners = CopyOnWriteArrayList<IProjectResourcesDownloadListener>()
        /**
         * Same pattern as resourceJobListeners, but for the search database job.
         */
        private val searchJobListeners = CopyOnWriteArrayList<IProjectResourcesDownloadListener>()

        /**
         * Read once at construction. For example, 4 cores give a pool of 8 threads.
         */
        var numberOfCores = Runtime.getRuntime().availableProcessors()
        /**
         * Assigned in init, and assigned again in startDownloadingCollections whenever the current
         * pool has been shut down.
         */
        private lateinit var threadPoolExecutor: ThreadPoolExecutor

        /**
         * One thread, so messages sent to the handler run one after another. This covers online
         * article downloads, resource and search database runs, the pause cleanup and posted
         * callbacks.
         */
        private val handlerThread = HandlerThread("twixl-downloader")
        private val downloadprojectResourceJob: TWXDownloadProjectResourceJob
        private val searchDbDownloadJob: TWXSearchDBDownloadJob
        private val handler: Handler

        /**
         * Message.what codes handled by download(), plus the Bundle keys that carry the tag and
         * the project id.
         */
        companion object {
            private const val START_ARTICLE_DOWNLOAD = 1
            private const val START_RESOURCE_DOWNLOAD = 2
            private const val START_DATABASE_DOWNLOAD = 3
            private const val TAG_NAME = "tag_name"
            private const val PROJECT_ID = "projectId"
        }

        init {
            threadPoolExecutor = initializeThreadPool()

            // The thread must be started before its looper is read. HandlerThread.getLooper waits
            // until the thread has prepared its looper.
            handlerThread.start()
            val looper = handlerThread.looper
            // Forwards each event from the resource job to every listener registered at that
            // moment, so several callers can watch a single run.
            downloadprojectResourceJob = TWXDownloadProjectResourceJob(appcontext, object : IProjectResourcesDownloadListener {
                override fun onError(responseCode: Int, t: Throwable?) {
                    for (l in resourceJobListeners) {
                        l.onError(responseCode, t)
                    }
                }

                override fun onProgress(value: Int) {
                    for (l in resourceJobListeners) {
                        l.onProgress(value)
                    }
                }

                override fun onNothingChanged() {
                    for (l in resourceJobListeners) {
                        l.onNothingChanged()
                    }
                }
            })
            // Same fan-out as for the resource job, using the search listener list.
            searchDbDownloadJob = TWXSearchDBDownloadJob(appcontext, object : IProjectResourcesDownloadListener {
                override fun onError(responseCode: Int, t: Throwable?) {
                    for (l in searchJobListeners) {
                        l.onError(responseCode, t)
                    }
                }

                override fun onProgress(value: Int) {
                    for (l in searchJobListeners) {
                        l.onProgress(value)
                    }
                }

                override fun onNothingChanged() {
                    for (l in searchJobListeners) {
                        l.onNothingChanged()
                    }
                }
            })
            // Each message goes to download() with the tag and project id taken from its Bundle.
            // Article messages carry no PROJECT_ID and resource or database messages carry no
            // TAG_NAME, so the missing value arrives as null.
            handler = object : Handler(looper) {
                override fun handleMessage(msg: Message) {
                    download(msg.what, msg.data.getString(TAG_NAME), msg.data.getString(PROJECT_ID))
                }
            }

            // Periodically closes paused article jobs, every 5 minutes
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        TWXLogger.debug("Cleaning up paused download jobs")
                        if (articleJobs.size > 0) {
                            // The loop walks a copy because stopArticle removes entries from
                            // articleJobs while it runs.
                            for ((key, value) in ArrayMap(articleJobs)) {
                                // Only jobs that are paused and have a recorded pause time are
                                // candidates. Running jobs are never closed here.
                                if (value?.isPaused == true && value?.lastPauseTime != null) {
                                    val datejobcreated = value.lastPauseTime
                                    // This stops a job once its pause time plus five minutes is no
                                    // longer later than now, which means it has been paused for at
                                    // least five minutes.
                                    if (datejobcreated?.getTime()!!.plus(5 * 60000) <= Date().time) {
                                        // For example, a job paused at 10:00 is closed by the
                                        // first run at or after 10:05. Runs happen every five
                                        // minutes, so a job may stay paused up to about ten
                                        // minutes.
                                        stopArticle(key)
                                    }
                                }
                            }
                        }
                        // The task schedules its next run only after a scan finishes without
                        // throwing. An exception goes to the empty catch, and no further run is
                        // scheduled after it.
                        handler.postDelayed(this, 5 * 60000.toLong())
                    } catch (e: Exception) {
                    }
                }
            }, 5 * 60000.toLong())
        }

        /**
         * Reuses an existing job with the same tag instead of creating a new one, so calling again
         * with that tag runs the same job object again. The synchronized block covers only the
         * check and the insert.
         */
        override fun downloadArticle(tag: String, project: TWXProject, collection: TWXCollection, item: TWXContentItem, isDownloadOffline: Boolean) {
            synchronized(this) {
                if (!articleJobs.containsKey(tag)) {
                    val job = TWXDownloadArticleJob(appcontext, tag, project, collection, item, isDownloadOffline)
                    articleJobs.put(tag, job)
                }
            }

            // The message is built on both paths but sent only for online downloads.
            val msg = Message()
            msg.what = START_ARTICLE_DOWNLOAD
            val fileData = Bundle()
            fileData.putString(TAG_NAME, tag)
            msg.data = fileData
            // Online article downloads are serialized on the handler thread. Offline-mode
            // downloads run in parallel on the pool instead, and they are silently dropped if the
            // pool has been shut down.
            if (!isDownloadOffline) {
                handler.sendMessage(msg)
            } else {
                if (!threadPoolExecutor.isShutdown && !threadPoolExecutor.isTerminated) {
                    // The task looks the job up by tag when it actually runs. If stopArticle
                    // removed the job first, download() finds nothing and returns. The project id
                    // passed here is not read by the article branch.
                    threadPoolExecutor.execute { download(START_ARTICLE_DOWNLOAD, tag, project.id) }
                }
            }
        }

        /**
         * Leaves the job in articleJobs. The periodic cleanup closes and removes it once it has
         * stayed paused long enough.
         */
        override fun pauseArticle(tag: String) {
            articleJobs.get(tag)?.pause()
        }

        /**
         * An unknown tag does nothing. The job is closed before it is removed, so
         * isDownloadingArticle reports false from this point on.
         */
        override fun stopArticle(tag: String) {
            articleJobs.get(tag)?.close()
            articleJobs.remove(tag)
        }

        override fun stopArticle(item: TWXContentItem) {
            // stopArticle removes entries from articleJobs, so this loop iterates a copy of that
            // map and every matching job is reached.
            for ((key, value) in ArrayMap(articleJobs)) {
                try {
                    // A NullPointerException while matching is logged and the loop goes on, so one
                    // bad entry does not stop the remaining jobs from being stopped.
                    if (value?.item?.id == item.id) {
                        stopArticle(key)
                    }
                } catch (e: NullPointerException){
                    TWXLogger.error(e)
                }
            }
        }

        /**
         * Stops every article job whose collection id matches, walking a copy of the map because
         * stopArticle removes entries.
         */
        override fun stopArticles(collection: TWXCollection) {
            for ((key, value) in ArrayMap(articleJobs)) {
                if (value?.collection?.id == collection.id) {
                    stopArticle(key)
                }
            }
        }

        /**
         * Same as the collection variant, but matching on the project id.
         */
        override fun stopArticles(project: TWXProject) {
            for ((key, value) in ArrayMap(articleJobs)) {
                if (value?.project?.id == project.id) {
                    stopArticle(key)
                }
            }
        }

        /**
         * True only when a job exists for the tag and is not paused. Returns false both for paused
         * jobs and for unknown tags.
         */
        override fun isDownloadingArticle(id: String): Boolean {
            return articleJobs.get(id)?.isPaused?.not() ?: false
        }

        override fun startDownloadingCollections(project: TWXProject, collections: Array<TWXCollection>): String {
            // For example, one collection C gives C, while two collections, or an empty array,
            // give the project id. stopDownloadingCollections and canOfflineDownload derive the id
            // the same way, so the three calls agree.
            val downloadId = if (collections.size == 1) collections[0].id else project.id
            // The id is returned before the coroutine runs, so isDownloadingProject may still be
            // false just after this call returns.
            CoroutineScope(Dispatchers.IO).launch {
                // If a job already exists for this id, the call starts nothing new but still
                // returns the id.
                if (offlineJobs.get(downloadId) == null) {
                    val job = TWXDownloadOfflineJob(appcontext)
                    offlineJobs.put(downloadId, job)
                    // This rebuilds the pool if it has been shut down, so a new offline download
                    // can queue article work again.
                    if (threadPoolExecutor.isShutdown) {
                        threadPoolExecutor = initializeThreadPool()
                    }
                    // The completion callback removes the entry, after which isDownloadingProject
                    // returns false and getDownloadStatus returns null for this id.
                    job.start(downloadId, project, collections, object : TWXCallback {
                        override fun callback() {
                            offlineJobs.remove(downloadId)
                        }
                    })
                }
            }
            return downloadId
        }

        override fun stopDownloadingCollections(project: TWXProject, collections: Array<TWXCollection>) {
            val downloadId = if (collections.size == 1) collections[0].id else project.id
            // Only this download's article jobs are stopped; their tasks still queued in the shared
            // pool find no job and do nothing, and other downloads keep running.
            for ((key, _) in ArrayMap(articleJobs)) {
                // Matches only article tags that start with this download id between "offline_"
                // and "_". Article jobs from other offline downloads and from online reads are
                // left alone.
                if (key.startsWith("offline_${downloadId}_")) {
                    stopArticle(key)
                }
            }
            // Walks backwards by index and compares each job's own downloadId. Removal uses the
            // downloadId key rather than the index.
            for (i in offlineJobs.size - 1 downTo 0) {
                val download = offlineJobs.valueAt(i)
                if (download != null) {
                    if (download.downloadId == downloadId) {
                        offlineJobs.remove(downloadId)
                        // The entry is removed before the job is told to stop, so
                        // isDownloadingProject already reports false while the stop is in
                        // progress.
                        download.stopCollectionDownload(downloadId)
                    }
                }
            }
        }

        /**
         * Returns the download id at once. The estimate arrives later through callbackCompletion
         * on the handler thread, so it waits behind any online article download that is running
         * there.
         */
        override fun canOfflineDownload(project: TWXProject, collections: Array<TWXCollection>, callbackCompletion: TWXCallbackWithResult<TWXOfflineInfo>): String {
            val downloadId = if (collections.size == 1) collections[0].id else project.id
            val service = Executors.newSingleThreadExecutor()
            service.execute {
                var offlineInfo: TWXOfflineInfo? = null
                try {
                    val context = appcontext
                    val db = TWXDatabaseHelper.getDatabase(context)
                    val freeSpace = TWXReaderSettings.maxFreeSpace(context)
                    // contentItemsIds maps an item id to its content size. assetIds maps each
                    // uncached image URL to 100, and a URL shared by several items appears once.
                    val contentItemsIds = HashMap<String, Long>()
                    val assetIds = HashMap<String, Int>()
                    var totalSize = 0.toLong()
                    var itemCount = 0
                    var allItemsSize = 0.toLong()
                    for (collection in collections) {
                        val items = db!!.itemDao()!!.getAllFromCollectionId(project.id, collection.id)!!
                        for (item in items) {
                            // Unpublished items are skipped unless the reader settings show them.
                            // Items without a textLibrary are not treated as unpublished.
                            if (item!!.textLibrary?.containsValue("Unpublished") == true && !TWXReaderSettings.showUnpublishedArticles) {
                                continue
                            }
                            // The size is queried for every published item, including items
                            // already downloaded, because allItemsSize needs all of them.
                            val countTargetIdSize: Long = db.itemDao()!!.getContentSize(item.getTargetId())
                            // allItemsSize is a sum of content sizes, not a count of items. It
                            // includes items that are already downloaded, while totalSize counts
                            // only the ones still missing.
                            allItemsSize += countTargetIdSize

                            if (!item.isDownloaded(context)) {
                                if (item.hasContent) {
                                    totalSize += countTargetIdSize
                                    contentItemsIds[item.id] = countTargetIdSize
                                    itemCount += 1
                                }
                                if (item.imageLibrary != null) {
                                    for ((_, value) in item.imageLibrary!!) {
                                        if (value != null && value.isNotEmpty()) {
                                            var offline = false
                                            try {
                                                // With the OFFLINE policy Picasso reads only from
                                                // its caches and throws when the image is not there.
                                                // Reaching the next line means the image is already
                                                // stored.
                                                Picasso.get().load(value).networkPolicy(NetworkPolicy.OFFLINE).get()
                                                offline = true
                                            } catch (e: Exception) {
                                            }

                                            if (!offline) {
                                                assetIds[value] = 100
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The estimate is built before the space check, so a not-enough-space error
                    // still carries the full totals.
                    offlineInfo = TWXOfflineInfo(downloadId, itemCount, totalSize, allItemsSize, freeSpace, contentItemsIds, assetIds)

                    // Throws only when freeSpace is at least 1 and below totalSize. For example,
                    // freeSpace 500 and totalSize 800 throw, while totalSize 500 does not. A
                    // freeSpace of 0 or less skips the check entirely.
                    if (freeSpace in 1 until totalSize) {
                        throw RuntimeException("ERROR_NOT_ENOUGH_SPACE")
                    }
                } catch (t: Throwable) {
                    // If the throw happens before offlineInfo is built, for example because of a
                    // database error, an empty estimate is built here so the callback is still
                    // posted.
                    if (offlineInfo == null) {
                        offlineInfo = TWXOfflineInfo(downloadId, 0, 0L, 0L, TWXReaderSettings.maxFreeSpace(appcontext), HashMap(), HashMap())
                    }
                    // Errors reach the caller through this field on the estimate, not as an
                    // exception.
                    offlineInfo!!.throwable = t
                }
                val finalOfflineInfo = offlineInfo
                handler.post {
                    callbackCompletion.callback(finalOfflineInfo!!)
                }
            }
            return downloadId
        }

        /**
         * Answers true only when every published item in the given collections has its content and
         * images stored. The answer is posted on the handler thread, and it is false if anything
         * throws.
         */
        override fun isOfflineDownloaded(project: TWXProject, collections: Array<TWXCollection>, callback: TWXCallbackWithResult<Boolean>) {
            val service = Executors.newSingleThreadExecutor()
            service.execute {
                var downloaded = try {
                    val context = appcontext
                    val db = TWXDatabaseHelper.getDatabase(context)
                    var totalSize = 0.toLong()
                    var imageDownloadCount = 0
                    for (collection in collections) {
                        val items = db!!.itemDao()!!.getAllFromCollectionId(project.id, collection.id)!!
                        for (item in items) {
                            if (item!!.textLibrary?.containsValue("Unpublished") == true && !TWXReaderSettings.showUnpublishedArticles) {
                                continue
                            }
                            val countTargetIdSize: Long = db.itemDao()!!.getContentSize(item.getTargetId())
                            if (!item.isDownloaded(context)) {
                                if (item.hasContent) {
                                    totalSize += countTargetIdSize
                                }
                                // Stops scanning this collection as soon as one missing item has
                                // content, because the answer is then already false. The break
                                // leaves only the inner loop, so later collections are still read.
                                if (totalSize != 0.toLong()) break
                                if (item.imageLibrary != null) {
                                    for ((_, value) in item.imageLibrary!!) {
                                        if (value != null && value.isNotEmpty()) {
                                            var offline = false
                                            try {
                                                Picasso.get().load(value).networkPolicy(NetworkPolicy.OFFLINE).get()
                                                offline = true
                                            } catch (e: Exception) {
                                            }
                                            if (!offline) {
                                                imageDownloadCount += 1
                                            }
                                        }
                                    }
                                }
                                // Stops scanning this collection at the first missing item with an
                                // uncached image.
                                if (imageDownloadCount != 0) break
                            }
                        }
                    }

                    // For example, all items downloaded gives totalSize 0 and imageDownloadCount
                    // 0, so the answer is true. One missing article with content gives false.
                    if (totalSize == 0.toLong() && imageDownloadCount == 0) {
                        true
                    } else {
                        false
                    }
                } catch (t: Throwable) {
                    false
                }

                handler.post {
                    callback.callback(downloaded)
                }
            }
        }

        /**
         * For each given content item, finds its target collection and works out whether all of
         * that collection's items are stored, using the same content and image tests. Unlike the
         * two methods above, it does not skip unpublished items. The callback runs on the executor
         * thread rather than the handler thread. A null list gives an empty result.
         */
        override fun resetCollectionOfflineValues(project: TWXProject, contentItems: List<TWXContentItem>?,
                                                  callbackCompletion: TWXCallbackWithResult<List<TWXContentItem>>) {
            val service = Executors.newSingleThreadExecutor()
            service.execute {
                val changeCollections = arrayListOf<TWXContentItem>()
                val context = appcontext
                val db = TWXDatabaseHelper.getDatabase(context)
                if (contentItems != null) {
                    for (collection in contentItems) {
                        val dbcollection = db?.collectionsDao()!!.getById(collection?.targetCollectionId)
                        if (dbcollection != null) {
                            var downloadContentSize = 0.toLong()
                            var downloadImagesCount = 0

                            val items = db.itemDao()!!.getAllFromCollectionId(project.id, dbcollection.id)!!
                            for (item in items) {

                                val countTargetIdSize: Long = db.itemDao()!!.getContentSize(item!!.getTargetId())
                                if (!item.isDownloaded(context)) {
                                    if (item.hasContent) {
                                        downloadContentSize += countTargetIdSize
                                    }
                                    // Images are checked only while no missing content has been
                                    // found. Once content is missing, the else branch ends the
                                    // scan for this collection.
                                    if (downloadContentSize == 0.toLong()) {
                                        if (item.imageLibrary != null) {
                                            for ((_, value) in item.imageLibrary!!) {
                                                if (value != null && value.isNotEmpty()) {

                                                    var offline = false
                                                    try {
                                                        Picasso
                                                                .get()
                                                                .load(value)
                                                                .networkPolicy(NetworkPolicy.OFFLINE)
                                                                .get()
                                                        offline = true
                                                    } catch (e: Exception) {
                                                    }

                                                    if (!offline) {
                                                        downloadImagesCount += 1
                                                    }
                                                }
                                            }
                                        }

                                        if (downloadImagesCount != 0) {
                                            break
                                        }
                                    } else {
                                        break
                                    }
                                }
                            }
                            // Writes only when the stored flag differs from the new result. For
                            // example, a collection stored as not offline whose items are now all
                            // present becomes offline, is written back, and its content item is
                            // added to the result.
                            if (dbcollection.isOffline != (downloadContentSize == 0.toLong() && downloadImagesCount == 0)) {
                                dbcollection.isOffline = downloadContentSize == 0.toLong() && downloadImagesCount == 0
                                db.collectionsDao()!!.insert(dbcollection)
                                changeCollections.add(collection)
                            }
                        }
                    }
                }
                callbackCompletion.callback(changeCollections)
            }
        }

        /**
         * The listener is always added. A start message is sent only if no run is active, and it
         * goes to the front of the queue so it runs before pending online article downloads. A
         * listener added during a run receives the rest of that run's events.
         */
        override fun addResourceJob(projectId: String, listener: IProjectResourcesDownloadListener) {
            resourceJobListeners.add(listener)
            if (!downloadprojectResourceJob.isRunning) {
                val msg = Message()
                msg.what = START_RESOURCE_DOWNLOAD
                val fileData = Bundle()
                fileData.putString(PROJECT_ID, projectId)
                msg.data = fileData
                handler.sendMessageAtFrontOfQueue(msg)
            }
        }

        /**
         * Reports the resource job's own running flag and does not look at the message queue.
         */
        override fun isResourceJobRunning(): Boolean {
            return downloadprojectResourceJob.isRunning
        }

        /**
         * Same flow as addResourceJob, but for the search database job and its listener list.
         */
        override fun addSearchDatabaseJob(projectId: String, listener: IProjectResourcesDownloadListener) {
            searchJobListeners.add(listener)
            if (!searchDbDownloadJob.isRunning()) {
                val msg = Message()
                msg.what = START_DATABASE_DOWNLOAD
                val fileData = Bundle()
                fileData.putString(PROJECT_ID, projectId)
                msg.data = fileData
                handler.sendMessageAtFrontOfQueue(msg)
            }
        }

        override fun isSearchJobRunning(): Boolean {
            return searchDbDownloadJob.isRunning()
        }

        /**
         * True from the moment the offline job is created on the coroutine until its completion
         * callback or stopDownloadingCollections.
         */
        override fun isDownloadingProject(id: String): Boolean {
            return offlineJobs.get(id) != null
        }

        /**
         * Runs on the handler thread for messages and on a pool thread for offline articles.
         * Unknown codes do nothing.
         */
        fun download(what: Int, tag: String?, projectId: String?) {
            when (what) {
                START_ARTICLE_DOWNLOAD -> {
                    val job = articleJobs.get(tag)
                    if (job != null) {
                        try {
                            // A SocketException is dropped without logging, and any other
                            // exception is logged. In both cases the job stays in articleJobs.
                            job.run()
                        } catch (ignored: SocketException) {
                            //ignore these errors
                        } catch (e: Exception) {
                            TWXLogger.error(e)
                        }
                    }
                }
                START_RESOURCE_DOWNLOAD -> {
                    // Checks the running flag again when the message is handled, because another
                    // start message may already have run the job.
                    if (!downloadprojectResourceJob.isRunning) {
                        downloadprojectResourceJob.run(projectId!!)
                        // Listeners are cleared after the run returns, so each listener receives
                        // events from one run only and must be added again for the next run.
                        resourceJobListeners.clear()
                    }
                }
                START_DATABASE_DOWNLOAD -> {
                    if (!searchDbDownloadJob.isRunning()) {
                        // The project id always comes from addSearchDatabaseJob, which puts it in
                        // every START_DATABASE_DOWNLOAD message.
                        searchDbDownloadJob.run(projectId!!)
                        searchJobListeners.clear()
                    }
                }
            }
        }

        /**
         * Returns null for a null id or when no offline job exists. Otherwise it returns that
         * job's progress map.
         */
        override fun getDownloadStatus(id: String?): Map<String, Any>? {
            return if (id == null) {
                null
            } else {
                if (offlineJobs.get(id) != null) {
                    offlineJobs.get(id)!!.getDownloadProgress()
                } else {
                    null
                }
            }
        }

        /**
         * The core and maximum sizes are equal, and the queue is unbounded, so the pool never
         * grows beyond its core size. Extra tasks wait in the queue, and the 60 second keep-alive
         * does not apply to core threads by default.
         */
        private fun initializeThreadPool(): ThreadPoolExecutor {
            return ThreadPoolExecutor(numberOfCores * 2, // Initial pool size
                    numberOfCores * 2, // Max pool size
                    60L, // Time to keep threads
                    TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
        }
    }
}
