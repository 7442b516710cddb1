/*
 * Tests the full-screen movie and the PDF paths on top of `SampleProjectTestBase`, which supplies
 * `server`, `db`, `item`, `start`, `waitFor`, `app` and `project`. Movie tests take the Intent the
 * navigator starts from a bare host and build the movie activity from it. PDF tests start a
 * download screen, follow a link from an article page or load a page thumbnail, and then check
 * which activity is started next or what bitmap comes back.
 */
package com.allalin.articlelibrary.ui.detail

import com.allalin.articlelibrary.SampleProjectTestBase
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import com.allalin.articlelibrary.kits.TWXPicassoKit
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.activities.pdf.TWXExternalPDFDownloadProgressActivity
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle
import com.allalin.articlelibrary.ui.activities.movie.TWXFullScreenMovieActivity
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer
import com.allalin.pdflibrary.TWXPdfViewActivity
import com.allalin.pdflibrary.handler.TWXPicassoHandler
import com.squareup.picasso.Picasso
import org.apache.pdfbox.pdmodel.PDDocument
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TWXMovieAndPdfTest : SampleProjectTestBase() {

    /** The full-screen movie as a movie element asks for it: started by the navigator. */
    private fun movie(returnToPosterFrame: Boolean): TWXFullScreenMovieActivity {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        TWXNavigator.navigateToFullscreenMovie(host, 0, "1", 1500, "file:///clip.mp4", null, true, returnToPosterFrame, true)
        // `nextStartedActivity` takes the Intent out of the host's queue.
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(TWXFullScreenMovieActivity::class.java, intent).setup().get()
    }

    @Test
    fun aFullScreenMovieShowsThePlayerAndLeavesByItsButton() {
        val activity = movie(false)
        // The player is the first child of the content view.
        val player = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(player is TWXMoviePlayer)
        activity.onPlaybackStateChanged(Player.STATE_ENDED)
        // Without a return to the poster frame, the end of playback leaves the screen open; only
        // the full-screen button closes it.
        assertFalse(activity.isFinishing)
        activity.onFullscreenClicked(player as TWXMoviePlayer)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMovieSetToReturnToItsPosterFrameClosesAtItsEnd() {
        val activity = movie(true)
        activity.onPlaybackStateChanged(Player.STATE_ENDED)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMovieItemThatIsNotOfflinePlaysTheUrlItsDownloadStored() {
        // A copy that is shown in the detail view, stored under the same id.
        val movie = item("item-movie").copy(showInDetail = true)
        db { it.itemDao()!!.insert(movie) }
        val activity = start(TWXDetailCollectionActivity::class.java, "col-root", movie)
        // Full screen plays on what the page's player was given, once the page has it.
        var uri: String? = null
        waitFor(30_000) {
            // Each round clicks the full-screen button if it is already there and takes any Intent
            // that was started; the loop ends once one carries a player URI.
            activity.findViewById<View>(com.allalin.pageslibrary.R.id.exo_fullscreen_mode)?.performClick()
            uri = shadowOf(activity).nextStartedActivity?.getStringExtra("movie.player.uri")
            uri != null
        }
        // No file exists at the item's local path, so the player got the stored content URL
        // instead.
        assertFalse(db { File(movie.localPath(app)).exists() })
        assertEquals(item("item-movie").contentUrlString, uri)
        assertTrue(uri!!.startsWith(server.baseUrl()))
    }

    @Test
    fun aPdfItemIsDownloadedAndOpenedInTheReader() {
        val item = item("item-pdf")
        val activity = start(TWXPDFDownloadProgressActivity::class.java, "col-root", item)
        // `peek` leaves the Intent in place for the check of the reader further down.
        waitFor(30_000) { shadowOf(activity).peekNextStartedActivity() != null }
        // The title is the item's TOC title from its cell style, upper-cased.
        assertEquals("ANNUAL REPORT", activity.supportActionBar!!.title.toString())
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(TWXPdfViewActivity::class.java.name, reader.component!!.className)
        // The download left a non-empty file at the item's local path.
        assertTrue(db { File(item.localPath(app)).length() > 0 })
    }

    @Test
    fun aLinkToARemotePdfIsDownloadedAndOpenedInTheReader() {
        val url = server.baseUrl() + "/web/guide.pdf"
        val detail = start(TWXDetailCollectionActivity::class.java, "col-root", item("item-article"))
        // The link is clicked only once the page has its local folder.
        waitFor { (detail.detailViewPager.getCurrentDetailPage() as? TWXDetailPageArticle)?.contentItemLocalFolder != null }
        (detail.detailViewPager.getCurrentDetailPage() as TWXDetailPageArticle).onWebLinkClicked(url)
        waitFor(30_000) { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(TWXPdfViewActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // followed anywhere else (a web-link item, a menu entry, the in-app browser): the external PDF screen
        assertTrue(TWXUrlNavigator(url, detail, detail.launcher, project, detail.collection, null).start())
        // The external screen is built from the Intent the navigator started, and it too must
        // start the reader.
        val external = Robolectric.buildActivity(TWXExternalPDFDownloadProgressActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor(30_000) { shadowOf(external).peekNextStartedActivity() != null }
        assertEquals(TWXPdfViewActivity::class.java.name, shadowOf(external).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLinkToAMissingRemotePdfSaysItCannotBeOpened() {
        val detail = start(TWXDetailCollectionActivity::class.java, "col-root", item("item-article"))
        waitFor { (detail.detailViewPager.getCurrentDetailPage() as? TWXDetailPageArticle)?.contentItemLocalFolder != null }
        (detail.detailViewPager.getCurrentDetailPage() as TWXDetailPageArticle).onWebLinkClicked(server.baseUrl() + "/web/missing.pdf")
        waitFor(30_000) { ShadowToast.getTextOfLatestToast() == "The PDF could not be opened" }
        // Nothing is started; only the toast reports the failure.
        assertNull(shadowOf(detail).peekNextStartedActivity())
    }

    @Test
    fun thePageThumbnailOfARemotePdfIsFetchedThroughTheDownloader() {
        TWXPicassoKit.performStartupTasks(app)
        val picasso = Picasso.Builder(app).addRequestHandler(TWXPicassoHandler.getInstance(app)!!).build()
        val url = server.baseUrl() + "/web/guide.pdf"
        // `get` blocks, so Picasso is called off the main thread; "page=0" asks for the first
        // page.
        val page = Executors.newSingleThreadExecutor().submit(Callable { picasso.load(Uri.parse("$url?page=0")).get() }).get()
        val size = PDDocument.load(URL(url).readBytes()).use { it.getPage(0).mediaBox }
        // With no target size the scale is 1, so the bitmap's pixels equal the page's points,
        // truncated as PDFBox's media box is here.
        assertEquals(size.width.toInt() to size.height.toInt(), page.width to page.height)
    }

    @Test
    fun aPdfItemWithoutACoverOpensTheDownloadScreen() {
        // A PDF item with no cover image, stored under its own id.
        val bare = item("item-pdf").copy(id = "item-bare", imageLibrary = null)
        db { it.itemDao()!!.insert(bare) }
        val detail = start(TWXDetailCollectionActivity::class.java, "col-root", item("item-article"))
        TWXNavigator.navigateToContentItem(bare, detail.collection, project, 0, detail, detail.launcher)
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        // Such an item goes straight to the PDF download screen.
        assertEquals(TWXPDFDownloadProgressActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedPdfDownloadClosesTheScreen() {
        val missing = item("item-pdf").copy(id = "item-gone")
        db { it.itemDao()!!.insert(missing) }
        val activity = start(TWXPDFDownloadProgressActivity::class.java, "col-root", missing)
        // The id has no content on the server, so the screen finishes without starting the reader.
        waitFor(30_000) { activity.isFinishing }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
