/*
 * Adapts a page's media holder into a RecyclerView by turning each element into one view-type id
 * and one view holder. It also fans page lifecycle calls (pause, resume, reset, rescale, destroy)
 * out to the holders that are currently attached to the window. Those holders are tracked in a
 * list that grows on attach and shrinks on detach. A nested checker takes background-image load
 * results and tells each tracked holder once that its background is ready. On the first global
 * layout, the adapter resumes itself only if such a load finished beforehand. Lookup by id also
 * searches the adapters inside scrollable and multistate holders.
 */
package com.allalin.pageslibrary.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.TWXMediaHolder
import com.allalin.pageslibrary.models.TWXMovie
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.TWXScrollable
import com.allalin.pageslibrary.models.TWXSound
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.models.background.TWXBackgroundImage
import com.allalin.pageslibrary.models.background.TWXTumb
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.viewholders.background.TWXBackgroundViewHolder
import com.allalin.pageslibrary.viewholders.background.TWXTumbnailHolder
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder
import com.allalin.pageslibrary.viewholders.error.TWXErrorViewHolder
import com.allalin.pageslibrary.viewholders.imageSequence.TWXImageSequenceViewHolder
import com.allalin.pageslibrary.viewholders.movie.TWXMovieViewHolder
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder
import com.allalin.pageslibrary.viewholders.pdf.TWXPdfViewHolder
import com.allalin.pageslibrary.viewholders.scrollable.TWXScrollableHolder
import com.allalin.pageslibrary.viewholders.webview.TWXWebViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import java.util.UUID

