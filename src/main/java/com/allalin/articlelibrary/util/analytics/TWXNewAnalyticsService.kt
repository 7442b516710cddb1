/*
 * A process-wide singleton that passes each tracking call to every registered provider and, where
 * one is given, to Firebase. Each public track method funnels into track(). That method checks the
 * reviewer-mode and opt-in gates, logs a description and snapshots the provider list. It then runs
 * every provider's callback on an IO coroutine, catching failures per provider. The provider list
 * has its own lock, while the timer and the pending share attributes use the instance's lock.
 * setSocialShareEventAttributes must come before trackSocialShare, which uses them up once.
 */
package com.allalin.articlelibrary.util.analytics

import android.content.Context
import android.os.Bundle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.analytics.providers.TWXNewAnalyticsProvider
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands the app's events to every TWXNewAnalyticsProvider (and, where a screen passes one, to
 * Firebase) and lets the providers dispatch every 30 s while collection is enabled.
 */
class TWXNewAnalyticsService private constructor(private val context: Context) {
    companion object {
        /**
         * Holds the application context when there is one, so the static reference does not keep
         * an activity alive.
         */
        private var instance: TWXNewAnalyticsService? = null

        fun getInstance(context: Context): TWXNewAnalyticsService? {
            if (instance == null) {
                // Falls back to the given context only when applicationContext is null.
                instance = TWXNewAnalyticsService(context.applicationContext ?: context)
            }
            return instance
        }

        /**
         * Returns the gzip bytes of the UTF-8 text, or null after logging an IOException.
         */
        fun compressStringToGzip(string: String): ByteArray? {
            return try {
                val bytes = ByteArrayOutputStream()
                // use closes the gzip stream before toByteArray, which writes the gzip trailer;
                // without the close the output would be cut short.
                GZIPOutputStream(bytes).use { it.write(string.toByteArray(Charsets.UTF_8)) }
                bytes.toByteArray()
            } catch (e: IOException) {
                TWXLogger.error(e)
                null
            }
        }
    }

    /**
     * Guarded by its own monitor; callers iterate only over copies from providers().
     */
    private val analyticsProviders: ArrayList<TWXNewAnalyticsProvider> = arrayListOf()
    private var analyticsTimer: Timer? = null
    /**
     * Serves as both the first delay and the period: the first dispatch runs 30 s after enabling,
     * then every 30 s.
     */
    private val maxAnalyticsTimeMs: Long = 30000

    private var shareProject: TWXProject? = null
    private var shareCollection: TWXCollection? = null
    private var shareContentItem: TWXContentItem? = null

    fun addAnalyticsProvider(provider: TWXNewAnalyticsProvider) {
        // The context is set before the provider becomes visible, so every snapshot that contains
        // it sees a provider with its context set.
        provider.setContext(context)
        synchronized(analyticsProviders) { analyticsProviders.add(provider) }
    }

