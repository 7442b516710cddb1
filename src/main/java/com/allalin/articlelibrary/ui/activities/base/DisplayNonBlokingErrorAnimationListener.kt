/*
 * Hides the given container once an attached animation finishes; start and repeat events are
 * ignored.
 */
package com.allalin.articlelibrary.ui.activities.base

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

class DisplayNonBlokingErrorAnimationListener(private val infoContainer: LinearLayout) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // GONE frees the container's layout space as well.
        infoContainer.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
