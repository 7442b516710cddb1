/*
 * Shows article pages in a ViewPager2, vertical by default, and forwards each page-holder call to
 * that pager's adapter, which it treats as a TWXArticleViewPagerAdapter or an IPageViewAdapter.
 * Navigation calls move the pager's current item and also keep a separate page number, myPage,
 * which isPageVisible checks. When the base class reports a selected page, onNewPage updates
 * myPage and walks the page views the adapter holds: it resumes the one at that position and
 * resets all the others.
 */
package com.allalin.pageslibrary.views.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.adapter.TWXArticleViewPagerAdapter
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView

class TWXArticlePageViewPager constructor(context: Context,
                                          attrs: AttributeSet? = null, orientation: Int = ORIENTATION_VERTICAL)
    : TWXViewPager(context, attrs, orientation), IPageViewHolder {
    /**
     * Alias for this, passed as the sender to adapters and used inside the inner gesture listener.
     */
    private val me: TWXArticlePageViewPager = this
    private val gestureDetector: GestureDetector
    /**
     * Set by the navigation calls and by onNewPage; isPageVisible reads this instead of the
     * pager's current item.
     */
    private var myPage = 0
    /**
     * Renames the JVM setter so this property does not clash with the View.setOnClickListener the
     * layout inherits.
     */
    @set:JvmName("setPagerOnClickListener")
    var onClickListener: View.OnClickListener? = null


    override fun setScale(scale: Double) {
        // The guard passes for a null adapter or any RecyclerView adapter, and the adapter is then
        // cast to TWXArticleViewPagerAdapter; the safe call skips the assignment when the adapter
        // is null.
        if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)?.scale = scale
        }
    }

    override fun setLayoutParams(params: RelativeLayout.LayoutParams?) {
        pageViewer2!!.layoutParams = params
    }

    override fun getItemViewHolder(id: String?): TWXBaseViewHolder<*>? {
        return if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)!!.getItemViewHolder(id, getCurrentPage())
        } else null
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        // Selecting the current item again also sets myPage back to it before the adapter is told
        // to reset.
        showPage(pageViewer2!!.currentItem, animated)
        if (pageViewer2?.adapter is IPageViewAdapter) {
            (pageViewer2!!.adapter as IPageViewAdapter?)!!.onReset(animated, me)
        }

    }

    override fun areTheSamePages(pages: List<TWXPage?>?): Boolean {
        // Without an IPageViewAdapter the result stays false, so the pages count as different.
        var isTheSame = false
        if (pageViewer2!!.adapter is IPageViewAdapter) {
            isTheSame = (pageViewer2?.adapter as IPageViewAdapter?)!!.areTheSamePages(pages)
        }
        return isTheSame
    }

    override fun setRecycledViewPool(viewPool: RecyclerView.RecycledViewPool?) {
        if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)!!.recyclePool = viewPool
        }
    }

    override fun refreshPages(pages: List<TWXPage?>?) {
        if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)!!.refreshPages(pages)
        }
    }

    override fun showNextPage(animate: Boolean) {
        // Example: with myPage 2 and current item 2, myPage becomes 3 and item 3 is requested;
        // when the selection changes, onNewPage sets myPage again from the selected position.
        myPage++
        setCurrentItem(pageViewer2!!.currentItem + 1, animate)
    }

    override fun showPreviousPage(animate: Boolean) {
        myPage--
        setCurrentItem(pageViewer2!!.currentItem - 1, animate)
    }

    override fun showPage(page: Int, animate: Boolean) {
        myPage = page
        setCurrentItem(page, animate)
    }

    override val pagesCount: Int
        get() = if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            pageViewer2?.adapter?.itemCount!!
        } else 0

    override fun goToTopOfPage(animate: Boolean) {
        // Scrolls inside the page view the adapter returns for the current item; it does not
        // change pages.
        if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)!!.getView(pageViewer2!!.currentItem).goToTopOfPage(animate)
        }
    }

    override fun goToBottomOfPage(animate: Boolean) {
        if (pageViewer2?.adapter == null || pageViewer2?.adapter is RecyclerView.Adapter<*>?) {
            (pageViewer2!!.adapter as TWXArticleViewPagerAdapter?)!!.getView(pageViewer2!!.currentItem).goToBottomOfPage(animate)
        }
    }

    override fun isPageVisible(pageVisible: Int): Boolean {
        return myPage == pageVisible
    }

    override fun getCurrentPage(): Int {
        return pageViewer2!!.currentItem
    }

    override fun onResume() {
        if (pageViewer2!!.adapter is IPageViewAdapter) {
            (pageViewer2!!.adapter as IPageViewAdapter?)!!.onResume()
        }
    }

    override fun onPause() {
        if (pageViewer2!!.adapter is IPageViewAdapter) {
            (pageViewer2!!.adapter as IPageViewAdapter?)!!.onPause()
        }
    }

    override fun onNewPage(newPage: Int) {
        // Set before the adapter check, so isPageVisible follows the selection even when no
        // adapter is attached.
        myPage = newPage
        if (pageViewer2!!.adapter == null) return
        val adapter = pageViewer2!!.adapter as TWXArticleViewPagerAdapter
        // pagesViews is keyed by page number, and only the entries in it are visited. Example:
        // with keys 2, 3 and 4 and newPage 3, page 3's adapter is resumed, and pages 2 and 4 are
        // reset without animation.
        for (i in 0 until adapter.pagesViews.size()) {
            val pageViewer = adapter.pagesViews.valueAt(i) as TWXPageCollectionView?
            val pageNumber = adapter.pagesViews.keyAt(i)
            // Entries that have no view or no adapter are skipped.
            if (pageViewer != null && pageViewer.adapter != null) {
                if (pageNumber == newPage) {
                    (pageViewer.adapter as TWXArticleRecyclerPageAdapter?)!!.onResume()
                } else {
                    (pageViewer.adapter as TWXArticleRecyclerPageAdapter?)!!.onReset(false, me)
                }
            }
        }
    }

    init {
        // The listener reads onClickListener when a tap comes in, so a listener set after
        // construction is still used.
        gestureDetector = GestureDetector(context, GestureDetectorListener())
    }

    private inner class GestureDetectorListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (onClickListener != null) {
                // The click is reported with the inner ViewPager2 as its view, not this layout.
                onClickListener!!.onClick(me.pageViewer2!!)
            }
            return super.onSingleTapUp(e)
        }

    }
}
