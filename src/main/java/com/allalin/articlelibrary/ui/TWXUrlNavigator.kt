/*
 * Parses one link and chooses a target by its lowercased scheme in start. Simple targets run at
 * once and report through urlCallback. Links that need the database (collections, pages, history
 * back, share, the root fallback) pass a callback object to TWXDatabaseHelper.executeTask.
 * historyBackList lives in the companion and is shared by every navigator. Collection and page
 * links push their entry before the lookup, and isNotUrl pops it again if the link names nothing.
 * Page steps and history back hand the result to a TpCollectionCallback, so the open screen can
 * move within its own item.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import androidx.activity.result.ActivityResultLauncher

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService

import kotlin.jvm.internal.Ref

/**
 * Follows one link from an item, a page or a web view. The app's own schemes navigate inside the
 * app (tp-collection://collection/item#page, navto://item#page, tp-next-page, tp-previous-page,
 * tp-history-back, tp-navigate-up://levels, tp-restore-purchases, tp-share://itemId,
 * tp-register-test-device, tp-search://words, tp-library, tp-downloads); http(s) opens the in-app
 * browser (a .pdf the PDF viewer, after its download), or the device browser when the link carries
 * tp-open-in-device-browser=1; mailto opens an email chooser and tel/callto the dialer; any other
 * scheme goes to the app that handles it.
 * start() answers whether the link was taken, so a web view does not load it as well.
 *
 * Page numbers in tp-collection links count from 1; currentPage and lastPage are page indices.
 */
