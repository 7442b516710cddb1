/*
 * Binds either a TWXButton or a TWXMovie to an ImageView that listens for clicks and touches.
 * Binding stores the element and adapter, clears the autoplay flag and loads the normal button
 * image. A tap runs each action of a button in list order, or opens a movie full screen from
 * position 0. Autoplay is armed by onBackgroundIsLoaded and scheduled on the item view. Unbind,
 * pause, reset and destroy cancel it through the same Runnable.
 */
package com.allalin.pageslibrary.viewholders.button

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXMovie
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder
import com.allalin.pageslibrary.viewholders.movie.TWXMovieViewHolder
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import java.io.File

/**
 * A tappable area for a TWXButton, whose actions run in order on a tap, or for a full-screen
 * TWXMovie, which a tap (or autoplay) opens full screen. Links and overlays go to the listener;
 * slideshow and movie actions go to the holder of their target, found by id on the whole page.
 */
class TWXButtonViewHolder(
    context: Context,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent
) : TWXBaseArticleViewHolder<ImageView, TWXTwixlElement?>(context, ImageView(context)), View.OnClickListener {

    interface Listener {
        fun getButtonImage(button: TWXButton, clicked: Boolean): File?
        fun onPageLinkClicked(article: String?, page: String?)
        fun onWebLinkClicked(url: String)
        fun onWebOverlayClicked(action: TWXAction)
    }

    /**
     * Both are null until the first bind; actions and images need the adapter's listener.
     */
    private var element: TWXTwixlElement? = null
    private var adapter: TWXArticleRecyclerPageAdapter? = null
    /**
     * Limits autoplay to one per bind or reset, even if background loads are reported several
     * times.
     */
    private var autoPlayed = false
    /**
     * One shared instance, because removeCallbacks only cancels the exact Runnable that was
     * posted.
     */
    private val openFullScreen = Runnable { onClick(baseView) }

    init {
        baseView.scaleType = ImageView.ScaleType.FIT_XY
        baseView.setOnClickListener(this)
        baseView.setOnTouchListener(PressedImage())
    }

    override fun getId(): String? = element?.id

    override fun onBind(element: TWXTwixlElement?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        this.element = element
        this.adapter = adapter
        // Reset so a reused holder can autoplay again for its new element.
        autoPlayed = false
        showImage(false)
    }

    /**
     * With clicked true and no click image file, nothing changes, so the normal image stays. With
     * clicked false and no file, any pending Picasso load is cancelled before clearing, so a late
     * load cannot show the previous element's image.
     */
    private fun showImage(clicked: Boolean) {
        val button = element as? TWXButton
        val file = if (button != null) adapter?.listener?.getButtonImage(button, clicked) else null
        if (file != null && file.exists()) {
            Picasso.get().load(file).into(baseView)
        } else if (!clicked) {
            Picasso.get().cancelRequest(baseView)
            baseView.setImageDrawable(null)
        }
    }

    override fun onClick(v: View?) {
        when (val e = element) {
            is TWXButton -> e.actions.forEach { perform(it) }
            is TWXMovie -> adapter?.listener?.onMovieFullScreen(e, 0L)
        }
    }

    private fun perform(action: TWXAction) {
        // Without an adapter or listener, the action is dropped. Action types not listed below do
        // nothing.
        val listener = adapter?.listener ?: return
        when (action.type) {
            TWXAction.TYPE_PAGE_LINK -> listener.onPageLinkClicked(action.article, action.page)
            TWXAction.TYPE_WEB_LINK -> listener.onWebLinkClicked(action.url)
            TWXAction.TYPE_WEB_OVERLAY -> {
                onAnalyticEventListener.callback("view-web-overlay", action.analyticsName)
                listener.onWebOverlayClicked(action)
            }
            // Slide actions only take effect when the target holder is a multistate; any other
            // holder or a missing id is ignored.
            TWXAction.TYPE_GO_TO_SLIDE -> (findHolder(action.slideshow) as? TWXMultistateViewHolder)?.goTo(action)
            TWXAction.TYPE_NEXT_SLIDE -> (findHolder(action.slideshow) as? TWXMultistateViewHolder)?.next(action)
            TWXAction.TYPE_PREVIOUS_SLIDE -> (findHolder(action.slideshow) as? TWXMultistateViewHolder)?.back(action)
            TWXAction.TYPE_PLAY_MOVIE -> playMedia(findHolder(idOf(action.movie)), action)
            TWXAction.TYPE_PLAY_SOUND -> playMedia(findHolder(idOf(action.sound)), action)
        }
    }

    /**
     * A movie holder pauses or plays depending on isPauseRequested. A button holder target, such
     * as a full-screen movie, gets a simulated tap.
     */
    private fun playMedia(holder: TWXBaseViewHolder<*>?, action: TWXAction) {
        when (holder) {
            is TWXMovieViewHolder -> if (action.isPauseRequested) holder.pause() else holder.play()
            is TWXButtonViewHolder -> holder.onClick(holder.itemView)
        }
    }

    /**
     * Searches the outermost page collection view, so that a button inside a state or a
     * scrollable reaches targets anywhere on its page.
     */
    private fun findHolder(id: String?): TWXBaseViewHolder<*>? {
        // The loop keeps overwriting page while climbing to the root, so the last match found is
        // the outermost one.
        var page: TWXPageCollectionView? = null
        var parent = itemView.parent
        while (parent != null) {
            if (parent is TWXPageCollectionView) page = parent
            parent = parent.parent
        }
        // Falls back to this holder's own adapter when no page collection view is an ancestor or
        // its adapter is of another type.
        val pageAdapter = page?.adapter as? TWXArticleRecyclerPageAdapter ?: adapter
        return pageAdapter?.getItemViewHolder(id)
    }

    /**
     * Movie and sound ids are numbers in the action: 3.0 names the element with id "3".
     */
    private fun idOf(number: Double?): String? =
        number?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }

    override fun onBackgroundIsLoaded() {
        val e = element
        // Autoplay waits for the background to load and for the page to be visible. The delay is
        // in seconds, so 1.5 posts the tap after 1500 ms.
        if (e is TWXMovie && e.isAutoplay && !autoPlayed && adapter?.isPageVisible == true) {
            autoPlayed = true
            itemView.postDelayed(openFullScreen, (e.delay * 1000).toLong())
        }
    }

    /**
     * autoPlayed stays true, so the movie does not autoplay again until the next bind or reset.
     */
    override fun onUnBind() {
        itemView.removeCallbacks(openFullScreen)
    }

    override fun onDestroy() {
        itemView.removeCallbacks(openFullScreen)
        Picasso.get().cancelRequest(baseView)
        baseView.setImageDrawable(null)
    }

    /**
     * A pending autoplay is dropped and autoPlayed stays true; onResume does nothing, so resuming
     * does not start it again.
     */
    override fun onPause() {
        itemView.removeCallbacks(openFullScreen)
    }

    override fun onResume() = Unit

    /**
     * Clearing the flag lets the next background load autoplay the movie again.
     */
    override fun onReset(animated: Boolean, sender: Any?) {
        itemView.removeCallbacks(openFullScreen)
        autoPlayed = false
    }

    override fun onStartRescale() = Unit

    override fun onEndRescale() = Unit

    /**
     * Shows the click image while the finger is down; the tap itself still reaches onClick.
     */
    private inner class PressedImage : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Only buttons with a click image get press feedback.
            if ((element as? TWXButton)?.click != null) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> showImage(true)
                    // CANCEL also restores the normal image when a parent, such as a scrolling
                    // page, takes over the gesture.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> showImage(false)
                }
            }
            return false
        }
    }
}
