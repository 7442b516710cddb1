/*
 * Plays a movie item in an ExoPlayer embedded in the page, using the downloaded file when it
 * exists and otherwise the URL stored in the item's database row. onLoad chooses between the
 * normal loading path and going straight to onContentItemCompleted when a URL is already stored.
 * onCreateContentCompleteView builds the player view once and resolves the source on an IO
 * coroutine. The fields player, exoPlayer and movieUri are shared by that builder, the full-screen
 * handler and the pause hooks. onDestroyView releases the player and clears them, so a recreated
 * view builds a fresh one.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * A movie item: its downloaded movie, or else the URL its download stored, in a player with controls;
 * the full-screen button plays it on in TWXFullScreenMovieActivity from where it is.
 */
class TWXDetailPageMovie : TWXDetailPage(), TWXMoviePlayer.FullScreenListener {

    /**
     * Null until a player view is built; onCreateContentCompleteView uses it as its build-once
     * guard.
     */
    private var player: TWXMoviePlayer? = null
    private var exoPlayer: ExoPlayer? = null
    /**
     * Set only once the source is resolved; until then the full-screen handler passes null.
     */
    private var movieUri: String? = null

    companion object {
        @JvmStatic
        fun newInstance(position: Int, project: TWXProject?, collection: TWXCollection?, style: TWXCollectionStyle?, contentItemId: String?, initialPageNumber: Int, preloadContentItemIds: List<String>?): TWXDetailPageMovie =
            TWXDetailPageMovie().withPageArguments(position, project, collection, style, contentItemId, initialPageNumber, preloadContentItemIds)
    }

    /**
     * The download job of a movie that is neither packaged nor offline only stores its URL, and may
     * end before the page asks after it: the page shows its loader and listens first, then plays a
     * URL already stored.
     */
    override fun onLoad() {
        val item = contentItem
        val context = activityContext
        // Without an item or an attached context there is nothing to look up, so the base page
        // loads as usual.
        if (item == null || context == null) return super.onLoad()
        onCreateLoadView()
        TWXDownloadSubscribe.subscribe(this)
        CoroutineScope(Dispatchers.IO).launch {
            val stored = TWXDatabaseHelper.getDatabase(context)!!.itemDao()!!.getById(item.id)?.contentUrlString
            // Views are touched only on the main thread. With no stored URL yet, the base load
            // path runs and the loader stays up.
            withContext(Dispatchers.Main) { if (stored != null) onContentItemCompleted() else super.onLoad() }
        }
    }

    override fun onCreateContentCompleteView() {
        // The loader is removed on every call, before the guard, so a repeated completion still
        // clears it.
        if (mainLayout != null && loadingLayout != null) mainLayout!!.removeView(loadingLayout)
        // The player is built at most once per view; later completions only remove the loader.
        if (player != null) return
        super.onCreateContentCompleteView()
        val item = contentItem ?: return
        val context = activityContext ?: return
        val main = mainLayout ?: return

        // One ExoPlayer per view, released in onDestroyView.
        val exo = ExoPlayer.Builder(context).build()
        val view = layoutInflater.inflate(com.allalin.pageslibrary.R.layout.simple_exo_player, main, false) as TWXMoviePlayer
        view.setPlayerControlViews()
        view.setPlayer(exo)
        view.setUseController(true)
        view.setBackgroundColor(Color.BLACK)
        view.setFullScreenIcon(R.drawable.ic_fullscreen)
        view.setFullScreenListener(this)
        // Clears anything left in mainLayout so the player fills it alone.
        main.removeAllViews()
        main.addView(view, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player = view
        exoPlayer = exo

        CoroutineScope(Dispatchers.IO).launch {
            // An item that is neither packaged nor offline has no file: the download job stored its URL.
            val file = File(item.localPath(context))
            // The local file wins. With no file and no stored URL, the coroutine ends and the
            // player stays empty without an error.
            val uri = if (file.exists()) Uri.fromFile(file).toString()
                else TWXDatabaseHelper.getDatabase(context)!!.itemDao()!!.getById(item.id)?.contentUrlString ?: return@launch
            withContext(Dispatchers.Main) {
                // Kept with the load so the full-screen activity receives the same source.
                movieUri = uri
                // REPEAT_MODE_OFF plays the movie once.
                player?.loadUrl(uri, false, Player.REPEAT_MODE_OFF, false)
            }
        }
    }

    override fun onFullscreenClicked(player: TWXMoviePlayer?) {
        val activity = activity ?: return
        val exo = exoPlayer ?: return
        // Pausing first stops the embedded player from playing under the full-screen activity. It
        // also fixes currentPosition, so playback continues from that point.
        exo.pause()
        TWXNavigator.navigateToFullscreenMovie(activity, 0, contentItem?.id, exo.currentPosition, movieUri,
            null, true, false, false)
    }

    override fun onUnload() {
        super.onUnload()
        // Pauses when the page is swiped away; it does not release, so returning keeps the
        // position.
        exoPlayer?.pause()
    }

    override fun onPause() {
        exoPlayer?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The view is detached before release so it never holds a released player. Nulling both
        // fields lets a recreated view pass the build guard again.
        player?.setPlayer(null)
        exoPlayer?.release()
        exoPlayer = null
        player = null
        super.onDestroyView()
    }

    /**
     * The page never consumes back, so the host handles it.
     */
    override fun onBackPressed(): Boolean = false
}
