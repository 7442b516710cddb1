package com.allalin.articlelibrary.data.userSettings

import android.content.Context
import android.os.Build
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.twixlreader.BuildConfig

/**
 * Build and app settings of the reader. The project id (app key) the reader loads is the build's
 * application id; the reader version is the build's version.
 */
object TWXReaderSettings {
    private const val APP_TYPE = "reader"
    private const val APP_TYPE_REVIEWER = "reviewer"
    private const val DEFAULT_TINT_COLOR = "5F60D4"
    private const val DEFAULT_FOREGROUND_COLOR = "000000"

    /**
     * Null until setCountryCode is called. It lives only in this object's memory and is never
     * persisted.
     */
    private var countryCode: String? = null

    fun applicationId(): String = BuildConfig.APPLICATION_ID

    fun appIdentifier(context: Context): String = context.packageName

    /**
     * A missing versionName becomes an empty string, so fullAppName then ends in a space.
     */
    fun appVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun appName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun fullAppName(context: Context): String = "${appName(context)} ${appVersion(context)}"

    fun twixlVersion(): String = BuildConfig.VERSION_NAME

    fun twixlBuild(): String = BuildConfig.VERSION_CODE.toString()

    fun twixlVersionAsInt(): Int = BuildConfig.VERSION_CODE

    fun appBuildType(): String = if (BuildConfig.DEBUG) "android-debug" else "android-google-play"

    fun environment(): String? = BuildConfig.BUILD_TYPE

    /**
     * This build is the plain reader, neither the "preview" app nor the reviewer app.
     */
    fun getAppType(): String = APP_TYPE

    /**
     * Without the rename, the property getter would compile to isReviewerMode() and clash with the
     * function of the same JVM signature below.
     */
    @get:JvmName("reviewerMode")
    val isReviewerMode: Boolean
        get() = getAppType() == APP_TYPE_REVIEWER

    fun isReviewerMode(): Boolean = isReviewerMode

    /**
     * Follows the reviewer flag, so it is false while getAppType() returns the plain reader type.
     */
    val showUnpublishedArticles: Boolean
        get() = isReviewerMode

    fun androidVersion(): String = Build.VERSION.RELEASE

    fun androidApiVersion(): String = Build.VERSION.SDK_INT.toString()

    fun appTintColor(): Int = TWXColorKit.parseColor(DEFAULT_TINT_COLOR)

    fun navBarTintColor(): Int = TWXColorKit.parseColor(DEFAULT_TINT_COLOR)

    fun navBarForegroundColor(): Int = TWXColorKit.parseColor(DEFAULT_FOREGROUND_COLOR)

    /**
     * The resource value is in MB. The 1024L factors keep the product in Long, so 4096 MB gives
     * 4,294,967,296 bytes instead of overflowing Int.
     */
    fun maxCacheSize(context: Context): Long =
        context.resources.getInteger(R.integer.max_cache_size_mb) * 1024L * 1024L

    /**
     * Space left for downloads on the storage that holds the app's files.
     */
    fun maxFreeSpace(context: Context): Long = context.filesDir.usableSpace

    /**
     * Purchases are only ever simulated in debug builds.
     */
    fun shouldSimulateAppPurchases(context: Context): Boolean =
        BuildConfig.DEBUG && TWXPreferences.shouldSimulateAppPurchases(context)

    fun getCountryCode(): String? = countryCode

    fun setCountryCode(code: String) {
        countryCode = code
    }
}
