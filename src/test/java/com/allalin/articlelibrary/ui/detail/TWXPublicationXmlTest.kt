/*
 * Runs the article XML processing task on the sample project's publication XML and checks the
 * article, pages and publication validity it reports, after an optional edit of that XML made by
 * each test. parse writes the edited XML into the item's local folder and runs the task's call()
 * on a worker thread. When call() succeeds, parse asks the task to load the article and
 * publication. Results reach the test only through the listener, which fills the three fields
 * below. Tests read those fields after parse returns, so parse must run before any assertion on
 * them.
 */
package com.allalin.articlelibrary.ui.detail

import com.allalin.articlelibrary.SampleProjectTestBase
import android.app.Activity
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication
import com.allalin.articlelibrary.ui.detail.tasks.TWXArticleXmlProcessTask
import com.allalin.pageslibrary.models.TWXArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TWXPublicationXmlTest : SampleProjectTestBase() {
    /**
     * Set by onArticleAndPublicationLoaded. A new test instance per test keeps these three fields
     * from carrying over between tests.
     */
    private var article: TWXArticle? = null
    private var publication: TWXPublication? = null
    /**
     * Set only by onArticleAndPublicationError; it stays null when parsing succeeds.
     */
    private var error: Exception? = null

    private val listener = object : TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener {
        // The XML dimensions are not checked by these tests.
        override fun setDimensions(xmlWidth: Int, xmlHeight: Int) = Unit
        override fun onArticleAndPublicationLoaded(article: TWXArticle?, publication: TWXPublication?, articlefile: File?) {
            this@TWXPublicationXmlTest.article = article
            this@TWXPublicationXmlTest.publication = publication
        }

        override fun onArticleAndPublicationError(e: Exception) {
            error = e
        }
    }

    /** Reads the sample article's publication XML, changed by [edit], as the article page does. */
    private fun parse(edit: (String) -> String): Boolean {
        // A Robolectric activity gives the task a real Context for localPath and loading.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val item = item("item-article")
        val xml = edit(File("stubs/sample-project/content/item-article/publication.xml").readText())
        val task = TWXArticleXmlProcessTask(activity, listener, item)
        // The write and call() run on one worker thread, and get() blocks for call()'s Boolean. An
        // exception thrown inside would come back from get() wrapped in an ExecutionException.
        val parsed = Executors.newSingleThreadExecutor().submit(Callable {
            // The folder is created if absent, and publication.xml is written before call(), so
            // the task processes the edited text.
            File(item.localPath(activity)).apply { mkdirs() }.resolve("publication.xml").writeText(xml)
            task.call()
        }).get()
        // Article and publication are only loaded after a successful call(), so on failure the
        // article and publication fields stay null.
        if (parsed) task.loadArticleAndPublication()
        // When parsing failed, this waits until the listener has recorded the error; when it
        // succeeded, the condition already holds.
        waitFor { parsed || error != null }
        return parsed
    }

    @Test
    fun theSampleArticleIsReadIntoPagesAndElements() {
        // The identity edit parses the sample file unchanged.
        assertTrue(parse { it })
        assertTrue(publication!!.isValidPublication)
        assertEquals("welcome", article!!.getName())
        assertEquals(2, article!!.landscapePages!!.size)
        assertEquals(2, article!!.portraitPages!!.size)
        val page = article!!.landscapePages!![0]
        assertEquals("pages/l1.png", page.full)
        assertEquals(1, page.webviewers.size)
        assertEquals(1, page.movies.size)
        assertEquals(1, page.sounds.size)
        assertEquals(1, page.scrollables.size)
        assertEquals(2, page.multistates[0].states.size)
        assertEquals(1, page.imagessequences.size)
        // pagelink, weblink, weboverlay, button and action
        assertEquals(5, page.getButtons().size)
        // The stand-alone action after the button keeps its own x, not the button's.
        val playMovie = page.getButtons().flatMap { it.getActions() }.single { it.getActionWidget() == "playMovie" }
        assertEquals(472.0, playMovie.getLeft(), 0.0)
    }

    @Test
    fun aPageWithoutSizeDoesNotRepeatThePreviousPage() {
        // Every page 2 tag sized 1024 by 768 loses both attributes. Landscape must still hold two
        // distinct pages, and page 1 keeps its own image.
        assertTrue(parse { it.replace("<page number=\"2\" width=\"1024\" height=\"768\">", "<page number=\"2\">") })
        val pages = article!!.landscapePages!!
        assertEquals(2, pages.size)
        assertNotSame(pages[0], pages[1])
        assertEquals("pages/l1.png", pages[0].full)
    }

    @Test
    fun anArticleMissingAnOrientationMakesThePublicationInvalid() {
        // (?s) lets .* cross line breaks, and the greedy match runs from the first <portrait> to
        // the last </portrait>, removing the whole portrait block.
        assertTrue(parse { it.replace(Regex("(?s)<portrait>.*</portrait>"), "") })
        assertFalse(publication!!.isValidPublication)
        assertTrue(publication!!.validationError!!.contains("missing the portrait orientation"))
    }

    @Test
    fun brokenXmlIsReportedAsAnError() {
        // Cutting the text in half leaves unclosed elements, so call() returns false and the
        // listener receives the exception.
        assertFalse(parse { it.substring(0, it.length / 2) })
        assertNotNull(error)
    }
}
