/*
 * Records reader-app analytics events as JSON rows in the local database and later uploads them as
 * one gzip batch. Each public event method builds a Bundle of shared device and app fields through
 * createPayloadBundle, adds its own owner or detail fields, and passes the Bundle to logEvent,
 * which flattens it to JSON and inserts a TWXAnalytics row. dispatch runs on an IO coroutine. It
 * tags the stored rows with a fresh session ID, collects their JSON per event key, gzips it and
 * posts it. On a response that session's rows are deleted; on a failure their session ID is
 * cleared. setContext must be called before events are logged, because the payload reads device
 * data through the stored context.
 */
package com.allalin.articlelibrary.util.analytics.providers

import android.content.Context
import android.database.sqlite.SQLiteDatabaseLockedException
import android.os.Bundle

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.AnalyticsCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXAnalytics
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.categories.TWXUUID

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * The database is the only persistent state. The three fields below live in memory for this
 * instance only and are not synchronized, apart from lastViewBundle.
 */
class TWXPlatformNewAnalyticsProvider(private val database: TWXDatabase) : TWXNewAnalyticsProvider {

    /**
     * Stays null until setContext is called. createPayloadBundle dereferences it with !!, so while
     * it is null every event is stored with an empty JSON object.
     */
    private var context: Context? = null
    /**
     * Written under synchronized(this) by logEvent on every event, so it always holds the
     * parameters of the most recently logged event.
     */
    private var lastViewBundle: Bundle? = null
    /**
     * Set by almost every event method to the project it received; sessionEnd is the exception and
     * leaves it unchanged.
     */
    private var project: TWXProject? = null

    override fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Converts the Bundle to a JSONObject key by key, then inserts it as one row tagged with
     * eventName. If the database is locked, the insert exception is swallowed and that event is
     * not stored.
     */
    private fun logEvent(eventName: String, parameters: Bundle) {
        synchronized(this) {
            lastViewBundle = parameters
        }
        val log = JSONObject()
        // Bundle values keep their types in the JSON: putInt("page", 3) becomes "page":3 and
        // is_internal stays a boolean, while time is written as a string. A key whose Bundle value
        // is null, such as a null source or owner_name, is removed by JSONObject.put, so it is
        // absent from the stored JSON.
        for (key in parameters.keySet()) {
            try {
                // A JSONException affects only this key; it is logged, and the remaining keys are
                // still copied.
                log.put(key, parameters[key])
            } catch (e: JSONException) {
                TWXLogger.info("TWXANALYTICS LOG EVENT ERROR", e)
            }

        }
        try {
            // The row's id is not set here. dispatch later reads it back as sort_order, which
            // gives the server the insertion order of events.
            val analytics = TWXAnalytics()
            analytics.json = log.toString()
            analytics.event = eventName
            database.analytics()!!.insert(analytics)
            TWXLogger.info("[TwixlAnalytics] Twixl: included in database $eventName: ${analytics.json}")
        } catch (e: SQLiteDatabaseLockedException) {

        }
    }

    /**
     * Returns immediately. All database and network work runs in a new IO-dispatcher coroutine
     * that no caller can cancel or await. Only SQLiteDatabaseLockedException is caught at this
     * level.
     */
    override fun dispatch() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Get event keys
                val eventKeys = database.analytics()?.getEventKeys()

                // Create a new session
                val sessionId: String = TWXUUID.toUUIDString()

                // Assign all existing observations our session ID
                database.analytics()!!.updateSessionId(sessionId)

                // If no rows carry the new session ID, there is nothing to send, and the coroutine
                // ends before any compression or network call.
                if (database.analytics()!!.getCountForSessionID(sessionId) == 0) return@launch

