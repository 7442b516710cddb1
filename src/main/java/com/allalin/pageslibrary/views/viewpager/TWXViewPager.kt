/*
 * Wraps a ViewPager2 in a RelativeLayout and gives subclasses a page-change hook and a shared
 * switch for swiping. The init block creates the pager, sizes it to fill the layout, applies the
 * orientation and paging flag, and registers a callback that calls the abstract onNewPage and then
 * the OnNewPageListener for each selected position. enable and disable keep isPagingEnabled and
 * the pager's user input in step.
 */
package com.allalin.pageslibrary.views.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.IntDef
import androidx.viewpager2.widget.ViewPager2

import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.views.webview.TWXWebView

abstract class TWXViewPager(context: Context, attrs: AttributeSet? = null, @Orientation orientation: Int = ORIENTATION_HORIZONTAL) : RelativeLayout(context, attrs) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL)
    private annotation class Orientation

    @get:Orientation
    var orientation = 0
        /**
         * This setter writes into the ViewPager2, so it may only run after viewPager2 exists.
         */
        private set(@Orientation orientation) {
            field = orientation
            viewPager2!!.orientation = orientation
        }

    /**
     * Starts at -1. Example: selecting 0 and then 1 reports (0, -1) and then (1, 0).
     */
    private var lastPage = -1
    var newPageListener: OnNewPageListener? = null
    private var viewPager2: ViewPager2? = null
    protected var isPagingEnabled = true

    interface OnNewPageListener {
        fun onNewPage(newPage: Int, lastPage: Int, isScrolledPage: Boolean)
    }

    interface OnViewPager2Listener {
        fun onViewPager2Disable(isViewPager2Disable: Boolean)
    }

    init {
        viewPager2 = ViewPager2(context)
        addView(viewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager2!!.contentDescription = context.getString(R.string.items_pager)
        viewPager2!!.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        // Must come after viewPager2 is created, because the setter dereferences it.
        this.orientation = orientation
        viewPager2!!.isUserInputEnabled = isPagingEnabled
        viewPager2!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // onPageSelected fires once per page change, so onNewPage and the listener are
                // called once for each newly selected position.
                onNewPage(position)
                if (newPageListener != null) {
                    newPageListener!!.onNewPage(position, lastPage, isScrolledPage)
                    isScrolledPage = false
                }
                // Updated after the listener call, so the listener receives the previously
                // selected position as lastPage.
                lastPage = position
            }

        })
    }

    protected abstract fun onNewPage(newPage: Int)

    constructor(context: Context, @Orientation orientation: Int) : this(context, null, orientation) {
        // Paging follows the web view: swiping is allowed again once its content is scrolled to the end
        TWXWebView.setTWXCallbackScrollWebView(object : TWXWebView.TWXCallbackScrollWebView {
            override fun onScrollEnded(isScrollEnded: Boolean) {
                // Reads the pager's current input state, so scroll reports that arrive while
                // swiping is off change nothing.
                if (viewPager2!!.isUserInputEnabled) {
                    if (isScrollEnded) {
                        enable()
                    } else {
                        disable()
                    }
                }
            }
        })
    }

    open fun enable() {
        isPagingEnabled = true
        viewPager2?.isUserInputEnabled = true

    }

    open fun disable() {
        isPagingEnabled = false
        viewPager2?.isUserInputEnabled = false

    }

    fun setCurrentItem(currentItem: Int, smoothScroll: Boolean) {
        viewPager2!!.setCurrentItem(currentItem, smoothScroll)
    }

    val pageViewer2: ViewPager2?
        get() = viewPager2

    fun setViewPager2(viewPager2: ViewPager2) {
        // Only replaces the reference the other methods use. It does not add the view to this
        // layout, apply the orientation or register the page callback.
        this.viewPager2 = viewPager2
    }

    companion object {
        /**
         * Passed straight to ViewPager2.orientation, so these match ViewPager2's horizontal and
         * vertical constants.
         */
        const val ORIENTATION_HORIZONTAL = 0
        const val ORIENTATION_VERTICAL = 1
        /**
         * Kept in the companion object, so every instance shares one value. The page callback
         * clears it after handing it to a listener.
         */
        private var isScrolledPage = false
    }
}
