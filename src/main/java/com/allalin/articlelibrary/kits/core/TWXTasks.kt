/*
 * Runs the app's lifecycle work: a startup sequence that runs once per process, plus foreground,
 * background and shutdown handlers. Startup brings up logging, exception and crash handling,
 * images, purchases and the app rater, then registers analytics providers and applies the
 * analytics preference. It then sets a debug StrictMode policy and cleans the cache where allowed,
 * and logs disk usage on a background coroutine. Background and shutdown stop analytics sessions,
 * turn collection off and flush WebView cookies. Foreground restarts the sessions and reapplies
 * the user's analytics preference.
 */
package com.allalin.articlelibrary.kits.core

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.core.app.NotificationManagerCompat
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXCacheKit
import com.allalin.articlelibrary.kits.TWXCrashKit
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXDiskUsageKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit
import com.allalin.articlelibrary.kits.TWXPicassoKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformAnalyticsProvider
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformNewAnalyticsProvider
import com.allalin.articlelibrary.util.apprater.TWXAppRater
import com.allalin.articlelibrary.util.categories.TWXExceptionHandler
import com.allalin.twixlreader.shared.kits.TWXFirebaseKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

object TWXTasks {
    /**
     * Held in memory only, so it resets when the process restarts. It is set only after every
     * startup step has returned, so an exception partway through leaves it false and the next call
     * runs the whole block again.
     */
    private var hasAlreadyRunned: Boolean = false

    fun performStartupTasks(context: Context, project: TWXProject?) {

        // Sits before the guard, so it runs on every call, even when the rest of the startup is
        // skipped.
        TWXDeviceKit.includeLaunchCount(context)

        if (!hasAlreadyRunned) {
            TWXLogger.performStartupTasks(context)
            TWXExceptionHandler.init("TWXExceptionHandler")
            TWXCrashKit.performStartupTasks(context)
            TWXPicassoKit.performStartupTasks(context)
            logAppInfo(context)
            // The returned value is discarded; the call is made only for what it does inside
            // TWXRetrofitBase.
            TWXRetrofitBase.getUserAgent(context)
            TWXInAppPurchasesKit.performStartupTasks(context)
            TWXInAppPurchasesKit.deleteDebugPurchases()
            TWXAppRater.configureWithProject(project, context)
            TWXLogger.info("Notifications are enabled on the app. Build settings has notifications enabled. File google-services.json found.")
            // Both providers take the same database. The !! throws if getDatabase returns null,
            // which ends startup before the flag is set.
            TWXAnalyticsService.getInstance(context)?.addAnalyticsProvider(
                TWXPlatformAnalyticsProvider(
                    TWXDatabaseHelper.getDatabase(context)!!
                )
            )
            TWXNewAnalyticsService.getInstance(context)?.addAnalyticsProvider(
                TWXPlatformNewAnalyticsProvider(
                    TWXDatabaseHelper.getDatabase(context)!!
                )
            )
            TWXFirebaseKit.performStartupTasks(context)
            // Comes after the providers are registered, and both services read the same
            // preference, so the old and new analytics stay in step.
            TWXAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(context))
            TWXNewAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(context))

            if (TWXDebugKit.isDebugMode()) {
                TWXLogger.warn("Running in debug mode, analytics will not be collected")
                // With penaltyDeath, any leaked SQLite object detected in a debug build ends the
                // process rather than only being logged.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build())

                // not on preview app
                if (TWXPreferences.settingsChecksum(context) != "" && TWXReaderSettings.getAppType() != "preview")
                    TWXCacheKit.cleanupCache(context, null)
            } else {
                // clean up the cache, except in the preview app
                if (TWXReaderSettings.getAppType() != "preview")
                    TWXCacheKit.cleanupCache(context, null)
            }

            // A new scope is made here and not kept, so nothing can cancel this job. The flag
            // below is set without waiting for the disk-usage logging to finish.
            CoroutineScope(Dispatchers.IO).launch {
                TWXDiskUsageKit.logDiskUsage(context)
            }