class TWXUrlNavigator(
    private val url: String,
    private val activity: Activity?,
    private val launcher: ActivityResultLauncher<Intent>,
    private val project: TWXProject,
    private val collection: TWXCollection?,
    private val item: TWXContentItem?,
    private val webView: WebView? = null,
    private val currentPage: Int = 0,
    private val lastPage: Int = -1,
    private val extern: Boolean = false
) {

    /**
     * The link is trimmed before parsing, so surrounding whitespace does not hide the scheme;
     * isAnInternalLink trims in the same way.
     */
    private val uri: Uri = Uri.parse(url.trim())
    /**
     * This is set only when this instance pushed a history entry, so isNotUrl removes that entry
     * and no other.
     */
    private var savedHistory = false

    private val urlCallback = object : UrlCallback {
        override fun isNotUrl(uri: Uri) {
            // A failed link does not leave a place to go back to.
            if (savedHistory && historyBackList.isNotEmpty()) {
                historyBackList.removeAt(historyBackList.size - 1)
            }
            savedHistory = false
            // An unknown tp-collection name falls back to the root collection instead of showing
            // an error; every other scheme shows the invalid-link alert.
            if (uri.scheme.equals(SCHEME_COLLECTION, true)) {
                TWXLogger.warn("Unknown collection in $uri, opening the root collection")
                TWXDatabaseHelper.executeTask(activity, TpCollectionRootFallbackCallback(project, activity, launcher, null))
            } else {
                showInvalidLink(uri)
            }
        }

        override fun onUrlFinished() {
            // navto links are tracked by PageLinkCallback; a collection link followed from an
            // item counts as a page link too.
            if (activity != null && uri.scheme.equals(SCHEME_COLLECTION, true)) {
                // The tracked page is currentPage, a page index, together with the full link text;
                // if no analytics instance is returned, nothing is tracked.
                TWXNewAnalyticsService.getInstance(activity)?.trackPageLink(project, collection, item, currentPage, uri.toString())
            }
        }
    }

    fun start(tpCollectionCallback: TpCollectionCallback? = null): Boolean {
        // Lowercasing lets "HTTP" or "Mailto" match the branches below.
        val scheme = uri.scheme?.lowercase()
        // A link with no scheme, or one the web view loads itself, returns false so the web view
        // goes on loading it.
        if (scheme == null || isAnInternalLink(url)) {
            return false
        }
        TWXLogger.info("Following link $uri")
        return when (scheme) {
            "mailto" -> onLoadUrlMailLink(uri, activity, urlCallback)
            "tel", "callto" -> onLoadUrlTelephoneLink(uri, activity, urlCallback)
            "http", "https" -> openWebLink()
            SCHEME_RESTORE_PURCHASES -> onLoadUrlTpRestorePurchase(uri, activity, project, urlCallback, object : FullReloadCallback {
                override fun onFullReload() {
                    // With no activity the reload is skipped. An activity that implements
                    // TWXMenuItemsClickListener reloads with its own progress HUD; otherwise the
                    // project is reloaded through the navigator.
                    val host = activity ?: return
                    (host as? TWXMenuItemsClickListener)?.forceFullReloadWithHUD(launcher)
                        ?: TWXNavigator.reloadProject(project, false, true, host, launcher)
                }
            })
            SCHEME_COLLECTION -> openCollectionLink(tpCollectionCallback)
            SCHEME_NAVTO -> openPageLink(tpCollectionCallback)
            SCHEME_NEXT_PAGE, SCHEME_PREVIOUS_PAGE -> openPageStep(scheme, tpCollectionCallback)
            SCHEME_HISTORY_BACK -> historyBack(tpCollectionCallback)
            SCHEME_NAVIGATE_UP -> {
                // Without an activity the link is not taken.
                val host = activity ?: return false
                TWXActivityKit.finishWithNavigateUp(host, uri.host?.toIntOrNull()?.coerceAtLeast(1) ?: 1)
                true
            }
            SCHEME_SHARE -> {
                // An empty host falls back to the open item's id. With neither, isNotUrl shows the
                // invalid-link alert, and the link still counts as taken.
                val itemId = uri.host?.ifEmpty { null } ?: item?.id
                if (itemId == null) {
                    urlCallback.isNotUrl(uri)
                } else {
                    val collectionRef = Ref.ObjectRef<TWXCollection?>()
                    collectionRef.element = collection
                    TWXDatabaseHelper.executeTask(activity, ShareContentItemCallback(itemId, collectionRef, project, activity, urlCallback))
                }
                true
            }
            SCHEME_REGISTER_TEST_DEVICE -> {
                val host = activity ?: return false
                RegisterCalls.registerTestDevice(host, project, RegisterTestDeviceCallback(host))
                true
            }
            SCHEME_SEARCH, SCHEME_LIBRARY, SCHEME_DOWNLOADS -> {
                val host = activity ?: return false
                val query = Uri.decode(uri.encodedSchemeSpecificPart.removePrefix("//")).ifEmpty { null }
                when (scheme) {
                    SCHEME_SEARCH -> TWXNavigator.navigateToSearch(query, project, host, launcher)
                    SCHEME_LIBRARY -> TWXNavigator.navigateToLibrary(query, project, host, launcher)
                    else -> TWXNavigator.navigateToDownloads(query, project, host, launcher)
                }
                finish(urlCallback)
                true
            }
            else -> openInOtherApp()
        }
    }

    private fun openWebLink(): Boolean {
        val host = activity ?: return false
        // The marker is removed in each position it can take. For example, "a?MARKER&b=2" becomes
        // "a?b=2", and "a?MARKER" or "a?b=2&MARKER" lose only the marker.
        if (url.contains(DEVICE_BROWSER_MARKER)) {
            val link = url.replace("?$DEVICE_BROWSER_MARKER&", "?")
                .replace("?$DEVICE_BROWSER_MARKER", "")
                .replace("&$DEVICE_BROWSER_MARKER", "")
            TWXNavigator.navigateToBrowser(link, host)
        } else if (uri.path?.endsWith(".pdf", true) == true) {
            TWXNavigator.navigateToExternalPdfController(project, url, collection, item, host)
        } else {
            TWXNavigator.navigateToInternalBrowser(url, project, collection, item, currentPage, host)
        }
        return true
    }

    private fun openCollectionLink(tpCollectionCallback: TpCollectionCallback?): Boolean {
        val collectionName = uri.host
        if (collectionName.equals("hamburger-menu", true)) {
            // Only the browse screen has the menu; it opens it before asking the navigator.
            return true
        }
        // With no collection name the link opens the root collection, and no history is saved.
        if (collectionName.isNullOrEmpty()) {
            TWXDatabaseHelper.executeTask(activity, TpCollectionRootCallback(project, activity, launcher, urlCallback))
            return true
        }
        val segments = uri.pathSegments
        val pageNumber = (uri.fragment ?: segments.getOrNull(1))?.toIntOrNull()
        val finalPageNumber = if (pageNumber != null) (pageNumber - 1).coerceAtLeast(0) else 0
        // History is pushed before the lookup, so a failed lookup can pop it in isNotUrl.
        saveHistory()
        TWXDatabaseHelper.executeTask(
            activity,
            TpCollectionContentItemCallback(
                collectionName, project, segments.getOrNull(0), urlCallback, uri, tpCollectionCallback,
                item?.id, finalPageNumber, collection, extern, activity, launcher
            )
        )
        return true
    }

    private fun openPageLink(tpCollectionCallback: TpCollectionCallback?): Boolean {
        saveHistory()
        TWXDatabaseHelper.executeTask(
            activity,
            PageLinkCallback(item?.id, project, collection, uri, currentPage, activity, tpCollectionCallback, launcher, urlCallback)
        )
        return true
    }

    /**
     * One page on or back within the open item; -1 when there is no such page.
     */
    private fun openPageStep(scheme: String, tpCollectionCallback: TpCollectionCallback?): Boolean {
        // Without a callback the link counts as taken, but no page changes and onUrlFinished is
        // not called.
        val callback = tpCollectionCallback ?: return true
        // For example, with currentPage 4 and lastPage 4, a next step reaches 5 and becomes -1,
        // and a previous step from 0 also gives -1. A lastPage of -1 puts no upper limit on the
        // step.
        var target = if (scheme == SCHEME_NEXT_PAGE) currentPage + 1 else currentPage - 1
        if (target < 0 || (lastPage >= 0 && target > lastPage)) {
            target = -1
        }
        if (target >= 0) {
            // Only a real step is recorded, under the step's own scheme and with the page it
            // reached.
            onSaveHistoryBack(uri, item, target)
        }
        callback.onUrlLoadIsSameContentItem(target)
        finish(urlCallback)
        return true
    }

    /**
     * Goes back to the place the last entry recorded: a page step is undone, any other entry
     * names the item and page that were left. With no history, a web view goes back in its own.
     */
    private fun historyBack(tpCollectionCallback: TpCollectionCallback?): Boolean {
        // With an empty list, the web view goes back if it can, and the link counts as taken
        // either way.
        if (historyBackList.isEmpty()) {
            if (webView?.canGoBack() == true) {
                webView.goBack()
            }
            return true
        }
        val entry = Uri.parse(historyBackList.removeAt(historyBackList.size - 1))
        // A missing or non-numeric page reads as 0.
        val page = entry.lastPathSegment?.toIntOrNull() ?: 0
        val target = when (entry.scheme) {
            SCHEME_NEXT_PAGE -> page - 1
            SCHEME_PREVIOUS_PAGE -> page + 1
            else -> page
        }.coerceAtLeast(0)
        // Clearing the shared flag keeps this move back from being counted as a new link.
        trackAnalytics = false
        // The entry becomes a navto link to the same item name, with the target as its fragment,
        // and it is handled as a page link. The popped entry is not pushed again.
        val backUri = Uri.parse("$SCHEME_NAVTO://${entry.host ?: ""}#$target")
        TWXDatabaseHelper.executeTask(
            activity,
            PageLinkCallback(item?.id, project, collection, backUri, currentPage, activity, tpCollectionCallback, launcher, urlCallback)
        )
        return true
    }

    private fun openInOtherApp(): Boolean {
        val host = activity ?: return false
        try {
            // If no app handles the scheme, the invalid-link alert is shown instead, and the link
            // still counts as taken.
            host.startActivity(Intent(Intent.ACTION_VIEW, uri))
            finish(urlCallback)
        } catch (e: ActivityNotFoundException) {
            showInvalidLink(uri)
        }
        return true
    }

    private fun saveHistory() {
        if (item != null) {
            // The entry keeps only the scheme, so its name comes from the open item and its page
            // is the one being left. With no item, nothing is recorded and savedHistory stays
            // false.
            onSaveHistoryBack(Uri.parse("${uri.scheme}://"), item, currentPage)
            savedHistory = true
        }
    }

    private fun showInvalidLink(uri: Uri) {
        TWXLogger.error("Invalid link: $uri")
        val host = activity ?: return
        // The alert shows the translated message followed by the link on its own line.
        TWXAlerter.showError(TWXTranslationKit.translate(host, R.string.link_invalid) + "\n" + uri, host)
    }

    /**
     * Lets the open screen handle moves without a new screen: onUrlLoadIsSameContentItem gets a
     * page index (or -1 from a page step), and onUrlLoadIsSameCollection gets an item and a page
     * index.
     */
    interface TpCollectionCallback {
        fun onUrlLoadIsSameContentItem(pageNumber: Int)
        fun onUrlLoadIsSameCollection(contentItem: TWXContentItem?, pageNumber: Int)
    }

    interface UrlCallback {
        /** The link names nothing the app can open. */
        fun isNotUrl(uri: Uri)

        /** The link was followed. */
        fun onUrlFinished()
    }

    interface FullReloadCallback {
        fun onFullReload()
    }

    companion object {
        private const val SCHEME_COLLECTION = "tp-collection"
        private const val SCHEME_NAVTO = "navto"
        private const val SCHEME_NEXT_PAGE = "tp-next-page"
        private const val SCHEME_PREVIOUS_PAGE = "tp-previous-page"
        private const val SCHEME_HISTORY_BACK = "tp-history-back"
        private const val SCHEME_NAVIGATE_UP = "tp-navigate-up"
        private const val SCHEME_RESTORE_PURCHASES = "tp-restore-purchases"
        private const val SCHEME_SHARE = "tp-share"
        private const val SCHEME_REGISTER_TEST_DEVICE = "tp-register-test-device"
        private const val SCHEME_SEARCH = "tp-search"
        private const val SCHEME_LIBRARY = "tp-library"
        private const val SCHEME_DOWNLOADS = "tp-downloads"
        private const val DEVICE_BROWSER_MARKER = "tp-open-in-device-browser=1"
        /**
         * Schemes that isAnInternalLink treats as content the web view loads itself.
         */
        private val LOCAL_SCHEMES = setOf("file", "about", "data", "javascript", "blob", "content")

        /**
         * Places to go back to, the last one first: "scheme://itemName/page". Page steps
         * (tp-next-page, tp-previous-page) record the page they reached, links the page they left.
         */
        val historyBackList: MutableList<String> = mutableListOf()

        /** False skips the analytics of the next link once (going back is not a new link). */
        var trackAnalytics = true

        fun onSaveHistoryBack(uri: Uri, item: TWXContentItem?, page: Int) {
            historyBackList.add("${uri.scheme}://${item?.name ?: uri.host ?: ""}/$page")
        }

        fun cleanHistoryBack() {
            // Because the list lives in the companion, clearing it drops the back history of every
            // navigator.
            historyBackList.clear()
        }

        fun finish(urlCallback: UrlCallback?) {
            urlCallback?.onUrlFinished()
        }

        /**
         * Links a web view loads itself: local content, scripts and the asset loader's pages.
         */
        fun isAnInternalLink(url: String): Boolean {
            val uri = Uri.parse(url.trim())
            val scheme = uri.scheme?.lowercase() ?: return true
            // Only the host of the asset loader is matched, and case is ignored.
            return scheme in LOCAL_SCHEMES || uri.host.equals("appassets.androidplatform.net", true)
        }

        fun onLoadUrlMailLink(uri: Uri, activity: Activity?, urlCallback: UrlCallback?): Boolean {
            // A missing activity or a different scheme returns false, so the caller can try the
            // next handler.
            if (activity == null || !uri.scheme.equals("mailto", true)) return false
            TWXNavigator.navigateToEmailSheet(uri, activity)
            finish(urlCallback)
            return true
        }

        fun onLoadUrlTelephoneLink(uri: Uri, activity: Activity?, urlCallback: UrlCallback?): Boolean {
            if (activity == null || !(uri.scheme.equals("tel", true) || uri.scheme.equals("callto", true))) return false
            TWXNavigator.navigateToCall(activity, uri.toString())
            finish(urlCallback)
            return true
        }

        /**
         * Restores the store's purchases; reviewers have none to restore.
         */
        fun onLoadUrlTpRestorePurchase(
            uri: Uri,
            activity: Activity?,
            project: TWXProject?,
            urlCallback: UrlCallback?,
            fullReloadCallback: FullReloadCallback?
        ): Boolean {
            if (activity == null || project == null || !uri.scheme.equals(SCHEME_RESTORE_PURCHASES, true)) return false
            // In reviewer mode a message replaces the restore. Both paths finish and report the
            // link as taken.
            if (TWXReaderSettings.isReviewerMode) {
                TWXAlerter.showMessage(R.string.restore_previous_purchases, R.string.no_previous_purchases, R.string.ok, activity, null)
            } else {
                // The restore runs with a completion that holds fullReloadCallback; start's
                // callback either reloads with the HUD or goes through the navigator.
                TWXRestorePurchaseRepo(RestorePurchaseCompletion(activity, project, fullReloadCallback), project, activity).start()
            }
            finish(urlCallback)
            return true
        }

        /**
         * The collection a web-link item opens (a tp-collection link), looked up on the database
         * thread.
         */
        fun getCollectionInWeblink(item: TWXContentItem, database: TWXDatabase): TWXCollection? {
            // No content data, a scheme other than tp-collection, an empty name or a null DAO each
            // give null.
            val uri = Uri.parse(item.contentData ?: return null)
            val name = uri.host
            if (!uri.scheme.equals(SCHEME_COLLECTION, true) || name.isNullOrEmpty()) return null
            return database.collectionsDao()?.find(name)
        }
    }
}