    fun setAnalyticsCollectionEnabled(enable: Boolean) {
        synchronized(this) {
            // Cancelling first means repeated enabling never leaves two timers running; disabling
            // only cancels.
            analyticsTimer?.cancel()
            analyticsTimer = null
            if (enable) {
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Runs on the timer's thread over a copy, so providers added meanwhile do
                        // not disturb the loop.
                        providers().forEach { it.dispatch() }
                    }
                }, maxAnalyticsTimeMs, maxAnalyticsTimeMs)
                analyticsTimer = timer
            }
        }
    }

    fun startSessionForProject(project: TWXProject) {
        track("Session start: ${project.id}") { it.sessionStart(project) }
    }

    fun stopSessionForProject(project: TWXProject?) {
        // A null project is ignored.
        if (project == null) return
        track("Session end: ${project.id}") { it.sessionEnd(project) }
    }

    fun trackCollectionIdView(collection: TWXCollection?, project: TWXProject?, viewMode: String, firebaseAnalytics: FirebaseAnalytics?) {
        // Without both a collection and a project, neither the providers nor Firebase get the
        // event.
        if (collection == null || project == null) return
        track("View collection: ${collection.id} ($viewMode)") { it.viewCollection(project, collection, viewMode) }
        // Firebase gets the event only when an instance is passed and the same gates as track()
        // pass.
        logFirebaseEvent(firebaseAnalytics, "view_collection", Bundle().apply {
            putString("owner_uuid", collection.id)
            putString("owner_name", collection.name)
            putString("view_mode", viewMode)
        })
    }

    fun trackContentItemIdView(project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?, page: Int, source: String, firebaseAnalytics: FirebaseAnalytics?) {
        // Nothing is tracked, and no Firebase event is sent, without a collection and an item.
        if (collection == null || contentItem == null) return
        track("View content item: ${contentItem.id} page $page") { it.viewContentItem(project, collection, contentItem, page, source) }
        logFirebaseEvent(firebaseAnalytics, "view_content_item", Bundle().apply {
            putString("owner_uuid", contentItem.id)
            putString("owner_name", contentItem.name)
            putString("owner_parent_uuid", collection.id)
            putInt("page", page)
            putString("source", source)
        })
    }

    fun trackEntitlementLogin(project: TWXProject) {
        track("Entitlement login: ${project.id}") { it.entitlementLogin(project) }
    }

    fun trackEntitlementLogout(project: TWXProject) {
        track("Entitlement logout: ${project.id}") { it.entitlementLogout(project) }
    }

    fun trackNotificationOpen(project: TWXProject, notificationId: String) {
        track("Notification open: $notificationId") { it.notificationOpen(project, notificationId) }
    }

    fun trackPageLink(project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?, page: Int, link: String) {
        if (collection == null || contentItem == null) return
        track("Page link: $link") { it.viewPageLink(project, collection, contentItem, page, link, "article") }
    }

    /**
     * A page element's view, by the event name the pages library reports it with ("view-movie",
     * "view-slideshow-slide", ...) and the element's analytics name; other events are dropped.
     */
    fun trackPageElementView(project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?, page: Int, event: String?, name: String?) {
        if (collection == null || contentItem == null) return
        // A missing name is sent as an empty string.
        val value = name ?: ""
        // An unknown or null event returns here, before logging, so nothing is tracked. For
        // example, "view-movie" with name null on page 3 calls viewMovie with "" and logs
        // "view-movie: <id> page 3 ".
        val view: ((TWXNewAnalyticsProvider) -> Unit) = when (event) {
            "view-movie" -> { p -> p.viewMovie(project, collection, contentItem, page, value, "article") }
            "view-sound" -> { p -> p.viewSound(project, collection, contentItem, page, value, "article") }
            "view-web-link" -> { p -> p.viewWebLink(project, collection, contentItem, page, value, "article") }
            "view-web-overlay" -> { p -> p.viewOverlayButton(project, collection, contentItem, page, value, "article") }
            "view-scrollable" -> { p -> p.viewScrollableContent(project, collection, contentItem, page, value, "article") }
            "view-slideshow-slide" -> { p -> p.viewSlideshowSlide(project, collection, contentItem, page, value, "article") }
            "view-image-sequence" -> { p -> p.viewImageSequence(project, collection, contentItem, page, value, "article") }
            else -> return
        }
        track("$event: ${contentItem.id} page $page $value", view)
    }

    /**
     * A restore with an item comes from that item's paywall, one without from the settings or a link.
     */
    fun trackPurchaseRestore(project: TWXProject, contentItem: TWXContentItem?) {
        val source = if (contentItem != null) "paywall" else "settings"
        track("Purchase restore ($source)") { it.purchaseRestore(project, source) }
    }

    fun trackPurchaseSubscription(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem?, productIdentifier: String) {
        track("Purchase subscription: $productIdentifier") { it.purchaseSubscription(project, collection, contentItem, productIdentifier) }
    }

    fun trackPurchaseItem(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem?) {
        track("Purchase item: ${collection.id}") { it.purchaseItem(project, collection, contentItem) }
    }

    /**
     * Remembers what is being shared until the chooser reports the app (trackSocialShare).
     */
    fun setSocialShareEventAttributes(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem) {
        // Overwrites any pending share, so only the latest one is reported.
        synchronized(this) {
            shareProject = project
            shareCollection = collection
            shareContentItem = contentItem
        }
    }

    fun trackSocialShare(appName: String) {
        val project: TWXProject
        val collection: TWXCollection
        val contentItem: TWXContentItem
        synchronized(this) {
            // Every field is set together by the setter, so without a pending share this returns
            // and tracks nothing.
            project = shareProject ?: return
            collection = shareCollection ?: return
            contentItem = shareContentItem ?: return
            // Cleared so a share is reported once; a second call without new attributes does
            // nothing.
            shareProject = null
            shareCollection = null
            shareContentItem = null
        }
        track("Social share: $appName") { it.socialShare(project, collection, contentItem, appName) }
    }

    fun trackViewSettings(project: TWXProject) {
        track("View settings") { it.viewSettings(project) }
    }

    fun trackViewPaywall(project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?) {
        if (collection == null) return
        // "content-item" when an item is given, otherwise "collection".
        val source = if (contentItem != null) "content-item" else "collection"
        track("View paywall ($source)") { it.viewPaywall(project, collection, source) }
    }

    /**
     * Copies under the lock so the callbacks run outside it.
     */
    private fun providers(): List<TWXNewAnalyticsProvider> = synchronized(analyticsProviders) { analyticsProviders.toList() }

    /**
     * Reviewer mode and an opted-out user block every event; providers write to the database, so
     * they run off the calling thread.
     */
    private fun track(description: String, event: (TWXNewAnalyticsProvider) -> Unit) {
        // Both gates are read on the calling thread at the time of the call.
        if (TWXReaderSettings.isReviewerMode || !TWXPreferences.sendAnalyticsData(context)) return
        TWXLogger.info("[TwixlAnalytics] $description")
        // The snapshot is taken before launching, so providers added later miss this event.
        val providers = providers()
        // Each event gets its own coroutine on the IO pool, so callbacks for different events may
        // run concurrently or out of order.
        CoroutineScope(Dispatchers.IO).launch {
            providers.forEach {
                try {
                    event(it)
                } catch (e: Exception) {
                    TWXLogger.error(e)
                }
            }
        }
    }

    private fun logFirebaseEvent(firebaseAnalytics: FirebaseAnalytics?, name: String, parameters: Bundle) {
        // Uses the same gates as track(), plus a missing Firebase instance.
        if (firebaseAnalytics == null || TWXReaderSettings.isReviewerMode || !TWXPreferences.sendAnalyticsData(context)) return
        try {
            // Runs on the calling thread; any exception is logged instead of thrown.
            firebaseAnalytics.logEvent(name, parameters)
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }
}
