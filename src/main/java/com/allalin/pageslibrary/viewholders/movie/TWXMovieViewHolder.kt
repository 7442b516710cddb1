/*
 * Shows a movie, sound or web-viewer element from a page list in a TWXMoviePlayer view backed by
 * an ExoPlayer. onBind asks the adapter's listener for the element's URL, builds the player once,
 * reuses it on later binds, and reloads only when the URL changes. Autoplay is posted to a
 * main-thread handler when the page background loads or the page resumes, and pause() cancels any
 * pending autoplay before pausing and giving up audio focus. Audio-focus callbacks and the
 * fullscreen button act on the same player. onDestroy releases the player and clears the cached
 * URL, so the next bind builds a new one.
 */
package com.allalin.pageslibrary.viewholders.movie

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.helper.TWXAudioFocusHelper
import com.allalin.pageslibrary.models.TWXMovie
import com.allalin.pageslibrary.models.TWXSound
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer
import java.io.FileNotFoundException

/**
 * The cast means the context must be an Activity, or inflation throws. The init block sets the
 * analytic listener on this view a second time, with one that rewrites events per element type.
 */
fun defineTWXMovie(context: Context, onAnalyticEventListener: TWXCallbackAnalyticEvent): TWXMoviePlayer {
    return ((context as Activity).layoutInflater.inflate(R.layout.simple_exo_player, null) as TWXMoviePlayer).apply {
        setOnViewAnalyticEvent(onAnalyticEventListener)
    }
}

/**
 * Plays a movie, a sound, or a web viewer's .mp4 in a TWXMoviePlayer. Autoplay starts once the
 * page background has loaded (and on resume), after the element's delay, while the page is
 * visible. Pausing the page pauses playback, except for sounds when audio plays in the background.
 */
