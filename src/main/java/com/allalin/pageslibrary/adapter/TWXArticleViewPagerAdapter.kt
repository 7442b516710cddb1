/*
 * The adapter keeps pagesViews, a map from position to bound view, maintained by binding and
 * recycling. Scale, recycle pool, pause, resume, reset and item lookups reach only the views in
 * that map. Each bind creates a fresh inner adapter for its page, and recycling clears it.
 * refreshPages swaps in a different page list and rebinds everything.
 */
package com.allalin.pageslibrary.adapter

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import com.allalin.pageslibrary.views.viewpager.TWXArticlePageViewPager
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

/**
 * Feeds a ViewPager2 with an article's pages: one TWXPageCollectionView per page, showing the page
 * through a TWXArticleRecyclerPageAdapter at the current scale. A tap on a page goes to the click
 * listener of the TWXArticlePageViewPager around it.
 */
class TWXArticleViewPagerAdapter(
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    pages: List<TWXPage?>,
    private val listener: TWXArticleRecyclerPageAdapter.AdapterListener,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent,
    private val twxWebViewListener: TWXWebViewListener,
    private val viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    private val fileContentRepositoryName: String,
    private val fileFontRepositoryName: String,
    private val audioPlaysInBackground: Boolean,
) : RecyclerView.Adapter<TWXArticleViewPagerAdapter.PageViewHolder>(), IPageViewAdapter {

    class PageViewHolder(val pageView: TWXPageCollectionView) : RecyclerView.ViewHolder(pageView)

    private var pages: List<TWXPage?> = pages

    /**
     * The bound page views by page position.
     */
    val pagesViews = SparseArray<TWXPageCollectionView>()

    /**
     * Pushed to every bound view at once; views bound later get it in onBindViewHolder. For
     * example, setting 2.0 rescales all bound pages immediately.
     */
    var scale: Double = 1.0
        set(value) {
            field = value
            for (i in 0 until pagesViews.size()) pagesViews.valueAt(i).scale = value
        }

    /**
     * A null pool is passed to the bound views, but onBindViewHolder applies only a non-null one.
     */
    var recyclePool: RecyclerView.RecycledViewPool? = null
        set(value) {
            field = value
            for (i in 0 until pagesViews.size()) pagesViews.valueAt(i).setRecycledViewPool(value)
        }

    /**
     * Walks up the parents to the nearest TWXArticlePageViewPager; with none, or no listener on
     * it, the click is ignored.
     */
    private val pageClickListener = View.OnClickListener { view ->
        var parent = view.parent
        while (parent != null && parent !is TWXArticlePageViewPager) parent = parent.parent
        (parent as TWXArticlePageViewPager?)?.onClickListener?.onClick(view)
    }

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val pageView = TWXPageCollectionView(context, onAnalyticEventListener, viewPager2Listener)
        pageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageViewHolder(pageView)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val pageView = holder.pageView
        pageView.scale = scale
        recyclePool?.let { pageView.setRecycledViewPool(it) }
        pageView.onClickListener = pageClickListener
        // A new inner adapter is built on each bind. A null entry at a bound position throws
        // NullPointerException.
        pageView.adapter = TWXArticleRecyclerPageAdapter(
            context, launcher, pages[position]!!, listener, position, onAnalyticEventListener, twxWebViewListener,
            viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName, audioPlaysInBackground
        )
        // Replaces any view previously stored for this position.
        pagesViews.put(position, pageView)
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        // Looked up by view because the holder's position may already be gone. Removing it keeps
        // broadcasts away from recycled views.
        val index = pagesViews.indexOfValue(holder.pageView)
        if (index >= 0) pagesViews.removeAt(index)
        holder.pageView.clearAdapter()
    }

    /**
     * The view of a bound page; the page at position must be bound.
     */
    fun getView(pos: Int): TWXPageCollectionView =
        pagesViews[pos] ?: throw IllegalStateException("Page $pos is not bound")

    /**
     * Looks only in the view for currentPage; null when that page is not bound or holds no match.
     */
    fun getItemViewHolder(id: String?, currentPage: Int): TWXBaseViewHolder<*>? =
        (pagesViews[currentPage]?.adapter as? TWXArticleRecyclerPageAdapter)?.getItemViewHolder(id)

    override fun getItemViewHolder(id: String?): TWXBaseViewHolder<*>? {
        // Searches the bound pages in ascending position and returns the first match.
        for (i in 0 until pagesViews.size()) {
            (pagesViews.valueAt(i).adapter as? TWXArticleRecyclerPageAdapter)?.getItemViewHolder(id)?.let { return it }
        }
        return null
    }

    override fun onPause() {
        for (i in 0 until pagesViews.size()) pagesViews.valueAt(i).onPause()
    }

    override fun onResume() {
        for (i in 0 until pagesViews.size()) pagesViews.valueAt(i).onResume()
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        for (i in 0 until pagesViews.size()) pagesViews.valueAt(i).onReset(animated, sender)
    }

    /**
     * Uses List equality, comparing element by element.
     */
    override fun areTheSamePages(pages: List<TWXPage?>?) = pages == this.pages

    override fun refreshPages(pages: List<TWXPage?>?) {
        if (pages != null && !areTheSamePages(pages)) {
            this.pages = pages
            // Rebinds every page; views still bound re-register in pagesViews as they rebind.
            notifyDataSetChanged()
        }
    }
}
