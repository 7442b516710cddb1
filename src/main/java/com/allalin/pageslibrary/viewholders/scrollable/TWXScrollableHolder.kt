/*
 * Hosts a nested scrollable region of an article page as a TWXPageCollectionView with its own
 * child TWXArticleRecyclerPageAdapter. On bind it stores the element in the companion's shared
 * scrollable and picks the scroll direction from content size against frame size. It then sets
 * paging and, when zooming is on, derives the minimum and maximum scale from the parent adapter's
 * scale. Last, it attaches a new child adapter and posts the initial content offset. The analytics
 * callback built in the constructor reads the shared scrollable, so every instance reports the
 * analyticsName of the element bound most recently. Double taps animate between the two zoom
 * limits and tell the child adapter when rescaling starts and ends.
 */
package com.allalin.pageslibrary.viewholders.scrollable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.TWXScrollable
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

class TWXScrollableHolder(
    context: Context?,
    private val launcher: ActivityResultLauncher<Intent>,
    pool: RecyclerView.RecycledViewPool?,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent,
    private val twxWebViewListener: TWXWebViewListener,
    private val viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    private val fileContentRepositoryName: String,
    private val fileFontRepositoryName: String,
    private val audioPlaysInBackground: Boolean
) : TWXBaseArticleViewHolder<TWXPageCollectionView, TWXScrollable?>(
    context!!,
    TWXPageCollectionView(
        context,
        object : TWXCallbackAnalyticEvent {
            override fun callback(eventName: String?, value: String?) {
                // The incoming value is dropped and replaced by the shared scrollable's
                // analyticsName; this throws if no holder has been bound yet.
                onAnalyticEventListener.callback(eventName, scrollable!!.analyticsName.toString())
            }
        },
        viewPager2Listener,
        3
    )
), TWXPageCollectionView.OnDoubleTapListener {

    // Stored here, then handed on each bind to the adapter passed into onBind, not to the child
    // adapter.
    private var backgroundedLoadedListener: OnBackgroundedLoadedListener? = null
    // Scale limits computed in onBind when zooming is enabled; otherwise they keep their previous
    // values, 0.0 at first.
    private var fullZoomIn = 0.0
    private var fullZoomOut = 0.0
    private var zoomEnabled = false
    var adapter: TWXArticleRecyclerPageAdapter? = null
        private set

    companion object {
        /**
         * Shared by all instances and overwritten on every onBind.
         */
        var scrollable: TWXScrollable? = null
    }

    init {
        baseView?.setRecycledViewPool(pool)
        baseView?.layoutManager?.setSpacing(0, 0, 0, 0)
    }

    fun setBackgroundedLoadedListener(backgroundedLoadedListener: OnBackgroundedLoadedListener?) {
        this.backgroundedLoadedListener = backgroundedLoadedListener
    }

    override fun getId(): String? {
        // Every instance returns the same id.
        return "scroller"
    }

    override fun onBind(
        element: TWXScrollable?,
        adapter: TWXArticleRecyclerPageAdapter?,
        showDebugInfo: Boolean
    ) {

        super.onBind(element, adapter, showDebugInfo)

        // Clicks on the nested view go to the same listener as the parent recycler view.
        baseView!!.onClickListener = adapter!!.getRecyclerView()?.onClickListener
        scrollable = element

        // 2 scrolls both ways, 1 and 0 follow the larger overflow
        if (element!!.isEnableZooming || element.width / element.contentW < 0.95 && element.height / element.contentH < 0.95
        ) {
            // Because && binds tighter than ||, zooming alone selects SCROLL_BOTH; otherwise both
            // ratios must be under 0.95, e.g. a 950x950 frame on 1000x1000 content gives exactly
            // 0.95 and falls through to the overflow comparison.
            baseView!!.scrollDirection = TWXFreeFlowLayoutManager.SCROLL_BOTH
        } else if ((element.contentW - element.width) > (element.contentH - element.height)) {
            // Equal overflow in both directions falls to vertical.
            baseView!!.scrollDirection = TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL
        } else {
            baseView!!.scrollDirection = TWXFreeFlowLayoutManager.SCROLL_VERTICAL
        }

        baseView!!.isPagingEnabled = element.isEnablePaging
        zoomEnabled = element.isEnableZooming

        if (element.isEnableZooming) {
            baseView!!.setScalable(true)
            baseView!!.setOnDoubleTapListener(this)

            // fitZoom ends as the smaller of the width and height ratios.
            var fitZoom = element.contentW / element.width
            val fitZoomH = element.contentH / element.height

            if (fitZoom > fitZoomH) {
                fitZoom = fitZoomH
            }

            // E.g. content 2000x3000 in a 1000x1000 frame gives ratios 2 and 3, so fitZoom is 2;
            // with adapter.scale 1, fullZoomOut is 0.5 and fullZoomIn is 0.5 plus
            // getFullVisibleScale().
            fullZoomOut = adapter.scale / fitZoom
            fullZoomIn = fullZoomOut + element.getFullVisibleScale() * adapter.scale

            baseView!!.setMinScale(fullZoomOut)
            baseView!!.setMaxScale(fullZoomIn)
            // Zoomable content starts fully zoomed out.
            baseView!!.scale = fullZoomOut
        } else {
            baseView!!.setScalable(false)
            baseView!!.scale = adapter.scale
        }
        // A fresh child adapter is built on every bind for this element, sharing the parent's
        // listener and pageNumber.
        this.adapter = TWXArticleRecyclerPageAdapter(
            context,
            launcher,
            element,
            adapter.listener,
            adapter.pageNumber,
            onAnalyticEventListener,
            twxWebViewListener,
            viewPager2Listener,
            fileContentRepositoryName,
            fileFontRepositoryName,
            audioPlaysInBackground
        )

        adapter.setBackgroundedLoadedListener(backgroundedLoadedListener)
        baseView!!.tag = "CHILD SCROLLABLE"
        baseView!!.adapter = this.adapter
        // Posted so the offset is applied after the child adapter has been attached and laid out.
        // Zooming content is not offset.
        baseView!!.post {

            if (!element.isEnableZooming) {
                baseView!!.setInitialOffset(
                    element.getContentX(adapter.scale),
                    element.getContentY(adapter.scale)
                )
            }
        }
    }

    override fun onUnBind() {
        // Unbinding and destroying both detach the child adapter.
        baseView?.clearAdapter()
    }

    override fun onDestroy() {
        baseView?.clearAdapter()
    }

    override fun onPause() {
        baseView?.onPause()
    }

    override fun onResume() {
        baseView?.onResume()
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        // Pauses before resetting and passes this holder as sender in place of the one received.
        baseView?.onPause()
        baseView?.onReset(animated, this)
    }

    override fun onStartRescale() {
        // The child adapter stays null until the first bind.
        if (adapter != null) {
            adapter!!.onStartRescale()
        }
    }

    override fun onEndRescale() {
        if (adapter != null) {
            adapter!!.onEndRescale()
        }
    }

    override fun onBackgroundIsLoaded() = Unit

    override fun onDoubleTap() {
        // Does nothing unless the last bind enabled zooming.
        if (zoomEnabled) {

            // Float comparison: when the scale is at the maximum it zooms out,
            // otherwise it zooms in to the maximum.
            val animator: ValueAnimator = if (baseView!!.scale.toFloat() >= fullZoomIn.toFloat()) {
                ValueAnimator.ofFloat(baseView!!.scale.toFloat(), fullZoomOut.toFloat())
            } else {
                ValueAnimator.ofFloat(baseView!!.scale.toFloat(), fullZoomIn.toFloat())
            }

            animator.addUpdateListener { animation ->
                val `val` = animation.animatedValue as Float
                baseView!!.scale = `val`.toDouble()
            }
            // The rescale callbacks bracket the animation, so the child adapter hears of the start
            // before the first frame and of the end after the last frame.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onStartRescale()
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEndRescale()
                }
            })
            animator.start()
        }
    }
}
