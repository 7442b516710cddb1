/*
 * Refreshes the shared project after another screen returns a result. executeQuery reloads
 * TWXProjectActivity.project by the activity's projectId. onResult then branches on the stored
 * result code: it loads the project, finishes the activity, or schedules a ProgressCheckTask that
 * opens entitlements.
 */
package com.allalin.articlelibrary.ui.activities

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXActivityKit

import java.util.Timer

class LaunchResultRoomCallback(
    private val activity: TWXProjectActivity ,
    private val resultCode:Int
) : RoomCallback<Any?> {

    override fun executeQuery(database: TWXDatabase): Any? {
        try {
            // A failed lookup leaves the shared project as it was, and that earlier value is
            // returned.
            TWXProjectActivity.project = database.projectsDao()!!.getProjectById(activity.projectId)
        } catch (e: Exception) {
            //No impl
        }
        return TWXProjectActivity.project
    }

    override fun onResult(result: Any?) {
        when(resultCode){
            Activity.RESULT_OK -> {
                activity.loadProject()
                // Clears the flag that ProgressCheckTask sets after it opens entitlements.
                activity.needsEntitlementRecall = false
            }
            400 -> {
                // For result code 400, reviewer mode finishes the activity and stops offline
                // downloads, and any other mode gets the same delayed entitlements check as
                // unmatched codes.
                if (TWXReaderSettings.isReviewerMode()) {
                    TWXActivityKit.finishWithMessage(
                        2,
                        activity.context!!
                    )
                    activity.stopDownloadingOffline()
                } else {
                    // The main-looper handler lets the timer thread post UI work; the first tick
                    // comes after 500 ms and the posted work cancels the timer.
                    val m = Handler(Looper.getMainLooper())
                    val t = Timer()
                    val progressCheckTask = ProgressCheckTask(m, activity, t)
                    t.schedule(progressCheckTask, 500, 500)
                }
            }
            else -> {
                // Every code other than RESULT_OK and 400 lands here.
                val m = Handler(Looper.getMainLooper())
                val t = Timer()
                val progressCheckTask = ProgressCheckTask(m, activity, t)
                t.schedule(progressCheckTask, 500, 500)
            }
        }
    }
}
