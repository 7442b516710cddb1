/*
 * Forwards analytics events to a list of registered providers, handing each one to an IO
 * coroutine. Every sign-in, sign-out, view and session call first checks reviewer mode and the
 * user's opt-in preference. One shared instance holds the providers and the start date of the
 * current session. Starting a session records that date, and stopping one passes it with an end
 * date to every provider. A Timer, switched by setAnalyticsCollectionEnabled, asks each provider
 * to dispatch every 30 seconds.
 */
package com.allalin.articlelibrary.util.analytics

import android.content.Context
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.analytics.providers.TWXAnalyticsProvider
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so getInstance is the only way to create the service.
 */
class TWXAnalyticsService private constructor(private val context: Context) {
    companion object {
        internal var instance: TWXAnalyticsService? = null

        /**
         * The instance is built on the first call only, so the gate keeps using that first
         * context, while every later call gives the passed context to each registered provider.
         */
        fun getInstance(context: Context): TWXAnalyticsService? {
            if (instance == null) {
                instance = TWXAnalyticsService(context)
            }
            instance?.analyticsProviders!!.forEach {
                it.context = context
            }
            return instance
        }
    }

    /**
     * Providers keep the order in which they were added, and every forwarded event reaches each of
     * them in that order.
     */
    internal val analyticsProviders: ArrayList<TWXAnalyticsProvider> = arrayListOf()

    private var currentSessionStartDate: Date? = null
    private var mAnalyticsTimer: Timer? = null
    private var mAnalyticsTimerTask: TimerTask? = null
    /**
     * Used both as the first delay and as the repeat period of the dispatch timer.
     */
    private val maxAnalyticsTimeMs: Long = 30000

    fun addAnalyticsProvider(provider: TWXAnalyticsProvider) {
        this.analyticsProviders.add(provider)
        provider.context = this.context
    }
    fun signinWithEntitlementToken(entitlementToken: String, project: TWXProject) {
        if (isNotAllowedToSendAnalytics()) return

        CoroutineScope(Dispatchers.IO).launch {
            TWXLogger.info("[TwixlAnalytics] User Signin project: ${project.id}")
            instance!!.analyticsProviders.forEach {
                it.signinWithEntitlementToken(entitlementToken, project)
            }
            // Stop runs before start so that the old session is closed with its own start date
            // before it is replaced. Both are called from this coroutine, and stop takes the
            // start date before launching a coroutine of its own.
            stopSessionForProject()
            startSessionForProject(project)

        }
    }

    fun signoutFromProject(project: TWXProject) {
        if (isNotAllowedToSendAnalytics()) return

        CoroutineScope(Dispatchers.IO).launch {
            TWXLogger.info("[TwixlAnalytics] User Signout: $project")
            analyticsProviders.forEach {
                it.signoutFromProject(project)

            }
        }
    }

    fun trackCollectionIdView(collection: TWXCollection?, project: TWXProject?, viewMode: String) {
        if (isNotAllowedToSendAnalytics()) return
        // A null collection or project drops the event before any coroutine or log line is
        // created.
        if (collection == null || project == null) return

        CoroutineScope(Dispatchers.IO).launch {
            TWXLogger.info("[TwixlAnalytics] Track Collection Id: ${collection.id} project: ${project.id} movie: $viewMode")

            analyticsProviders.forEach {
                it.trackCollectionIdView(collection, project, viewMode)
            }
        }
    }

    fun trackContentItemIdView(project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?, page: Int) {
        if (isNotAllowedToSendAnalytics()) return
        if (collection == null || contentItem == null) return

        CoroutineScope(Dispatchers.IO).launch {
            TWXLogger.info("[TwixlAnalytics] Track Content Item Id:  project: ${project.id} collection id${collection.id} content item:${contentItem.id} page: $page")
            analyticsProviders.forEach {
                it.trackContentItemIdView(project, collection, contentItem, page)

            }
        }
    }

    /**
     * Read on every call rather than cached, so turning the preference off stops the very next
     * event.
     */
    private fun isNotAllowedToSendAnalytics(): Boolean  {
        return  TWXReaderSettings.isReviewerMode ||
            !TWXPreferences.sendAnalyticsData(context)
    }

    fun startSessionForProject(project: TWXProject?) {
        if (isNotAllowedToSendAnalytics()) return

        TWXLogger.info("[TwixlAnalytics] Start Session For project")
        // The date is taken and stored on the caller's thread before launching, so a stop that
        // follows at once sees this session.
        val sessionStartDate = Date()
        currentSessionStartDate = sessionStartDate

        CoroutineScope(Dispatchers.IO).launch {
            analyticsProviders.forEach {
                it.startSessionForProject(sessionStartDate, project)
            }
        }
    }

    fun stopSessionForProject() {
        if (isNotAllowedToSendAnalytics()) return

        TWXLogger.info("[TwixlAnalytics] Stop Session For project")
        // Copied before launching, so a start that replaces the field afterwards does not change
        // which session is closed.
        val sessionStartDate = currentSessionStartDate
        CoroutineScope(Dispatchers.IO).launch {
            val endSessionDate = Date()
            // Nothing reaches providers when no session was started, or when the end falls in the
            // same millisecond as the start.
            if (sessionStartDate != null && sessionStartDate.time != endSessionDate.time) {
                analyticsProviders.forEach {
                    it.stopSessionForProject(sessionStartDate, endSessionDate)
                }
                // Reference identity keeps a newer session: if stop captured A and a start then
                // stored B, the field still holds B here and is left alone.
                if (currentSessionStartDate === sessionStartDate) currentSessionStartDate = null
            } else {
                TWXLogger.info("[TwixlAnalytics] No session start date")
            }
        }
    }

    fun setAnalyticsCollectionEnabled(enable: Boolean) {
        if (enable) {
            this.startTimer()
        } else {
            this.stopTimer()
        }
    }

    private fun startTimer() {
        TWXLogger.info("[TwixlAnalytics] Start Timer")
        // A new Timer is made on each call, because stopTimer cancels the old one and a cancelled
        // Timer cannot schedule again.
        this.mAnalyticsTimer = Timer()
        this.mAnalyticsTimerTask = object : TimerTask() {
            override fun run() {
                analyticsProviders.forEach {
                    it.dispatch()
                }
            }
        }
        // The first dispatch comes after 30000 ms and then repeats every 30000 ms on the timer's
        // own thread, not in a coroutine.
        this.mAnalyticsTimer!!.schedule(mAnalyticsTimerTask, maxAnalyticsTimeMs, maxAnalyticsTimeMs)
    }

    private fun stopTimer() {
        TWXLogger.info("[TwixlAnalytics] Stop Timer")
        // The null checks let stop run before any start without throwing.
        if (this.mAnalyticsTimerTask != null) {
            this.mAnalyticsTimerTask!!.cancel()
        }
        if (this.mAnalyticsTimer != null) {
            this.mAnalyticsTimer!!.cancel()
        }
    }
}
