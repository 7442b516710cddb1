/*
 * Shows the states of a TWXMultistate as a slideshow in a ViewFlipper with two
 * TWXPageCollectionView children that take turns. Every navigation call (next, previous, goTo or
 * the autoplay runnable) loads the target state into the child that is not on screen. It does this
 * with a fresh adapter tagged with a TWXMultistateState record and keeps that child hidden. Only
 * when that adapter calls onBackgroundLoaded does the view choose the transition, switch
 * displayedChild, update currentSlide and, during autoplay, schedule the next step. Touches feed
 * one GestureDetector from both onInterceptTouchEvent and onTouchEvent, so taps, double taps,
 * flings and horizontal drags all go through it. setMultistate must run before any navigation,
 * fling, drag or playback, because those paths dereference multistate and adapterListener with !!.
 */
package com.allalin.pageslibrary.views.multistate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.helper.TWXViewHelper
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXMediaHolder
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

import java.util.Date
import kotlin.math.abs

/**
 * The constructor needs listeners, a launcher and repository names that are passed on to every
 * adapter it builds, so the view has no plain (Context, AttributeSet) form for layout inflation
 * and the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class TWXMultistateView(context: Context,
                        private val launcher: ActivityResultLauncher<Intent>,
                        private val onAnalyticEventListener: TWXCallbackAnalyticEvent,
                        private val twxWebViewListener: TWXWebViewListener,
                        private val viewPager2Listener: TWXViewPager.OnViewPager2Listener,
                        private val fileContentRepositoryName: String,
                        private val fileFontRepositoryName: String,
                        private val audioPlaysInBackground: Boolean,
                        attrs: AttributeSet? = null) : ViewFlipper(context, attrs), Animation.AnimationListener, OnBackgroundedLoadedListener {

    /**
     * Called from the detector's onDown, so it fires on each touch-down the detector sees, before
     * any tap is confirmed.
     */
    interface SingleTapListener {
        fun onMultistateSingleTap()
    }

    /**
     * Receives the multistate and the slide index at the moment of the double tap. Setting one
     * also makes onDown claim touches.
     */
    interface DoubleTapListener {
        fun onMultistateDoubleTap(multistate: TWXMultistate?, currentSlide: Int)
    }

    /**
     * Notified with currentSlide from onAnimationEnd, after currentSlide has already been moved to
     * the new state.
     */
    interface OnNewPageListener {
        fun onNewPage(page: Int)
    }

    /**
     * Holds only the last child created in init, and setSwipeAllowed(false) removes exactly that
     * one.
     */
    private var pageCollectionView: TWXPageCollectionView? = null

    /**
     * Null until setMultistate is called. Navigation, fling, drag and playback code all use it
     * with !!.
     */
    private var multistate: TWXMultistate? = null
    /**
     * True from startPlaying until stopPlaying or destroy. It decides whether a confirmed tap
     * starts or stops playback and whether onBackgroundLoaded schedules another autoplay step.
     */
    private var isPlaying = false
    /**
     * Posts the autoplay runnable on the main thread, so state changes never run on another
     * thread.
     */
    private val refresh: Handler = Handler(Looper.getMainLooper())
    /**
     * Index into multistate.states of the state on screen. It changes only in onBackgroundLoaded,
     * so until the load callback it still names the old slide.
     */
    var currentSlide = 0
        private set
    private var backgroundedLoadedListener: OnBackgroundedLoadedListener? = null
    /**
     * When true, a confirmed single tap toggles playback, and onDown claims the touch so the tap
     * can be detected.
     */
    var isTapToPlay = false
    private var singleTapListener: SingleTapListener? = null
    private var doubleTapListener: DoubleTapListener? = null
    private var newPageListener: OnNewPageListener? = null
    /**
     * Stores the value and forwards it to every TWXPageCollectionView child present at the time.
     */
    var scale = 1.0
        set(sc) {
            field = sc
            val childCount = this.childCount
            for (i in 0 until childCount) {
                if (getChildAt(i) is TWXPageCollectionView) {
                    val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                    pgCollectionView.setScale(sc)
                }
            }
        }
    /**
     * Passed with !! into every adapter built in updateCurrentView, so it must be non-null before
     * the first navigation.
     */
    private var adapterListener: TWXArticleRecyclerPageAdapter.AdapterListener? = null
    private var pageNumber = 0

    init {

        // Two children let one state load off screen while the other stays visible. Navigation
        // picks the neighbouring child of the current one.
        for (a in 0..1) {
            pageCollectionView = TWXPageCollectionView(
                context,
                onAnalyticEventListener,
                viewPager2Listener
            )
            addView(pageCollectionView)
        }
    }

    /**
     * Gives the same listener to the view and to each child that exists now, so taps on either
     * page reach it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        val childCount = this.childCount
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener(l)
        }
    }

    /**
     * Remembers whether autoplay was running when the view was detached, so that attaching again
     * restarts it.
     */
    private var resumePlayingOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumePlayingOnAttach) {
            resumePlayingOnAttach = false
            startPlaying()
        }
    }

    /**
     * Reads isPlaying before stopPlaying clears it. If the superclass call throws, the exception
     * is swallowed and playback is still stopped.
     */
    override fun onDetachedFromWindow() = try {
        resumePlayingOnAttach = isPlaying
        stopPlaying()
        super.onDetachedFromWindow()
    } catch (e: Exception) {
        stopPlaying()
    }

    fun setNewPageListener(newPageListener: OnNewPageListener?) {
        this.newPageListener = newPageListener
    }

    fun setBackgroundedLoadedListener(backgroundedLoadedListener: OnBackgroundedLoadedListener?) {
        this.backgroundedLoadedListener = backgroundedLoadedListener
    }

    fun setDoubleTapListener(doubleTapListener: DoubleTapListener?) {
        this.doubleTapListener = doubleTapListener
    }

    fun setSingleTapListener(singleTapListener: SingleTapListener?) {
        this.singleTapListener = singleTapListener
    }

    /**
     * Touch-down position shared by both touch handlers. Moves are measured against it.
     */
    private var startScrollX = 0f
    private var startScrollY = 0f
    /**
     * Set once a horizontal drag has been handled in this gesture, so the direction check runs
     * only once. Cleared on UP or CANCEL.
     */
    private var horizontalTouchCalled = false
    /**
     * Makes sure a single gesture causes at most one state change from a fling. Cleared on UP or
     * CANCEL.
     */
    private var horizontalSwipeCalled = false
    private var swipeAllowed = false

    /**
     * Turning swipes off removes the last child created, so later navigation cycles through only
     * one child and reloads it in place.
     */
    fun setSwipeAllowed(swipeAllowed: Boolean) {
        this.swipeAllowed = swipeAllowed
        if (!swipeAllowed) {
            removeView(pageCollectionView)
        }
    }

    private val mDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // The return value decides whether this view keeps getting the rest of the gesture. With
        // no swipe, no double-tap listener and no tap-to-play it returns false, which lets the
        // touch pass on.
        override fun onDown(e: MotionEvent): Boolean {
            singleTapListener?.onMultistateSingleTap()
            return swipeAllowed || doubleTapListener != null || isTapToPlay
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            doubleTapListener?.onMultistateDoubleTap(multistate, currentSlide)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isTapToPlay) {
                if (isPlaying) {
                    stopPlaying()
                } else {
                    startPlaying()
                }
            }

            return true
        }

        // Takes end x minus start x. A move of more than 30 px to the left goes to the next state,
        // and one of more than 30 px to the right goes to the previous one. For example, -45 calls
        // nextMultistateState and 20 does nothing.
        private fun doHorizontalMove(horizontalSwipedistance: Float) {
            // check left or right
            if (horizontalSwipedistance < 0) {
                // left swipe
                if (-horizontalSwipedistance > 30) {
                    nextMultistateState(null)
                }
            } else if (horizontalSwipedistance > 30) {
                previousMultistateState(null)
            }
        }

        // Only counts flings that are at least as horizontal as vertical. The analytics event
        // names the slide shown before the move, because currentSlide has not changed yet.
        override fun onFling(touchMotion: MotionEvent?, moveMotion: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (swipeAllowed) {
                val slide = multistate!!.states[currentSlide]
                onAnalyticEventListener.callback("view-slideshow-slide", slide.name)
                val dX = moveMotion.x - touchMotion!!.x
                val dY = moveMotion.y - touchMotion.y

                // check horiz or vert swipe
                if (abs(dX) >= abs(dY)) {
                    // if both are true, then do one horiz move
                    if (!horizontalSwipeCalled) {
                        doHorizontalMove(dX)
                        horizontalSwipeCalled = true
                    }
                }
            }

            return true
        }
    })

    /**
     * Always feeds the detector so taps and flings are seen even while children get the events. On
     * DOWN it records the start point and tells the pager listener to disable.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        mDetector.onTouchEvent(event)
        if (swipeAllowed) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startScrollX = event.x
                    startScrollY = event.y
                    viewPager2Listener.onViewPager2Disable(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val finalScrollX = startScrollX - event.x
                    val finalScrollY = startScrollY - event.y
                    // finalScrollX is start minus current, the opposite sign of the fling's dX.
                    // For example, start 100 and current 160 gives -60, a rightward drag that is
                    // claimed only if looping or if the slide is not the first.
                    if (abs(finalScrollX) > abs(finalScrollY)) {
                        if (multistate!!.isLoop || (finalScrollX < 0 && currentSlide != 0) || (finalScrollX > 0 && currentSlide != multistate!!.states.size - 1)) {
                            TWXViewHelper.requestDissalowViews(this, true)
                            horizontalTouchCalled = true
                            // Returning true takes the gesture away from the children, so the
                            // later MOVE and UP events arrive in onTouchEvent.
                            return true
                        }
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // reset
                    horizontalTouchCalled = false
                    horizontalSwipeCalled = false
                }
            }
        }
        return false
    }

    /**
     * Same direction rules as the intercept path, but it decides only on the first MOVE of a
     * gesture. The detector's result is returned so taps and flings still report whether they were
     * consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (swipeAllowed) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // start horiz scroll
                    startScrollX = event.x
                    startScrollY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!horizontalTouchCalled && swipeAllowed) {
                        val finalScrollX = startScrollX - event.x
                        val finalScrollY = startScrollY - event.y
                        if (abs(finalScrollX) > abs(finalScrollY)) {
                            if (multistate!!.isLoop || (finalScrollX < 0 && currentSlide != 0)) {
                                TWXViewHelper.requestDissalowViews(this, true)
                            } else if (finalScrollX > 0 && currentSlide != multistate!!.states.size - 1) {
                                TWXViewHelper.requestDissalowViews(this, true)
                            }
                        }

                        // Set whether or not the move was horizontal, so later moves in the same
                        // gesture are not checked again.
                        horizontalTouchCalled = true
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // reset
                    horizontalTouchCalled = false
                    horizontalSwipeCalled = false
                }
            }
        }

        return mDetector.onTouchEvent(event)
    }

    /**
     * Stops autoplay and drops the pending step, then clears each child's adapter.
     */
    fun destroy() {
        isPlaying = false
        refresh.removeCallbacks(runnable)
        val childCount = this.childCount

        for (i in 0 until childCount) {
            if (getChildAt(i) is TWXPageCollectionView) {
                val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                pgCollectionView.clearAdapter()
            }
        }
    }

    fun onResume() {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) is TWXPageCollectionView) {
                val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                pgCollectionView.onResume()
            }
        }
    }

    fun onPause() {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) is TWXPageCollectionView) {
                val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                pgCollectionView.onPause()
            }
        }
    }

    /**
     * Passes this view to each child's reset along with the animation flag.
     */
    fun onReset(animated: Boolean) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) is TWXPageCollectionView) {
                val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                pgCollectionView.onReset(animated, this)
            }
        }
    }

    /**
     * Does not show anything itself. It builds a new adapter for the target state in the given
     * child and tags it with the slide, the action kind and the child's index. It hides the child,
     * and the switch waits for onBackgroundLoaded. The cast needs every state to be a
     * TWXMediaHolder.
     */
    private fun updateCurrentView(pageCollectionView: TWXPageCollectionView, goToSlide: Int, action: Int) {
        val state = multistate!!.states[goToSlide]
        val index = indexOfChild(pageCollectionView)
        pageCollectionView.clearAdapter()
        val newAdapter = TWXArticleRecyclerPageAdapter(
            context,
            launcher,
            state as TWXMediaHolder,
            adapterListener!!,
            pageNumber,
            onAnalyticEventListener,
            twxWebViewListener,
            viewPager2Listener,
            fileContentRepositoryName,
            fileFontRepositoryName,
            audioPlaysInBackground,
        )
        newAdapter.setBackgroundedLoadedListener(this)
        // The tag is the only way onBackgroundLoaded learns which slide, child and transition this
        // load belongs to.
        newAdapter.tag = TWXMultistateState(goToSlide, action, index)
        pageCollectionView.adapter = newAdapter
        // Keeps the half-built page from showing over the current one while it loads. Setting
        // displayedChild later makes it visible again.
        pageCollectionView.visibility = INVISIBLE
    }

    fun setRecycledViewPool(recycledViewPool: RecyclerView.RecycledViewPool) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) is TWXPageCollectionView) {
                val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                pgCollectionView.setRecycledViewPool(recycledViewPool)
            }
        }
    }

    fun nextMultistateState(action: TWXAction?) {
        nextMultistateState(action, TWXMultistateState.NEXT_ACTION)
    }

    /**
     * A loop flag on the action wins over the multistate's own. For example, with 3 states on
     * slide 2, looping goes to 0 and not looping does nothing.
     */
    private fun nextMultistateState(action: TWXAction?, actionId: Int) {
        val isLoop = action?.isLoop ?: multistate!!.isLoop

        if (currentSlide == multistate!!.states.size - 1 && !isLoop) {
            return
        }

        // Go to next
        val next = if (currentSlide == multistate!!.states.size - 1) {
            0
        } else {
            currentSlide + 1
        }

        goTo(next, actionId)
    }

    /**
     * Wraps from slide 0 to the last slide when looping. It loads into the child before the
     * current one, wrapping to the last child, which with two children is simply the other one.
     */
    fun previousMultistateState(action: TWXAction?) {
        val isLoop = action?.isLoop ?: multistate!!.isLoop

        if (currentSlide == 0 && !isLoop) {
            return
        }

        // Go to previous
        val previous: Int = if (currentSlide == 0) {
            multistate!!.states.size - 1
        } else {
            currentSlide - 1
        }

        val currentPos = indexOfChild(currentView)
        if (currentPos == 0) {
            updateCurrentView(getChildAt(childCount - 1) as TWXPageCollectionView, previous, TWXMultistateState.PREV_ACTION)
        } else {
            updateCurrentView(getChildAt(currentPos - 1) as TWXPageCollectionView, previous, TWXMultistateState.PREV_ACTION)
        }
    }

    override fun onAnimationStart(animation: Animation) {}

    /**
     * Runs when an in or out transition ends, since getAnimation attaches this view as the
     * listener to both.
     */
    override fun onAnimationEnd(animation: Animation) {
        newPageListener?.onNewPage(currentSlide)
    }

    override fun onAnimationRepeat(animation: Animation) {}

    /**
     * Uses the child after the current one and wraps to child 0. A currentPos of -1, when nothing
     * is displayed yet, also picks child 0.
     */
    private fun goTo(slide: Int, action: Int) {
        val currentPos = indexOfChild(currentView)
        if (currentPos == childCount - 1 || currentPos < 0) {
            updateCurrentView(getChildAt(0) as TWXPageCollectionView, slide, action)
        } else {
            updateCurrentView(getChildAt(currentPos + 1) as TWXPageCollectionView, slide, action)
        }
    }

    fun goTo(slide: Int) {
        goTo(slide, TWXMultistateState.GO_TO_ACTION)
    }

    /**
     * Matches the action's slide name to a state name, ignoring case. The first match wins, and if
     * none matches it goes to slide 0. It uses the animated go-to transition.
     */
    fun goTo(a: TWXAction) {
        val slideName = a.slide
        var slide = 0

        for (i in 0 until multistate!!.states.size) {
            if (multistate!!.states[i].name.equals(slideName, true)) {
                slide = i
                break
            }
        }

        goTo(slide, TWXMultistateState.GO_TO_ACTION_ANIMATED)
    }

    /**
     * One autoplay step. It uses the multistate's loop flag because no action is passed.
     */
    private val runnable = Runnable {
        nextMultistateState(null, TWXMultistateState.NEXT_ACTION_AUTO_PLAY)
    }

    /**
     * Schedules only the first step, after delay plus interval milliseconds, for example 1000 +
     * 3000 = 4000. Later steps are scheduled from onBackgroundLoaded once each load ends. Calling
     * it again while playing does nothing.
     */
    fun startPlaying() {
        if (!isPlaying) {
            isPlaying = true
            refresh.postDelayed(runnable, multistate!!.delay + multistate!!.interval)
        }
    }

    /**
     * Always removes the pending step. A load already started by autoplay still switches the
     * slide, but it does not schedule another because isPlaying is false.
     */
    fun stopPlaying() {
        if (isPlaying) {
            isPlaying = false
        }

        refresh.removeCallbacks(runnable)
    }

    /**
     * Only stores the data. Nothing is loaded into the children until a navigation call.
     */
    fun setMultistate(multistate: TWXMultistate?, listener: TWXArticleRecyclerPageAdapter.AdapterListener?, pageNumber: Int) {
        this.multistate = multistate
        adapterListener = listener
        this.pageNumber = pageNumber
    }

    /**
     * Lists the adapters attached to the children right now, skipping children with no adapter or
     * another adapter type.
     */
    val adapters: List<TWXArticleRecyclerPageAdapter?>
        get() {
            val list = ArrayList<TWXArticleRecyclerPageAdapter?>()
            val childCount = this.childCount
            for (i in 0 until childCount) {
                if (getChildAt(i) is TWXPageCollectionView) {
                    val pgCollectionView = getChildAt(i) as TWXPageCollectionView
                    if (pgCollectionView.adapter is TWXArticleRecyclerPageAdapter) {
                        list.add(pgCollectionView.adapter as TWXArticleRecyclerPageAdapter)
                    }
                }
            }
            return list
        }

    /**
     * Builds the out animation for the flipper from the style and direction.
     */
    private fun setOutAnimation(transitionStyle: String?, fromLeftToRight: Boolean) {
        super.setOutAnimation(getAnimation(transitionStyle, false, fromLeftToRight))
    }

    private fun setInAnimation(transitionStyle: String?, fromLeftToRight: Boolean) {
        super.setInAnimation(getAnimation(transitionStyle, true, fromLeftToRight))
    }

    /**
     * Turns a style name into an animation. Crossfade is an alpha fade, and curl reuses flip. Push
     * slides by the full width and enters from the left when fromLeftToRight. Null and "none" give
     * a fade that later gets zero duration.
     */
    private fun getAnimation(transitionStyle: String?, isIn: Boolean, fromLeftToRight: Boolean): Animation {
        var animation: Animation? = null
        when (transitionStyle?.lowercase()) {
            "crossfade" -> {
                animation = if (isIn) AlphaAnimation(0.0f, 1.0f) else AlphaAnimation(1.0f, 0.0f)
                animation.interpolator = AccelerateInterpolator()
            }

            "flip" -> if (isIn) {
                // Flip squeezes the page horizontally around x = width / 2. The in half starts
                // after half the transition duration, so it grows only after the out half has
                // shrunk.
                animation = ScaleAnimation(0f, 1f, 1f, 1f, (width / 2).toFloat(), 1f)
                animation.startOffset = (multistate!!.transitionDuration.toInt() / 2).toLong()
            } else {
                animation = ScaleAnimation(1f, 0f, 1f, 1f, (width / 2).toFloat(), 1f)
            }

            "curl" ->
                animation = getAnimation("flip", isIn, fromLeftToRight)

            null, "none" -> animation = if (isIn) AlphaAnimation(0.0f, 1.0f) else AlphaAnimation(1.0f, 0.0f)

            "push" -> if (isIn) {
                animation = if (fromLeftToRight) {
                    TranslateAnimation(-width.toFloat(), 0f, 0f, 0f)
                } else {
                    TranslateAnimation(width.toFloat(), 0f, 0f, 0f)
                }
            } else {
                animation = if (fromLeftToRight) {
                    TranslateAnimation(0f, width.toFloat(), 0f, 0f)
                } else {
                    TranslateAnimation(0f, -width.toFloat(), 0f, 0f)
                }
            }

            else -> {
                // Unknown styles switch without a visible transition
                animation = AlphaAnimation(1.0f, 1.0f)
            }
        }


        // A null style or a negative duration makes the switch instant. Otherwise flip halves use
        // half the duration each: with 800, out runs 0–400 ms and in runs 400–800 ms.
        if (transitionStyle == null || multistate!!.transitionDuration < 0) {
            animation!!.duration = 0
        } else {
            animation!!.duration = when (transitionStyle.lowercase()) {
                "flip" -> (multistate!!.transitionDuration.toInt() / 2).toLong()
                else -> multistate!!.transitionDuration.toLong()
            }.toLong()

            // Check if crossfade and isIn
            if (transitionStyle.lowercase() == "crossfade" && isIn) {
                // Fading in takes half the time of fading out, so the new page is fully opaque
                // before the old one has finished disappearing.
                animation.duration = (multistate!!.transitionDuration.toInt() / 2).toLong()
            }

            if (transitionStyle.lowercase() == "none") {
                animation.duration = 0
            }
        }

        // Lets onAnimationEnd report the new page once a transition finishes.
        animation.setAnimationListener(this)
        return animation
    }

    /**
     * The tag stored on each adapter: target slide, action kind and the child index to display.
     */
    private class TWXMultistateState(val slideNumber: Int, @param:Action val action: Int, val index: Int) {
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(NEXT_ACTION, PREV_ACTION, GO_TO_ACTION, NEXT_ACTION_AUTO_PLAY, GO_TO_ACTION_ANIMATED)
        annotation class Action

        /**
         * Taken when the load starts. onBackgroundLoaded subtracts the time since then from the
         * next autoplay wait.
         */
        val startTime: Date = Date()

        companion object {
            const val NEXT_ACTION = 0
            const val PREV_ACTION = 1
            const val GO_TO_ACTION = 2
            const val NEXT_ACTION_AUTO_PLAY = 3
            const val GO_TO_ACTION_ANIMATED = 4
        }
    }

    /**
     * Ignores adapters without a TWXMultistateState tag. Forward moves use right-to-left
     * transitions, previous and animated go-to use left-to-right, and plain go-to switches
     * instantly.
     */
    override fun onBackgroundLoaded(adapter: TWXArticleRecyclerPageAdapter?) {
        if (adapter?.tag is TWXMultistateState) {
            val multistateState = adapter.tag as TWXMultistateState

            when (multistateState.action) {

                TWXMultistateState.NEXT_ACTION_AUTO_PLAY,
                TWXMultistateState.NEXT_ACTION -> {
                    setInAnimation(multistate!!.transitionStyle, false)
                    setOutAnimation(multistate!!.transitionStyle, false)
                }

                TWXMultistateState.GO_TO_ACTION_ANIMATED,
                TWXMultistateState.PREV_ACTION -> {
                    setInAnimation(multistate!!.transitionStyle, true)
                    setOutAnimation(multistate!!.transitionStyle, true)
                }

                TWXMultistateState.GO_TO_ACTION -> {
                    setInAnimation(null, false)
                    setOutAnimation(null, false)
                }
            }

            // Animations are set first because changing displayedChild is what runs them.
            displayedChild = multistateState.index
            currentSlide = multistateState.slideNumber

            // Start playing
            if (isPlaying && multistateState.action == TWXMultistateState.NEXT_ACTION_AUTO_PLAY) {
                if (currentSlide == multistate!!.states.size - 1 && !multistate!!.isLoop) {
                    stopPlaying()
                } else {
                    // Waits interval plus transition time minus the load time, never less than
                    // zero. For example, 3000 + 500 - 700 gives 2800 ms.
                    var interval = abs((multistate!!.interval + multistate!!.transitionDuration).toDouble()).toLong()

                    // Calculate to loading time
                    val loadingTime = Date().time - multistateState.startTime.time
                    interval -= loadingTime
                    if (interval < 0) {
                        interval = 0
                    }

                    refresh.postDelayed(runnable, interval)
                }
            }

            // Passes the same adapter on after the switch and any rescheduling are done.
            if (backgroundedLoadedListener != null) {
                backgroundedLoadedListener!!.onBackgroundLoaded(adapter)
            }
        }
    }
}
