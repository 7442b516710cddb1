package com.allalin.twixlreader

import android.content.Intent
import android.os.Looper
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The preview app: the start builds the project from the publication XML on the device and opens it. */
@RunWith(RobolectricTestRunner::class)
class PreviewModeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPublicationOpensAsThePreviewProject() {
        TWXDatabaseHelper.closeDatabase()
        // Android's runtime always has a default handler for uncaught exceptions; the app chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> System.err.println(e) }
        val dir = File(app.filesDir, "preview").apply { mkdirs() }
        File(dir, "publication.xml").writeText(
            """<publication name="Spring issue">
              <article><name>intro</name><title>Welcome</title><tagline>Start here</tagline><thumb>intro.png</thumb></article>
              <article><name>story</name><thumb>story.png</thumb></article>
            </publication>"""
        )
        val intent = Intent(app, TWXProjectActivity::class.java)
            .putExtra("appType", "preview")
            .putExtra("preview_root_path", dir.path)

        Robolectric.buildActivity(TWXProjectActivity::class.java, intent).setup()
        var opened: Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }

        assertNotNull("nothing opened", opened)
        assertEquals("com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity", opened!!.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("PreviewCollection", opened.getParcelableExtra<TWXCollection>("collection")!!.id)
        assertEquals("Spring issue", TWXProjectActivity.project!!.title)
        val db = TWXDatabaseHelper.getDatabase(app)!!.openHelper.readableDatabase
        val names = db.query("SELECT name FROM content_items WHERE collection_id = 'PreviewCollection' ORDER BY sort_order")
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("intro", "story"), names)
    }
}