                // Collects the JSON strings of this session's rows event key by event key. The
                // single try around the whole loop means the first exception, such as a null key
                // list or unparsable stored JSON, stops collection and returns only what was
                // gathered up to that point.
                fun retrieveAnalytics() : List<String> {
                    val json = mutableListOf<String>()
                    try {
                        // Get distinct analytics per event key and send these analytics
                        eventKeys!!.forEach event@{ eventKey ->
                            val analytics = database.analytics()!!.getAnalyticsByEvent(eventKey, sessionId)!!
                            // Rows with null json are skipped rather than sent as empty lines.
                            analytics.filter { it?.json != null }.forEach {
                                // Add the ID from the database `id` field as a `sort_order` in the submit, for chronological order
                                val logWithIndex = JSONObject(it!!.json.toString()).apply {
                                    put("sort_order", it.id)
                                }
                                it.json = logWithIndex.toString()
                                json.add(it.json!!)

                            }
                        }
                    } catch (e: Exception) {}
                    return json
                }
                val array = retrieveAnalytics()
                // Builds newline-delimited JSON, with one object per line and no enclosing
                // brackets: two events give "{...}\n{...}". If every row was skipped, the string
                // is empty, but it is still compressed and posted.
                val jsonArray = array.joinToString(separator = "\n")
                TWXLogger.info("[TwixlAnalytics] Twixl: Dispatching New Analytics: ${array.size} events ($sessionId)")
                // If compression returns null, nothing is posted, and the rows stay tagged with
                // this session ID.
                val zippedJson = TWXNewAnalyticsService.compressStringToGzip(jsonArray)
                // Send json to API
                if (zippedJson != null) {
                    // The context is passed as is, so it can still be null here if setContext was
                    // never called.
                    AnalyticsCalls.newAnalyticsCall(context, zippedJson, object : TWXRetroCallback<Any?>() {
                        // Shared by both callbacks. Each loop condition, retryCount <=
                        // MAX_RETRY_DB_LOCKED && !success, allows up to four attempts: the counter
                        // reaches 1, 2, 3 and 4 after the four failures. An error is logged on the
                        // third and fourth failure, and the rows are left as they are after the
                        // fourth.
                        val MAX_RETRY_DB_LOCKED = 3

                        // statusCode is not examined, so any response counts as delivered and
                        // deletes every row of this session.
                        override fun onResponse(statusCode: Int, response: Any?) {
                            // The delete runs in its own IO coroutine, not on the thread that
                            // invoked the callback. Retries happen back to back with no delay
                            // between attempts.
                            CoroutineScope(Dispatchers.IO).launch {
                                var retryCount = 0
                                var success = false
                                do {
                                    try {
                                        database.analytics()!!.deleteBySessionId(sessionId)
                                        success = true
                                    } catch (e: SQLiteDatabaseLockedException) {
                                        retryCount++
                                        if (retryCount >= MAX_RETRY_DB_LOCKED) TWXLogger.error("[TwixlAnalytics] Dispatch Error: ${e.message} ($sessionId)")
                                    }
                                } while (retryCount <= MAX_RETRY_DB_LOCKED && !success)
                            }
                        }

                        // Clearing the session ID instead of deleting keeps the rows, so a later
                        // dispatch can tag and send them again.
                        override fun onFailure(throwable: Throwable?) {
                            TWXLogger.error("[TwixlAnalytics] Dispatch Error: ${throwable!!.message} ($sessionId)")
                            CoroutineScope(Dispatchers.IO).launch {
                                var retryCount = 0
                                var success = false
                                do {
                                    try {
                                        database.analytics()!!.clearSessionId(sessionId)
                                        success = true
                                    } catch (e: SQLiteDatabaseLockedException) {
                                        retryCount++
                                        if (retryCount >= MAX_RETRY_DB_LOCKED) TWXLogger.error("[TwixlAnalytics] Dispatch Error: ${e.message} ($sessionId)")
                                    }
                                } while (retryCount <= MAX_RETRY_DB_LOCKED && !success)
                            }
                        }
                    })
                }
            }
            catch (e: SQLiteDatabaseLockedException) {

            }
        }
    }

    /**
     * sessionStart adds no fields beyond the shared payload, apart from remembering the project.
     */
    override fun sessionStart(project: TWXProject) {
        this.project = project
        val parameters = createPayloadBundle("session-start", project.entitlementToken)
        logEvent("session-start", parameters)
    }


    /**
     * Logs the event without updating the stored project.
     */
    override fun sessionEnd(project: TWXProject) {
        val parameters = createPayloadBundle("session-end", project.entitlementToken)
        logEvent("session-end", parameters)
    }


    /**
     * stage is the only event-specific field for an install.
     */
    override fun appInstall(project: TWXProject, stage: String) {
        this.project = project
        val parameters = createPayloadBundle("app-install", project.entitlementToken)
        parameters.putString("stage", stage)
        logEvent("app-install", parameters)
    }


    /**
     * The raw search query is stored as search_query.
     */
    override fun search(project: TWXProject, searchQuery: String) {
        this.project = project
        val parameters = createPayloadBundle("search", project.entitlementToken)
        parameters.putString("search_query", searchQuery)
        logEvent("search", parameters)
    }


    /**
     * The collection itself is the owner here; there is no parent. Any exception while building or
     * logging is swallowed, so the event is simply not recorded.
     */
    override fun viewCollection(project: TWXProject, collection: TWXCollection, viewMode: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-collection", project.entitlementToken)
            parameters.putString("owner_uuid", collection.id)
            parameters.putString("owner_name", collection.name)
            parameters.putString("owner_type", "collection")
            parameters.putString("view_mode", viewMode)
            logEvent("view-collection", parameters)
        } catch (e: Exception) {

        }

    }


    /**
     * The content item is the owner and its collection is the parent. The same owner/parent
     * layout, plus page and source, is repeated by the view methods that follow.
     */
    override fun viewContentItem(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-content-item", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-content-item", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout as viewContentItem, with the page link stored under analytics_name.
     */
    override fun viewPageLink(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, pagelink: String, source: String, ) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-pagelink", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", pagelink)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-pagelink", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout as viewContentItem, with the web link stored under analytics_name.
     */
    override fun viewWebLink(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, weblink: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-weblink", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", weblink)
            parameters.putInt("page", page)
            parameters.putString("source", source)

            logEvent("view-weblink", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout, with the caller's analyticsName naming the movie.
     */
    override fun viewMovie(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-movie", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-movie", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout, with analyticsName naming the sound.
     */
    override fun viewSound(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-sound", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-sound", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout, with analyticsName naming the slide.
     */
    override fun viewSlideshowSlide(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-slideshow-slide", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-slideshow-slide", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout, with analyticsName naming the image sequence.
     */
    override fun viewImageSequence(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-image-sequence", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-image-sequence", parameters)
        } catch (e: Exception) {

        }
    }
    /**
     * The event type string here is "view-web-overlay-button", which differs from the method name.
     * Both the payload and the row event use that string.
     */
    override fun viewOverlayButton(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-web-overlay-button", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-web-overlay-button", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * Same layout, with analyticsName naming the scrollable content.
     */
    override fun viewScrollableContent(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-scrollable-content", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-scrollable-content", parameters)
        } catch (e: Exception) {
        }
    }

    /**
     * Only the collection is recorded, with no content item or page.
     */
    override fun viewPaywall(project: TWXProject, collection: TWXCollection, source: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-paywall", project.entitlementToken)
            parameters.putString("owner_uuid", collection.id)
            parameters.putString("owner_name", collection.name)
            parameters.putString("owner_type", "collection")
            parameters.putString("source", source)
            logEvent("view-paywall", parameters)
        } catch (e: Exception) {

        }
    }

    /**
     * source is nullable here. A null source is put into the Bundle, then dropped from the JSON by
     * logEvent, so the stored event has no source key.
     */
    override fun viewButton(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, page: Int, analyticsName: String, source: String?) {
        this.project = project
        try {
            val parameters = createPayloadBundle("view-button", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("analytics_name", analyticsName)
            parameters.putInt("page", page)
            parameters.putString("source", source)
            logEvent("view-button", parameters)
        } catch (e: Exception) {
        }
    }

    /**
     * No fields beyond the shared payload.
     */
    override fun viewSettings(project: TWXProject) {
        this.project = project
        val parameters = createPayloadBundle("view-settings", project.entitlementToken)
        logEvent("view-settings", parameters)
    }

    /**
     * Only the shared payload is stored. Its entitlement_token comes from the project as it is at
     * login time.
     */
    override fun entitlementLogin(project: TWXProject) {
        this.project = project
        val parameters = createPayloadBundle("entitlement-login", project.entitlementToken)
        logEvent("entitlement-login", parameters)
    }


    /**
     * Same shared payload as login, under the logout event type.
     */
    override fun entitlementLogout(project: TWXProject) {
        this.project = project
        val parameters = createPayloadBundle("entitlement-logout", project.entitlementToken)
        logEvent("entitlement-logout", parameters)
    }


    /**
     * The notification ID is the owner. No owner_name is set.
     */
    override fun notificationOpen(project: TWXProject, notificationId: String) {
        this.project = project
        val parameters = createPayloadBundle("notification-open", project.entitlementToken)
        parameters.putString("owner_uuid", notificationId)
        parameters.putString("owner_type", "notification")
        logEvent("notification-open", parameters)
    }


    /**
     * owner_uuid is always the collection ID. Only a content item whose contentType equals "pdf",
     * ignoring case, becomes the named owner. A null contentItem makes the nullable equals return
     * false, so the collection's name and type are used. Example: contentType "PDF" gives
     * owner_type content-item, while "html" gives collection.
     */
    override fun purchaseItem(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem?) {
        this.project = project
        try {
            val parameters = createPayloadBundle("purchase-item", project.entitlementToken)
            parameters.putString("owner_uuid", collection.id)
            if (contentItem?.contentType.equals("pdf", ignoreCase = true)) {
                parameters.putString("owner_name", contentItem?.name)
                parameters.putString("owner_type", "content-item")
            } else {
                parameters.putString("owner_name", collection.name)
                parameters.putString("owner_type", "collection")
            }
            logEvent("purchase-item", parameters)
        } catch (e: Exception) {

        }
    }


    /**
     * The owner is the subscription duration string, with no owner_uuid. The parent uses the same
     * pdf rule as purchaseItem, and parent_uuid is the collection ID in both cases.
     */
    override fun purchaseSubscription(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem?, productIdSubscriptionDuration: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("purchase-subscription", project.entitlementToken)
            parameters.putString("owner_name", productIdSubscriptionDuration)
            parameters.putString("owner_type", "subscription-duration")
            parameters.putString("owner_parent_uuid", collection.id)
            if (contentItem?.contentType.equals("pdf", ignoreCase = true)) {
                parameters.putString("owner_parent_name", contentItem?.name)
                parameters.putString("owner_parent_type", "content-item")
            } else {
                parameters.putString("owner_parent_name", collection.name)
                parameters.putString("owner_parent_type", "collection")
            }
            logEvent("purchase-subscription", parameters)
        } catch (e: Exception) {

        }
    }


    /**
     * Only the source is added to the shared payload.
     */
    override fun purchaseRestore(project: TWXProject, source: String) {
        this.project = project
        val parameters = createPayloadBundle("purchase-restore", project.entitlementToken)
        parameters.putString("source", source)
        logEvent("purchase-restore", parameters)
    }


    /**
     * Uses the content item as owner and the collection as parent, plus share_medium. There is no
     * page field.
     */
    override fun socialShare(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, shareMedium: String) {
        this.project = project
        try {
            val parameters = createPayloadBundle("social-share", project.entitlementToken)
            parameters.putString("owner_uuid", contentItem.id)
            parameters.putString("owner_name", contentItem.name)
            parameters.putString("owner_type", "content-item")
            parameters.putString("owner_parent_uuid", collection.id)
            parameters.putString("owner_parent_name", collection.name)
            parameters.putString("owner_parent_type", "collection")
            parameters.putString("share_medium", shareMedium)
            logEvent("social-share", parameters)

        } catch (e: Exception) {

        }
    }

    /**
     * Builds the fields shared by every event. A single try covers all of them, so the first
     * exception returns the Bundle with only the fields put before it. A null context fails at the
     * very first call, leaving the Bundle empty, and logEvent then stores {} under the event name.
     */
    private fun createPayloadBundle(eventType: String?, entitlementToken: String?): Bundle {
        val bundle = Bundle()
        try {
            val uuid = TWXDeviceKit.getUUID(context!!)
            // Seconds since the epoch, truncated toward zero by the integer division: 12_345 ms
            // becomes "12".
            bundle.putString("time", (Date().time / 1000).toString())
            bundle.putString("app_key", TWXReaderSettings.applicationId())
            bundle.putString("event_type", eventType)
            bundle.putString("device_uuid", uuid)
            bundle.putString("device_model", TWXDeviceKit.deviceModel(context!!))
            bundle.putString("device_type", TWXDeviceKit.twxDeviceType(context!!))
            bundle.putString("device_app_version", TWXReaderSettings.appVersion(context!!))
            bundle.putString("device_twixl_version", TWXReaderSettings.twixlVersion())
            bundle.putString("device_os_version", TWXReaderSettings.androidApiVersion())
            bundle.putInt("device_screen_width", TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(context!!))
            bundle.putInt("device_screen_height", TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(context!!))
            // When the token is null, the key is left out rather than stored as null.
            entitlementToken?.let {
                bundle.putString("entitlement_token", it)
            }
            bundle.putString("orientation", TWXDeviceKit.deviceOrientation(context!!))
            bundle.putBoolean("is_internal", TWXDebugKit.isDebugMode())
            // A null country code is stored as an empty string, so the key is always present when
            // this step is reached.
            if (TWXReaderSettings.getCountryCode() == null) { //-- empty string
                bundle.putString("country", "")
            } else {
                bundle.putString("country", TWXReaderSettings.getCountryCode())
            }
            // If context is null, the !! throws here, which ends the payload at this point through
            // the catch.
            bundle.putBoolean("push_notifications_allowed", context?.let { TWXDeviceKit.isNotificationEnabled(it) }!!)
            bundle.putString("ui_style", TWXDeviceKit.twixlUiStyle(context!!))
        } catch (e: Exception) {
        }
        return bundle
    }

}
