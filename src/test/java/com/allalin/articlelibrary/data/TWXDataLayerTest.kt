/*
 * Checks that the Room data layer stores a full sample project and reads every part of it back
 * unchanged. store writes the project with its collections, styles, font, duration, items and
 * analytics rows in one task. Each read then goes through query, the same
 * TWXDatabaseHelper.executeTask path the app uses, and its result is compared with what was
 * written. query blocks by polling a flag that onResult sets, while idling the Robolectric main
 * looper so that callbacks posted there can run. The database is closed after every test.
 */
package com.allalin.articlelibrary.data

import android.app.Application
import android.content.Context
import android.os.Looper
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXAnalytics
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.style.TWXColor
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * Replaces the manifest's application class with a plain Application, so the reader's own startup
 * work does not run in these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXDataLayerTest {
    /**
     * The Robolectric application serves as the context for every database task in the test.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, so a database opened through the helper does not carry over into the
     * next test.
     */
    @After
    fun close() = TWXDatabaseHelper.closeDatabase()

    /** Runs [work] the way the app does, through TWXDatabaseHelper.executeTask, and waits for onResult. */
    private fun <T> query(work: (TWXDatabase) -> T): T {
        // Both locals are captured by the anonymous callback below; done, not value, marks
        // completion, because a finished task may legitimately return null.
        var done = false
        var value: T? = null
        TWXDatabaseHelper.executeTask(context, object : RoomCallback<T> {
            // Runs the caller's lambda with whatever database instance the helper hands to the
            // task.
            override fun executeQuery(database: TWXDatabase): T = work(database)
            override fun onResult(result: T) {
                value = result
                done = true
            }
        })
        // Gives the task a 10 second deadline. Each pass sleeps 5 ms and then idles the main
        // looper, so a result posted to the main thread is delivered. If it never arrives, the
        // assertion below fails instead of the test hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("database task did not finish", done)
        // The cast is unchecked because T may be nullable: for example, getProjectById can return
        // null, and null cast to a nullable T passes. Callers add !! where a row must exist.
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /**
     * Each field has a distinct type (Date, Float, Boolean, String) so the read-back checks a
     * round trip of each kind of column.
     */
    private fun project() = TWXProject("p1").apply {
        title = "Magazine"
        lastVisit = Date(1_700_000_000_000)
        titleFontSize = 14.5f
        offlineMode = true
        entitlementToken = "token"
    }

    private fun collection(id: String, root: Boolean) = TWXCollection(id).apply {
        projectId = "p1"
        this.root = root
        // Only the root is free; the other collection keeps null, so the test can check that null
        // survives storage and is not turned into false.
        free = if (root) true else null
        sortOrder = 3
        publishedOn = 20240101
    }

    /**
     * Every item points at the "cell" style and carries a text map, which the browse relation and
     * the title lookup read back later.
     */
    private fun item(id: String, collectionId: String, sortOrder: Long, size: Long) = TWXContentItem(id).apply {
        projectId = "p1"
        this.collectionId = collectionId
        this.sortOrder = sortOrder
        contentSize = size
        cellStyleId = "cell"
        textLibrary = mutableMapOf("title" to "Item $id")
    }

    /**
     * Runs inside a single database task, so all rows of the sample project are written before any
     * read starts.
     */
    private fun store(db: TWXDatabase) {
        db.projectsDao().insert(project())
        db.collectionsDao().insert(collection("root", true), collection("issue", false))
        db.collectionStyleDao().insert(TWXCollectionStyle("cs").apply { projectId = "p1"; numberOfColumns = 3 })
        db.itemStyleDao().insert(TWXItemStyle().apply {
            id = "cell"; projectId = "p1"; rowSpan = 2.0
            backgroundColor = TWXColor("#FF0000", 0.5)
            // The style holds a nested list of text layers and a nested toc style; both are read
            // back as objects further down.
            textLayers = mutableListOf(TWXTextLayer(text = "{title}", fontSize = 12.0))
            tocStyle = TWXTocStyle(id = "toc", tocTitleText = "{title}")
        })
        db.fontsDao().insert(TWXCustomFont("f1", "ttf", "abc", "p1"))
        db.durationDao().insert(TWXDuration("d1", "p1", "Month", null, "sub.month"))
        // Item b (sortOrder 2) is inserted before a (sortOrder 1), and c belongs to "issue". The
        // browse query must therefore sort by sortOrder and filter by collection, not return rows
        // in insertion order.
        db.itemDao().insert(item("b", "root", 2, 200), item("a", "root", 1, 100), item("c", "issue", 1, 50))
        // One analytics row with event "view" and one analytics-data row, so the event-key lookups
        // have something to find.
        db.analytics().insert(TWXAnalytics().apply { json = "{}"; event = "view" })
        db.analyticsData().insert(TWXAnalyticsData().apply { json = "{}"; event = "views"; provider = "p" })
    }

    @Test
    fun storesAProjectWithItsDataAndReadsItBack() {
        // The write must finish before the reads; query blocks until its onResult has run.
        query { store(it) }

        val project = query { it.projectsDao().getProjectById("p1") }!!
        assertEquals("Magazine", project.title)
        assertEquals(Date(1_700_000_000_000), project.lastVisit)
        assertEquals(14.5f, project.titleFontSize)
        // hasEntitlementToken is true here because the project was stored with the non-empty token
        // "token".
        assertTrue(project.offlineMode && project.hasEntitlementToken())

        val root = query { it.collectionsDao().getRoot("p1") }!!
        assertEquals("root", root.id)
        assertEquals(true, root.isFree)
        // The non-root collection was stored with free = null, so isFree must read back as null.
        assertNull(query { it.collectionsDao().getById("issue") }!!.isFree)
        assertEquals(20240101, root.publishedOn)

        assertEquals(3, query { it.collectionStyleDao().getFromCollectionStyleId("p1", "cs") }!!.numberOfColumns)
        val style = query { it.itemStyleDao().getById("p1", "cell") }!!
        assertEquals(TWXColor("#FF0000", 0.5), style.backgroundColor)
        assertEquals("{title}", style.textLayers!![0].text)
        assertEquals("toc", style.tocStyle!!.id)
        assertEquals("ttf", query { it.fontsDao().getById("f1") }!!.fontType)
        assertEquals("sub.month", query { it.durationDao().getByProjectId("p1") }.single().productIdentifier)

        // Browsing "root" must give a then b, sorted by sortOrder 1 then 2, and must leave out c,
        // which sits in "issue".
        val browse = query { it.browseDao().getContentItemWithRelation("root") }
        assertEquals(listOf("a", "b"), browse.map { it.item!!.id })
        // The relation resolves the item's cellStyleId "cell" to the one stored item style.
        assertEquals("cell", browse[0].itemStyle!!.single().id)
        assertEquals("Item a", browse[0].item!!.textLibrary!!["title"])

        // Exactly one analytics row was inserted, so exactly one event key comes back.
        assertEquals(1, query { it.analytics().getEventKeys().size })
        assertFalse(query { it.analyticsData().getEventKeys().isEmpty() })
    }
}
