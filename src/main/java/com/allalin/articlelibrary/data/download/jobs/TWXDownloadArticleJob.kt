package com.allalin.articlelibrary.data.download.jobs

import android.content.Context

import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.allalin.ZipArchive

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.net.SocketException
import java.util.Date

import okhttp3.Call

import org.json.JSONObject

/**
 * Job that downloads a single content item.
 */
class TWXDownloadArticleJob(
        context: Context,
        tag: String?,
        project: TWXProject,
        collection: TWXCollection,
        item: TWXContentItem?,
        isDownloadOffline: Boolean) {
    companion object {
        /**
         * [ERROR_CONTENT_ITEM_FAILED] is a string error resulting in the failure of the download of
         * a [TWXContentItem] object
         */
        const val ERROR_CONTENT_ITEM_FAILED = "CONTENT_ITEM_FAILED"
        const val ERROR_FAILED_NO_DOWNLOAD_URI = "FAILED_NO_DOWNLOAD_URI"
        /**
         * [retryArticles] holds retry info per article tag; an entry is removed once the article
         * reaches 100%
         */
        private var retryArticles: MutableMap<String, Int> = HashMap()
    }
    /**
     * [context] of the Job
     */
    private val context: Context
    /**
     * [project] of the Job
     */
    val project: TWXProject
    /**
     * [collection] of the Job
     */
    val collection: TWXCollection
    /**
     * [item] of the Job
     */
    val item: TWXContentItem?
    /**
     * [isDownloadOffline] boolean that specifies if the article contents should be downloaded
     */
    private val isDownloadOffline: Boolean
    /**
     * [progressDownloadChunk] first % of the download progress of the MasterProgress
     */
    private val progressDownloadChunk: Int
    /**
     * [progressProcessChunk] number between 0 and 100, the % of the MasterProcess that will be used
     * to display the unzipping%
     */
    private val progressProcessChunk: Int
    /**
     * [progressDownloadContentItemChunk] number from 0 to 100, the % of the overall process used
     * to display the download of the content item
     */
    private var progressDownloadContentItemChunk: Int
    /**
     * [update] object pushed to subscribers for the live status of the download
     */
    private val update: TWXArticleUpdate
    /**
     * [contentUri] is the download URI returned by the server
     */
    private var contentUri: String? = null
    /**
     * [initialContentLengthDownload] is the initial length of the download
     */
    private var initialContentLengthDownload: Long = -1
        get() {
            return field
        }
    /**
     * [downloadCall] http call used for downloading the content
     */
    private var downloadCall: Call? = null
    /**
     * [isFinished] if the download process has finished
     */
    var isFinished: Boolean = false
        private set
    /**
     * [isPaused] if the download process is paused or not
     */
    var isPaused: Boolean = false
        private set
    /**
     * [lastPauseTime] time of the last pause as [Date] object
     */
    var lastPauseTime: Date? = null
        private set
    /**
     * [init] of the download process
     */
    init {
        this.context = context
        this.project = project
        this.collection = collection
        this.item = item
        this.isDownloadOffline = isDownloadOffline
        this.progressDownloadChunk = 5
        this.progressProcessChunk = 50
        // Progress is split into fixed shares: with processing, 5% for the URI call, 45% for the
        // byte download and 50% for unzipping; without it the download gets 95%.
        this.progressDownloadContentItemChunk = if (this.needsProcessing()) 100 - this.progressDownloadChunk - this.progressProcessChunk else 100 - this.progressDownloadChunk
        /**
         * [update] is the object to push
         */
        this.update = TWXArticleUpdate(tag!!, item!!, TWXArticleUpdate.STAGE_ARTICLE_CREATED)
        // push initial update
        this.update(0)
    }
    /**
     * [run] to run the download process
     */
    @Throws(Exception::class)
    fun run() {
        try {
            val context = this.context
            this.update.stage = TWXArticleUpdate.STAGE_ARTICLE_PROGRESS
            this.isPaused = false
            if (contentUri == null) {
                this.getUriForDownload(context)
            } else {
                // A known contentUri means the URI call already succeeded, so the temp file is
                // discarded and the bytes are fetched again from the start.
                this.download(context, contentUri, startFromScratch = true, retry = true)
            }
        } catch (e: SocketException) {
        } catch (e: Exception) {
            this.onError(e)
        }
    }
    /**
     * [pause] to pause the download process of the Job
     */
    fun pause() {
        this.downloadCall?.cancel()
        this.downloadCall = null
        this.lastPauseTime = Date()
        this.isPaused = true
    }
    /**
     * [close] cancels the running call, marks the Job as paused and clears the retry info
     */
    fun close() {
        this.downloadCall?.cancel()
        this.downloadCall = null
        this.isPaused = true
        retryArticles = HashMap()
    }
    /**
     * [onError] marks the Job as failed, pushes the update and rethrows the error
     */
    @Throws(Exception::class)
    private fun onError(e: Exception?) {
        this.update.throwable = e
        this.update.stage = TWXArticleUpdate.STAGE_ARTICLE_ERROR
        // push update
        this.update(0)
        this.isFinished = true
        // The update is pushed before the rethrow, so subscribers see stage 112 even if the caller
        // drops the exception.
        e?.let { throw it }
    }
    /**
     * [getUriForDownload] Get uri for download
     */
    @Throws(Exception::class)
    private fun getUriForDownload(context: Context) {
        // check internet connection
        val reachable = TWXHttpKit.isReachable(context)
        if (!reachable) {
            // no connection
            this.update.stage = TWXArticleUpdate.STAGE_ARTICLE_ERROR
            this.update(0)
            return
        }
        // check if downloaded
        if (this.item!!.isDownloaded(context)) {
            if (this.item.isPackaged) {
                // An item already on disk is completed straight away, without asking the server
                // for a download URI.
                this.processDownloadComplete(context, this.item.localURL(context))
            } else {
                this.processDownloadComplete(context, this.item.contentUrlString)
            }
            return
        } else if (!this.item.hasContent) {
            TWXLogger.error("Item " + this.item.id + " with name " + this.item.name + " and content type " + this.item.contentType + " doesnt have content")
            throw RuntimeException(ERROR_CONTENT_ITEM_FAILED)
        }
        // retrieve values for call
        val values = TWXRetrofitBase.getBaseValues(context)
        try {
            // call
            val response = ApplicationCalls.uriForDownload(context, this.item.projectId, this.item.id, values)
            // For 404 or 500, pushDownloadArticleFailed throws, so the return after it is never
            // reached; the outer catch then pushes a stage 112 update.
            if (response.code() == 404 || response.code() == 500) {
                this.pushDownloadArticleFailed(this.update)
                TWXLogger.error(this.item.id + " FAILED TO DOWNLOAD WITH CODE: " + response.code() + " - " + response.message())
                return
            }
            val contents = response.body()!!.string()
            val body = JSONObject(contents)
            // Reaching this line means the URI call finished, so the first 5% share is reported.
            this.update(this.progressDownloadChunk)
            if (response.isSuccessful) {
                this.contentUri = body.getString("url")
                if (this.item.isPackaged) {
                    this.download(context, this.contentUri, startFromScratch = false, retry = true)
                } else if (this.isDownloadOffline) {
                    // In offline mode only movies are fetched as files; other non-packaged types
                    // keep the remote URI as their content URL.
                    if (this.item.contentType == "movie") {
                        this.download(context, this.contentUri, startFromScratch = false, retry = true)
                    } else {
                        this.processDownloadComplete(context, this.contentUri)
                    }
                } else {
                    this.processDownloadComplete(context, this.contentUri)
                }
            } else {
                if (body.has("error")) {
                    val errorMessage = body.getString("error")
                    throw RuntimeException(errorMessage)
                }
                val errorText = response.body().toString()
                throw RuntimeException(errorText)
            }
            // close the response body
            response.body()!!.close()
        } catch (e: InterruptedIOException) {
        } catch (e: Exception) {
            // A "failed to rename" error restarts the whole URI lookup; nothing limits how often
            // this recursion repeats.
            if (e.message?.contains("failed to rename") == true) {
                this.getUriForDownload(context)
            } else {
                this.update.stage = TWXArticleUpdate.STAGE_ARTICLE_ERROR
                this.update.throwable = e
                this.pushDownloadArticleUpdate(this.update)
            }
        }
    }
    /**
     * [download] to download contents of the file from the server
     */
    @Throws(Exception::class)
    private fun download(context: Context, urlString: String?, startFromScratch: Boolean, retry: Boolean) {
        if (this.isPaused) {
            return
        }
        if (urlString == null) {
            throw RuntimeException(ERROR_FAILED_NO_DOWNLOAD_URI)
        }
        // create dir
        TWXFileKit.createDirectory(this.item!!.localFolder(context))
        // get temp
        val temp = File(this.item.localTempPath(context))
        if (startFromScratch) {
            // delete temp if exists
            if (temp.exists()) {
                // When a restart is forced, the partial temp file is removed so that no Range
                // header is sent.
                temp.delete()
            }
        }
        // set up new http client
        val client = TWXHttpKit.getOkHttpClient(context, true, true).build()
        // create full path for request
        val requestBuilder = TWXRetrofitBase.getRequest(urlString, null)
        if (temp.exists()) {
            // resume from the already downloaded bytes
            requestBuilder.header("Range", "bytes=" + temp.length() + "-")
        }
        // create request
        val request = requestBuilder.build()
        // perform call for download
        this.downloadCall = client.newCall(request)
        // perform download
        try {
            // start download from server
            val response = this.downloadCall!!.execute()
            if (response.isSuccessful) {
                // access body
                val body = response.body
                // check length of download
                if (this.initialContentLengthDownload < 0) {
                    // The first length seen is kept across resumes, so later progress is measured
                    // against the full size and not the remaining range.
                    this.initialContentLengthDownload = body!!.contentLength()
                }
                // get source
                val source = body!!.source()
                // check temp length
                // if temp length > 0 this means the JOB stop somehow and the byte length can be used for offset.
                val downloadedLength = temp.length()
                // download content item
                val end = IntArray(1)
                var progressMarker: Double = 0.0
                // Progress is pushed at most about once per 5% step: the marker grows by 5 after
                // each push.
                val percentPerEntry = 5
                var downloadedLengthSinceLastUpdate: Long = 0
                val input = response.body!!.byteStream()
                val buffer = BufferedInputStream(input)
                // create a write buffer
                var output: OutputStream?
                if (temp.exists()) {
                    output = FileOutputStream(temp, true)
                } else {
                    output = FileOutputStream(temp, false)
                }
                val data = ByteArray(1024)
                while (!this.isPaused) {
                    val count = buffer.read(data)
                    end[0] = count
                    if (end[0] != -1) {
                        output!!.write(data, 0, end[0])
                        downloadedLengthSinceLastUpdate += end[0]
                        // determine percentage and only update if % percent difference of previous % is different
                        val percentage = (downloadedLengthSinceLastUpdate + downloadedLength).toDouble() / this.initialContentLengthDownload.toDouble() * 100.0 % 100
                        if (progressMarker == 0.0 || percentage > progressMarker) {
                            this.update(this.progressDownloadChunk + (percentage / 100.0 * this.progressDownloadContentItemChunk).toInt())
                            progressMarker = progressMarker + percentPerEntry
                        }
                    } else {
                        break
                    }
                }
                output!!.close()
                source.close()
                response.body!!.close()
                // finished, either interrupted or finished
                if (end[0] == -1) {
                    this.update(this.progressDownloadContentItemChunk)
                    try {
                        this.process(context, urlString)
                    } catch (e: Exception) {
                        // A full disk stops the job silently, with no retry and no error update.
                        if (e.cause?.message?.contains("no space left") == true) {
                            // no space left on the device, stop here
                        } else if (e.message?.contains("no space left") == true) {
                            // no space left on the device, stop here
                        } else {
                            // A failed process step retries once from scratch; the second attempt
                            // passes retry = false and rethrows.
                            if (retry) {
                                this.download(context, urlString, true, false)
                            } else {
                                throw e
                            }
                        }
                    }

                }
            } else {
                if (response.code == 404 || response.code == 500) {
                    this.pushDownloadArticleFailed(this.update)
                    TWXLogger.error(this.item.id + " FAILED TO DOWNLOAD WITH CODE: " + response.code + " - " + response.message)
                } else {
                    if (request.body != null) {
                        // If the request carries a body, its toString is thrown as the error
                        // message instead of the generic failure code.
                        throw RuntimeException(request.body.toString())
                    }
                    TWXLogger.error(this.item.id + " FAILED TO DOWNLOAD WITH CODE: " + response.code + " - " + response.message)
                    throw RuntimeException(ERROR_CONTENT_ITEM_FAILED)
                }
            }
        } catch (e: InterruptedIOException) {
        }
    }
    /**
     * [process] all contents of article
     */
    @Throws(Exception::class)
    private fun process(context: Context, content: String?) {
        val path = this.item!!.localTempPath(context)
        val unzipPath = this.item.localPath(context)
        val zipPath = this.item.zipPath(context)
        if (this.item.contentType == "pdf" ||
                this.item.contentType == "image" ||
                this.item.contentType == "movie") {
            // Single-file types are only moved into place, with no unzip step.
            TWXFileKit.moveItemFromPath(path, zipPath)
            this.processDownloadComplete(context, content)
        } else if (this.needsProcessing()) {
            try {
                // unzip the temp content to the correct folder
                val zipFile = ZipArchive(path)
                // Files are unzipped to a "_preload" folder first, so the old content is deleted
                // only after extraction succeeds.
                zipFile.extractAll(unzipPath + "_preload", true, ""
                ) { percentage ->
                    this@TWXDownloadArticleJob.update((this@TWXDownloadArticleJob.progressDownloadContentItemChunk + this@TWXDownloadArticleJob.progressDownloadChunk + percentage.toDouble() / 100 * this@TWXDownloadArticleJob.progressProcessChunk).toInt())
                }
                TWXFileKit.deleteRecursive(unzipPath)
                TWXFileKit.moveItemFromPath(unzipPath + "_preload", unzipPath)
                // delete the temp zip file
                TWXFileKit.deleteRecursive(File(path))
                this.processDownloadComplete(context, content)
            } catch (exception: Exception) {
                // On failure the temp zip is removed, so a retry has to download it again.
                TWXFileKit.deleteRecursive(File(path))
                throw exception
            }

        }
    }
    /**
     * [needsProcessing] returns boolean if the [TWXContentItem] is of the processable type
     * (article, indesign article or embedded webviewer)
     */
    private fun needsProcessing(): Boolean {
        return this.item!!.contentType == "article" ||
                this.item.contentType == "indesign-article" ||
                this.item.contentType == "embedded-webviewer"
    }
    /**
     * [processDownloadComplete] for completing job
     */
    private fun processDownloadComplete(context: Context, uri: String?) {
        // Stage 4 marks completion; the item is stored with the given URI, which is a local path,
        // a remote URL or null.
        this.update.stage = TWXArticleUpdate.STAGE_ARTICLE_COMPLETED
        if (this.item != null) {
            this.item.contentUrlString = uri
            this.item.updateDiskUsage(context)
            // save item
            val database = TWXDatabaseHelper.getDatabase(context)!!
            val itemDao = database.itemDao()!!
            itemDao.insert(this.item)
        }
        this.isFinished = true
        this.update(100)
    }
    /**
     * [update] for updating the download progress
     */
    private fun update(updatePercentage: Int) {
        this.update.progress = updatePercentage
        // do we have retry info for this article?
        if (updatePercentage == 100 && retryArticles.get(this.update.tag) != null) {
            // this article is now completed, so remove retry info
            retryArticles.remove(this.update.tag)
        }
        // failed updates are pushed as well
        if (this.update.stage == TWXArticleUpdate.STAGE_ARTICLE_ERROR) {
            this.pushDownloadArticleUpdate(this.update)
        }
        // push to subscribe
        if (this.update.stage != TWXArticleUpdate.STAGE_ARTICLE_ERROR) {
            this.pushDownloadArticleUpdate(this.update)
        }
    }
    /**
     * [pushDownloadArticleUpdate] pushes the download's progress to subscribers
     */
    private fun pushDownloadArticleUpdate(update: TWXArticleUpdate) {
        TWXDownloadSubscribe.pushDownloadArticleUpdate(update)
    }
    /**
     * [pushDownloadArticleFailed] pushes the download's failure to subscribers and throws
     */
    private fun pushDownloadArticleFailed(update: TWXArticleUpdate) {
        TWXDownloadSubscribe.pushDownloadArticleFailed(update)
        // This method always throws, so callers never run the code that follows the call.
        throw RuntimeException(ERROR_CONTENT_ITEM_FAILED)
    }
}
