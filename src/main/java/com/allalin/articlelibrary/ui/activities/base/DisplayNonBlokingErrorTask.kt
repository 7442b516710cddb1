/*
 * When the timer fires, slides the info container out and hides it after the animation ends.
 */
package com.allalin.articlelibrary.ui.activities.base

import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.allalin.articlelibrary.R
import java.util.TimerTask

class DisplayNonBlokingErrorTask(private val activity: TWXBaseCollectionActivity, private val infoContainer: LinearLayout) : TimerTask() {
    override fun run() {
        // Timer tasks run off the main thread, so view work is posted to the UI thread.
        activity.runOnUiThread {
            val animOut = AnimationUtils.loadAnimation(activity.context, R.anim.slide_animation_out)
            animOut.setAnimationListener(DisplayNonBlokingErrorAnimationListener(infoContainer))
            infoContainer.startAnimation(animOut)
        }
    }
}