            hasAlreadyRunned = true
        }
    }

    /**
     * Registers the same pair of providers that startup registers, but with no guard. Whether
     * calling it after startup yields a duplicate provider depends on addAnalyticsProvider.
     */
    fun addAnalyticProvider(context: Context) {
        TWXAnalyticsService.getInstance(context)?.addAnalyticsProvider(
            TWXPlatformAnalyticsProvider(
                TWXDatabaseHelper.getDatabase(context)!!
            )
        )
        TWXNewAnalyticsService.getInstance(context)?.addAnalyticsProvider(
            TWXPlatformNewAnalyticsProvider(
                TWXDatabaseHelper.getDatabase(context)!!
            )
        )
    }

    /**
     * Undoes the analytics part of performEnterForegroundTasks. The old service stops its session
     * without a project, while the new one is passed the project.
     */
    fun performEnterBackgroundTasks(context: Context, project: TWXProject) {
        TWXAnalyticsService.getInstance(context)?.stopSessionForProject()
        TWXAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(false)
        TWXNewAnalyticsService.getInstance(context)?.stopSessionForProject(project)
        TWXNewAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(false)
        // Any exception from the cookie flush is swallowed here, so the background transition
        // always finishes.
        try {
            CookieManager.getInstance().flush()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Runs on every return to the foreground, with no flag. It reruns the logger and purchase
     * startup and turns collection back on only if the user's preference allows it.
     */
    fun performEnterForegroundTasks(context: Context, project: TWXProject) {
        TWXLogger.performStartupTasks(context)
        TWXInAppPurchasesKit.performStartupTasks(context)
        TWXAnalyticsService.getInstance(context)?.startSessionForProject(project)
        TWXAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(context))
        TWXNewAnalyticsService.getInstance(context)?.startSessionForProject(project)
        TWXNewAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(context))
    }

    /**
     * Matches the background steps, but the project may be null here. The cookie flush is not
     * wrapped in a try, so an exception from it reaches the caller.
     */
    fun performShutdownTasks(context: Context, project: TWXProject?) {
        TWXAnalyticsService.getInstance(context)?.stopSessionForProject()
        TWXAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(false)
        TWXNewAnalyticsService.getInstance(context)?.stopSessionForProject(project)
        TWXNewAnalyticsService.getInstance(context)?.setAnalyticsCollectionEnabled(false)
        CookieManager.getInstance().flush()
    }

    /**
     * Writes a fixed banner of app, device and storage details, split into sections by rule lines.
     */
    private fun logAppInfo(context: Context) {
        TWXLogger.info("================================================================================")
        TWXLogger.info("        App Display Name: %s", TWXReaderSettings.fullAppName(context))
        TWXLogger.info("         Twixl Publisher: %s (%s)", TWXReaderSettings.twixlVersion(), TWXReaderSettings.twixlBuild())
        TWXLogger.info("         Android Version: %s", TWXReaderSettings.androidVersion())
        TWXLogger.info("          App Identifier: %s", TWXReaderSettings.appIdentifier(context))
        // TextUtils.isEmpty is true for both null and "", so the build-type and project-ID lines
        // are left out in either case.
        if (!TextUtils.isEmpty(TWXReaderSettings.appBuildType()))
            TWXLogger.info("              Build Type: %s", TWXReaderSettings.appBuildType())
        if (!TextUtils.isEmpty(TWXReaderSettings.applicationId()))
            TWXLogger.info("              Project ID: %s", TWXReaderSettings.applicationId())
        TWXLogger.info("================================================================================")
        TWXLogger.info("             Device UUID: %s", TWXDeviceKit.getUUID(context))
        TWXLogger.info("            Device Model: %s | %s", Build.MANUFACTURER, Build.MODEL)
        TWXLogger.info("             Device Type: %s", TWXDeviceKit.twxDeviceType(context))
        // Width and height are both the portrait values in scaled pixels, so the output does not
        // depend on the current orientation.
        TWXLogger.info("             Screen Size: %d x %d sp", TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(context), TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(context))
        // Rounded to two decimals; for example, a density of 3 is logged as "3.00".
        TWXLogger.info("          Screen Density: %.2f", TWXPixelKit.getDensity(context))
        TWXLogger.info("         Device Language: %s", Locale.getDefault().language)
        // Reads the system's current notification setting for this app, not the build settings
        // mentioned in the startup log message.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            TWXLogger.info("         Device Notifications: Enabled")
        } else {
            TWXLogger.info("         Device Notifications: Disabled")
        }
        TWXLogger.info("================================================================================")
        TWXLogger.info("      Content Repository: %s", TWXFileKit.localPath(context))
        TWXLogger.info("         Font Repository: %s", TWXFileKit.fontsPath(context))
        TWXLogger.info("         Background Images Repository: %s", TWXFileKit.backgroundImagesPath(context))
        TWXLogger.info("================================================================================")
    }
}
