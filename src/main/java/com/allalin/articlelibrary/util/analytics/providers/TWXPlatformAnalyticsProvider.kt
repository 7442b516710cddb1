/*
 * Stores analytics events as JSON rows in the local Room database and later uploads them in one
 * batch. Tracking calls build a Bundle, and logEvent turns it into a JSON string tagged with the
 * event name and this class's name, then inserts it. dispatch stamps rows with a fresh session id
 * through updateSessionId, groups the stamped rows by event into one JSON object and sends it. A
 * successful upload deletes those rows, while a failed one calls clearSessionId and keeps them.
 * The project and context set by callers are shared state read when bundles are built, and ending
 * a session both logs a sessions row and triggers a dispatch.
 */
package com.allalin.articlelibrary.util.analytics.providers

import android.content.Context
import android.database.sqlite.SQLiteDatabaseLockedException
import android.os.Bundle

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.AnalyticsCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.categories.TWXUUID

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Events are not kept in memory; each one goes straight into the given database, and the upload
 * callbacks also use that database after dispatch has returned.
 */
class TWXPlatformAnalyticsProvider(val database: TWXDatabase) : TWXAnalyticsProvider {

    // Bundle of the last logged view
    private var lastViewBundle: Bundle? = null
    /**
     * This holds the last project passed to a tracking or session call, and stopSessionForProject
     * reads its entitlement token.
     */
    private var project: TWXProject? = null
    /**
     * The context is needed for the device UUID. While it is null, view bundles carry an empty id
     * and stopSessionForProject logs nothing.
     */
    private var context: Context? = null


    /**
     * Converts the bundle to JSON and stores one row. A locked database drops the event silently,
     * while any other exception reaches the caller.
     */
    private fun logEvent(event: String, bundle: Bundle, entitlementToken: String?) {
            var jsonBundle: JSONObject

            // Only the write of the view bundle reference is guarded; sign-in and sign-out later
            // replay a copy of it.
            synchronized(this) {
                // Remember the last logged view bundle
                if (event == "views") lastViewBundle = bundle
            }

            jsonBundle = JSONObject()
            // Add entitlement token
            try {
                // The token is put in first, so a bundle key of the same name overwrites it, which
                // stopSessionForProject depends on. With org.json a null token adds no key, so
                // such rows have no entitlement_token.
                jsonBundle.put("entitlement_token", entitlementToken)
            } catch (e: JSONException) {
                TWXLogger.info("TWXANALYTICS LOG EVENT ERROR", e)
            }

            // Each value is copied by key, and a value that JSONObject rejects is logged and
            // skipped without losing the others.
            for (key in bundle.keySet()) {
                try {
                    jsonBundle.put(key, bundle[key])
                } catch (e: JSONException) {
                    TWXLogger.info("TWXANALYTICS LOG EVENT ERROR", e)
                }
            }

            try {
            val analyticsData = TWXAnalyticsData().apply {
                this.json = jsonBundle.toString()
                this.event = event
                // Records which provider class wrote the row.
                this.provider = this@TWXPlatformAnalyticsProvider.javaClass.name
            }
                    database.analyticsData()!!.insert(analyticsData)
            } catch (e: SQLiteDatabaseLockedException) {
                //ignore
            }



    }

    override fun dispatch() {
        try {
            val data = JSONObject()
            val events = database.analyticsData()!!.eventKeys
            // A fresh id per dispatch ties the rows stamped here to this upload, and both
            // callbacks delete or clear by this same id.
            val sessionID = TWXUUID.toUUIDString()
            database.analyticsData()!!.updateSessionId(sessionID)
            val count = database.analyticsData()!!.getCountTHatHaveSessionId(sessionID)
            // When nothing was stamped, no request is made.
            if (count > 0) {
                val stringBuilder = StringBuilder();
                for (event in events!!) {
                    val analyticsEvents = JSONArray()
                    // Rows whose stored JSON fails to parse are logged and left out of the
                    // payload. They still carry the session id, so they are deleted with the batch
                    // on success.
                    var analyticsDatas = database.analyticsData()!!.getAnalyticsDataByEvent(event, sessionID)!!
                    for (analyticsData in analyticsDatas) {
                        try {
                            analyticsEvents.put(JSONObject(analyticsData!!.json!!))
                        } catch (e: JSONException) {
                            TWXLogger.info("TWXANALYTICS LOG EVENT ERROR", e)
                        }
                    }

                    // Builds a log summary such as "2 views, 1 sessions, " for a batch of two view
                    // rows and one session row.
                    stringBuilder.append(analyticsDatas.size).append(" ").append(event).append(", ")

                    try {
                        // Each event name becomes a key whose value is the array of its rows, for
                        // example {"views": [...], "sessions": [...]}.
                        data.put(event!!, analyticsEvents)
                    } catch (e: JSONException) {
                        TWXLogger.info("TWXANALYTICS LOG EVENT ERROR", e)
                    }
                }
                TWXLogger.info("[TwixlAnalytics] Twixl: Dispatching Old Analytics: " + stringBuilder.toString() + "(" + sessionID + ")")

                AnalyticsCalls.analyticsCall(context, TWXReaderSettings.applicationId(), data,
                    object : TWXRetroCallback<Any?>() {
                        // Bounds the retries on a locked database. The loop below allows up to
                        // four attempts, stops when the counter reaches 4, and logs the error on
                        // the third and fourth failures.
                        val MAX_RETRY_DB_LOCKED = 3

                        // This handler does not check the response code; the rows of this batch
                        // are deleted on an IO coroutine.
                        override fun onResponse(code: Int, objectT: Any?) {
                            var retryCounter = 0
                            var succesful = false
                            // Retries run back to back, with no delay between attempts.
                            CoroutineScope(Dispatchers.IO).launch {
                                do {

                                    try {
                                        database.analyticsData()!!.deleteBySessionId(sessionID)
                                        succesful = true
                                    } catch (e: SQLiteDatabaseLockedException) {
                                        retryCounter++
                                        if (retryCounter >= MAX_RETRY_DB_LOCKED) {
                                            TWXLogger.error("[TwixlAnalytics] Dispatch Error: " + e.message + " (" + sessionID + ")")
                                        }
                                    }

                                } while(retryCounter <= MAX_RETRY_DB_LOCKED && !succesful)
                            }

                        }

                        // On failure the rows are not deleted; clearSessionId is called for this
                        // id instead, so the rows stay in the table.
                        override fun onFailure(t: Throwable?) {
                            TWXLogger.error("[TwixlAnalytics] Dispatch Error: " + t!!.message + " (" + sessionID + ")")
                            var retryCounter = 0
                            var succesful = false
                            CoroutineScope(Dispatchers.IO).launch {
                                do {

                                    try {
                                        database.analyticsData()!!.clearSessionId(sessionID)
                                        succesful = true
                                    } catch (e: SQLiteDatabaseLockedException) {
                                        retryCounter++
                                        if (retryCounter >= MAX_RETRY_DB_LOCKED) {
                                            TWXLogger.error("[TwixlAnalytics] Dispatch Error: " + e.message + " (" + sessionID + ")")
                                        }
                                    }

                                } while(retryCounter <= MAX_RETRY_DB_LOCKED && !succesful)
                            }
                        }
                    })

            }
        } catch (e: Exception) {
        }

    }

