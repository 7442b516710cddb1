/*
 * Exercises both analytics providers end to end. Events are stored in the Room database, then
 * dispatched to a local StandInServer through the URL set in the system property
 * TWXRetrofitBase.SERVER_URL_PROPERTY. The stored rows must disappear once the server has accepted
 * them. start and stop reset the database handle and that property around each test. Database work
 * goes through offMain, and every asynchronous outcome is polled with await instead of being
 * assumed done.
 */
package com.allalin.articlelibrary.util.analytics

import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformAnalyticsProvider
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformNewAnalyticsProvider
import com.allalin.standin.StandInServer
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Events stored by the platform providers, submitted to the stand-in server, removed once it took them. */
@RunWith(RobolectricTestRunner::class)
class TWXAnalyticsSubmitTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServer()
    /**
     * Each provider call below is made for this project and for collection c1, named Issue.
     */
    private val project = TWXProject("p1")
    private val collection = TWXCollection("c1").apply { name = "Issue" }

    @Before
    fun start() {
        // The database is closed before and after each test, so a handle opened by one test is not
        // reused by the next.
        TWXDatabaseHelper.closeDatabase()
        // Port 0 lets the server pick any free port; baseUrl() then reports it.
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(TWXRetrofitBase.SERVER_URL_PROPERTY)
        TWXDatabaseHelper.closeDatabase()
    }

    @Test
    fun viewsAndASessionAreSubmittedAndRemoved() {
        // The provider works on the shared database and needs the application context before
        // tracking.
        val provider = TWXPlatformAnalyticsProvider(TWXDatabaseHelper.getDatabase(app)!!).apply { setContext(app) }

        offMain {
            provider.trackCollectionIdView(collection, project, "browse")
            // The end of a session dispatches everything stored.
            provider.stopSessionForProject(Date(System.currentTimeMillis() - 60_000), Date())
        }

        // Polls until the first analytics request arrives. Its analyticsData object holds the
        // views and sessions arrays checked below.
        val sent = await { server.records("analytics").firstOrNull() }.getAsJsonObject("analyticsData")
        assertEquals("c1", sent.getAsJsonArray("views")[0].asJsonObject["collection_uuid"].asString)
        assertEquals(1, sent.getAsJsonArray("sessions").size())
        // takeIf turns false into null, so await keeps polling until the table is empty.
        await { (rows("analytics_data") == 0).takeIf { it } }
    }

    @Test
    fun eventsAreKeptOnAServerErrorAndSubmittedOnTheNextTry() {
        val provider = TWXPlatformNewAnalyticsProvider(TWXDatabaseHelper.getDatabase(app)!!).apply { setContext(app) }
        offMain {
            provider.viewCollection(project, collection, "browse")
            provider.sessionEnd(project)
        }
        // An address under which the server answers 404 {"error"}.
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl() + "/gone/")

        // This dispatch goes to the path under which the server answers 404.
        provider.dispatch()

        // Waiting for the submit request ensures the failed attempt has happened before the rows
        // are counted.
        await { server.requests().firstOrNull { it.path.endsWith("/events/submit") } }
        // Both stored events are still present after the failure.
        await { (rows("analytics WHERE session_id IS NULL") == 2).takeIf { it } }
        // No event record was accepted by the server.
        assertTrue(server.records("event").isEmpty())

        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // With the base URL restored, the same stored events are sent again.
        provider.dispatch()

        // Polls until exactly two event records exist, one per stored event.
        await { server.records("event").takeIf { it.size == 2 } }
        assertEquals(setOf("view-collection", "session-end"), server.records("event").map { it["event_type"].asString }.toSet())
        await { (rows("analytics") == 0).takeIf { it } }
    }

    /**
     * The argument is pasted after FROM, so it may carry a WHERE clause. The count query runs off
     * the main thread.
     */
    private fun rows(tableAndWhere: String): Int = offMain {
        TWXDatabaseHelper.getDatabase(app)!!.openHelper.readableDatabase.query("SELECT count(*) FROM $tableAndWhere")
            .use { it.moveToFirst(); it.getInt(0) }
    }

    /**
     * Calls value every 50 ms for up to 15 seconds and returns its first non-null result;
     * otherwise it fails with AssertionError. Boolean checks must map false to null to keep
     * polling.
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not reached in time")
    }

    /** Room refuses the main thread. */
    private fun <T> offMain(work: () -> T): T {
        // runCatching keeps any exception from work so it can be rethrown on the calling thread by
        // getOrThrow.
        var result: Result<T>? = null
        // join() waits for the worker and makes its write to result visible here.
        Thread { result = runCatching(work) }.apply { start() }.join()
        return result!!.getOrThrow()
    }
}
