/*
 * Helpers that lock an activity's orientation to match the display's current rotation, release
 * that lock, and check for a cellular or Wi-Fi connection. Both lock methods read the display,
 * through Activity.display on API 30 and up or WindowManager.defaultDisplay before that. They turn
 * its rotation into an intended Surface rotation, and then into a requested orientation.
 * enableScreenOrientation undoes either lock.
 */
package com.allalin.articlelibrary.ui.detail.article.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.WindowManager

object TWXUtil {
    /**
     * Locks the requested orientation based on the current display rotation
     *
     * @param activity
     */
    fun disableScreenOrientation(activity: Activity, isPortrait: Boolean) {
        var display: Display? = null
        display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay
        }
        // rotation and currentRotation hold the same value. A null display throws here.
        val rotation = display!!.rotation
        val currentRotation = display.rotation

        var intendedRotation: Int = rotation

        // Rotations 0 and 180 are turned into portrait only when isPortrait is true; otherwise
        // they stay as they are. For example, ROTATION_0 locks PORTRAIT when isPortrait is true
        // and LANDSCAPE when it is false.
        if ((currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) && isPortrait
        ) {
            intendedRotation = if (intendedRotation == Surface.ROTATION_0) {
                Surface.ROTATION_270
            } else {
                Surface.ROTATION_90
            }
        }
        // Rotations 90 and 270 are turned into landscape only when isPortrait is false. For
        // example, ROTATION_90 with isPortrait true stays 90 and locks REVERSE_PORTRAIT.
        if ((currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270)
            && !isPortrait
        ) {
            intendedRotation = if (intendedRotation == Surface.ROTATION_90) {
                Surface.ROTATION_0
            } else {
                Surface.ROTATION_180
            }
        }
        // Final mapping: 0 gives LANDSCAPE, 270 gives PORTRAIT, 90 gives REVERSE_PORTRAIT and 180
        // gives REVERSE_LANDSCAPE.
        if (intendedRotation == Surface.ROTATION_0) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (Surface.ROTATION_270 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (Surface.ROTATION_90 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        } else if (Surface.ROTATION_180 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
    }

    /**
     * Locks the requested orientation based on the current display rotation
     *
     * @param activity
     */
    fun disableScreenOrientation(activity: Activity) {
        var display: Display? = null
        display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            val windowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay
        }
        // Both values are read from the same display, and a null display throws.
        val rotation = display!!.rotation
        val currentRotation = display.rotation
        var intendedRotation: Int = rotation
        // Without the flag every rotation is converted: 0 gives PORTRAIT, 180 gives
        // REVERSE_PORTRAIT, 90 gives LANDSCAPE and 270 gives REVERSE_LANDSCAPE, using the mapping
        // below.
        if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {
            intendedRotation = if (intendedRotation == Surface.ROTATION_0) {
                Surface.ROTATION_270
            } else {
                Surface.ROTATION_90
            }
        }
        if (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) {
            intendedRotation = if (intendedRotation == Surface.ROTATION_90) {
                Surface.ROTATION_0
            } else {
                Surface.ROTATION_180
            }
        }
        if (intendedRotation == Surface.ROTATION_0) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (Surface.ROTATION_270 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (Surface.ROTATION_90 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        } else if (Surface.ROTATION_180 == intendedRotation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
    }

    /**
     * Releases the requested orientation
     *
     * @param activity
     */
    fun enableScreenOrientation(activity: Activity) {
        // UNSPECIFIED lets the system choose the orientation again, which clears a lock set by
        // either disableScreenOrientation method.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Returns true only when the active network reports a cellular or Wi-Fi transport. It checks
     * only the transport, not whether the network reaches the internet; no active network, no
     * capabilities or any other transport gives false.
     */
    fun hasNetworkConnection(c: Context): Boolean {
        val manager = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = manager.activeNetwork
        if (activeNetwork != null) {
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
            if (networkCapabilities != null
                && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            ) {
                return true
            }
        }
        return false
    }

}
