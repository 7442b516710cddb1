/*
 * Timer task whose tick posts main-thread work: it hides the loading screen's close button, opens
 * entitlements, sets needsEntitlementRecall, then cancels and purges its own timer to stop later
 * ticks.
 */
package com.allalin.articlelibrary.ui.activities

import android.os.Handler
import android.view.View

import java.util.Timer
import java.util.TimerTask

class ProgressCheckTask(
    private val handler: Handler,
    private val activity: TWXProjectActivity,
    private val timer: Timer
) : TimerTask(){
    override fun run() {
        handler.post {
            activity.layoutProjectLoadingBinding.btnClose.visibility = View.GONE
            activity.navigateToEntitlements()
            activity.needsEntitlementRecall = true
            timer.cancel()
            timer.purge()
        }
    }

}