    /**
     * Replays the last view with the new token so the current view is recorded again as signed in;
     * nothing is logged if no view has been tracked yet.
     */
    override fun signinWithEntitlementToken(entitlementToken: String?, project: TWXProject?) {
        this.project = project

        // Login event
        if (lastViewBundle != null) {
            // The clone is what gets logged, and logEvent then stores that clone as the new last
            // view, so replays never share one bundle.
            val bundle = lastViewBundle?.clone() as Bundle
            logEvent("views", bundle, entitlementToken!!)
        }
    }

    override fun signoutFromProject(project: TWXProject?) {
        this.project = project

        if (lastViewBundle != null) {
            val bundle = lastViewBundle?.clone() as Bundle
            // An empty token, unlike a null one, keeps an entitlement_token key with an empty
            // value in the row.
            logEvent("views", bundle, "")
        }
    }

    override fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Any exception, including one from a null project, discards the event silently.
     */
    override fun trackCollectionIdView(collection: TWXCollection?, project: TWXProject?, viewMode: String?) {
        this.project = project

        try {
            val bundle = Bundle()
            // The same device UUID fills both id and uuid.
            val uuid = if (context != null) TWXDeviceKit.getUUID(context!!)!! else ""
            bundle.putString("id", uuid)
            bundle.putString("uuid", uuid)
            bundle.putString("view_type", "collection")
            bundle.putString("view_mode", viewMode)
            // A null collection leaves collection_uuid out of the JSON entirely, whereas
            // content_item_uuid is always present as an empty string.
            collection?.let { bundle.putString("collection_uuid", it.id) }
            bundle.putString("content_item_uuid", "")

            // This is in seconds since the epoch, so a Date().time of 5,500 ms gives 5.
            bundle.putLong("created_on", Date().time / 1000)
            // Collection views always report page 0.
            bundle.putInt("page", 0)
            logEvent("views", bundle, project!!.entitlementToken)
        } catch (ex: Exception) {
        }
    }

    override fun trackContentItemIdView(
        project: TWXProject?,
        collection: TWXCollection?,
        contentItem: TWXContentItem?,
        page: Int
    ) {
        this.project = project

        try {
            val bundle = Bundle()
            val uuid = if (this.context != null) TWXDeviceKit.getUUID(context!!)!! else ""
            bundle.putString("id", uuid)
            bundle.putString("uuid", uuid)
            bundle.putString("view_type", "content-item")
            bundle.putString("view_mode", "detail")
            // Either uuid key is left out when its object is null, and the page is taken from the
            // caller unchanged.
            contentItem?.let { bundle.putString("content_item_uuid", it.id) }
            collection?.let { bundle.putString("collection_uuid", it.id) }

            bundle.putLong("created_on", Date().time / 1000)
            bundle.putInt("page", page)
            logEvent("views", bundle, project!!.entitlementToken)
        } catch (ex: Exception) {

        }
    }

    /**
     * Only records the project. The start date is not stored here and reaches the database only
     * through the argument passed to stopSessionForProject.
     */
    override fun startSessionForProject(startDate: Date?, project: TWXProject?) {
        this.project = project
    }

    override fun stopSessionForProject(startDate: Date?, endDate: Date?) {
        try {
            val bundle = Bundle()
            // When no context is set this throws, and the catch below then skips both the sessions
            // row and the dispatch.
            val uuid = TWXDeviceKit.getUUID(context!!)

            // Both times are stored in seconds, and a null date leaves its key out.
            startDate?.let { bundle.putLong("start_data", it.time / 1000) }
            endDate?.let { bundle.putLong("end_time", it.time / 1000) }
            if (this.project != null) {
                // The token is placed in the bundle because logEvent writes its own token argument
                // first, and the bundle value then replaces it.
                bundle.putString("entitlement_token", project!!.entitlementToken)
            } else {
                bundle.putString("entitlement_token", "")
            }
            bundle.putString("uuid", uuid)
            bundle.putString("id", uuid)
            // Logged under the sessions event, so dispatch sends it in the sessions array next to
            // the views.
            logEvent("sessions", bundle, "")

            // Each session end uploads everything stored, including the row just written.
            dispatch()
        } catch (ex: Exception) {

        }
    }
}