class TWXArticleRecyclerPageAdapter(
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    mediaHolder: TWXMediaHolder,
    val listener: AdapterListener,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent,
    private val twxWebViewListener: TWXWebViewListener,
    private val viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    private val fileContentRepositoryName: String,
    private val fileFontRepositoryName: String,
    private val audioPlaysInBackground: Boolean,
) : RecyclerView.Adapter<TWXBaseArticleViewHolder<*, *>>(), IPageViewAdapter {

    /**
     * Only this constructor sets the analytics field and the page number; the primary constructor
     * leaves pageNumber at 0 and sets the analytics field in onCreateViewHolder.
     */
    constructor(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        mediaHolder: TWXMediaHolder,
        listener: AdapterListener,
        pageNumber: Int,
        onAnalyticEventListener: TWXCallbackAnalyticEvent,
        twxWebViewListener: TWXWebViewListener,
        viewPager2Listener: TWXViewPager.OnViewPager2Listener,
        fileContentRepositoryName: String,
        fileFontRepositoryName: String,
        audioPlaysInBackground: Boolean,
    ) : this(
        context,
        launcher,
        mediaHolder,
        listener,
        onAnalyticEventListener,
        twxWebViewListener,
        viewPager2Listener,
        fileContentRepositoryName,
        fileFontRepositoryName,
        audioPlaysInBackground
    ) {
        this.eventAnalyticEventListener = onAnalyticEventListener
        this.pageNumber = pageNumber
    }

    /**
     * Set in onAttachedToRecyclerView; scale, getRecyclerView and the scrollable holder's view
     * pool all read it, so they need the adapter to be attached first.
     */
    private var recyclerView: RecyclerView? = null
    private var eventAnalyticEventListener: TWXCallbackAnalyticEvent? = null
    var pageNumber: Int = 0
        private set
    var mediaHolder: TWXMediaHolder = mediaHolder
        private set
    var elements: List<TWXTwixlElement>? = mediaHolder.elements
        private set
    /**
     * Holds only holders attached to the window; every lifecycle broadcast and every id lookup
     * walks this list, so detached or recycled holders get no calls.
     */
    private val holders: MutableList<TWXBaseArticleViewHolder<Any, *>> = ArrayList()

    val density = context.resources.displayMetrics.density

    /**
     * A fresh random string per adapter; the checker records it, and onLayoutReady compares
     * against it, so reassigning tag after a load stops the layout-time resume.
     */
    var tag: Any? = UUID.randomUUID().toString()

    private val checker = BackgroundLoaderChecker(this)
    /**
     * Runs once, from the one-shot global layout listener. If no background has loaded by then,
     * successTag is still null and onResume is skipped. Either way, every entry in the shared
     * holder-status map is set back to false.
     */
    private val recyclerViewReadyCallback: RecyclerViewReadyCallback = object : RecyclerViewReadyCallback {
        override fun onLayoutReady() {
            // Resume only if this adapter's tag is the one recorded at the first background load
            if (tag.toString().equals(checker.successTag, true)) {
                onResume()
            }
            checker.setHolderStatus(false)
        }
    }

    fun setBackgroundedLoadedListener(backgroundedLoadedListener: OnBackgroundedLoadedListener?) {
        checker.backgroundedLoadedListener = backgroundedLoadedListener
    }

    val isPageVisible: Boolean
        get() = listener.isPageVisible(pageNumber)

    val scale: Double
        get() = if (recyclerView!!.layoutManager is TWXFreeFlowLayoutManager) (recyclerView!!.layoutManager as TWXFreeFlowLayoutManager?)!!.scale else 1.0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The listener removes itself after its first callback, so onLayoutReady fires only once
        // per attach.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewReadyCallback?.onLayoutReady()
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * The branches are checked in order, so the first match wins. For example, a TWXWebviewer
     * whose url ends in ".mp4" gets TWX_MOVIE_VIEW (4), not the webview type. A fullscreen movie
     * becomes a button, and a multistate with zero states gets -1, which falls to the error
     * holder.
     */
    override fun getItemViewType(position: Int) = when {
        elements!![position] is TWXTumb -> TWX_TUMBNAIL_VIEW
        elements!![position] is TWXBackgroundImage -> TWX_BACKGROUND_VIEW
        elements!![position] is TWXScrollable -> TWX_SCROLLABLE_VIEW
        elements!![position] is TWXButton -> TWX_BUTTON_VIEW
        elements!![position] is TWXMovie && !(elements!![position] as TWXMovie).isPlayFullscreen -> TWX_MOVIE_VIEW
        elements!![position] is TWXMovie && (elements!![position] as TWXMovie).isPlayFullscreen -> TWX_BUTTON_VIEW
        elements!![position] is TWXWebviewer && (elements!![position] as TWXWebviewer).url!!.endsWith(".mp4") -> TWX_MOVIE_VIEW
        elements!![position] is TWXWebviewer && (elements!![position] as TWXWebviewer).url!!.endsWith(".pdf") -> TWX_PDF_VIEW
        elements!![position] is TWXWebviewer -> TWX_WEBVIEW_VIEW
        elements!![position] is TWXMultistate && (elements!![position] as TWXMultistate).states.size > 0 -> TWX_MULTISTATE_VIEW
        elements!![position] is TWXImageSequence -> TWX_IMAGE_SEQUENCE_VIEW
        elements!![position] is TWXSound -> TWX_SOUND_VIEW
        else -> -1
    }

    fun getRecyclerView(): TWXPageCollectionView? {
        return recyclerView as TWXPageCollectionView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TWXBaseArticleViewHolder<*, *> {

        // Adapters built with the primary constructor get the analytics listener here, the first
        // time a holder is created.
        if (eventAnalyticEventListener == null){
            eventAnalyticEventListener = onAnalyticEventListener
        }

        // If constructing any holder throws, the exception is swallowed and the cell is shown as
        // an error holder that carries the exception's message.
        return try {
            when (viewType) {
                TWX_TUMBNAIL_VIEW -> TWXTumbnailHolder(context)
                // Scrollable holders get this RecyclerView's recycled view pool, so their inner
                // lists share recycled views with it.
                TWX_SCROLLABLE_VIEW -> TWXScrollableHolder(context, launcher, recyclerView!!.recycledViewPool, eventAnalyticEventListener!!, twxWebViewListener, viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName, audioPlaysInBackground)
                TWX_BACKGROUND_VIEW -> TWXBackgroundViewHolder(context)
                TWX_BUTTON_VIEW -> TWXButtonViewHolder(context, eventAnalyticEventListener!!)
                // Sound elements reuse the movie holder, so both view types play through the same
                // player.
                TWX_MOVIE_VIEW, TWX_SOUND_VIEW -> TWXMovieViewHolder(context, audioPlaysInBackground, eventAnalyticEventListener!!)
                TWX_WEBVIEW_VIEW -> TWXWebViewHolder(context, eventAnalyticEventListener!!, twxWebViewListener, viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName)
                TWX_PDF_VIEW -> TWXPdfViewHolder(context, launcher)
                TWX_MULTISTATE_VIEW -> TWXMultistateViewHolder(context, launcher, eventAnalyticEventListener!!, twxWebViewListener, viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName, audioPlaysInBackground)
                TWX_IMAGE_SEQUENCE_VIEW -> TWXImageSequenceViewHolder(context, eventAnalyticEventListener!!, viewPager2Listener)
                else -> TWXErrorViewHolder(context)
            }
        } catch (e: Exception) {
            TWXErrorViewHolder(context, e.localizedMessage)
        }
    }

    /**
     * Background, multistate and scrollable holders get this adapter's checker before onBind, so
     * load results raised during binding reach the checker. Any exception during binding is passed
     * to the listener and does not propagate.
     */
    override fun onBindViewHolder(holder: TWXBaseArticleViewHolder<*, *>, position: Int) {
        try {
            if (holder is TWXBackgroundViewHolder) {
                holder.callback = checker
            } else if (holder is TWXMultistateViewHolder) {
                (holder as TWXMultistateViewHolder).setBackgroundedLoadedListener(checker)
            } else if (holder is TWXScrollableHolder) {
                (holder as TWXScrollableHolder).setBackgroundedLoadedListener(checker)
            }
            (holder as TWXBaseArticleViewHolder<Any, Any>).onBind(elements!![position], this, false)
        } catch (e: Exception) {
            listener.onArticlePageException(e)
        }
    }

    override fun onViewAttachedToWindow(holder: TWXBaseArticleViewHolder<*, *>) {
        super.onViewAttachedToWindow(holder)
        // The unchecked cast lets the list hold every holder type under one element type.
        holders.add(holder as TWXBaseArticleViewHolder<Any, *>)

    }

    override fun onViewDetachedFromWindow(holder: TWXBaseArticleViewHolder<*, *>) {
        (holder as TWXBaseArticleViewHolder<Any, *>).onUnBind()
        holders.remove(holder)
    }

    override fun getItemCount() = elements!!.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Walks backwards so removeAt does not shift indices still to be visited. This destroys
        // every tracked holder and leaves the list empty.
        var i = holders.size - 1
        while (i >= 0) {
            (holders[i] as TWXBaseArticleViewHolder<Any, *>).onDestroy()
            holders.removeAt(i)
            i--
        }
    }

    override fun onPause() {
        for (holder in holders) {
            (holder as TWXBaseArticleViewHolder<Any, *>).onPause()
        }
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        // Each holder receives this adapter as the sender rather than the caller's sender.
        for (holder in holders) {
            (holder as TWXBaseArticleViewHolder<Any, *>).onReset(animated, this)
        }
    }

    fun startPlaying() {
        for (holder in holders) {
            // Only multistate holders start playing; every other holder type is skipped.
            if (holder is TWXMultistateViewHolder) {
                (holder as TWXMultistateViewHolder).startPlaying()
            }
        }
    }

    /**
     * Compares only the first page with equals; an empty list counts as different.
     */
    override fun areTheSamePages(pages: List<TWXPage>?) = if (pages!!.isNotEmpty()) mediaHolder == pages[0] else false

    fun refreshPage(page: TWXPage?) {
        // Uses reference identity, so an equal but distinct page object still replaces the data
        // and redraws every item.
        if (mediaHolder !== page) {
            mediaHolder = page as TWXMediaHolder
            elements = page!!.elements
            notifyDataSetChanged()
        }
    }

    override fun refreshPages(pages: List<TWXPage>?) {
        // Only the first page is used; the rest of the list is ignored.
        if (mediaHolder !== pages!![0])
            refreshPage(pages[0])
    }

    override fun onResume() {
        println("LIFECYCLE onResume RecyclerAdapter")
        // Clears the shared holder-status map, so the next background load notifies every holder
        // again.
        checker.resetHolderStatus()
        for (holder in holders) {
            (holder as TWXBaseArticleViewHolder<Any, *>).onResume()
        }
    }

    /**
     * Depth-first search over attached holders. Each holder's own id is checked first, then the
     * adapter inside a scrollable holder, then each adapter of a multistate holder, in order. The
     * first match is returned, and a null id returns null at once.
     */
    private fun getItemViewHolder(id: String?, adapter: TWXArticleRecyclerPageAdapter): TWXBaseViewHolder<*>? {
        id ?: return null
        for (holder in adapter.holders) {
            if (id == (holder as TWXBaseViewHolder<Any>).getId()) {
                return holder as TWXBaseViewHolder<Any>
            }
            if (holder is TWXScrollableHolder) {
                (holder as TWXScrollableHolder).adapter!!.getItemViewHolder(id)?.let { return it }
            }
            if (holder is TWXMultistateViewHolder) {
                for (articleRecyclerPageAdapter in (holder as TWXMultistateViewHolder).getAdapters()) {
                    articleRecyclerPageAdapter!!.getItemViewHolder(id)?.let { return it }
                }
            }
        }
        return null
    }

    override fun getItemViewHolder(id: String?): TWXBaseViewHolder<*>? = getItemViewHolder(id, this)

    /**
     * The host gets every holder listener through this one interface, plus the two page-level
     * calls this adapter makes itself.
     */
    interface AdapterListener :
        TWXButtonViewHolder.Listener,
        TWXBackgroundViewHolder.Listener,
        TWXMovieViewHolder.MovieViewHolderListener,
        TWXMultistateViewHolder.Listener,
        TWXWebViewHolder.Listener,
        TWXImageSequenceViewHolder.Listener,
        TWXTumbnailHolder.Listener,
        TWXPdfViewHolder.Listener {
        fun isPageVisible(pageNumber: Int): Boolean
        fun onArticlePageException(e: Exception)
    }

    fun onStartRescale() {
        for (holder in holders) {
            (holder as TWXBaseArticleViewHolder<Any, *>).onStartRescale()
        }
    }

    fun onEndRescale(){
        for (holder in holders) {
            (holder as TWXBaseArticleViewHolder<Any, *>).onEndRescale()
        }
    }

    private interface RecyclerViewReadyCallback {
        fun onLayoutReady()
    }

    /**
     * Acts as the Picasso callback for background images and as the background listener handed to
     * nested holders. It records which adapter loaded first and forwards each load to the host
     * listener.
     */
    private class BackgroundLoaderChecker constructor(
        val adapter: TWXArticleRecyclerPageAdapter
    ) : com.squareup.picasso.Callback, OnBackgroundedLoadedListener {

        companion object {
            /**
             * Kept in the companion object, so one map is shared by every adapter and checker.
             * Keys are holders; a true value means that holder has already been told its
             * background loaded.
             */
            private var holderStatus: MutableMap<Any, Boolean> = HashMap<Any, Boolean>()
        }

        var backgroundedLoadedListener:OnBackgroundedLoadedListener? = null

        var successTag: String? = null
            private set


        /**
         * Calls onBackgroundIsLoaded on each attached holder not yet marked true, then marks it
         * true. For example, if holders A and B are tracked and A is already true, only B is
         * notified, and both end up true.
         */
        override fun onSuccess() {
            // remember the tag of the adapter whose background loaded first
            if (successTag == null) {
                successTag = adapter.tag.toString()
            }
            backgroundedLoadedListener?.onBackgroundLoaded(adapter)
            for (holder in adapter.holders) {
                if (holderStatus[holder] != null && holderStatus[holder]!!) {
                    continue
                }
                (holder as TWXBaseArticleViewHolder<Any, *>).onBackgroundIsLoaded()
                holderStatus[holder] = true
            }
        }

        /**
         * A failed load is handled like a success, so holders waiting on the background are
         * notified either way.
         */
        override fun onError(e: Exception?) {
            onSuccess()
        }

        /**
         * Keeps the keys but sets every value, so any holder still in the map is notified again on
         * the next load.
         */
        fun setHolderStatus(status: Boolean) {
            for (entry in holderStatus.entries) {
                entry.setValue(status)
            }
        }

        fun resetHolderStatus() {
            // Swaps in a new empty map shared by all adapters, which drops every holder's recorded
            // status.
            holderStatus = HashMap()
        }

        override fun onBackgroundLoaded(adapter: TWXArticleRecyclerPageAdapter?) {
        }
    }

    companion object {

        /**
         * These view-type ids are returned by getItemViewType and matched in onCreateViewHolder;
         * -1 is used for elements no branch matches.
         */
        private const val TWX_TUMBNAIL_VIEW = 0
        private const val TWX_SCROLLABLE_VIEW = 1
        private const val TWX_BACKGROUND_VIEW = 2
        private const val TWX_BUTTON_VIEW = 3
        private const val TWX_MOVIE_VIEW = 4
        private const val TWX_WEBVIEW_VIEW = 5
        private const val TWX_PDF_VIEW = 6
        private const val TWX_MULTISTATE_VIEW = 7
        private const val TWX_IMAGE_SEQUENCE_VIEW = 8
        private const val TWX_SOUND_VIEW = 9
    }
}
