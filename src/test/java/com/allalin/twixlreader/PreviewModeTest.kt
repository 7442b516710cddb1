/*
 * Runs the preview start-up end to end: copies a publication folder into the app's files, launches
 * TWXProjectActivity in preview mode pointing at that folder, and waits until it starts the
 * collection detail screen. It then checks the project title and the content items stored for the
 * collection in the Room database. It pages through both articles to confirm each draws its own
 * coloured image. Last, it checks that the local StandInServer got no project request for the
 * application. Both waiting loops run main-looper tasks and sleep between polls against a
 * deadline, because the results appear only after several of those passes.
 */
package com.allalin.twixlreader

import com.allalin.articlelibrary.descendants
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import com.allalin.standin.StandInServer
import com.squareup.picasso.Picasso
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The preview app: the start builds the project from the publication XML on the device and opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewModeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPublicationOpensAsThePreviewProject() {
        // Closes whatever database the static helper still holds, so that getDatabase later opens
        // one for this test's application.
        TWXDatabaseHelper.closeDatabase()
        // Android's runtime always has a default handler for uncaught exceptions; the app chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> System.err.println(e) }
        // Robolectric starts no content providers, so Picasso's own does not set it up
        Picasso.setSingletonInstance(Picasso.Builder(app).build())
        // Started on port 0, so its address is read back through baseUrl() rather than fixed.
        val server = StandInServer().apply { start(0) }
        // Set before any activity is built, so the server URL property is already in place when
        // the app makes its first request.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // the publishing tool puts the publication on the device
        val dir = File(app.filesDir, "preview")
        // The source path is relative to the test's working directory. Overwriting replaces files
        // left by an earlier run.
        File("stubs/preview-publication").copyRecursively(dir, overwrite = true)
        val intent = Intent(app, TWXProjectActivity::class.java)
            .putExtra("appType", "preview")
            .putExtra("preview_root_path", dir.path)

        // setup() drives the activity through create, start and resume, so the preview loading
        // begins here.
        Robolectric.buildActivity(TWXProjectActivity::class.java, intent).setup()
        var opened: Intent? = null
        // Waits at most 20 seconds for the first activity start. nextStartedActivity removes each
        // intent it returns, so only the first start is checked and any later one is ignored.
        val end = System.currentTimeMillis() + 20_000
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }

        assertNotNull("nothing opened", opened)
        assertEquals("com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity", opened!!.component!!.className)
        // getParcelableExtra(String) is deprecated from API 33 on, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals("PreviewCollection", opened.getParcelableExtra<TWXCollection>("collection")!!.id)
        assertEquals("Spring issue", TWXProjectActivity.project!!.title)
        val db = TWXDatabaseHelper.getDatabase(app)!!.openHelper.readableDatabase
        // The sequence ends at the first null, that is when the cursor runs out, and use closes
        // the cursor. ORDER BY sort_order makes the assertion check the order as well as the
        // names.
        val names = db.query("SELECT name FROM content_items WHERE collection_id = 'PreviewCollection' ORDER BY sort_order")
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("intro", "story"), names)

        // each article opens on its own pages: intro's image is blue, story's red
        val detail = Robolectric.buildActivity(TWXDetailCollectionActivity::class.java, opened).setup().get()
        // Each pair is a pager position and whether its centre pixel should be bluer than red:
        // position 0 (intro) is blue, position 1 (story) is not.
        for ((position, blue) in listOf(0 to true, 1 to false)) {
            detail.findViewById<ViewPager2>(R.id.my_viewpager).currentItem = position
            var page: Bitmap? = null
            waitFor {
                // takeIf discards the page until the detail screen's content item id matches the
                // position. For example, right after moving to 1, the page of item "0" still
                // shows, so shown stays null and polling goes on.
                val shown = detail.detailViewPager.getCurrentDetailPage()?.takeIf { detail.contentItem?.id == "$position" }?.view
                // Searches the page's TWXPageCollectionView descendants for ImageViews and takes
                // the first one holding a bitmap. orEmpty turns a missing page into an empty list,
                // so page stays null and the wait continues.
                page = shown?.let { find(it, TWXPageCollectionView::class.java) }.orEmpty()
                    .flatMap { find(it, ImageView::class.java) }.firstNotNullOfOrNull { (it.drawable as? BitmapDrawable)?.bitmap }
                page != null
            }
            // Samples the bitmap's centre pixel. Its blue channel beats red only for the blue
            // image.
            val pixel = page!!.getPixel(page!!.width / 2, page!!.height / 2)
            assertEquals(blue, Color.blue(pixel) > Color.red(pixel))
        }
        // the preview publication is not on the server: no screen asks it for the project
        assertEquals(emptyList<String>(), server.requests().map { it.path }.filter { it.startsWith("/reader/3/application/") })
        server.stop()
    }

    /**
     * Polls the condition for up to 40 seconds, running main-looper tasks between tries. The final
     * assertTrue evaluates the condition once more, so a success on that last call still passes,
     * and any value the condition assigns comes from its latest run.
     */
    private fun waitFor(condition: () -> Boolean) {
        // reading and drawing an article's pages takes a while on a loaded machine
        val end = System.currentTimeMillis() + 40_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    private fun <T : View> find(view: View, type: Class<T>): List<T> = descendants(view).filterIsInstance(type)
}
