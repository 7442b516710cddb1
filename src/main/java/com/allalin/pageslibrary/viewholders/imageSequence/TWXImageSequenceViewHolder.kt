/*
 * Shows an image sequence in one ImageView whose frame advances on a main-thread timer or follows
 * horizontal swipes across the view. onBind loads the first frame with Picasso, resets the frame
 * index and scroll offset, and builds the runnable that steps the frame. runAutoPlay and
 * stopAutoPlay post and remove that runnable, and taps, onPause and onReset start or stop it.
 * Touches go from onTouch to a GestureDetector whose scroll handler turns the accumulated
 * horizontal offset into a frame index. renderImageSequence then decodes that frame, taken from a
 * file supplied by the adapter's listener, into one reused bitmap; onBind must run before the
 * other callbacks because they dereference sequence and runnable.
 */
package com.allalin.pageslibrary.viewholders.imageSequence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.helper.TWXViewHelper
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class TWXImageSequenceViewHolder(context: Context?,
                                 onAnalyticEventListener: TWXCallbackAnalyticEvent,
                                 private val onViewPager2Listener: TWXViewPager.OnViewPager2Listener)
    : TWXBaseArticleViewHolder<ImageView?, TWXImageSequence?>(context, ImageView(context)), View.OnTouchListener {

    private var adapter: TWXArticleRecyclerPageAdapter? = null
    private var sequence: TWXImageSequence? = null
    /**
     * Created in onBind and shared by the timer methods and onDestroy, which all assert it is
     * non-null.
     */
    private var runnable: Runnable? = null
    /**
     * The handler is bound to the main looper, so each posted frame step runs on the UI thread
     * where the ImageView may be changed.
     */
    private val refresh = Handler(Looper.getMainLooper())

    /**
     * True while a timer chain has been started. The flag survives a rebind, so onBind restarts
     * playback for a sequence that was playing.
     */
    private var autoplayTriggered: Boolean = false
    private var onAnalyticEventListener: TWXCallbackAnalyticEvent? = onAnalyticEventListener

    /**
     * Ensures the tap-play analytics event is reported at most once for this holder.
     */
    private var isAnalyticEventSent: Boolean = false
    //scroll
    private var requestDissalow: Boolean = false
    private var startScrollX = 0f
    private var startScrollY = 0f
    /**
     * Horizontal scroll offset in pixels, kept between 0 and count times the sprite width minus 1;
     * it is divided by the sprite width to pick a frame.
     */
    private var totalX = 0.0
    private var image = 0
    /**
     * Index of the frame currently shown, so a frame is decoded only when the index differs from
     * it.
     */
    private var previousImage = 0
    /**
     * The decode options and the target bitmap are reused across frames, so every frame of the
     * same size is decoded into the same memory.
     */
    private var mBitmapOptions: BitmapFactory.Options? = null
    private var bBitmap: Bitmap? = null
    private val mGestureDetector: GestureDetector

    override fun getId(): String? {
        return sequence!!.id
    }

    override fun onBind(element: TWXImageSequence?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        sequence = element
        this.adapter = adapter
        // A reversed sequence starts from its last frame, so frame count-1 is shown first.
        val first = adapter!!.listener.getImageSequenceUrl(sequence, if (element!!.isReverse) element.count - 1 else 0)
        Picasso.get().load(first!!).into(baseView)

        if (element!!.isReverse) {
            // This is the largest scroll offset, matching the max in onScroll; width 1000 and
            // count 10 give 1000/10*10-1 = 999.
            totalX = (element.width.toInt() / element.count * element.count - 1).toDouble()
            image = element.count - 1
            previousImage = element.count - 1
        } else {
            totalX = 0.0
            image = 0
            previousImage = 0
        }

        // Each step moves one frame in the play direction. A looping sequence wraps from max to 0
        // or from 0 to max; otherwise the step that leaves 0..max posts nothing more, so the chain
        // ends while autoplayTriggered stays true.
        runnable = Runnable {
            val max = element.count - 1
            if (element.isReverse) image-- else image++
            if (element.isLoop) {
                if (image > max) {
                    image = 0
                } else if (image < 0) {
                    image = max
                }
                renderImageSequence()
                // Interval is in seconds, so 0.5 becomes 500 ms before the next step.
                refresh.postDelayed(runnable!!, (element.interval * 1000).toLong())
            } else {
                val indexIsCorrect = image in 0..max
                if (indexIsCorrect) {
                    renderImageSequence()
                    refresh.postDelayed(runnable!!, (element.interval * 1000).toLong())
                }
            }
        }
        if (sequence!!.isAutoPlay || autoplayTriggered) {
            runAutoPlay()
        }
    }

    override fun onBackgroundIsLoaded() {
        //do nothing
    }

    override fun onUnBind() {
        // With the reference dropped, the next decode gets a null inBitmap and allocates a new
        // bitmap instead of reusing this one.
        bBitmap = null
    }

    override fun onDestroy() {
        // Pending frame steps are removed before the image is cleared, so no later step draws into
        // the view.
        refresh.removeCallbacks(runnable!!)
        baseView?.setImageBitmap(null)
    }

    public override fun onPause() {
        stopAutoPlay()
    }

    override fun onResume() {
        if (sequence!!.isAutoPlay || autoplayTriggered) {
            runAutoPlay()
        }
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        stopAutoPlay()
    }

    override fun onStartRescale() {
        //do nothing
    }

    override fun onEndRescale() {
        //do nothing
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // A confirmed single tap toggles playback.
            if (autoplayTriggered) {
                stopAutoPlay()
            } else {
                runAutoPlay()
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true for the down event lets the detector go on to report the taps and
            // scrolls of the same gesture.
            return true
        }

        /**
         * when scrolling horizontally
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is the previous x minus the current x, so dragging left grows totalX and
            // moves toward later frames. A reversed sequence negates it. With width 1000 and count
            // 10, the sprite width is 100 and max is 999; totalX 250 selects frame 2. Looping
            // wraps past either end, and non-looping clamps to 0 or 999.
            var distX = distanceX
            // Swiping changes nothing while the sequence plays automatically.
            if (!sequence!!.isAutoPlay) {
                val spriteWidth = sequence!!.width.toInt() / sequence!!.count
                val max = sequence!!.count * spriteWidth - 1
                if (sequence!!.isReverse) distX = -distX
                if (sequence!!.isLoop) {
                    if (totalX + distX > max) {
                        totalX = 0.0
                    } else if (totalX + distX < 0) {
                        totalX = max.toDouble()
                    } else {
                        totalX += distX
                    }
                } else {
                    if (totalX + distX > max) {
                        totalX = max.toDouble()
                    } else if (totalX + distX < 0) {
                        totalX = 0.0
                    } else {
                        totalX += distX
                    }
                }
                image = (totalX / spriteWidth).toInt()
            }
            return super.onScroll(e1, e2, distX, distanceY)
        }
    }

    private fun renderImageSequence() {
        // previousImage starts at the first frame, so the frame already loaded by Picasso is not
        // decoded again.
        if (image != previousImage) {
            previousImage = image
            try {
                val f = adapter!!.listener.getImageSequenceUrl(sequence, image)
                loadImageFromSD(false, f!!)
                baseView?.setImageBitmap(bBitmap)
            } catch (e: Exception) {
                adapter!!.listener.onArticlePageException(e)
            }
        }
    }

    /**
     * The first call, or one with isNewDimension set, reads only the bounds, creates an ARGB_8888
     * bitmap of that size and decodes the file into it. Later calls decode into the same bitmap
     * through inBitmap. If BitmapFactory rejects reuse with IllegalArgumentException, for example
     * after a size change, the call repeats with isNewDimension true to rebuild the bitmap.
     */
    private fun loadImageFromSD(isNewDimension: Boolean, f: File) {
        //check if have mBitmapOptions or isNewDimension
        //if not create bitmap
        //if have: load image by sharing bitmap, if not, catch illegal exception and recreate bitmap
        try {
            if (mBitmapOptions == null || isNewDimension) {
                //create bitmap
                mBitmapOptions = BitmapFactory.Options()
                mBitmapOptions!!.inJustDecodeBounds = true
                val boundsIn = FileInputStream(f)
                BitmapFactory.decodeStream(boundsIn, null, mBitmapOptions)
                boundsIn.close()
                bBitmap = Bitmap.createBitmap(mBitmapOptions!!.outWidth, mBitmapOptions!!.outHeight, Bitmap.Config.ARGB_8888)
                //bind options
                mBitmapOptions!!.inJustDecodeBounds = false
                mBitmapOptions!!.inBitmap = bBitmap
                // No subsampling and no density scaling keep the decoded size equal to the created
                // bitmap, so later frames of that size can reuse it.
                mBitmapOptions!!.inSampleSize = 1
                mBitmapOptions!!.inScaled = false
                val imageIn = FileInputStream(f)
                BitmapFactory.decodeStream(imageIn, null, mBitmapOptions)
                imageIn.close()
            } else {
                //load image into bitmap ref
                mBitmapOptions!!.inBitmap = bBitmap
                try {
                    val cin = FileInputStream(f)
                    bBitmap = BitmapFactory.decodeStream(cin, null, mBitmapOptions)
                    cin.close()
                } catch (ea: IllegalArgumentException) {
                    //retry to create bitmap
                    loadImageFromSD(true, f)
                } catch (e: FileNotFoundException) {
                    adapter!!.listener.onArticlePageException(e)
                }
            }
        } catch (e: Exception) {
            adapter!!.listener.onArticlePageException(e)
        }
    }

    private fun runAutoPlay() {
        // The guard prevents a second chain from being posted while one is running. The first step
        // waits for delay plus interval: 1 s and 0.5 s give 1500 ms.
        if (!autoplayTriggered) {
            autoplayTriggered = true
            refresh.postDelayed(runnable!!, ((sequence!!.delay + sequence!!.interval) * 1000).toLong())
        }
    }

    private fun stopAutoPlay() {
        autoplayTriggered = false
        // Removing the callbacks cancels any step still queued, so a stopped chain cannot
        // continue.
        refresh.removeCallbacks(runnable!!)
    }

    /**
     * Retrieving of the scroll event
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        var consumed = false
        // Swipeable sequences feed every event to the detector and manage parent interception.
        // Other sequences only forward events for taps, and only when they autoplay or allow tap
        // to play or pause.
        if (sequence!!.isAllowSwiping) {
            consumed = mGestureDetector.onTouchEvent(motionEvent)
            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // At touch-down, parents are asked not to intercept horizontally, and the
                    // start point is recorded for the direction check.
                    TWXViewHelper.requestDisallowHorizontalViews(baseView!!, true)
                    startScrollX = motionEvent.x
                    startScrollY = motionEvent.y
                }

                MotionEvent.ACTION_UP -> {
                    // When the gesture ends, the ViewPager is enabled again and the direction
                    // decision is cleared for the next gesture.
                    onViewPager2Listener.onViewPager2Disable(false)
                    requestDissalow = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    onViewPager2Listener.onViewPager2Disable(false)
                    requestDissalow = false
                }

                MotionEvent.ACTION_MOVE -> {
                    run {
                        // The direction is decided once per gesture. While the helper returns
                        // null, nothing is decided; a horizontal result blocks vertical parents
                        // and disables the ViewPager.
                        val horizontal = TWXViewHelper.isScrollingHorizontally(adapter!!.density, startScrollY, startScrollX, motionEvent, 10)
                        if (!requestDissalow && horizontal != null) {
                            if (horizontal) {
                                TWXViewHelper.requestDissalowVerticalViews(baseView!!, true)
                                onViewPager2Listener.onViewPager2Disable(true)
                            } else {
                                TWXViewHelper.requestDissalowVerticalViews(baseView!!, false)
                            }
                            requestDissalow = true
                        }
                    }
                    // The detector has already updated image for this move, so the frame here
                    // follows the finger.
                    renderImageSequence()
                }
            }
        } else {
            if (sequence!!.isAutoPlay || sequence!!.isTapPlayPause) {
                // The event is reported only for sequences that are not autoplay, meaning those
                // played by tap, and only once.
                if (!sequence!!.isAutoPlay && !isAnalyticEventSent) {
                    if (onAnalyticEventListener != null) {
                        onAnalyticEventListener?.callback("view-image-sequence", sequence!!.analyticsName)
                    }
                    isAnalyticEventSent = true
                }
                consumed = mGestureDetector.onTouchEvent(motionEvent)
            }
        }
        return consumed
    }
    /**
     * Maps a sequence and a frame index to the file that holds that frame.
     */
    interface Listener {
        fun getImageSequenceUrl(sequence: TWXImageSequence?, number: Int): File?
    }

    init {
        // The detector and the touch listener are set up once per holder, so every rebind reuses
        // them.
        mGestureDetector = GestureDetector(context, GestureListener(), null, true)
        baseView?.setOnTouchListener(this)
    }
}
