/*
 * Runs the application load and the article download against a local HTTP server that is started
 * on a free port for each test. The server's URL reaches the code through the system property that
 * TWXRetrofitBase reads. load calls ApplicationCalls.application and polls until its callback
 * answers, idling the main looper as it waits. Database and download work runs on a separate
 * executor thread through background. The tests cover four cases: a first load that answers 200
 * and fills the database and disk, a repeat load that answers 304 with If-None-Match, an unknown
 * project that reaches onFailure, and an article download that resumes with a Range header or
 * starts again.
 */
package com.allalin.articlelibrary.data.retrofit

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadArticleJob
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.standin.StandInServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXServerLoadTest {
    /**
     * Started in start and stopped in stop, so every test gets a fresh server with its own request
     * log.
     */
    private val server = StandInServer()
    private lateinit var activity: Activity
    private lateinit var projectId: String

    @Before
    fun start() {
        // Port 0 asks the system for any free port; baseUrl then reports the port that was chosen.
        server.start(0)
        // Must be set before the first call, so the Retrofit base sends its requests to this
        // server.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        projectId = server.projectId()
        // A created and resumed Activity is the context for loading, for file paths and for the
        // database.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the job manager is process-wide; each test has a fresh application
        TWXDownloadManager::class.java.getDeclaredField("jobManager").apply { isAccessible = true }.set(TWXDownloadManager, null)
    }

    @After
    fun stop() {
        server.stop()
        TWXDatabaseHelper.closeDatabase()
    }

    /**
     * Runs work on a new single-thread executor and blocks on get. This keeps database and network
     * work off the test thread, which Robolectric treats as the main thread. Exceptions surface
     * wrapped in ExecutionException.
     */
    private fun <T> background(work: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { work() }).get()

    /**
     * The database is looked up on the background thread as well as queried there.
     */
    private fun <T> db(work: (TWXDatabase) -> T): T = background { work(TWXDatabaseHelper.getDatabase(activity)!!) }

    /** Loads the application as the app does; answers the callback's code or failure. */
    private fun load(id: String = projectId): Pair<Int?, Throwable?> {
        // Stays null until either callback runs; the callback then stores a code with no failure,
        // or a failure with no code.
        var result: Pair<Int?, Throwable?>? = null
        ApplicationCalls.application(activity, id, null, true, object : TWXRetroCallback<Void>() {
            override fun onResponse(code: Int, body: Void?) {
                result = code to null
            }

            override fun onFailure(t: Throwable) {
                result = null to t
            }
        })
        // Waits up to 30 seconds, idling the main looper every 10 ms so callbacks posted to it
        // run. A timeout throws an AssertionError rather than returning an empty pair.
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result ?: throw AssertionError("the load did not answer")
    }

    /**
     * Counts rows through a cursor, which use closes afterwards.
     */
    private fun itemCount() = db { it.itemDao()!!.getCursorAllByProjectId(projectId).use { c -> c.count } }

    @Test
    fun loadsProjectIntoDatabaseAndResourcesOntoDisk() {
        // A first load must answer 200 with no failure.
        assertEquals(200 to null, load())
        db {
            assertEquals("Sample Magazine", it.projectsDao()!!.getProjectById(projectId)!!.title)
            assertEquals(2, it.collectionsDao()!!.getByProjectId(projectId).size)
            assertEquals(1, it.fontsDao()!!.all.size)
        }
        // The sample project served by the test server has eight content items.
        assertEquals(8, itemCount())
        // The load also writes fonts, templates and background images under the app's file paths,
        // not only database rows.
        assertTrue(File(TWXFileKit.fontsPath(activity)).list()!!.isNotEmpty())
        assertTrue(File(TWXFileKit.templatesPath(activity), "basic/index.html").exists())
        assertTrue(File(TWXFileKit.backgroundImagesPath(activity)).list()!!.isNotEmpty())
    }

    @Test
    fun unchangedDataGets304AndKeepsWhatIsStored() {
        load()
        // The second load of unchanged data answers 304, and the stored items and files must
        // remain as they were.
        assertEquals(304 to null, load())
        assertEquals(8, itemCount())
        // Takes the last request to the application endpoint, which is the second load; it must
        // carry the If-None-Match header.
        val second = server.requests().filter { it.path.startsWith("/reader/3/application/") }.last()
        assertNotNull(second.headers.getFirst("If-None-Match"))
        assertTrue(File(TWXFileKit.templatesPath(activity), "basic/index.html").exists())
    }

    @Test
    fun serverErrorReachesTheFailurePath() {
        // An unknown project id goes to onFailure with no code, and the failure message carries
        // the server's "Unknown project" text.
        val (code, failure) = load("no-such-project")
        assertNull(code)
        assertTrue(failure!!.message!!.contains("Unknown project"))
    }

    /** Downloads the article through its job, with [partial] of the server's archive already in its temp file. */
    private fun downloadArticle(partial: (ByteArray) -> ByteArray): Pair<TWXContentItem, List<String?>> {
        // The article's rows must be in the database before the download job can be built from
        // them.
        load()
        val stored = db { Triple(it.projectsDao()!!.getProjectById(projectId)!!, it.collectionsDao()!!.getById("col-root"), it.itemDao()!!.getById("item-article")!!) }
        // Asks the server for the archive's download URL, which comes back as the "url" field of a
        // JSON object.
        val url = JSONObject(URL("${server.baseUrl()}/reader/3/download-url/$projectId/item-article").readText()).getString("url")
        val temp = File(background { stored.third.localTempPath(activity) })
        temp.parentFile!!.mkdirs()
        // Fills the item's temp file with whatever partial returns from the full archive, which
        // stands for a download that stopped partway.
        temp.writeBytes(partial(URL(url).readBytes()))
        // Records how many requests came before the job, so only the job's own download requests
        // are inspected.
        val before = server.requests().size
        // Runs the job synchronously on the executor thread, so once background returns the
        // download has finished.
        background { TWXDownloadArticleJob(activity, "article", stored.first, stored.second, stored.third, false).run() }
        // Collects the Range header of each download request, or null where a request had none.
        val ranges = server.requests().drop(before).filter { it.path.startsWith("/reader/3/download/") }.map { it.headers.getFirst("Range") }
        assertTrue(background { stored.third.isDownloaded(activity) })
        return stored.third to ranges
    }

    @Test
    fun interruptedDownloadResumesWithRange() {
        var half = 0
        // The temp file holds the real first half of the archive. For example, a 1000 byte archive
        // leaves 500 bytes, so the job must send a single request with "bytes=500-".
        val (item, ranges) = downloadArticle { zip -> half = zip.size / 2; zip.copyOf(half) }
        assertEquals(listOf("bytes=$half-"), ranges)
        // A finished download leaves contentUrlString set on the stored item.
        assertNotNull(db { it.itemDao()!!.getById(item.id)!!.contentUrlString })
    }

    @Test
    fun brokenArchiveIsDownloadedAgainFromScratch() {
        var half = 0
        // The temp file has the right length but is filled with zeros. The resumed request
        // therefore yields a broken archive, and the job must fetch it again with no Range header,
        // which gives two requests.
        val (_, ranges) = downloadArticle { zip -> half = zip.size / 2; ByteArray(half) }
        assertEquals(listOf("bytes=$half-", null), ranges)
    }
}
