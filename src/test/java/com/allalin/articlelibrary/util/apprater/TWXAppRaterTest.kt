/*
 * Drives TWXAppRater.configureWithProject through repeated launches against the apprater shared
 * preferences, presetting first-launch date, launch count, reminder flag and launch dates. Each
 * test then checks whether a rating dialog appears. launch idles the main looper after
 * configuring, so any posted dialog work has run before ShadowDialog is inspected. The last test
 * starts TWXProjectActivity itself against a local server and polls until the dialog shows.
 */
package com.allalin.articlelibrary.util.apprater

import com.allalin.articlelibrary.descendants
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity
import com.allalin.standin.StandInServer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TWXAppRaterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Tests preset and read the keys date_firstlaunch, launch_count, launch_reminder and
     * launch_dates in this store.
     */
    private val prefs = activity.getSharedPreferences("apprater", 0)
    /**
     * Prompting is switched on for this project in every test.
     */
    private val project = TWXProject("p1").apply { promptForAppStoreRating = true }
    /**
     * Fixed once, so all daysAgo values share one base time.
     */
    private val now = System.currentTimeMillis()

    private fun launch() {
        TWXAppRater.configureWithProject(project, activity)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * For example, daysAgo(11) is now minus 11 × 86,400,000 = 950,400,000 ms.
     */
    private fun daysAgo(days: Int) = now - days * DAY

    @Test
    fun asksOnTheFifthLaunchOnceTenDaysHavePassed() {
        // The first launch was 11 days ago. Four launches show nothing; the fifth shows the dialog
        // and sets launch_reminder.
        prefs.edit().putLong("date_firstlaunch", daysAgo(11)).commit()
        repeat(4) { launch() }
        assertNull(ShadowDialog.getLatestDialog())

        launch()

        assertNotNull(ShadowDialog.getLatestDialog())
        assertEquals(true, prefs.getBoolean("launch_reminder", false))
    }

    @Test
    fun launchesWithinTheFirstTenDaysDoNotAsk() {
        // No first-launch date is preset. Six launches are counted, yet no dialog appears.
        repeat(6) { launch() }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(6L, prefs.getLong("launch_count", 0))
    }

    @Test
    fun afterAPromptOnlyLaunchesOfTheLast30DaysCountOnce90DaysHavePassed() {
        // Three of the stored launches fall within 30 days and two are 40 days old. Against a
        // first launch 91 days ago, the first launch below makes four recent ones and the second
        // makes five, when the dialog appears and the list is cleared.
        val launches = JSONArray(listOf(daysAgo(40), daysAgo(40), daysAgo(3), daysAgo(2), daysAgo(1)))
        prefs.edit().putBoolean("launch_reminder", true).putLong("date_firstlaunch", daysAgo(91))
            .putString("launch_dates", launches.toString()).commit()
        launch()
        assertNull(ShadowDialog.getLatestDialog())

        launch()

        assertNotNull(ShadowDialog.getLatestDialog())
        assertEquals("[]", prefs.getString("launch_dates", null))
    }

    @Test
    fun theStartAsksWithTheLoadedProjectOnceItIsDue() {
        val server = StandInServer().apply { start(0) }
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // With four launches stored and a first launch 11 days ago, the activity's own start is
        // the fifth launch.
        prefs.edit().putLong("date_firstlaunch", daysAgo(11)).putLong("launch_count", 4).commit()
        try {
            Robolectric.buildActivity(TWXProjectActivity::class.java).setup()
            // Allows 20 seconds, idling the looper every 10 ms, for the project to load and the
            // dialog to appear.
            val end = now + 20_000
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // All Button descendants of the dialog's window, in view order.
            val buttons = descendants(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<Button>()
            assertEquals(listOf("Rate now", "Remind me later", "No, thanks"), buttons.map { it.text.toString() })
        } finally {
            // The server and database are released even when an assertion fails.
            server.stop()
            TWXDatabaseHelper.closeDatabase()
        }
    }

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        private const val DAY = 24L * 60 * 60 * 1000
    }
}
