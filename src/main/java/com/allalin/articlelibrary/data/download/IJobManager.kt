/*
 * Contract for starting, pausing, stopping and querying download jobs. Articles are started and
 * paused by a tag string, but they can be stopped by tag, by item, or in bulk for a collection or
 * a whole project. The offline checks and the reset report back through callbacks.
 * startDownloadingCollections and canOfflineDownload also return a String straight away.
 */
package com.allalin.articlelibrary.data.download

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

/**
 * The downloads of the app: single articles (by tag), offline collections, the project's
 * resources and its search database.
 */
interface IJobManager {
    fun downloadArticle(tag: String, project: TWXProject, collection: TWXCollection, item: TWXContentItem, isDownloadOffline: Boolean)
    fun pauseArticle(tag: String)
    fun stopArticle(tag: String)
    fun stopArticle(item: TWXContentItem)
    fun stopArticles(collection: TWXCollection)
    fun stopArticles(project: TWXProject)
    fun isDownloadingArticle(id: String): Boolean
    fun startDownloadingCollections(project: TWXProject, collections: Array<TWXCollection>): String
    fun stopDownloadingCollections(project: TWXProject, collections: Array<TWXCollection>)
    /**
     * The TWXOfflineInfo passed to the callback has its throwable set when the download cannot go
     * ahead, so callers check it before starting.
     */
    fun canOfflineDownload(project: TWXProject, collections: Array<TWXCollection>, callbackCompletion: TWXCallbackWithResult<TWXOfflineInfo>): String
    fun isOfflineDownloaded(project: TWXProject, collections: Array<TWXCollection>, callback: TWXCallbackWithResult<Boolean>)
    /**
     * contentItems may be null, but the callback always receives a non-null list.
     */
    fun resetCollectionOfflineValues(project: TWXProject, contentItems: List<TWXContentItem>?, callbackCompletion: TWXCallbackWithResult<List<TWXContentItem>>)
    fun addResourceJob(projectId: String, listener: IProjectResourcesDownloadListener)
    fun isResourceJobRunning(): Boolean
    fun addSearchDatabaseJob(projectId: String, listener: IProjectResourcesDownloadListener)
    fun isSearchJobRunning(): Boolean
    fun isDownloadingProject(id: String): Boolean
    /**
     * Both the id and the returned map may be null.
     */
    fun getDownloadStatus(id: String?): Map<String, Any>?
}
