/*
 * Checks the article library's data layer: Room converters, DAO queries, foreign keys, the rules
 * for deleting shared content and item hashing, cache eviction, and rebuilding an old database
 * file. Most tests use `db`, an in-memory database that this test instance owns. Tests that need
 * files on disk use the `TWXDatabaseHelper` singleton, mostly from a single-thread executor.
 * `close` shuts both down after every test.
 */
package com.allalin.articlelibrary.data

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter
import com.allalin.articlelibrary.data.room.converter.StringMapConverter
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter
import com.allalin.articlelibrary.data.room.models.TWXAnalytics
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.style.TWXColor
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXCacheKit
import com.allalin.articlelibrary.kits.TWXFileKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.RandomAccessFile
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXDataRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new in-memory database for each test instance; main-thread queries are allowed, so DAO
     * calls run straight on the test thread.
     */
    private val db: TWXDatabase = Room.inMemoryDatabaseBuilder(context, TWXDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() {
        db.close()
        // Drops the helper's singleton so the next test opens its own instance.
        TWXDatabaseHelper.closeDatabase()
    }

    private fun item(id: String, collection: String?, size: Long = 0, target: String? = null) =
        TWXContentItem(id).apply {
            projectId = "p"; collectionId = collection; contentSize = size; targetContentItemId = target
        }

    @Test
    fun convertersRoundTrip() {
        val date = Date(1_234_567_890L)
        assertEquals(date, DateTypeConverter.toDate(DateTypeConverter.toLong(date)))
        // A null date maps to a null Long rather than to a number.
        assertNull(DateTypeConverter.toLong(null))
        val color = TWXColor("#00FF00", 0.25)
        assertEquals(color, ColorStyleConverter.toTWXColor(ColorStyleConverter.toJsonString(color)))
        val layers = listOf(TWXTextLayer(text = "{title}", textColor = color, maxLines = 2))
        assertEquals(layers, ListTextLayerConverter.toList(ListTextLayerConverter.toJsonString(layers)))
        // A null list is written out and comes back as an empty list, not as null.
        assertEquals(emptyList<TWXTextLayer>(), ListTextLayerConverter.toList(ListTextLayerConverter.toJsonString(null)))
        val toc = TWXTocStyle("t", "{title}", "uppercase")
        assertEquals(toc, TocStyleConverter.toTocStyle(TocStyleConverter.toJsonString(toc)))
        assertEquals(mapOf("cover" to "http://x/c.jpg"), StringMapConverter.toMap(StringMapConverter.toString(mapOf("cover" to "http://x/c.jpg"))))
    }

    @Test
    fun anItemStyleStoredWithoutATocStyleReadsBackWithoutOne() {
        db.itemStyleDao().insert(TWXItemStyle().apply { id = "s"; projectId = "p" })
        // A missing TOC style is stored and read back as null.
        assertNull(db.itemStyleDao().getById("p", "s").tocStyle)
    }

    @Test
    fun sharedContentIsKeptOnlyWhileAnOfflineCollectionStillUsesIt() {
        db.projectsDao().insert(TWXProject("p"))
        db.collectionsDao().insert(
            TWXCollection("a").apply { projectId = "p" },
            TWXCollection("b").apply { projectId = "p"; isOffline = true },
            TWXCollection("c").apply { projectId = "p"; isOffline = true })
        // "a" was just taken online; the offline collections hold nothing that targets "t".
        val x = item("x", "a", target = "t")
        db.itemDao().insert(x)
        assertTrue(x.mayBeDeleted(db))
        // Once "y" in offline collection "b" targets the same "t", the content is needed again;
        // the empty offline collection "c" changes nothing.
        db.itemDao().insert(item("y", "b", target = "t"))
        assertFalse(x.mayBeDeleted(db))
    }

    @Test
    fun equalItemsHashAlikeAndKeepTheirHashOnceTheirFolderIsResolved() {
        val x = item("x", "a")
        val seen = hashSetOf(x)
        // The folder is resolved on another thread after `x` went into the set; finding `x`
        // afterwards shows its hash did not change.
        Executors.newSingleThreadExecutor().submit { x.localFolder(context) }.get()
        assertTrue(x in seen)
        // `isFree` and `hasContent` differ from the first item, yet the hashes match, so these
        // fields play no part in the hash.
        assertEquals(x.hashCode(), item("x", "a").apply { isFree = false; hasContent = false }.hashCode())
    }

    @Test
    fun cacheCleanupEvictsTheOldestVisitFirstAndKeepsItemsOfOfflineCollections() {
        val local = TWXFileKit.localPath(context)
        val max = TWXReaderSettings.maxCacheSize(context)
        // sparse files: each item alone fills the cache, so eviction goes on past "e" to "k"
        val evicted = File("$local/e/v0/big")
        val kept = File("$local/k/v0/big")
        // `setLength` makes each file as large as the whole cache limit without writing its data.
        listOf(evicted, kept).forEach { it.parentFile!!.mkdirs(); RandomAccessFile(it, "rw").use { f -> f.setLength(max) } }
        Executors.newSingleThreadExecutor().submit {
            TWXDatabaseHelper.getDatabase(context)!!.run {
                projectsDao().insert(TWXProject("p"))
                collectionsDao().insert(
                    TWXCollection("online").apply { projectId = "p" },
                    TWXCollection("offline").apply { projectId = "p"; isOffline = true })
                itemDao().insert(
                    item("e", "online").apply { lastVisit = Date(1_000); diskUsage = max },
                    item("k", "offline").apply { lastVisit = Date(2_000); diskUsage = max })
            }
        }.get()
        val done = CountDownLatch(1)
        // The cleanup finishes asynchronously, and its callback releases the latch; the test fails
        // if that takes longer than 20 s.
        TWXCacheKit.cleanupCache(context) { done.countDown() }
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(listOf(false, true), listOf(evicted.exists(), kept.exists()))
    }

    @Test
    fun theHelperSharesOneInstanceBeforeItsFirstQuery() {
        // Closing first makes the two calls the first ones after a close; `assertSame` shows the
        // second returns the instance the first created.
        TWXDatabaseHelper.closeDatabase()
        assertSame(TWXDatabaseHelper.getDatabase(context), TWXDatabaseHelper.getDatabase(context))
    }

    @Test
    fun projectRowsAreProtectedByTheForeignKeysOfTheirChildren() {
        db.projectsDao().insert(TWXProject("p"))
        db.collectionsDao().insert(TWXCollection("c").apply { projectId = "p" })
        try {
            // A project that still has a collection cannot be deleted.
            db.projectsDao().remove(TWXProject("p"))
            fail("a project with collections was deleted")
        } catch (expected: SQLiteConstraintException) {
        }
        try {
            // A collection whose project row is missing is rejected as well.
            db.collectionsDao().insert(TWXCollection("orphan").apply { projectId = "missing" })
            fail("a collection of a missing project was stored")
        } catch (expected: SQLiteConstraintException) {
        }
        db.collectionsDao().delete("c")
        // With its only child deleted, the project can be removed and the table ends up empty.
        db.projectsDao().remove(TWXProject("p"))
        assertTrue(db.projectsDao().all.isEmpty())
    }

    @Test
    fun collectionQueries() {
        db.projectsDao().insert(TWXProject("p"), TWXProject("q"))
        db.collectionsDao().insert(
            TWXCollection("other-root").apply { projectId = "q"; root = true },
            TWXCollection("root").apply { projectId = "p"; root = true },
            TWXCollection("c").apply { projectId = "p" })
        // Project "q"'s root is skipped, so only the root of "p" is returned.
        assertEquals("root", db.collectionsDao().getRoot("p")!!.id)
        // An item that points at another item adds that item's size to its own.
        db.itemDao().insert(item("a", "c", 100), item("b", "c", 7, target = "t"), item("t", null, 1000), item("d", "root", 5))
        // 100 for "a", plus 7 for "b", plus 1000 for "b"'s target "t" gives 1107. "d" lives in
        // another collection, and "t" itself has no collection, so it is not counted twice.
        assertEquals(1107L, db.collectionsDao().getCollectionSize("p", "c"))
        assertTrue(db.collectionsDao().hasCollection("c"))
    }

    @Test
    fun itemsOfACollectionAndSearchByIds() {
        db.projectsDao().insert(TWXProject("p"))
        db.collectionsDao().insert(TWXCollection("c").apply { projectId = "p" }, TWXCollection("t").apply { projectId = "p" })
        db.itemDao().insert(
            item("2", "c").apply { sortOrder = 2; targetCollectionId = "t" },
            item("1", "c").apply { sortOrder = 1 },
            item("hidden", "c").apply { showInBrowse = false },
            item("x", "t"))
        val browse = db.browseDao().getContentItemWithRelation("c")
        // Ordered by `sortOrder` rather than insertion order, and the item with `showInBrowse`
        // false is left out.
        assertEquals(listOf("1", "2"), browse.map { it.item!!.id })
        assertEquals("t", browse[1].collections!!.single().id)
        // An item with no target collection or style gets empty lists, not nulls.
        assertTrue(browse[0].collections!!.isEmpty() && browse[0].itemStyle!!.isEmpty())
        // Unknown ids such as "nope" are skipped, and the order of the results is not relied on.
        assertEquals(setOf("x", "2"), db.searchDao().getItemss(listOf("x", "2", "nope")).map { it.item!!.id }.toSet())
    }

    @Test
    fun analyticsRowsMoveThroughADispatchSession() {
        val dao = db.analytics()
        dao.insert(TWXAnalytics().apply { event = "view"; json = "{}" })
        // Only the "view" row exists yet, so it alone joins session "s1".
        dao.updateSessionId("s1")
        dao.insert(TWXAnalytics().apply { event = "share"; json = "{}" })
        // Event keys come only from rows that belong to no session.
        assertEquals(listOf("share"), dao.getEventKeys())
        assertEquals(1, dao.getCountForSessionID("s1"))
        dao.clearSessionId("s1")
        // Clearing "s1" returns "view" to the unassigned rows.
        assertEquals(setOf("view", "share"), dao.getEventKeys().toSet())
        dao.updateSessionId("s2")
        val ids = dao.getAnalyticsByEvent("view", "s2").map { it.id } + dao.getAnalyticsByEvent("share", "s2").map { it.id }
        // Both rows now belong to "s2"; their ids follow insertion order, 1 and then 2.
        assertEquals(listOf(1L, 2L), ids)
        dao.deleteBySessionId("s2")
        assertEquals(0, dao.getCountForSessionID("s2"))
    }

    @Test
    fun anOldDatabaseIsRebuiltAndMigratedToTheCurrentSchema() {
        val path = TWXDatabaseHelper.getDatabasePath(context)
        SQLiteDatabase.openOrCreateDatabase(File(path), null).apply {
            execSQL("CREATE TABLE projects (id TEXT PRIMARY KEY, old_column TEXT)")
            execSQL("INSERT INTO projects VALUES ('old', 'x')")
            // An old version number and an old `projects` layout at the helper's path.
            version = 12
            close()
        }
        val migrated = TWXDatabaseHelper.getDatabase(context)!!
        // The helper's database is queried off the main thread through an executor.
        val result = java.util.concurrent.Executors.newSingleThreadExecutor().submit<List<TWXProject>> {
            migrated.projectsDao().insert(TWXProject("new").apply { savePdfReadPosition = true })
            migrated.projectsDao().all
        }.get()
        // The old row "old" does not survive, and the rebuilt table accepts the
        // `savePdfReadPosition` column.
        assertEquals(listOf("new"), result.map { it.id })
        assertTrue(result[0].savePdfReadPosition)
    }
}
