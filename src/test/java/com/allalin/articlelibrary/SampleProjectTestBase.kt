package com.allalin.articlelibrary

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.standin.StandInServer
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The sample project loaded from the stand-in server, as the app loads it. */
abstract class SampleProjectTestBase {
    protected val server = StandInServer()
    protected lateinit var app: Application
    protected lateinit var project: TWXProject
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun loadProject() {
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        app = RuntimeEnvironment.getApplication()
        // The Picasso singleton outlives a single test, and setting it again throws
        // IllegalStateException, so only the first instance is kept.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(app).build())
        } catch (e: IllegalStateException) {
            // set by an earlier test of this run
        }
        // Sets the jobManager field of the TWXDownloadManager object to null by reflection, so no
        // test starts with the value an earlier one left.
        TWXDownloadManager::class.java.getDeclaredField("jobManager").apply { isAccessible = true }.set(TWXDownloadManager, null)
        var loaded = false
        // The callback may run only when the main looper is idled, which waitFor does between
        // checks.
        ApplicationCalls.application(Robolectric.buildActivity(Activity::class.java).setup().get(), server.projectId(), null, true, object : TWXRetroCallback<Void>() {
            override fun onResponse(code: Int, body: Void?) {
                loaded = true
            }
        })
        waitFor { loaded }
        project = db { it.projectsDao()!!.getProjectById(server.projectId())!! }
    }

    @After
    fun stopServer() {
        // Only activities not yet destroyed go through pause, stop and destroy.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        TWXDatabaseHelper.closeDatabase()
    }

    /**
     * Each call runs work on a fresh single-thread executor and blocks on get, so a failure inside
     * comes back wrapped in an ExecutionException.
     */
    fun <T> db(work: (TWXDatabase) -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { work(TWXDatabaseHelper.getDatabase(app)!!) }).get()

    fun item(id: String): TWXContentItem = db { it.itemDao()!!.getById(id)!! }

    fun waitFor(millis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // Checks every 10 ms for up to 20,000 ms by default. For example, a condition that is true
        // on the third check returns after about 30 ms.
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out", condition())
    }

    /** Starts [type] with the project, collection and item extras the navigator gives it. */
    fun <A : Activity> start(type: Class<A>, collectionId: String, item: TWXContentItem?): A {
        // The collection looked up by id may be null. The item is cast to Parcelable so that the
        // nullable value picks that putExtra overload.
        val intent = Intent(app, type)
            .putExtra("project", project)
            .putExtra("collection", db { it.collectionsDao()!!.getById(collectionId) })
            .putExtra("contentItem", item as android.os.Parcelable?)
        // The controller is recorded before setup, so stopServer also reaches one whose setup
        // throws.
        return Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get()
    }

    /** The web view's page navigating to [url]. */
    fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /** Sends the sign-in form the server gives, as its page does. */
    fun signIn(web: WebView, password: String) {
        val form = URL("${project.entitlementsUrl}?do=signin_form").readText()
        // The form_token value is cut from the form's HTML, and the test fails when the form has
        // none.
        val formToken = Regex("name=\"form_token\" value=\"([^\"]+)\"").find(form)!!.groupValues[1]
        navigate(web, "${project.entitlementsUrl}?do=signin&form_token=$formToken&username=reader@example.com&password=$password")
    }
}
