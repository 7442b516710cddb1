/*
 * Wraps a TWXMultistateView and lays a row of dots over its bottom edge. setMultistate stores the
 * multistate, passes it to the view and rebuilds one dot per state. Both that rebuild and the
 * view's new-page callback go through updateIndicator, which recolours every dot from the stored
 * multistate. All indicator colours are read from strings through parseColor, so unreadable values
 * fall back to transparent, white or gray.
 */
package com.allalin.pageslibrary.views.multistate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

/**
 * Holds a TWXMultistateView and, when the multistate asks for it, a row of dots along the bottom
 * that marks the current state in the active colour.
 */
@SuppressLint("ViewConstructor")
class TWXMultistateContainer(
    context: Context?,
    launcher: ActivityResultLauncher<Intent>,
    onAnalyticEventListener: TWXCallbackAnalyticEvent,
    twxWebViewListener: TWXWebViewListener,
    viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    fileContentRepositoryName: String,
    fileFontRepositoryName: String,
    audioPlaysInBackground: Boolean
) : FrameLayout(context!!) {

    val multistateView = TWXMultistateView(
        context!!, launcher, onAnalyticEventListener, twxWebViewListener, viewPager2Listener,
        fileContentRepositoryName, fileFontRepositoryName, audioPlaysInBackground
    )

    /**
     * A null pool only clears this field; the view keeps whichever pool it was given before.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
        set(value) {
            field = value
            value?.let { multistateView.setRecycledViewPool(it) }
        }

    private val indicator = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }
    private var multistate: TWXMultistate? = null

    init {
        addView(multistateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the multistate view so it is drawn over it, with a fixed height from the
        // indicator_height dimension.
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.indicator_height), Gravity.BOTTOM))
        multistateView.setNewPageListener(object : TWXMultistateView.OnNewPageListener {
            // Each page change reaches the dots here, after the container has been built.
            override fun onNewPage(page: Int) = updateIndicator(page)
        })
    }

    fun setMultistate(multistate: TWXMultistate, listener: TWXArticleRecyclerPageAdapter.AdapterListener, pageNumber: Int, scale: Double) {
        this.multistate = multistate
        multistateView.setMultistate(multistate, listener, pageNumber)
        multistateView.scale = scale
        buildIndicator(multistate)
    }

    private fun buildIndicator(multistate: TWXMultistate) {
        indicator.removeAllViews()
        // With the flag off, or with fewer than two states, the row is emptied and hidden and no
        // dots are built.
        val shown = multistate.isShowScrollViewIndicator && multistate.states.size > 1
        indicator.visibility = if (shown) View.VISIBLE else View.GONE
        if (!shown) return
        indicator.setBackgroundColor(parseColor(multistate.scrollViewIndicatorBackgroundColor, Color.TRANSPARENT))
        // The opacity applies to the whole row, dots included, not only its background.
        indicator.alpha = multistate.scrollViewIndicatorOpacity.toFloat()
        val diameter = resources.getDimensionPixelSize(R.dimen.dot_diameter)
        val padding = resources.getDimensionPixelSize(R.dimen.padding_indicator)
        for (i in multistate.states.indices) {
            val dot = View(context)
            // Each dot gets its own GradientDrawable, because updateIndicator casts each
            // background to recolour that dot alone.
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            indicator.addView(dot, LinearLayout.LayoutParams(diameter, diameter).apply { setMargins(padding, 0, padding, 0) })
        }
        // Colours the dot of the slide the view is already showing, not always the first one.
        updateIndicator(multistateView.currentSlide)
    }

    private fun updateIndicator(page: Int) {
        // Returns early before any multistate is set.
        val multistate = multistate ?: return
        val active = parseColor(multistate.scrollViewIndicatorActiveColor, Color.WHITE)
        val inactive = parseColor(multistate.scrollViewIndicatorInactiveColor, Color.GRAY)
        for (i in 0 until indicator.childCount) {
            (indicator.getChildAt(i).background as GradientDrawable).setColor(if (i == page) active else inactive)
        }
    }

    /**
     * Colours come as "#RRGGBB", "RRGGBB" or with alpha; anything else gives the fallback.
     */
    private fun parseColor(color: String?, fallback: Int): Int {
        if (color.isNullOrBlank()) return fallback
        return try {
            // A missing "#" is added, so "FF0000" becomes "#FF0000", which is red. Forms that
            // Color.parseColor rejects throw IllegalArgumentException and give the fallback.
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }
}
