/*
 * Plays one movie URI full screen in an ExoPlayer hosted by a TWXMoviePlayer view, configured from
 * intent extras: start position, loop, resize mode, controls, transition name and poster flag.
 * onCreate builds the player, wires the view to it and registers the activity as its listener
 * before loading. The exoPlayer field lives from onCreate until onDestroy releases and clears it.
 * The playback position is saved in onSaveInstanceState, and on recreation it is used instead of
 * the intent position. The activity finishes when the fullscreen button is clicked, or when
 * playback ends and the poster flag is set.
 */
package com.allalin.articlelibrary.ui.activities.movie

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer

class TWXFullScreenMovieActivity : TWXBaseActivity(), TWXMoviePlayer.FullScreenListener, Player.Listener {

	private lateinit var player: TWXMoviePlayer

	private var exoPlayer: ExoPlayer? = null

	/**
	 * Read from "movie.poster_frame"; when true, reaching STATE_ENDED closes the activity.
	 */
	private var returnToPoster = false

	override fun onDatabaseError(exception: Exception?) {
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		exoPlayer = ExoPlayer.Builder(this).build()

		intent.getStringExtra("movie.player.id")
		val uri = intent.getStringExtra("movie.player.uri")
		val position = intent.getLongExtra("movie.player.position", 0)
		val transition = intent.getStringExtra("movie.transition")
		val loop = intent.getBooleanExtra("movie.loop", false)
		returnToPoster = intent.getBooleanExtra("movie.poster_frame", false)
		val movieControls = intent.getBooleanExtra("movie.movie_controls", true)

		// Inflated without a parent, so its root view is later handed to setContentView instead of
		// an XML layout.
		player = layoutInflater.inflate(R.layout.simple_exo_player, null) as TWXMoviePlayer

		player.setPlayerControlViews()
		player.setPlayer(exoPlayer)
		player.setTopBarMode(TWXMoviePlayer.TOP_BAR_FULL)
		// Resize mode defaults to 0 when the extra is missing.
		player.setResizeMode(intent.getIntExtra("movie.resize", 0))
		player.setUseController(movieControls)
		player.setBackgroundColor(Color.BLACK)
		player.setFullScreenIcon(com.allalin.articlelibrary.R.drawable.ic_fullscreen_exit)
		player.setFullScreenListener(this)

		exoPlayer!!.addListener(this)

		// With no URI, nothing is loaded or seeked, but the view is still shown.
		uri?.let {
			// Looping maps to REPEAT_MODE_ALL, so playback restarts instead of ending; only
			// REPEAT_MODE_OFF lets STATE_ENDED trigger the poster close.
			player.loadUrl(it, true, if (loop) {
				Player.REPEAT_MODE_ALL
			} else {
				Player.REPEAT_MODE_OFF
			}, false)

			// After recreation, for example rotation, the saved position wins over the intent's
			// start position, so playback resumes where it stopped.
			if (savedInstanceState != null) {
				player.goTo(savedInstanceState.getLong(PLAYER_POSITION));
			} else {
				player.goTo(position)
			}
		}

		player.setTransitionName(transition)

		setContentView(player.rootView)

		// Android 11 and later hide the status bar through the insets controller, and older
		// versions use FLAG_FULLSCREEN.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window?.insetsController?.hide(WindowInsets.Type.statusBars())
		} else {
			window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Releases the player, then detaches it from the view so the view keeps no reference to a
		// released instance.
		exoPlayer!!.release()
		exoPlayer = null
		player.setPlayer(null);
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// A position is stored only while the player exists; otherwise getLong on restore yields
		// its default of 0.
		exoPlayer?.let {
			outState.putLong(PLAYER_POSITION, it.currentPosition);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * In this activity the fullscreen button acts as an exit and simply closes the screen.
	 */
	override fun onFullscreenClicked(player: TWXMoviePlayer?) {
		finish()
	}

	override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
	}

	override fun onPlaybackStateChanged(state: Int) {
		super.onPlaybackStateChanged(state)
		TWXLogger.info("PLAYER STATE" + state)
		if (state == Player.STATE_ENDED) {
			if (returnToPoster) {
				finish()
			}
		}
	}

	override fun onPlayerError(error: PlaybackException) {}
	override fun onRepeatModeChanged(repeatMode: Int) {}
	override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
	override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
	override fun onTracksChanged(tracks: Tracks) {}

	companion object {
		private const val PLAYER_POSITION = "player.position"
	}

}
