/*
 * Shows a multistate element, a list of named states, in a TWXMultistateContainer and forwards
 * page lifecycle events to its multistateView. onBind sets up click, tap and double-tap handling
 * from the element's flags and shares the page recycler's view pool. It then posts a jump to the
 * starting slide. Autoplay starts on background load, on resume and through startPlaying when the
 * element's isAutoPlay is set, and stops on pause and reset. The view's background-loaded event is
 * passed to an outside listener only once, until onResume or onReset clears isFirstLoad.
 */
package com.allalin.pageslibrary.viewholders.multistate

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.views.multistate.TWXMultistateContainer
import com.allalin.pageslibrary.views.multistate.TWXMultistateView
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

/**
 * Every constructor argument except the Context is used only to build the container.
 */
class TWXMultistateViewHolder(
    context: Context?,
    launcher: ActivityResultLauncher<Intent>,
    onAnalyticEventListener: TWXCallbackAnalyticEvent,
    twxWebViewListener: TWXWebViewListener,
    viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    fileContentRepositoryName: String,
    fileFontRepositoryName: String,
    audioPlaysInBackground: Boolean
) :
    TWXBaseArticleViewHolder<TWXMultistateContainer, TWXMultistate>(
        context,
        TWXMultistateContainer(context, launcher, onAnalyticEventListener, twxWebViewListener, viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName, audioPlaysInBackground)
    ), TWXMultistateView.DoubleTapListener, TWXMultistateView.SingleTapListener, OnBackgroundedLoadedListener {
    private var multistate: TWXMultistate? = null
    private var backgroundedLoadedListener:OnBackgroundedLoadedListener? = null
    /**
     * Becomes true after a background-loaded event is relayed. It is cleared by onResume and
     * onReset, so the next load is reported again.
     */
    private var isFirstLoad: Boolean = false
    private var adapter: TWXArticleRecyclerPageAdapter? =null

    init {
        // Keeps RecyclerView from reusing this holder for another element. Note that onUnBind
        // destroys its multistate view.
        setIsRecyclable(false)
    }

    /**
     * Throws if baseView is null.
     */
    fun getAdapters() = baseView!!.multistateView.adapters

    fun goTo(action: TWXAction?) {
        // The action must be non-null whenever the view exists, or !! throws.
        baseView?.multistateView?.goTo(action!!)
    }

    fun next(action: TWXAction?) {
        baseView?.multistateView?.nextMultistateState(action)
    }

    fun back(action: TWXAction?) {
        baseView?.multistateView?.previousMultistateState(action)
    }

    override fun getId(): String {
        // Throws if called before the first bind.
        return multistate!!.id
    }

    fun setBackgroundedLoadedListener(backgroundedLoadedListener: OnBackgroundedLoadedListener?){
        this.backgroundedLoadedListener = backgroundedLoadedListener
    }


    override fun onBind(element: TWXMultistate?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        this.multistate = element
        this.adapter = adapter

        // The page recycler's click listener is attached only when taps are not used for play and
        // pause. Otherwise the view's click listener is cleared.
        if (!multistate!!.isTapPlayPause) {
            baseView?.multistateView?.setOnClickListener(adapter!!.getRecyclerView()?.onClickListener)
        } else {
            baseView?.multistateView?.setOnClickListener(null)
        }
        baseView?.recycledViewPool = adapter!!.getRecyclerView()?.recycledViewPool
        baseView?.setMultistate(element!!, adapter!!.listener, adapter.pageNumber, adapter.scale)
        if (multistate!!.isShowFullscreen) {
            baseView?.multistateView?.setDoubleTapListener(this)
        } else {
            baseView?.multistateView?.setDoubleTapListener(null)
        }
        baseView?.multistateView?.setSingleTapListener(this)
        // Deferred with post, so the jump to the starting slide runs after this bind has applied
        // the multistate and the flags below.
        baseView?.multistateView?.post {
            baseView!!.multistateView.goTo(getStartSlide())
        }
        baseView?.multistateView?.setSwipeAllowed(multistate!!.isUserInteractionAllowed)
        baseView?.multistateView?.isTapToPlay = multistate!!.isTapPlayPause

        // The view reports background loads back to this holder's onBackgroundLoaded, which is a
        // different callback from onBackgroundIsLoaded.
        baseView?.multistateView?.setBackgroundedLoadedListener(this)
    }

    override fun onBackgroundIsLoaded() {
        if(multistate!!.isAutoPlay){
            baseView?.multistateView?.startPlaying()
        }
    }

    override fun onStartRescale() {
    }

    override fun onEndRescale() {
    }

    override fun onUnBind() {
        baseView?.multistateView?.destroy()
    }

    override fun onDestroy() {
        baseView?.multistateView?.destroy()
    }

    override fun onPause() {
        // Stops playback only for autoplaying elements, but always forwards the pause to the view.
        if(multistate!!.isAutoPlay){
            baseView?.multistateView?.stopPlaying()
        }
        baseView?.multistateView?.onPause()
    }

    override fun onResume() {
        isFirstLoad= false
        baseView?.multistateView?.onResume()
        // Skips autoplay when no element has been bound yet.
        if(multistate != null){
            if(multistate!!.isAutoPlay){
                baseView?.multistateView?.startPlaying()
            }
        }
    }

    /**
     * The match ignores case, and the last matching state wins. With no match the result is 0. For
     * example, states Intro, Detail and detail with initialSlide "DETAIL" give 2.
     */
    private fun getStartSlide(): Int {
        var result = 0
        for (index in multistate!!.states.indices) {
            if (multistate!!.states[index].name.equals(multistate!!.initialSlide, ignoreCase = true)) {
                result = index
            }
        }
        return result
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        // Order matters here: playback stops, the view jumps back to the starting slide, and then
        // the view's own reset runs.
        isFirstLoad = false
        baseView?.multistateView?.stopPlaying()
        baseView?.multistateView?.goTo(getStartSlide())
        baseView?.multistateView?.onReset (animated)
    }

    fun startPlaying(){
        if(multistate != null){
            if(multistate!!.isAutoPlay){
                baseView?.multistateView?.startPlaying()
            }
        }
    }

    interface Listener {
        fun onMultistateDoubleTap(view: TWXMultistateView?, multistate: TWXMultistate?)
    }

    override fun onMultistateDoubleTap(multistate: TWXMultistate?, currentSlide: Int) {
        // Forwards the view and the element. The currentSlide value is not passed on.
        adapter?.listener?.onMultistateDoubleTap(baseView?.multistateView, multistate)
    }

    override fun onMultistateSingleTap() {
       baseView?.multistateView?.onPause()
    }

    override fun onBackgroundLoaded(adapter:TWXArticleRecyclerPageAdapter?) {
        // Relays only the first background load after bind, resume or reset. Later loads are
        // dropped until the flag is cleared.
        if(!isFirstLoad){
            backgroundedLoadedListener?.onBackgroundLoaded(adapter)
            isFirstLoad = true
        }
    }
}
