/*
 * Collects device, screen, install and connectivity facts from an Android Context and returns them
 * as plain values or short string labels. Screen sizes come from window metrics on Android R and
 * later, which needs an Activity reachable from the context, and from the display's real metrics
 * before R. The portrait, scaled and device-type helpers all build on those two readers. Two
 * values persist across calls: a generated id in the default shared preferences, and a launch
 * counter in its own preferences file keyed by package name. Density is cached in a field of this
 * object after its first non-zero read.
 */
package com.allalin.articlelibrary.kits

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object TWXDeviceKit {

    private const val TWX_LAUNCH_COUNT_PREFERENCES = "LAUNCH_COUNT"

    /**
     * Generates the UUID based on the MD5 value of the 'AdvertisingId' and the apps package name
     */
    fun getUUID(c: Context): String? {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(c)

        var uuid: String? = sharedPref.getString("uuid", "")
        // An empty stored value counts as missing, so a failed earlier attempt is retried on each
        // call. Each retry also rewrites install_date with the current time in seconds.
        if (uuid.isNullOrEmpty()) {
            uuid = ""
            try {
                // The advertising id lookup blocks, and it throws on the main thread or when the
                // service is unavailable. Any exception leaves uuid empty, and that empty string
                // is still saved.
                val AdInfo = AdvertisingIdClient.getAdvertisingIdInfo(c)
                // The id is hashed together with the package name, so one device gives a different
                // value in each app.
                uuid = md5(AdInfo.id + c.packageName)
            } catch (ignored: Exception) {
            }
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putString("uuid", uuid)
            editor.putLong("install_date", System.currentTimeMillis() / 1000)
            editor.apply()
        }
        return uuid
    }

    /**
     * Returns the 32-character lowercase hex digest of the input's UTF-8 bytes, or null when the
     * platform has no MD5 provider.
     */
    private fun md5(input: String): String? {
        var md5: String? = null
        try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val string = StringBuilder()
            for (a in digest.digest(input.toByteArray())) {
                // %02X formats a Byte as unsigned, so negative bytes still give exactly two hex
                // digits.
                string.append(String.format(Locale.ENGLISH, "%02X", a))
            }
            md5 = string.toString().lowercase(Locale.getDefault())
        } catch (e: NoSuchAlgorithmException) {
            TWXLogger.error(e)
        }
        return md5
    }

    /** Returns the Density of the device **/
    private var density = 0f
    fun getDensity(context: Context): Float {
        // Zero marks the cache as unset. After the first read the value is kept for the life of
        // the process, and every later context gets that same density.
        if (density == 0.0f) {
            density = context.resources.displayMetrics.density
        }
        return density
    }

    fun getScreenWidthPortraitAsScaledPixels(context: Context): Int {
        // The shorter side is taken as the portrait width whatever the rotation. For example,
        // 2340x1080 pixels at density 2.625 gives 1080/2.625, truncated to 411, and a 0 from the
        // screen readers gives 0.
        val screen = min(getScreenWidth(context), getScreenHeight(context))
        return (screen / getDensity(context)).toInt()
    }

    fun getScreenHeightPortraitAsScaledPixels(context: Context): Int {
        // The longer side over density: 2340/2.625 = 891.4, truncated to 891.
        val screen = max(getScreenWidth(context), getScreenHeight(context))
        return (screen / getDensity(context)).toInt()
    }

    fun getActionBarHeight(context: Context): Int {
        // This fallback is returned when the dimension lookup throws. If the lookup succeeds but
        // the conversion throws, the raw pixel value is returned instead.
        var actionbarHeight = 64
        try {
            // Actionbar height
            actionbarHeight = context.resources.getDimension(androidx.appcompat.R.dimen.abc_action_bar_default_height_material).toInt()
            // getDimension gives device pixels, which are converted by
            // TWXPixelKit.deviceToScaledPixel.
            actionbarHeight = TWXPixelKit.deviceToScaledPixel(actionbarHeight.toFloat(), context)
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
        return actionbarHeight
    }

    fun isPortrait(context: Context): Boolean {
        // Only ORIENTATION_PORTRAIT counts, so landscape and undefined both give false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun getScreenWidthPortrait(context: Context): Int {
        return min(getScreenWidth(context), getScreenHeight(context))
    }

    private fun getScreenHeightPortrait(context: Context): Int {
        return max(getScreenWidth(context), getScreenHeight(context))
    }

    fun isTablet(context: Context): Boolean {
        // Reads a boolean resource, so the answer follows the resource qualifiers defined for it,
        // not the measured screen size.
        return context.resources.getBoolean(com.allalin.articlelibrary.R.bool.isTablet)
    }

    fun isPhone(context: Context): Boolean {
        return !isTablet(context)
    }

    // Device Type Based on Width & Height
    fun twxDeviceType(context: Context): String {
        var type: String
        // Both values are pixels in portrait order, independent of the current rotation.
        val w: Int = getScreenWidthPortrait(context)
        val h: Int = getScreenHeightPortrait(context)

        // For tablets, 800x1280 or larger on both sides gives android10 and anything smaller gives
        // android7; for example, 600x1024 gives android7.
        if (isTablet(context)) {
            type = "android10"
            if (w < 800 || h < 1280) {
                type = "android7"
            }
        } else {
            // For phones, 1080x2340 gives phone_l and 720x1280 gives phone_m. 1080x1600 also falls
            // to phone_m because its height is under 1920, and 480x800 gives phone_s. A 0x0 result
            // from the screen readers lands in phone_s or android7.
            if (w >= 1080 && h >= 1920) {
                type = "phone_l"
            } else if (w >= 720 && h >= 1280) {
                type = "phone_m"
            } else {
                type = "phone_s"
            }
        }
        return type
    }

    fun deviceModel(ctx: Context): String {
        // Uses the configuration's screen size bucket rather than the isTablet resource, so large
        // and xlarge screens are tablets here and the two answers can differ.
        val screenLayout = ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            "android-tablet"
        } else {
            "android-phone"
        }
    }

    fun deviceOrientation(ctx: Context): String {
        // Anything other than landscape, including undefined, is reported as portrait, whereas
        // isPortrait gives false for undefined.
        return if (ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "landscape"
        } else {
            "portrait"
        }
    }

    /** Returns the total height of the device in pixels **/
    fun getScreenHeight(context: Context): Int {
        var result = 0
        // From R on, the size is the current window bounds of an Activity found from the context.
        // A non-Activity context therefore gives 0, and multi-window gives the window's size
        // rather than the display's. Before R it is the full real display size, including system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activity = getActivity(context)
            if (activity != null) {
                result = activity.windowManager.currentWindowMetrics.bounds.height()
            }
        } else {
            val display = getDisplay(context)
            if (display != null) {
                val metrics = DisplayMetrics()
                display.getRealMetrics(metrics)
                result = metrics.heightPixels
            }
        }
        return result
    }

    /** Returns the total width of the device in pixels **/
    fun getScreenWidth(context: Context): Int {
        var result = 0
        // Same source choice and 0 fallback as getScreenHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activity = getActivity(context)
            if (activity != null) {
                result = activity.windowManager.currentWindowMetrics.bounds.width()
            }
        } else {
            val display = getDisplay(context)
            if (display != null) {
                val metrics = DisplayMetrics()
                display.getRealMetrics(metrics)
                result = metrics.widthPixels
            }
        }
        return result
    }

    /** Get Activity **/
    private fun getActivity(context: Context): Activity? {
        var activity: Activity? = null
        // Unwraps only one level of ContextWrapper, so an application context or a deeper wrapper
        // chain yields null.
        if (context is Activity) {
            activity = context
        } else if (context is ContextWrapper) {
            activity = context.baseContext as? Activity
        }
        return activity
    }

    private fun getDisplay(context: Context): Display? {
        // Any exception, such as a context with no associated display, maps to null, which the
        // screen readers treat as size 0.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display
            } else {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay
            }
        } catch (exc: Exception) {
            null
        }
    }

    fun twxInstallDate(context: Context): String {
        var installTime = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // firstInstallTime is in milliseconds, so dividing by 1000 gives epoch seconds as
            // text; any failure gives an empty string.
            installTime = (packageInfo.firstInstallTime / 1000).toString()
        } catch (ex: Exception) {
            TWXLogger.error("Failed to get install date", ex)
        }
        return installTime
    }

    /** Get distribution value, returns value from device **/
    fun getDistributionInfo(context: Context): String {
        try {
            val result = getInstallerPackageName(context)
            // A null installer name makes the non-null assertion throw, and the catch turns that
            // into an empty string, as it does for a missing package.
            if (result!!.isNotEmpty()) {
                return result
            }
        } catch (ignored: Throwable) {
        }
        return ""
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getInstallerPackageName(context: Context): String? {
        val pkg = context.packageName
        // getInstallSourceInfo is used from R on and the older getInstallerPackageName before it.
        // Both can return null when no installer is recorded.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(pkg).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(pkg)
        }
    }

    fun twxDeviceModel(): String {
        // Manufacturer and model are joined by one space, even when the model already begins with
        // the manufacturer.
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    fun isTelephonyEnabled(context: Context): Boolean {
        val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only SIM_STATE_READY counts, so an absent, locked or not yet ready SIM gives false.
        return telephonyManager.simState == TelephonyManager.SIM_STATE_READY
    }

    fun isNotificationEnabled(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        // Reports the app-level notification setting; single channels can still be blocked while
        // this returns true.
        return notificationManager.areNotificationsEnabled()
    }

    fun twixlUiStyle(context: Context): String {
        // Kotlin's infix and binds tighter than !=, so the mask is applied first. Only
        // UI_MODE_NIGHT_YES gives dark; NO and UNDEFINED give light.
        return if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
            "light"
        } else {
            "dark"
        }
    }

    // Checks whether the active network uses WiFi, cellular or ethernet
    fun isInternetAvailable(context: Context): Boolean {
        val cm: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        var result = false
        if (cm != null) {
            // With no connection, activeNetwork is null and the capabilities lookup returns null,
            // giving false. Only the transport type is checked, not whether the network actually
            // reaches the internet.
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            if (capabilities != null) {
                val hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val hasCellularNetwork = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                val hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                if (hasWifi || hasCellularNetwork || hasEthernet) {
                    result = true
                }
            }
        }

        return result
    }

    fun includeLaunchCount(context: Context) {
        // Mode 0 is MODE_PRIVATE. A missing key reads as -1.
        val readPrefs = context.getSharedPreferences(TWX_LAUNCH_COUNT_PREFERENCES, 0)
        var launchCount = readPrefs.getInt(context.packageName, -1)
        // The -1 default becomes 0 before the increment, so the first call stores 1 and each later
        // call adds one.
        launchCount = if (launchCount == -1) 0 else launchCount
        val writePrefs = context.getSharedPreferences(TWX_LAUNCH_COUNT_PREFERENCES, 0).edit()
        writePrefs.putInt(context.packageName, ++launchCount)
        // apply writes to disk asynchronously but updates the in-memory preferences first, so a
        // later getLaunchCount already sees the new count.
        writePrefs.apply()
    }

    fun getLaunchCount(context: Context): Int {
        val readPrefs = context.getSharedPreferences(TWX_LAUNCH_COUNT_PREFERENCES, 0)
        // Returns -1 until includeLaunchCount has run once, then the number of recorded launches.
        return readPrefs.getInt(context.packageName, -1)
    }
}
