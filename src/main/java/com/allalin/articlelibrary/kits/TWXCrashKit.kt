/*
 * Sets up App Center crash reporting and builds the text attached to each crash report.
 * setUpMsAppCenterCrash registers a listener and then starts App Center with the Crashes service.
 * For each report, the listener overwrites the app version and build, remembers the report id in
 * msAppCenterErrorReportId, and attaches a properties block from generateErrorProperties plus the
 * current TWXLogger text. generateErrorProperties reads the context saved by performStartupTasks,
 * so that call must come first for the app name, identifier, device UUID and screen lines to
 * appear.
 */
package com.allalin.articlelibrary.kits

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.util.Locale

object TWXCrashKit {
    /**
     * Null until performStartupTasks runs; each context-dependent line in generateErrorProperties
     * checks it first.
     */
    private var appContext: Context? = null

    /**
     * Written in onBeforeSending, so it holds the id of the latest report about to be sent, or
     * null if none has been sent yet.
     */
    var msAppCenterErrorReportId: String? = null

    fun performStartupTasks(context: Context?) {
        appContext = context //Needed to generate error properties
        TWXDebugKit.isDeveloperMode()
    }

    fun setUpMsAppCenterCrash(application: Application) {
        val listener: AbstractCrashesListener = crashesListener
        // Registered before AppCenter.start so the listener is in place once the Crashes service
        // begins handling reports.
        Crashes.setListener(listener)
        AppCenter.start(
                application, "YOUR_APP_CENTER_SECRET",
                Crashes::class.java
        )
        // Tags every report from this install with the application id from TWXReaderSettings.
        AppCenter.setUserId(TWXReaderSettings.applicationId())
        Crashes.setEnabled(true)
    }

    /**
     * The getter builds a fresh anonymous listener on each access; in this code only
     * setUpMsAppCenterCrash reads it, once.
     */
    private val crashesListener: AbstractCrashesListener
        get() = object : AbstractCrashesListener() {
            override fun onBeforeSending(report: ErrorReport) {
                // Replaces the version fields App Center collected with the values from
                // TWXReaderSettings before upload.
                report.device.appVersion = TWXReaderSettings.twixlVersion()
                report.device.appBuild = TWXReaderSettings.twixlBuild()
                msAppCenterErrorReportId = report.id
                TWXLogger.info(("MS App Center before sending: Report ID: " + report.id
                        + " App Version: " + report.device.appVersion
                        + " App Build: " + report.device.appBuild))
            }

            // Called by Crashes for a report; returns two attachments, a text block of properties
            // and the logger text as a file.
            override fun getErrorAttachments(report: ErrorReport?): Iterable<ErrorAttachmentLog> {
                val propertiesLog = ErrorAttachmentLog.attachmentWithText(
                        generateErrorProperties(), "Properties"
                )
                // Kotlin's toByteArray encodes as UTF-8 by default.
                val byteArray = TWXLogger.getLogText().toByteArray()
                val logFileLog = ErrorAttachmentLog.attachmentWithBinary(
                        byteArray, "LogFile.txt", "text/html"
                )
                // Safe calls are needed here because the report parameter is nullable.
                report?.device?.appVersion = TWXReaderSettings.twixlVersion()
                report?.device?.appBuild = TWXReaderSettings.twixlBuild()
                return listOf(propertiesLog, logFileLog)
            }
        }

    fun generateMSAppCenterCrash() {
        // Throws unconditionally; if left uncaught, it ends the process and Crashes records it as
        // a crash.
        throw RuntimeException("This is a test crash")
    }

    /**
     * Appends one newline-terminated line per property, in two sections bounded by rule lines, and
     * skips optional lines. For example, with no context and an empty build type and environment,
     * the output holds only the rules, the project ID if set, Twixl Publisher, Android Version,
     * Reviewer Mode, Device Model and Device Language.
     */
    fun generateErrorProperties(): String {
        var errorProperties = ""
        errorProperties += String.format("================================================================================")
        errorProperties += "\n"
        // TextUtils.isEmpty treats null and empty alike, so an unset id drops the line.
        if (!TextUtils.isEmpty(TWXReaderSettings.applicationId())) {
            errorProperties += String.format("   Project ID: %s", TWXReaderSettings.applicationId())
            errorProperties += "\n"
        }
        if (appContext != null) {
            errorProperties += String.format(
                    "   App Display Name: %s", TWXReaderSettings.fullAppName(
                    appContext!!
            )
            )
            errorProperties += "\n"
            errorProperties += String.format(
                    "   App Identifier: %s", TWXReaderSettings.appIdentifier(
                    appContext!!
            )
            )
            errorProperties += "\n"
        }
        errorProperties += String.format(
                "   Twixl Publisher: %s (%s)",
                TWXReaderSettings.twixlVersion(), TWXReaderSettings.twixlBuild()
        )
        errorProperties += "\n"
        errorProperties += String.format("   Android Version: %s", TWXReaderSettings.androidVersion())
        errorProperties += "\n"
        if (!TextUtils.isEmpty(TWXReaderSettings.appBuildType())) {
            errorProperties += String.format("   Build Type: %s", TWXReaderSettings.appBuildType())
            errorProperties += "\n"
        }
        if (!TextUtils.isEmpty(TWXReaderSettings.environment())) {
            errorProperties += String.format("   Environment: %s", TWXReaderSettings.environment())
            errorProperties += "\n"
        }
        errorProperties += String.format("   Reviewer Mode: %s", TWXReaderSettings.isReviewerMode)
        errorProperties += "\n"
        errorProperties += String.format("================================================================================")
        errorProperties += "\n"
        if (appContext != null) {
            errorProperties += String.format("   Device UUID: %s", TWXDeviceKit.getUUID(appContext!!))
            errorProperties += "\n"
        }
        errorProperties += String.format(
                "   Device Model: %s | %s", Build.MANUFACTURER,
                Build.MODEL
        )
        errorProperties += "\n"
        if (appContext != null) {
            // Width comes first; both are measured for portrait orientation.
            errorProperties += String.format(
                    "   Screen Size: %d x %d sp", TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(
                    appContext!!
            ), TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(appContext!!)
            )
            errorProperties += "\n"
            // %.2f rounds to two decimals using the default locale, so 2.625 becomes 2.63 or 2,63.
            errorProperties += String.format(
                    "   Screen Density: %.2f",
                    TWXPixelKit.getDensity(appContext!!)
            )
            errorProperties += "\n"
        }
        errorProperties += String.format(
                "   Device Language: %s", Locale.getDefault()
                .language
        )
        errorProperties += "\n"
        return errorProperties
    }
}
