package com.allalin.articlelibrary

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.standin.StandInServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README's start command runs it: the stand-in server, then the launcher
 * activity from the manifest's MAIN/LAUNCHER Intent, following every activity it starts until the
 * start settles. -Dreader.link=<url> starts it the way a push notification with that link does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val projectId = TWXReaderSettings.applicationId()
    /**
     * Intents in the order they were started, permission prompts included.
     */
    private val started = ArrayList<Intent>()
    private var server: StandInServer? = null

    @Before
    fun likeAndroid() {
        // The database helper is process-wide; each test has its own files.
        TWXDatabaseHelper.closeDatabase()
        // Android's runtime always has a default handler for uncaught exceptions; the app chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }
        }
    }

    @After
    fun stopServer() {
        server?.stop()
        // Cleared so the next test gets no server address from this one.
        System.clearProperty(TWXRetrofitBase.SERVER_URL_PROPERTY)
    }

    @Test
    fun startLoadsTheProjectAndOpensTheRootCollection() {
        serve()
        // With -Dreader.link set, the start follows that link instead of the plain launch.
        val screen = start(System.getProperty("reader.link")?.let { linkIntent(it) } ?: launcherIntent())
        show(screen)

        val db = TWXDatabaseHelper.getDatabase(app)!!
        assertNotNull("project stored", offMain { db.projectsDao()!!.getProjectById(projectId) })
        val root = offMain { db.collectionsDao()!!.getRoot(projectId) }!!
        // The root screen is the first started Intent that carries a collection.
        val rootIntent = started.first { it.hasExtra("collection") }
        assertEquals(rootScreen(root), rootIntent.component!!.className)
        assertEquals(root.id, collectionOf(rootIntent).id)
    }

    @Test
    fun aStartWithALinkEndsOnTheLinksTarget() {
        serve()
        val screen = start(linkIntent("tp-collection://col-root/item-article"))

        assertEquals(DETAIL_SCREEN, screen.javaClass.name)
        // Intents without a component are skipped.
        val target = started.last { it.component != null }
        assertEquals(DETAIL_SCREEN, target.component!!.className)
        assertEquals("item-article", target.getParcelableExtra<TWXContentItem>("contentItem")!!.id)
    }

    @Test
    fun withTheServerDownTheStoredProjectOpens() {
        // The server is unreachable, so the start relies on the stored project and root.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/")
        val db = TWXDatabaseHelper.getDatabase(app)!!
        val project = TWXProject(projectId).apply { title = "Stored" }
        val root = TWXCollection("stored-root").apply {
            this.projectId = this@StartAppTest.projectId
            isRoot = true
            setFree(true)
            title = "Stored"
            openCollectionAs = "browse"
        }
        // Stored before the start, off the main thread.
        offMain {
            db.projectsDao()!!.insert(project)
            db.collectionsDao()!!.insert(root)
        }

        start(launcherIntent())

        val rootIntent = started.first()
        assertEquals(rootScreen(root), rootIntent.component!!.className)
        assertEquals("stored-root", collectionOf(rootIntent).id)
    }

    @Test
    fun withTheServerDownAndNothingStoredTheErrorShows() {
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/")

        val screen = start(launcherIntent())

        // single() also fails if anything besides the error screen was started.
        assertEquals(ERROR_SCREEN, started.single().component!!.className)
        assertEquals(ERROR_SCREEN, screen.javaClass.name)
        assertTrue(texts(screen.window.decorView).contains(app.getString(R.string.error_view_title)))
        // The button's label shows whole: on one line that fits the button.
        val button = descendants(screen.window.decorView).filterIsInstance<Button>().single()
        assertEquals(1, button.lineCount)
        assertTrue(button.layout.getLineWidth(0) <= button.width - button.totalPaddingLeft - button.totalPaddingRight)
    }

    private fun serve() {
        val server = StandInServer().also { this.server = it }
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
    }

    /** Room refuses the main thread. */
    private fun <T> offMain(query: () -> T): T {
        var result: Result<T>? = null
        // join() makes the thread's result visible here. runCatching keeps any failure, and
        // getOrThrow rethrows it on the calling thread.
        Thread { result = runCatching(query) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    /** The launcher's Intent as a push notification with [link] sends it. */
    private fun linkIntent(link: String) = launcherIntent().putExtra("project-id", projectId).putExtra("link-url", link)

    /** The Intent a launcher sends: MAIN/LAUNCHER of this package, resolved through the manifest. */
    private fun launcherIntent(): Intent {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("a MAIN/LAUNCHER activity in the manifest", intent)
        return intent!!
    }

    /**
     * Builds the activity the Intent names, then each activity it starts that the manifest declares;
     * the start has settled when the first screen (with a link: the link's target as well) was
     * opened and nothing was started for 3 s. A screen not (yet) declared ends the start at its
     * Intent. Permission prompts are no screens of the app.
     */
    private fun start(intent: Intent): Activity {
        val launcher = activityClass(intent)
        // The start screen joins the build together with the screens its navigator opens.
        assumeTrue("${intent.component?.className} is not in the build yet", launcher != null)
        // A link start needs two screens: the first one and the link's target.
        val screens = if (intent.hasExtra("link-url")) 2 else 1
        var screen = Robolectric.buildActivity(launcher!!, intent).setup().get()
        var lastChange = System.currentTimeMillis()
        val end = lastChange + 60_000
        // Runs until 60 s pass, or until enough screens other than permission prompts have started
        // and 3 s have passed with nothing new. Example: a link start that opened two screens 1 s
        // ago waits 2 s more.
        while (System.currentTimeMillis() < end && (started.count { it.action != PERMISSION_PROMPT } < screens
                    || System.currentTimeMillis() - lastChange < 3_000)) {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric hands out the most recent start first; those started since the last look
            // are taken in the order they were started.
            val next = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            if (next.isEmpty()) {
                // Nothing new: wait 50 ms for background work before idling again.
                Thread.sleep(50)
                continue
            }
            for (intent in next) {
                started += intent
                lastChange = System.currentTimeMillis()
                // Intents the manifest does not resolve are counted but not built. The last built
                // activity is what start returns.
                activityClass(intent)?.let { screen = Robolectric.buildActivity(it, intent).setup().get() }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent): Class<Activity>? {
        // Null when the manifest resolves nothing or the class cannot be loaded.
        val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return null
        return runCatching { Class.forName(name) as Class<Activity> }.getOrNull()
    }

    /** Prints the screen's visible texts and the Intents the start sent, and saves target/screen.png. */
    private fun show(screen: Activity) {
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.simpleName}")
        texts(root).forEach { println("  text: $it") }
        started.forEach { println("Started: ${it.component?.className} ${it.extras?.keySet()?.sorted()}") }
        // A view that has not been laid out has size 0, which createBitmap rejects.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must exist, because the stream does not create it.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png (${root.width}x${root.height})")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree, and blank texts are dropped too. Texts come in
        // depth-first order.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    @Suppress("DEPRECATION")
    private fun collectionOf(intent: Intent): TWXCollection = intent.getParcelableExtra("collection")!!

    /**
     * Only "detail" opens the detail screen; any other value opens the browse screen.
     */
    private fun rootScreen(root: TWXCollection) =
        if (root.openCollectionAs == "detail") DETAIL_SCREEN
        else "$UI.collection.browse.TWXBrowseCollectionActivity"

    companion object {
        /**
         * Screens are compared by name, so the test refers to none of these classes directly.
         */
        private const val UI = "com.allalin.articlelibrary.ui.activities"
        private const val ERROR_SCREEN = "$UI.error.TWXErrorActivity"
        private const val DETAIL_SCREEN = "$UI.detail.TWXDetailCollectionActivity"
        private const val PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS"
    }
}