class TWXMovieViewHolder(
    context: Context,
    private val audioPlaysInBackground: Boolean,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent
) : TWXBaseArticleViewHolder<TWXMoviePlayer, TWXTwixlElement?>(context, defineTWXMovie(context, onAnalyticEventListener)),
    TWXMoviePlayer.FullScreenListener, TWXAudioFocusHelper.TWXAudioFocusCallback, Player.Listener {

    /**
     * onBind reports a FileNotFoundException when getMovieUrl returns null. onMovieFullScreen
     * receives the position read just before the inline player pauses.
     */
    interface MovieViewHolderListener {
        fun getMovieUrl(element: TWXTwixlElement): String?
        fun onMovieFullScreen(element: TWXTwixlElement, positionMs: Long)
    }

    private var element: TWXTwixlElement? = null
    private var adapter: TWXArticleRecyclerPageAdapter? = null
    private var exoPlayer: ExoPlayer? = null
    /**
     * onBind compares against this URL, so rebinding to the same URL keeps the playback position.
     * onDestroy sets it back to null.
     */
    private var loadedUrl: String? = null
    /**
     * Set only when losing audio focus paused a player that was playing, so onResumeAudio restarts
     * only playback it interrupted.
     */
    private var pausedByFocusLoss = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending autoplay.
     */
    private val autoPlay = Runnable { play() }

    init {
        baseView.setOnViewAnalyticEvent(object : TWXCallbackAnalyticEvent {
            override fun callback(eventName: String?, value: String?) {
                // Sounds always report the event name "view-sound" with their analytics name.
                // Movies keep the player's event name but use their own analytics name. Other
                // elements pass both values through unchanged.
                when (val e = element) {
                    is TWXSound -> onAnalyticEventListener.callback("view-sound", e.analyticsName)
                    is TWXMovie -> onAnalyticEventListener.callback(eventName, e.analyticsName)
                    else -> onAnalyticEventListener.callback(eventName, value)
                }
            }
        })
        baseView.setPlayerControlViews()
        baseView.setTopBarMode(TWXMoviePlayer.TOP_BAR_NONE)
        baseView.setFullScreenListener(this)
    }

    override fun getId(): String? = element?.id

    override fun onBind(element: TWXTwixlElement?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        this.element = element
        this.adapter = adapter
        // Throws if the adapter or element is null. A null URL reports the error and returns
        // before any player is built or attached.
        val url = adapter!!.listener.getMovieUrl(element!!)
        if (url == null) {
            adapter.listener.onArticlePageException(FileNotFoundException(element.id))
            return
        }
        // The player is built lazily and this holder is added as its listener only once, when it
        // is created.
        val player = exoPlayer ?: ExoPlayer.Builder(context).build().also {
            it.addListener(this)
            exoPlayer = it
        }
        baseView.setPlayer(player)
        // && binds tighter than ||, so web viewers always get controls, movies only when
        // isShowControls is set, and sounds never.
        baseView.setUseController(element is TWXWebviewer || element is TWXMovie && element.isShowControls)
        if (url != loadedUrl) {
            loadedUrl = url
            // Repeat mode comes from isLoop. The last argument is true only for sounds.
            baseView.loadUrl(url, false, if (isLoop()) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF, element is TWXSound)
        }
    }

    private fun isLoop() = when (val e = element) {
        is TWXMovie -> e.isLoop
        is TWXSound -> e.isLoop
        else -> false
    }

    private fun isAutoPlay() = when (val e = element) {
        is TWXMovie -> e.isAutoplay
        is TWXSound -> e.isAuto
        else -> false
    }

    /**
     * The delay is multiplied by 1000, e.g. a delay of 2 gives 2000 ms.
     */
    private fun delayMs() = when (val e = element) {
        is TWXMovie -> (e.delay * 1000).toLong()
        is TWXSound -> (e.delay * 1000).toLong()
        else -> 0L
    }

    private fun scheduleAutoPlay() {
        // Removing any pending run first keeps a background load followed by a resume from queuing
        // two autoplays.
        handler.removeCallbacks(autoPlay)
        // Nothing is queued while the page is not visible. A later onResume tries again.
        if (isAutoPlay() && adapter?.isPageVisible == true) {
            handler.postDelayed(autoPlay, delayMs())
        }
    }

    fun play() {
        // Does nothing before the first successful bind.
        val player = exoPlayer ?: return
        TWXAudioFocusHelper.setAudioFocus(context, this)
        // In ExoPlayer, play() alone does not restart media that has ended, so it seeks to the
        // start first.
        if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
        player.play()
    }

    fun pause() {
        handler.removeCallbacks(autoPlay)
        exoPlayer?.pause()
        TWXAudioFocusHelper.abandonAudioFocus()
    }

    override fun onBackgroundIsLoaded() = scheduleAutoPlay()

    override fun onResume() = scheduleAutoPlay()

    override fun onPause() {
        // A sound keeps playing through a page pause when audio plays in the background.
        if (!(audioPlaysInBackground && element is TWXSound)) pause()
    }

    override fun onReset(animated: Boolean, sender: Any?) {
        pause()
        // A reset also rewinds the player as well as pausing it.
        exoPlayer?.seekTo(0)
    }

    override fun onUnBind() {
        // The same background-sound rule as onPause applies, so such a sound keeps playing after
        // unbind.
        if (!(audioPlaysInBackground && element is TWXSound)) pause()
    }

    override fun onDestroy() {
        pause()
        // The player is detached from the view before release, so the view never holds a released
        // player.
        baseView.setPlayer(null)
        exoPlayer?.release()
        exoPlayer = null
        // Clearing the URL forces the next bind to load into the new player.
        loadedUrl = null
    }

    override fun onStartRescale() = Unit

    override fun onEndRescale() = Unit

    override fun onFullscreenClicked(player: TWXMoviePlayer?) {
        val e = element ?: return
        // The position is read before pause(). It falls back to 0 when there is no player.
        val position = exoPlayer?.currentPosition ?: 0L
        pause()
        adapter?.listener?.onMovieFullScreen(e, position)
    }

    override fun onResumeAudio() {
        if (pausedByFocusLoss) {
            pausedByFocusLoss = false
            exoPlayer?.play()
        }
    }

    override fun onPauseAudio() {
        if (exoPlayer?.isPlaying == true) {
            pausedByFocusLoss = true
            exoPlayer?.pause()
        }
    }

    /**
     * A movie that returns to its poster frame goes back to the start when it ends.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        val e = element
        // With REPEAT_MODE_ALL the player never reaches STATE_ENDED, so only non-looping movies
        // get here. Seeking and pausing leaves them at frame zero.
        if (playbackState == Player.STATE_ENDED && e is TWXMovie && e.isReturnToPosterFrame) {
            exoPlayer?.seekTo(0)
            exoPlayer?.pause()
        }
    }
}
