/*
 * Runs the whole app under Robolectric from its launcher intent against a StandInServer and checks
 * the browse screen of the root collection: its grid, its hamburger drawer, error handling on
 * refresh, and a web viewer cell. startBrowse starts the server and publishes its URL through a
 * system property for TWXRetrofitBase. It then follows each started activity until the browse
 * activity is current; stop() undoes both after every test. Loading runs on background threads
 * while the main looper is paused, so every check goes through waitFor, which alternates real
 * sleeps with looper idling. sampleWith builds edited copies of the default data for single tests.
 */
package com.allalin.articlelibrary.ui.collection

import com.allalin.articlelibrary.descendants
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.standin.StandInServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.time.Duration
import java.nio.file.Path
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The browse screen of the sample project's root collection, reached by starting the app against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TWXBrowseCollectionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by startBrowse; it stays null when the assumption skips a test, hence the safe call in
     * stop().
     */
    private var server: StandInServer? = null

    @Before
    fun likeAndroid() {
        // Runs before each test so the app does not reuse a database left by a previous test in
        // the same process.
        TWXDatabaseHelper.closeDatabase()
        // Android always has a default handler for uncaught exceptions; the app chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> System.err.println(e) }
    }

    @After
    fun stop() {
        server?.stop()
        // Cleared so that a later test cannot pick up the URL of a stopped server.
        System.clearProperty(TWXRetrofitBase.SERVER_URL_PROPERTY)
    }

    @Test
    fun theRootCollectionIsAGridOfItsItemsInSortOrder() {
        val screen = startBrowse(Paths.get(StandInServer.DEFAULT_DATA))
        val grid = grid(screen)
        // The expected titles come straight from the sample data: only col-root items, sorted by
        // sortOrder, which is the order the grid must show.
        val titles = sampleItems().filter { it["collectionId"].asString == "col-root" }
            .sortedBy { it["sortOrder"].asInt }.map { it["title"].asString }
        val manager = grid.layoutManager as TWXFreeFlowLayoutManager
        // Layout is asynchronous, so this waits until the manager holds one frame per item and
        // some cells are attached.
        waitFor { manager.layoutData.size == titles.size && grid.childCount > 0 }
        assertEquals(titles.size, grid.adapter!!.itemCount)
        // Only attached children can be compared, so the titles are cut to the visible count;
        // cells() orders the children by adapter position.
        assertEquals(titles.take(grid.childCount), cells(grid).map { it.contentDescription.toString() })
        // The collection style's two columns: the first two cover cells share a row.
        val (first, second) = manager.layoutData
        // The second cell starts exactly at the first cell's right edge, with no gap between them
        // in layoutData.
        assertEquals(listOf(first.top, first.right), listOf(second.top, second.left))

        // Tapping the article hands it to the navigator, which opens it in the detail screen.
        started()
        cells(grid)[0].performClick()
        val opened = started().single { it.component?.className?.endsWith("TWXDetailCollectionActivity") == true }
        assertEquals("item-article", opened.getParcelableExtra<TWXContentItem>("contentItem")!!.id)
    }

    @Test
    fun theHamburgerMenuListsTheMenuCollectionAndOpensTheSettings() {
        val screen = startBrowse(sampleWithMenu())
        val menu = menuOf(screen)
        // A menu built right after the screen opens has no reload item yet.
        assertNull(menu.findItem(RELOAD))
        screen.onOptionsItemSelected(menu.findItem(HAMBURGER))
        val container = screen.findViewById<ViewGroup>(R.id.hamburger_container)!!
        val drawer = screen.findViewById<DrawerLayout>(R.id.menu_drawer_layout)
        // The drawer slides open as frames are drawn.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(container) }
        // The menu is rebuilt with every reload of the screen: the current one is looked up each time.
        waitFor { recyclerIn(container).childCount == 2 }
        // The items were added as About us, then Privacy, but with sortOrder 1 and 0, so Privacy
        // is listed first.
        assertEquals(listOf("Privacy", "About us"), cells(recyclerIn(container)).map { it.contentDescription.toString() })

        started()
        findByDescription(container, app.getString(R.string.settings_title))!!.performClick()
        val settings = started().single { it.component!!.className.endsWith("TWXDialogActivity") }
        assertEquals(0, settings.getIntExtra("ARG_START_FRAGMENT_ID", -1))
    }

    @Test
    fun aRefreshThatMeetsAServerErrorShowsItAndKeepsTheGrid() {
        val screen = startBrowse(Paths.get(StandInServer.DEFAULT_DATA))
        val grid = grid(screen)
        waitFor { grid.childCount > 0 }
        val count = grid.adapter!!.itemCount
        // The reload button stands in for the loading one once the reload on showing has ended.
        waitFor { menuOf(screen).findItem(RELOAD) != null }
        // With the server stopped, the next refresh must fail.
        server!!.stop()

        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipe.isRefreshing = true
        // Calls the refresh listener directly, as a swipe would; SwipeRefreshLayout keeps it in a
        // private field, so it is read by reflection.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitFor { !swipe.isRefreshing && screen.findViewById<View>(R.id.error_banner) != null }
        assertTrue(texts(screen.findViewById<View>(R.id.error_banner)!!).single().isNotBlank())
        // The item count taken before the failure is unchanged, so the failed refresh did not
        // empty the grid.
        assertEquals(count, grid.adapter!!.itemCount)

        // The reload button reloads the project behind a progress screen.
        started()
        // started() drained earlier intents, so only the intent from this selection is checked.
        screen.onOptionsItemSelected(menuOf(screen).findItem(RELOAD))
        assertTrue(started().single().component!!.className.endsWith("TWXDownloadingActivity"))
    }

    @Test
    fun aWebViewerItemShowsItsPageInTheGrid() {
        // The ${'$'} escape writes a literal dollar sign, so the JSON holds ${BASE} rather than a
        // Kotlin string template.
        val screen = startBrowse(sampleWith { json ->
            json["items"].asJsonArray.add(JsonParser.parseString("""{"id":"item-web","collectionId":"col-root","cellStyleId":"style-row",
                "contentType":"webviewer","contentData":"${'$'}{BASE}/web/widget.html","sortOrder":6,"showInBrowse":true,"title":"Widget"}"""))
        })
        val grid = grid(screen)
        // Written as a lambda so that each poll reads the adapter's current items list.
        val items = { (grid.adapter as TWXBaseCollectionAdapter).items }
        waitFor { items().any { it.item?.id == "item-web" } }
        // The layout manager ignores a scroll until it has laid out the items' frames.
        waitFor { grid.scrollToPosition(items().indexOfFirst { it.item?.id == "item-web" }); descendants(grid).any { it is WebView } }
    }

    /** Starts the app from the launcher, as StartAppTest does, and follows the screens it opens to the browse screen. */
    private fun startBrowse(data: Path): Activity {
        // Skips the test instead of failing it when the browse activity class cannot be loaded.
        assumeTrue("the browse screen is not in the build yet", runCatching { Class.forName(BROWSE) }.isSuccess)
        server = StandInServer(data).also { it.start(0) }
        // The URL is published before the first activity is built from the launch intent.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server!!.baseUrl())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Each loop pass idles the main looper and builds the next started activity, for up to 60
        // s, until the browse activity is current.
        var screen = build(launch)!!
        val end = System.currentTimeMillis() + 60_000
        while (screen.javaClass.name != BROWSE && System.currentTimeMillis() < end) {
            idle()
            // An intent that resolves to no activity is skipped, and the current screen is kept.
            shadowOf(app).nextStartedActivity?.let { next -> build(next)?.let { screen = it } }
        }
        assertEquals(BROWSE, screen.javaClass.name)
        // The grid's adapter is set asynchronously after the activity has been created.
        waitFor { grid(screen).adapter != null }
        return screen
    }

    @Suppress("UNCHECKED_CAST")
    private fun build(intent: Intent): Activity? {
        // Resolves the intent through the package manager and returns null when no activity
        // matches it.
        val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return null
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    private fun idle() {
        // The real sleep lets background threads progress; idling the paused main looper for 20 ms
        // then runs the posted tasks that have come due.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) idle()
        // Checks once more after the loop, so a condition that is still false after 20 s fails
        // with "timed out".
        assertTrue("timed out", condition())
    }

    /**
     * Builds a fresh menu on every call, so its items reflect the screen's state at that moment.
     */
    private fun menuOf(screen: Activity) = MenuBuilder(screen).also { screen.onCreateOptionsMenu(it) }

    /**
     * Pops every intent started since the last call; calling it also discards them.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun grid(screen: Activity) = recyclerIn(screen.findViewById<View>(R.id.content_frame)!!)

    private fun recyclerIn(view: View): RecyclerView = descendants(view).filterIsInstance<RecyclerView>().first()

    /**
     * Sorted by adapter position, because the order of the children need not follow it.
     */
    private fun cells(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it) }.sortedBy { grid.getChildAdapterPosition(it) }

    private fun findByDescription(view: View, description: String) = descendants(view).firstOrNull { it.contentDescription == description }

    private fun texts(view: View) = descendants(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun application(dir: Path) = JsonParser.parseString(Files.readString(dir.resolve("application.json"))).asJsonObject

    private fun sampleItems() = application(Paths.get(StandInServer.DEFAULT_DATA))["items"].asJsonArray.map { it.asJsonObject }

    /** A copy of the sample project with [change] made to its application JSON. */
    private fun sampleWith(change: (JsonObject) -> Unit): Path {
        val dir = Files.createTempDirectory("sample")
        // Copies the whole default data tree; Files.walk visits a directory before its contents,
        // so target directories exist before their files are copied.
        Files.walk(Paths.get(StandInServer.DEFAULT_DATA)).forEach {
            val target = dir.resolve(Paths.get(StandInServer.DEFAULT_DATA).relativize(it).toString())
            if (Files.isDirectory(it)) Files.createDirectories(target) else Files.copy(it, target)
        }
        val json = application(dir)
        change(json)
        Files.writeString(dir.resolve("application.json"), json.toString())
        return dir
    }

    /** The sample project with a hamburger menu: a menu collection of two links, listed in reverse. */
    private fun sampleWithMenu(): Path = sampleWith { json ->
        json["project"].asJsonObject.apply { addProperty("useHamburgerMenu", true); addProperty("hamburgerMenuWidth", 260) }
        json["collections"].asJsonArray.add(JsonParser.parseString(
            """{"id":"col-menu","name":"menu","title":"Menu","isHamburgerMenu":true,"isRoot":false,"collectionStyleId":"cs-list","openCollectionAs":"browse"}"""))
        // withIndex gives About us 0 and Privacy 1, so sortOrder 1 - order is 1 and 0, which
        // reverses the two.
        for ((order, title) in listOf("About us", "Privacy").withIndex()) {
            json["items"].asJsonArray.add(JsonObject().apply {
                addProperty("id", "menu-$order"); addProperty("collectionId", "col-menu"); addProperty("cellStyleId", "style-row")
                addProperty("contentType", "weblink"); addProperty("contentData", "\${BASE}/web/about.html")
                addProperty("sortOrder", 1 - order); addProperty("showInBrowse", true); addProperty("title", title)
                add("text", JsonObject().apply { addProperty("title", title) })
            })
        }
    }

    companion object {
        /**
         * Compared by name, so the tests compile and can be skipped when this class is absent.
         */
        private const val BROWSE = "com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity"
        private const val HAMBURGER = 6
        private const val RELOAD = 101
    }
}
