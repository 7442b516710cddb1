/*
 * Tests how TWXUrlNavigator handles each kind of link inside the in-app browser. start loads the
 * sample project from a local server into the database and then opens TWXWebBrowserViewController
 * on the server's about page. follow builds a navigator for a URL, with that browser as both
 * context and launcher, and returns whether start handled the URL. Effects are observed as the
 * next activity the browser started (started, with chosen unwrapping chooser intents), as
 * TpCollectionCallback calls, or as analytics rows and alert dialogs. historyBackList is static,
 * so start clears it to keep page steps from leaking between tests.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.webkit.WebView
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXPicassoKit
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformNewAnalyticsProvider
import com.allalin.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXUrlNavigatorTest {
    private val server = StandInServer()
    private lateinit var project: TWXProject
    private lateinit var root: TWXCollection
    private lateinit var article: TWXContentItem
    private lateinit var browser: TWXWebBrowserViewController

    @Before
    fun start() {
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // Nulls the private jobManager field on the TWXDownloadManager object through reflection,
        // so a manager made for an earlier test's application is not reused.
        TWXDownloadManager::class.java.getDeclaredField("jobManager").apply { isAccessible = true }.set(TWXDownloadManager, null)
        // Clears the static back-history shared by all navigators.
        TWXUrlNavigator.cleanHistoryBack()
        // A plain activity is enough as the context for the load; the browser is opened only after
        // the data is stored.
        val loader = Robolectric.buildActivity(Activity::class.java).setup().get()
        var code: Int? = null
        // Only onResponse is overridden; a failed load leaves code null, so the until below times
        // out with "timed out".
        ApplicationCalls.application(loader, server.projectId(), null, true, object : TWXRetroCallback<Void>() {
            override fun onResponse(c: Int, body: Void?) {
                code = c
            }
        })
        until { code == 200 }
        db {
            project = it.projectsDao()!!.getProjectById(server.projectId())!!
            root = it.collectionsDao()!!.getRoot(project.id)!!
            article = it.itemDao()!!.getById("item-article")!!
        }
        // The browser needs the start URL, the project and the collection as extras; project and
        // collection travel as parcelables.
        val intent = Intent(loader, TWXWebBrowserViewController::class.java)
            .putExtra("url", server.baseUrl() + "/web/about.html").putExtra("project", project).putExtra("collection", root)
        browser = Robolectric.buildActivity(TWXWebBrowserViewController::class.java, intent).setup().get()
    }

    @After
    fun stop() {
        server.stop()
        TWXDatabaseHelper.closeDatabase()
    }

    /**
     * Polls for up to 20 seconds. idleFor moves the main looper clock forward 10 ms on each pass,
     * so delayed posts also run, not only ones that are already due.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /**
     * Runs work on a new executor thread against the application's database and blocks until it
     * returns.
     */
    private fun <T> db(work: (TWXDatabase) -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { work(TWXDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication())!!) }).get()

    /**
     * Builds a navigator over the test's project and root collection. item and page describe what
     * the caller is showing, and cb receives page and item results.
     */
    private fun follow(url: String, item: TWXContentItem? = null, page: Int = 0, cb: TWXUrlNavigator.TpCollectionCallback? = null) =
        TWXUrlNavigator(url, browser, browser.launcher, project, root, item, null, page, 5).start(cb)

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next started
     * activity, never the same one twice.
     */
    private fun started(): Intent {
        var intent: Intent? = null
        until { intent = shadowOf(browser).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * Device-browser, mail and share links open a chooser; this checks the chooser action and
     * returns the intent wrapped inside it.
     */
    private fun chosen(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun webLinksOpenTheInAppBrowserOrTheDeviceBrowser() {
        val item = db { it.itemDao()!!.getById("item-weblink")!! }
        // A web-link item opens the in-app browser, and that browser then loads the item's
        // contentData.
        TWXNavigator.navigateToContentItem(item, root, project, 0, browser, browser.launcher)
        val inApp = started()
        assertEquals(TWXWebBrowserViewController::class.java.name, inApp.component!!.className)
        val page = Robolectric.buildActivity(TWXWebBrowserViewController::class.java, inApp).setup().get()
        assertEquals(item.contentData, shadowOf(page.findViewById<WebView>(R.id.webBrowserView)).lastLoadedUrl)

        // Adding tp-open-in-device-browser=1 sends the link to a chooser instead, and the chosen
        // intent's data is the URL without that parameter.
        assertTrue(follow(item.contentData + "?tp-open-in-device-browser=1"))
        assertEquals(Uri.parse(item.contentData), chosen(started()).data)
    }

    @Test
    fun collectionLinkOpensTheNamedCollection() {
        // The link's host issue-2 resolves to the stored collection whose id is col-issue-2, which
        // opens in the detail collection screen.
        assertTrue(follow("tp-collection://issue-2"))
        val screen = started()
        assertEquals("com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity", screen.component!!.className)
        assertEquals("col-issue-2", screen.getParcelableExtra<TWXCollection>("collection")!!.id)
    }

    @Test
    fun mailtoOpensAnEmailChooser() {
        // The cc and subject query parameters become EXTRA_CC and EXTRA_SUBJECT, with %20 decoded
        // to a space, and the address before the query becomes EXTRA_EMAIL.
        assertTrue(follow("mailto:editor@example.com?cc=desk@example.com&subject=Hello%20there"))
        val mail = chosen(started())
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("editor@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("desk@example.com", mail.getStringExtra(Intent.EXTRA_CC))
        assertEquals("Hello there", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun phoneLinkOpensTheDialer() {
        // Marks the SIM as ready before following the link, and the callto link must come out as a
        // dial intent with the tel scheme.
        shadowOf(browser.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        assertTrue(follow("callto:+3225550100"))
        val dial = started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+3225550100", dial.dataString)
    }

    @Test
    fun shareOpensTheChooserAndTheChosenAppIsRecorded() {
        // Runs the image loader's startup tasks, then registers the platform analytics provider so
        // the chosen share target can be written to the database.
        TWXPicassoKit.performStartupTasks(browser)
        TWXNewAnalyticsService.getInstance(browser)!!.addAnalyticsProvider(TWXPlatformNewAnalyticsProvider(TWXDatabaseHelper.getDatabase(browser)!!))
        assertTrue(follow("tp-share://item-link"))
        val send = chosen(started())
        assertEquals("content", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // an ordinary item has no target collection: it is shared from the caller's
        assertTrue(follow("tp-share://item-article"))
        assertEquals("Welcome aboard", chosen(started()).getStringExtra(Intent.EXTRA_SUBJECT))

        // Sends the receiver the broadcast a chooser delivers once an app is picked, naming that
        // app in EXTRA_CHOSEN_COMPONENT.
        val choice = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.mail", "com.example.mail.Compose"))
        ApplicationSelectorReceiver().onReceive(browser, choice)
        // The event is stored asynchronously, so the test polls until a social-share key appears.
        until { db { it.analytics()!!.eventKeys }.contains("social-share") }
        // Sets session id "s" and then reads the social-share events for that same session.
        val event = db { it.analytics()!!.updateSessionId("s"); it.analytics()!!.getAnalyticsByEvent("social-share", "s")[0] }
        assertTrue(event.json!!.contains("com.example.mail"))
    }

    /**
     * Traces the back-history. tp-next-page from page 2 reports page 3, and navto welcome#0 from
     * page 3 reports page 0 of the same item. The two back steps then report 3 and then 2, which
     * are the pages those steps left, and after them the history is empty. Any report for another
     * item throws, so every step here must stay within the article.
     */
    @Test
    fun historyBackUndoesPageStepsAndReturnsFromPageLinks() {
        val pages = mutableListOf<Int>()
        val callback = object : TWXUrlNavigator.TpCollectionCallback {
            override fun onUrlLoadIsSameContentItem(pageNumber: Int) {
                pages.add(pageNumber)
            }

            override fun onUrlLoadIsSameCollection(contentItem: TWXContentItem?, pageNumber: Int) {
                throw AssertionError("another item")
            }
        }
        follow("tp-next-page://", article, 2, callback)
        follow("navto://welcome#0", article, 3, callback)
        // The two forward steps report asynchronously, so the test waits for both before going
        // back.
        until { pages.size == 2 }
        follow("tp-history-back://", article, 0, callback)
        until { pages.size == 3 }
        follow("tp-history-back://", article, 3, callback)
        until { pages.size == 4 }
        assertEquals(listOf(3, 0, 3, 2), pages)
        assertTrue(TWXUrlNavigator.historyBackList.isEmpty())

        // From page 0, tp-previous-page reports -1 at once, with no wait, and adds nothing to the
        // history.
        follow("tp-previous-page://", article, 0, callback)
        assertEquals(-1, pages.last())
        assertTrue(TWXUrlNavigator.historyBackList.isEmpty())
    }

    @Test
    fun linkToNothingShowsAnError() {
        // start returns true for a link to a missing article; the failure shows up only as an
        // alert whose message starts with the link_invalid text.
        assertTrue(follow("navto://no-such-article#2"))
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message, message.startsWith(browser.getString(R.string.link_invalid)))
    }
}
