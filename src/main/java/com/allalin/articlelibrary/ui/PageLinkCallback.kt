/*
 * Resolves a link tapped inside an article to a stored content item and then decides how to
 * navigate to it. executeQuery looks up the link target in the database. It stores the source
 * item, the target's collection and a no-match flag in fields that onResult reads later, so
 * executeQuery must run before onResult. onResult turns the URI into a starting page index and
 * updates the back history and analytics. It then picks one of four outcomes: same item, same
 * collection, open another item, or not a link.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.categories.TWXString

import kotlin.math.abs

class PageLinkCallback(
    private val itemId: String?,
    private val project: TWXProject?,
    private val collection: TWXCollection?,
    private val uri: Uri,
    private val currentPageNumber: Int,
    private val activity: Activity?,
    private val tpCollectionCallback: TWXUrlNavigator.TpCollectionCallback?,
    private val launcher: ActivityResultLauncher<Intent>,
    private val urlCallback: TWXUrlNavigator.UrlCallback?
) : RoomCallback<Any?> {

    /**
     * Item for itemId, the article holding the link; it is only passed to page-link analytics.
     */
    private var currentContentItem: TWXContentItem? = null
    /**
     * Collection of the matched target; it stays null when no target matched, which rules out the
     * same-collection and open-item branches in onResult.
     */
    private var myCollection: TWXCollection? = null
    private var isCurrentArticle = false

    /**
     * The target is looked up by project id, URI host and collection id when both project and
     * collection are set, otherwise by itemId alone, and with neither nothing is looked up.
     */
    override fun executeQuery(database: TWXDatabase): TWXContentItem? {
        currentContentItem = database.itemDao()?.getById(itemId)
        val contentItem = if (project != null && collection != null) {
            database.itemDao()?.findbyProject(
                    project.id, uri.host,
                    collection.id
            )
        } else if (itemId != null) {
            database.itemDao()?.getById(itemId)
        } else null
        if (contentItem != null) {
            myCollection = database.collectionsDao()?.getById(contentItem.collectionId)

        } else {
            // With no match, the link is treated as pointing into the current article, and the
            // item for itemId is returned instead.
            isCurrentArticle = true
            return database.itemDao()?.getById(itemId)
        }
        return contentItem
    }

    override fun onResult(result: Any?) {
        val navigableContentItem = result as TWXContentItem?
        var startingIndex = 0
        // If a fragment or path is not numeric, toInt throws here and startingIndex stays 0.
        try {
            // navto links carry the page index itself, other links a page number counted from 1
            startingIndex = if (uri.scheme.equals("navto", true)) {
                if (uri.fragment != null && uri.fragment!!.isNotEmpty()) abs(uri.fragment!!.toInt()) else 0
            } else {
                if (uri.fragment != null && uri.fragment!!.isNotEmpty()) {
                    abs(uri.fragment!!.toInt() - 1)
                } else if (uri.path != null && uri.path!!.contains("/")) {
                    // Without a fragment, the path run through TWXString.trimStringByString with
                    // "/" is read as a page number counted from 1.
                    abs(TWXString.trimStringByString(uri.path!!, "/").toInt() - 1)
                } else
                    0
            }
            if (isCurrentArticle) {
                if (TWXUrlNavigator.historyBackList[TWXUrlNavigator.historyBackList.size - 1].contains(
                        uri.scheme + "://" + navigableContentItem!!.name
                    )
                ) {
                    TWXUrlNavigator.historyBackList.removeAt(TWXUrlNavigator.historyBackList.size - 1)
                    TWXUrlNavigator.onSaveHistoryBack(
                        Uri.parse(uri.scheme + "://" + navigableContentItem.name + "/" + currentPageNumber),
                        navigableContentItem!!,
                        currentPageNumber
                    )
                }
            }
        } catch (e: Exception) {

        }
        // A false trackAnalytics skips tracking for this one link and is then reset to true, so
        // the next link is tracked again.
        if (TWXUrlNavigator.trackAnalytics) {
            if (project != null) TWXNewAnalyticsService.getInstance(activity!!)?.trackPageLink(
                project, collection, currentContentItem,
                currentPageNumber, uri.toString()
            )
        } else {
            TWXUrlNavigator.trackAnalytics = true
        }
        // Same item as itemId: the host only moves to startingIndex.
        if (navigableContentItem != null &&
            tpCollectionCallback != null &&
            navigableContentItem.id == itemId
        ) {
            tpCollectionCallback.onUrlLoadIsSameContentItem(startingIndex)

        } else if (tpCollectionCallback != null &&
            myCollection != null &&
            collection!!.id == myCollection!!.id
        ) {
            // Target is in the collection already shown, so the host switches items without
            // opening a new screen.
            tpCollectionCallback.onUrlLoadIsSameCollection(navigableContentItem, startingIndex)
        } else if (navigableContentItem != null && myCollection != null) {
            // Any other resolved target opens through TWXNavigator, which needs project and
            // activity to be non-null, and URL navigation then finishes.
            TWXNavigator.navigateToContentItem(
                navigableContentItem,
                myCollection,
                project!!,
                startingIndex,
                activity!!,
                launcher
            )
            TWXUrlNavigator.finish(urlCallback)
        } else {
            // Nothing resolved, so urlCallback is told the URI is not a content link.
            urlCallback?.isNotUrl(uri)
        }
    }
}
