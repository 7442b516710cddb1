/*
 * Binds an ExoPlayer to a TextureView inside an aspect-ratio frame and keeps an optional control
 * overlay in step with it. setPlayer moves the texture and the one shared listener from the old
 * player to the new one. The listener's callbacks then refresh the play/pause icon, the loading
 * spinner, the frame's aspect ratio and the progress bar. The controls exist only after
 * setPlayerControlViews, so each update method returns early until then, and settings made before
 * it take effect when it calls applyControlVisibility. While the player is playing, updateProgress
 * posts itself again every half second; scrubbing, detaching or a stop of playback ends that loop.
 */
package com.allalin.pageslibrary.views.movie

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.databinding.LayoutExoplayerControlViewsBinding
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import java.util.Formatter
import java.util.Locale

/**
 * Shows an ExoPlayer's video in an aspect-ratio frame with the controls of
 * layout_exoplayer_control_views: play/pause, position, time bar, duration, full screen, and a top
 * bar with close and fill/fit. A tap shows or hides the controls. The first start of playback is
 * reported as "view-movie".
 */
class TWXMoviePlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Receives clicks on the full-screen button and on both close controls, with this player as
     * the argument.
     */
    interface FullScreenListener {
        fun onFullscreenClicked(player: TWXMoviePlayer?)
    }

    private val contentFrame = AspectRatioFrameLayout(context)
    private val textureView = TextureView(context)
    /**
     * Inflated without attaching so that init can add it above contentFrame; it stays hidden until
     * the player buffers.
     */
    private val loadingView: View = LayoutInflater.from(context).inflate(R.layout.layout_video_loading_progess, this, false)
    private var controls: LayoutExoplayerControlViewsBinding? = null
    private var player: ExoPlayer? = null
    private var onViewAnalyticEvent: TWXCallbackAnalyticEvent? = null
    private var fullScreenListener: FullScreenListener? = null
    /**
     * When false, applyControlVisibility hides the overlay and a tap can no longer show it.
     */
    private var useController = true
    private var topBarMode = TOP_BAR_FULL
    /**
     * Set by the first start of playback and cleared by loadUrl, so each loaded url sends at most
     * one "view-movie" event.
     */
    private var viewEventSent = false
    /**
     * Shared by every time text written through Util.getStringForTime, together with the formatter
     * below.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending tick before another is
     * posted.
     */
    private val progressUpdater = Runnable { updateProgress() }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // A pause followed by a resume fires this again with true, but viewEventSent keeps the
            // event from being sent a second time.
            if (isPlaying && !viewEventSent) {
                viewEventSent = true
                onViewAnalyticEvent?.callback("view-movie", null)
            }
            updatePlayPause()
            updateProgress()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // The spinner shows only in STATE_BUFFERING; idle, ready and ended all hide it.
            loadingView.visibility = if (playbackState == Player.STATE_BUFFERING) VISIBLE else GONE
            updatePlayPause()
            updateProgress()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // The ratio is width times pixel ratio over height. For example, 1920x1080 with square
            // pixels gives about 1.78. A zero height, before any video size is known, gives 0
            // instead of a division by zero.
            contentFrame.setAspectRatio(
                if (videoSize.height == 0) 0f else videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
            )
        }
    }

    init {
        contentFrame.addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(contentFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        loadingView.visibility = GONE
        addView(loadingView)
        setOnClickListener {
            // The tap shows the overlay only when useController is true and the overlay is hidden;
            // in every other case it hides the overlay.
            controls?.root?.let { it.visibility = if (useController && it.visibility != VISIBLE) VISIBLE else GONE }
        }
    }

    fun setOnViewAnalyticEvent(onViewAnalyticEvent: TWXCallbackAnalyticEvent) {
        this.onViewAnalyticEvent = onViewAnalyticEvent
    }

    /**
     * Adds the control views once and wires them to the player.
     */
    fun setPlayerControlViews() {
        // Later calls return here, so the layout is inflated once and its click and scrub
        // listeners are never added twice.
        if (controls != null) return
        val binding = LayoutExoplayerControlViewsBinding.inflate(LayoutInflater.from(context), this, true)
        binding.exoPlayPause.setOnClickListener {
            player?.let {
                if (it.isPlaying) {
                    it.pause()
                } else {
                    // In STATE_ENDED the position sits at the end, so it goes back to 0 before
                    // play starts again.
                    if (it.playbackState == Player.STATE_ENDED) it.seekTo(0)
                    it.play()
                }
            }
        }
        binding.exoFullscreenMode.setOnClickListener { fullScreenListener?.onFullscreenClicked(this) }
        val close = OnClickListener { fullScreenListener?.onFullscreenClicked(this) }
        binding.viewClose.setOnClickListener(close)
        binding.imgClose.setOnClickListener(close)
        val fit = OnClickListener {
            setResizeMode(
                if (contentFrame.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) AspectRatioFrameLayout.RESIZE_MODE_FIT
                else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            )
        }
        binding.viewFit.setOnClickListener(fit)
        binding.imgFillSize.setOnClickListener(fit)
        binding.imgFitSize.setOnClickListener(fit)
        binding.exoProgress.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                // Stops the periodic tick so it cannot overwrite the position text while the thumb
                // is dragged.
                removeCallbacks(progressUpdater)
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                // Only the text follows the drag; the player seeks when the drag is released.
                binding.exoPosition.text = Util.getStringForTime(formatBuilder, formatter, position)
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                // A cancelled scrub seeks nowhere. In both cases updateProgress puts the bar back
                // at the player's real position and restarts the tick if the player is playing.
                if (!canceled) player?.seekTo(position)
                updateProgress()
            }
        })
        // Assigned before the three calls below, because each of them returns early while controls
        // is null.
        controls = binding
        applyControlVisibility()
        updatePlayPause()
        updateProgress()
    }

    fun setPlayer(player: ExoPlayer?) {
        // Setting the same player again returns here, so its listener is not added twice.
        if (this.player === player) return
        this.player?.let {
            it.removeListener(playerListener)
            // The old player stops rendering into this view and stops calling playerListener.
            it.clearVideoTextureView(textureView)
        }
        this.player = player
        player?.let {
            it.setVideoTextureView(textureView)
            it.addListener(playerListener)
        }
        updatePlayPause()
        updateProgress()
    }

    /**
     * TOP_BAR_FULL shows close and fill/fit at the top, TOP_BAR_NONE hides them.
     */
    fun setTopBarMode(mode: Int) {
        topBarMode = mode
        applyControlVisibility()
    }

    /**
     * One of AspectRatioFrameLayout's resize modes; fill/fit switches between FIT and ZOOM.
     */
    fun setResizeMode(resizeMode: Int) {
        // applyControlVisibility follows because the fill/fit icon shown depends on the resize
        // mode.
        contentFrame.resizeMode = resizeMode
        applyControlVisibility()
    }

    fun setUseController(useController: Boolean) {
        this.useController = useController
        applyControlVisibility()
    }

    fun setFullScreenIcon(@DrawableRes icon: Int) {
        controls?.exoFullscreenMode?.setImageResource(icon)
    }

    fun setFullScreenListener(fullScreenListener: FullScreenListener) {
        this.fullScreenListener = fullScreenListener
    }

    /**
     * Prepares the player with url. Audio hides the picture.
     */
    fun loadUrl(url: String, playWhenReady: Boolean, repeatMode: Int, isAudio: Boolean) {
        // Without a player nothing is loaded, so setPlayer has to come first.
        val player = player ?: return
        // Cleared so that the new media reports "view-movie" on its own first start.
        viewEventSent = false
        // For audio only the picture frame is hidden; the controls and the loading view keep
        // working.
        contentFrame.visibility = if (isAudio) GONE else VISIBLE
        player.setMediaItem(MediaItem.fromUri(url))
        player.repeatMode = repeatMode
        player.playWhenReady = playWhenReady
        player.prepare()
    }

    fun goTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    private fun applyControlVisibility() {
        val binding = controls ?: return
        // The whole overlay follows useController and overrides any earlier tap toggle.
        binding.root.visibility = if (useController) VISIBLE else GONE
        val topBar = if (topBarMode == TOP_BAR_FULL) VISIBLE else GONE
        val zoomed = contentFrame.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        binding.viewClose.visibility = topBar
        binding.imgClose.visibility = topBar
        binding.viewFit.visibility = topBar
        // With the full top bar exactly one of the two icons shows: fill while the picture is
        // fitted, fit while it is zoomed, so the icon offers the other mode.
        binding.imgFillSize.visibility = if (topBarMode == TOP_BAR_FULL && !zoomed) VISIBLE else GONE
        binding.imgFitSize.visibility = if (topBarMode == TOP_BAR_FULL && zoomed) VISIBLE else GONE
    }

    private fun updatePlayPause() {
        val button = controls?.exoPlayPause ?: return
        val playing = player?.isPlaying == true
        button.setImageResource(
            if (playing) com.google.android.exoplayer2.ui.R.drawable.exo_styled_controls_pause
            else com.google.android.exoplayer2.ui.R.drawable.exo_styled_controls_play
        )
        button.contentDescription = context.getString(if (playing) R.string.pause_icon else R.string.play_icon)
    }

    private fun updateProgress() {
        // Cancelling first means calls from the listener, from scrubbing and from the tick itself
        // never leave more than one tick pending.
        removeCallbacks(progressUpdater)
        val binding = controls ?: return
        val player = player ?: return
        // The player's duration is negative while unset and is shown as 0 until it is known.
        val duration = if (player.duration > 0) player.duration else 0L
        binding.exoDuration.text = Util.getStringForTime(formatBuilder, formatter, duration)
        binding.exoPosition.text = Util.getStringForTime(formatBuilder, formatter, player.currentPosition)
        binding.exoProgress.setDuration(duration)
        binding.exoProgress.setPosition(player.currentPosition)
        binding.exoProgress.setBufferedPosition(player.bufferedPosition)
        // The tick continues only while playing; onIsPlayingChanged starts it again when playback
        // resumes.
        if (player.isPlaying) postDelayed(progressUpdater, PROGRESS_INTERVAL_MS)
    }

    override fun onDetachedFromWindow() {
        // A tick still pending would otherwise run on a view that is no longer attached.
        removeCallbacks(progressUpdater)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Values for setTopBarMode.
         */
        const val TOP_BAR_FULL = 0
        const val TOP_BAR_NONE = 1
        private const val PROGRESS_INTERVAL_MS = 500L
    }
}
