/*
 * Turns a broadcast's extras into social-share analytics events. Each extra value is read as a
 * ComponentName, and its package is resolved through PackageManager to the app's display label,
 * which goes to TWXNewAnalyticsService.trackSocialShare. If the package is not installed, the raw
 * package name is tracked instead; any other failure is only logged.
 */
package com.allalin.articlelibrary.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService

class ApplicationSelectorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.component?.packageName
        // Every extra key is handled, so an intent carrying two components yields two tracked
        // shares.
        intent.extras?.keySet()?.forEach { key ->
            val cName: ComponentName? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.extras!!.getParcelable(key, ComponentName::class.java)
            } else {
                intent.extras!!.get(key) as ComponentName?
            }

            try {
                val packageManager = context.packageManager

                // Android 13 (TIRAMISU) and later take the flags wrapped in ApplicationInfoFlags;
                // older releases take the plain int.
                val appInfo = if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getApplicationInfo(cName!!.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    packageManager.getApplicationInfo(cName!!.packageName, PackageManager.GET_META_DATA)
                }

                val sharedAppName = packageManager.getApplicationLabel(appInfo) as String

                TWXNewAnalyticsService.getInstance(context)?.trackSocialShare(sharedAppName)

            } catch (e: PackageManager.NameNotFoundException) {
                TWXNewAnalyticsService.getInstance(context)?.trackSocialShare(cName!!.packageName)
            } catch (e: Exception) {
                TWXLogger.error("Unable to track social share: ${e.message}")
            }
        }
    }
}
