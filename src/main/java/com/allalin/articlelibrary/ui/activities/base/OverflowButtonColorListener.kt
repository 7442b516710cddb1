/*
 * Each layout pass, finds the overflow button by content description, tints it with the project's
 * or reader settings' nav bar color, widens it, then unregisters itself.
 */
package com.allalin.articlelibrary.ui.activities.base

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXColorKit

/**
 * Overflow button global layout listener.
 */
class OverflowButtonColorListener(private val decorView: ViewGroup,
                                  private val overflowDescription: String,
                                  private val activity: TWXBaseCollectionActivity,
                                  private val viewTreeObserver: ViewTreeObserver) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val outViews: ArrayList<View> = arrayListOf()
        decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // Until the button is laid out nothing matches, so the listener stays registered to retry.
        if (outViews.isEmpty()) {
            return
        }
        val overflow: AppCompatImageView? = outViews[0] as? AppCompatImageView
        val currentTintSyntax = TWXReaderSettings.navBarTintColor()
        // The project's color wins when a project is set; otherwise the reader setting's tint is
        // used.
        val tintColor = if (activity.project != null) TWXColorKit.parseColor(activity.project!!.navBarTintColor) else currentTintSyntax
        overflow?.setColorFilter(tintColor)
        // 50 dp converted to pixels for this screen's density, e.g. 100 px at density 2.
        overflow?.minimumWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, activity.resources.displayMetrics).toInt()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
