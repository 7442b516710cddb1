/*
 * Requests the notification permission through the caller's launcher, whose callback receives the
 * result.
 */
package com.allalin.articlelibrary.util.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

object TWXPermissions {

    /**
     * Asks for the notification permission (Android 13 and later) unless it was already granted.
     */
    fun displayNotificationPermission(launcher: ActivityResultLauncher<String>, activity: Activity) {
        // Below Android 13 there is no runtime notification permission, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
