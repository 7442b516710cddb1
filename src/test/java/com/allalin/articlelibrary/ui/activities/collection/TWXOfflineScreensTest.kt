/*
 * UI tests for taking a collection offline and deleting it again, and for the downloads, library
 * and search screens, all against a `StandInServer`. `start` points the Retrofit base URL at the
 * server and resets process-wide download state by reflection. It then fetches the sample project
 * through `ApplicationCalls` and reads it back from the helper database; `stop` undoes the
 * settings and closes that database. The helpers open screens with the project extra, find views
 * in the decor tree, and poll with `waitFor`, which also moves the main looper's clock on.
 * Database work goes through `db` on a new single-thread executor.
 */
package com.allalin.articlelibrary.ui.activities.collection

import com.allalin.articlelibrary.descendants
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity
import com.allalin.articlelibrary.ui.activities.collection.downloads.TWXDownloadsActivity
import com.allalin.articlelibrary.ui.activities.collection.library.TWXLibraryActivity
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity
import com.allalin.articlelibrary.ui.activities.loading.fragment.TWXDownloadProgressFragment
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.standin.StandInServer
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXOfflineScreensTest {
    /**
     * A new server for each test instance, started in `start` and stopped in `stop`.
     */
    private val server = StandInServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var project: TWXProject

    @Before
    fun start() {
        // Port 0 takes any free port; `baseUrl` then reports the one chosen.
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // activities with a display: a download locks the screen orientation to the display's rotation
        System.setProperty("robolectric.createActivityContexts", "true")
        // process-wide: the job manager and the download subscribers of earlier tests
        TWXDownloadManager::class.java.getDeclaredField("jobManager").apply { isAccessible = true }.set(TWXDownloadManager, null)
        (TWXDownloadSubscribe::class.java.getDeclaredField("subscribers").apply { isAccessible = true }.get(TWXDownloadSubscribe) as MutableList<*>).clear()
        // Picasso allows the singleton to be set once per process, so later tests keep the first
        // instance.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(app).build())
        } catch (alreadySet: IllegalStateException) {
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var loaded = false
        // `loaded` turns true only in `onResponse`; if the response never comes, `waitFor` fails
        // the setup with "timed out" after 20 s.
        ApplicationCalls.application(host, server.projectId(), null, true, object : TWXRetroCallback<Void>() {
            override fun onResponse(code: Int, body: Void?) {
                loaded = true
            }
        })
        waitFor { loaded }
        // The `!!` fails the setup if the server's project was not stored.
        project = db { it.projectsDao()!!.getProjectById(server.projectId())!! }
    }

    @After
    fun stop() {
        System.clearProperty("robolectric.createActivityContexts")
        server.stop()
        TWXDatabaseHelper.closeDatabase()
    }

    private fun <T> db(work: (TWXDatabase) -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { work(TWXDatabaseHelper.getDatabase(app)!!) }).get()

    private fun waitFor(condition: () -> Boolean) {
        // Each round sleeps 10 ms of real time and advances the looper by 10 ms, for up to 20 s.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // the clock moves on too: Picasso delivers its results in batches after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        // Checks once more, so a condition that came true in the last round still passes.
        assertTrue("timed out", condition())
    }

    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("project", project).apply(extras)).setup().get()

    private fun browse() = open(TWXBrowseCollectionActivity::class.java) { putExtra("collection", db { it.collectionsDao()!!.getById("col-root") }) }

    private inline fun <reified T : View> views(root: View) = descendants(root).filterIsInstance<T>()

    private fun texts(activity: Activity) = views<TextView>(activity.window.decorView).filter { it.isShown }.map { it.text.toString() }

    /**
     * Only lists whose adapter is a `TWXBaseCollectionAdapter` count, and their items are
     * flattened in list order.
     */
    private fun listed(activity: Activity) = views<RecyclerView>(activity.window.decorView)
        .mapNotNull { it.adapter as? TWXBaseCollectionAdapter }.flatMap { it.items }.map { it.item!!.id }

    private fun issue2Offline() = db { it.collectionsDao()!!.getById("col-issue-2")!!.isOffline }

    /**
     * `single` fails unless Issue 2's collection holds exactly one item.
     */
    private fun issue2Downloaded() = db { it.itemDao()!!.getAllFromCollectionId(project.id, "col-issue-2").single().isDownloaded(app) }

    /** Long-presses the link to Issue 2 and answers the dialog that follows. */
    private fun longPressIssue2(activity: TWXBrowseCollectionActivity) {
        waitFor { listed(activity).contains("item-link") }
        val list = views<RecyclerView>(activity.window.decorView).first { it.adapter is TWXBaseCollectionAdapter }
        val position = (list.adapter as TWXBaseCollectionAdapter).items.indexOfFirst { it.item!!.id == "item-link" }
        // the layout manager ignores a scroll until it has laid out the items' frames
        waitFor { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null }
        // The long press opens a dialog, and its positive button confirms the action.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun progressShown(activity: TWXBrowseCollectionActivity): () -> Fragment? {
        var shown: Fragment? = null
        // Registered before the long press so that it sees the progress fragment; `false` limits
        // it to this activity's own fragment manager.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: android.os.Bundle?) {
                if (f is TWXDownloadProgressFragment) shown = f
            }
        }, false)
        // Returns a reader, so the caller sees the last progress fragment whenever it asks.
        return { shown }
    }

    /** The reader signed in on this device to the account that holds Issue 2. */
    private fun signInToIssue2() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("uuid", "reader-device").commit()
        val entitlements = project.entitlementsUrl
        // The sign-in is done in two requests: the form page supplies a `form_token`, which is
        // sent back with the credentials and the device UUID.
        val form = URL("$entitlements?do=signin_form").readText()
        val formToken = Regex("name=\"form_token\" value=\"([^\"]+)\"").find(form)!!.groupValues[1]
        URL("$entitlements?do=signin&form_token=$formToken&username=reader@example.com&password=sample-password&uuid=${TWXDeviceKit.getUUID(app)}").readText()
    }

    @Test
    fun collectionGoesOfflineAndIsDeletedAgainFromTheBrowseScreen() {
        signInToIssue2()
        val browse = browse()
        val progress = progressShown(browse)
        longPressIssue2(browse)
        waitFor { issue2Offline() }
        // The progress fragment appeared while the download ran.
        assertTrue(progress() != null)
        assertTrue(issue2Downloaded())
        // The fragment tagged with the collection id is removed once the download is done.
        waitFor { browse.supportFragmentManager.findFragmentByTag("col-issue-2") == null }

        val downloads = open(TWXDownloadsActivity::class.java)
        waitFor { listed(downloads) == listOf("item-issue-2") }

        // A second long press on the same link takes the collection offline again and removes its
        // files.
        longPressIssue2(browse)
        waitFor { !issue2Offline() && !issue2Downloaded() }
    }

    @Test
    fun downloadWhileTheServerIsDownShowsTheFailure() {
        val browse = browse()
        val progress = progressShown(browse)
        // The server stops after the screen has loaded but before the long press, so only the
        // download request fails.
        server.stop()
        longPressIssue2(browse)
        waitFor { progress()?.view?.let { views<TextView>(it) }.orEmpty().any { it.text.startsWith("Failed to connect") } }
        assertFalse(issue2Offline())
    }

    @Test
    fun downloadIsRefusedWhenItNeedsMoreThanTheFreeSpace() {
        // 1 shl 45 = 35 184 372 088 832 bytes = 32 × 1024⁴, hence "32.0 TB". The rows are inserted
        // again under their existing ids.
        db { dao -> dao.itemDao()!!.getAllFromCollectionId(project.id, "col-issue-2").forEach { it.contentSize = 1L shl 45; dao.itemDao()!!.insert(it) } }
        val browse = browse()
        val progress = progressShown(browse)
        longPressIssue2(browse)
        waitFor { texts(browse).contains("Not enough free space: 32.0 TB is needed.") }
        assertFalse(issue2Offline())
        // Confirming the message closes the progress fragment without starting a download.
        views<TextView>(progress()!!.requireView()).first { it.text == "OK" }.performClick()
        waitFor { browse.supportFragmentManager.findFragmentByTag("col-issue-2") == null }
        assertFalse(issue2Downloaded())
    }

    @Test
    fun downloadsScreenSaysWhenNothingIsDownloaded() {
        val downloads = open(TWXDownloadsActivity::class.java)
        waitFor { texts(downloads).contains("Nothing has been downloaded yet.") }
        assertTrue(listed(downloads).isEmpty())
    }

    @Test
    fun libraryListsTheItemsOfTheFreeCollections() {
        val library = open(TWXLibraryActivity::class.java)
        waitFor { listed(library).isNotEmpty() }
        // The library shows the same item ids as the root collection's browse query, in any order.
        assertEquals(db { it.browseDao()!!.getContentItemWithRelation("col-root")!! }.map { it.item!!.id }.toSet(), listed(library).toSet())
        assertTrue(texts(library).contains("Library"))
    }

    @Test
    fun searchDownloadsTheSearchDatabaseAndSearchesAsTheReaderTypes() {
        val search = open(TWXSearchActivity::class.java) { putExtra("searchQuery", "lighthouses") }
        // Waits until the search database is present on the device and no search job is running.
        waitFor { TWXDatabaseHelper.canSearch(app, project) && !TWXDownloadManager.getJobManager(app)!!.isSearchJobRunning() }
        // the server's answer and the search database's both list Issue 2; neither may come in late
        waitFor { listed(search) == listOf("item-issue-2") && Thread.getAllStackTraces().values.none { trace -> trace.any { it.className.endsWith("TWXSearchViewLayoutAdapter") } } }
        // The number of server searches so far; it must not grow once the device database answers.
        val serverSearches = server.requests().count { it.path.startsWith("/reader/3/search/") }
        val field = views<EditText>(search.window.decorView).single()
        assertEquals("lighthouses", field.text.toString())

        field.setText("zebra")
        // An unmatched term shows the empty message and an empty list.
        waitFor { texts(search).contains("Nothing was found.") }
        assertTrue(listed(search).isEmpty())

        field.setText("")
        // Clearing the field removes that message and leaves the list empty.
        waitFor { !texts(search).contains("Nothing was found.") }
        assertTrue(listed(search).isEmpty())
        // from here on the search database on the device answered
        assertEquals(serverSearches, server.requests().count { it.path.startsWith("/reader/3/search/") })

        // a new copy that breaks off halfway leaves the one on the device as it was
        val before = TWXDatabaseHelper.getSearchDBPath(app, project.id).readBytes()
        // A one-connection loopback server. It reads the request, declares the full file length
        // but sends only half, and then closes.
        val cut = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        Thread {
            cut.accept().use {
                it.getInputStream().read(ByteArray(8192))
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${before.size}\r\n\r\n".toByteArray() + before.copyOf(before.size / 2))
            }
        }.start()
        // Later requests, including the next search database download, go to that server.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, "http://127.0.0.1:${cut.localPort}")
        var failed = false
        TWXDownloadManager.getJobManager(app)!!.addSearchDatabaseJob(project.id, object : IProjectResourcesDownloadListener {
            // The only signal that the broken download ended.
            override fun onError(responseCode: Int, t: Throwable?) { failed = true }
            override fun onProgress(value: Int) = Unit
            override fun onNothingChanged() = Unit
        })
        waitFor { failed }
        cut.close()
        // The file on the device must match its earlier bytes exactly.
        assertArrayEquals(before, TWXDatabaseHelper.getSearchDBPath(app, project.id).readBytes())
    }

    @Test
    fun stoppingOneOfflineDownloadLeavesAnotherOneRunning() {
        signInToIssue2()
        val jobs = TWXDownloadManager.getJobManager(app)!!
        // one pool thread, so that Issue 2's article waits in the queue behind the root collection's
        val pool = jobs.javaClass.getDeclaredField("threadPoolExecutor").apply { isAccessible = true }.get(jobs) as ThreadPoolExecutor
        // The core size is lowered before the maximum, because the pool rejects a maximum below
        // its core size.
        pool.corePoolSize = 1
        pool.maximumPoolSize = 1
        // The server holds download responses until this latch is released.
        server.holdDownloads = CountDownLatch(1)
        val root = arrayOf(db { it.collectionsDao()!!.getById("col-root")!! })
        jobs.startDownloadingCollections(project, root)
        waitFor { server.requests().any { it.path.startsWith("/reader/3/download/") } }
        jobs.startDownloadingCollections(project, arrayOf(db { it.collectionsDao()!!.getById("col-issue-2")!! }))
        val issue2 = db { it.itemDao()!!.getById("item-issue-2")!! }
        // Waits until Issue 2's article job is known by its name, which is built from the
        // collection, the item and the item's name.
        waitFor { jobs.isDownloadingArticle("offline_col-issue-2_item-issue-2_${issue2.name}") }
        // Only the root collection's download is stopped; the latch is released afterwards, so
        // Issue 2's queued job can still finish.
        jobs.stopDownloadingCollections(project, root)
        server.holdDownloads.countDown()
        waitFor { issue2Offline() }
        assertTrue(issue2Downloaded())
    }
}
