/*
 * Tests TWXDialogActivity's settings, report, entitlements and paywall screens against the sample
 * project and server from SampleProjectTestBase, whose project, server, app, db, waitFor, signIn
 * and navigate it uses. open starts each screen the way the app does: a TWXNavigator method gets a
 * launcher registered on a host ComponentActivity, and the started-for-result intent is used to
 * build the dialog activity. Widgets are found by walking the view tree with descendants and
 * picking views by type or by text. The tests check the current fragment, stored preferences,
 * records kept by the server, pop-up dialogs and the "MESSAGE" extra of the result intent.
 */
package com.allalin.articlelibrary.ui.activities.dialog

import com.allalin.articlelibrary.descendants
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import android.app.AlertDialog
import com.allalin.articlelibrary.SampleProjectTestBase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXWebsiteFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXDialogActivityTest : SampleProjectTestBase() {
    /**
     * A fresh ComponentActivity per test; its activity result registry provides the launcher the
     * navigator needs.
     */
    private lateinit var host: ComponentActivity

    @Before
    fun openHost() {
        host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /** Opens the dialog the way the app does: the navigator launches it and the intent starts it. */
    private fun open(navigate: (androidx.activity.result.ActivityResultLauncher<android.content.Intent>) -> Unit): TWXDialogActivity {
        // The result callback is empty; the tests read the outcome from the dialog's own result
        // intent instead.
        val launcher = host.activityResultRegistry.register("dialog", ActivityResultContracts.StartActivityForResult()) { }
        navigate(launcher)
        // The navigator's launch is recorded as a started-for-result activity, and its intent is
        // replayed here to create the dialog.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val dialog = Robolectric.buildActivity(TWXDialogActivity::class.java, intent).setup().get()
        // Idles the main looper so work the dialog posted during setup, such as fragment
        // transactions, has run before the test looks at its views.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }


    private inline fun <reified T : View> views(root: View): List<T> = descendants(root).filterIsInstance<T>()

    /**
     * Keeps only text views that are actually shown, so hidden labels do not satisfy contains
     * checks.
     */
    private fun texts(activity: Activity) = views<TextView>(activity.window.decorView).filter { it.isShown }.map { it.text.toString() }

    /**
     * Reads the int "MESSAGE" extra of the result intent; -1 means the extra is absent.
     */
    private fun message(activity: Activity) = shadowOf(activity).resultIntent.getIntExtra("com.allalin.twixlreader.MESSAGE", -1)

    /**
     * Reads the collection from the database on every call, so purchase state is checked against
     * stored data rather than a cached object.
     */
    private fun issue2(): TWXCollection = db { it.collectionsDao()!!.getById("col-issue-2")!! }

    @Test
    fun settingsStoresTheAnalyticsSwitchAndOpensThePrivacyPage() {
        val dialog = open { TWXNavigator.navigateToSettingsForProject(project, null, null, host, it) }
        assertEquals(TWXDialogActivity.TWX_SETTINGS_FRAGMENT, dialog.getCurrentFragmentId())
        assertTrue(texts(dialog).contains("Settings"))
        // The settings screen has exactly one switch; it starts checked, and a click must store
        // false for sending analytics data.
        val switch = views<SwitchMaterial>(dialog.window.decorView).single()
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(TWXPreferences.sendAnalyticsData(dialog))

        // Tapping "Privacy policy" swaps in the webview fragment, which loads the server's privacy
        // page. After the swap the website fragment is the only fragment, otherwise single or the
        // cast fails.
        views<TextView>(dialog.window.decorView).first { it.text == "Privacy policy" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TWXDialogActivity.TWX_WEBVIEW_FRAGMENT, dialog.getCurrentFragmentId())
        val web = views<WebView>(dialog.window.decorView).single()
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/web/privacy.html"))
        assertNotNull(dialog.supportFragmentManager.fragments.single() as TWXWebsiteFragment)
    }

    @Test
    fun settingsDebugToolsShowTheDiskUsageAndShareTheExports() {
        val dialog = open { TWXNavigator.navigateToSettingsForProject(project, null, null, host, it) }
        views<TextView>(dialog.window.decorView).first { it.text == "Disk usage" }.performClick()
        // The disk usage dialog appears asynchronously; one of its lines must report the custom
        // fonts folder.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val shown = views<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
        assertTrue(shown.toString(), shown.any { it.startsWith("AllalinCustomFonts: ") })

        for (export in listOf("Export database", "Export cache")) {
            views<TextView>(dialog.window.decorView).first { it.text == export }.performClick()
            val shared = shadowOf(dialog).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            assertEquals("content", shared.getParcelableExtra<Uri>(android.content.Intent.EXTRA_STREAM)!!.scheme)
        }
    }

    @Test
    fun settingsRegistersTheDeviceByItsIdAsATestDevice() {
        val dialog = open { TWXNavigator.navigateToSettingsForProject(project, null, null, host, it) }
        views<TextView>(dialog.window.decorView).first { it.text == "Register test device" }.performClick()
        // The registration request arrives at the server asynchronously, and its uuid must equal
        // the device UUID that TWXDeviceKit reports.
        waitFor { server.records("test-device").isNotEmpty() }
        val uuid = server.records("test-device").single().get("uuid").asString
        assertTrue(uuid.isNotEmpty())
        assertEquals(TWXDeviceKit.getUUID(app), uuid)
    }

    @Test
    fun reportIsSentToTheServerAndRefusedWhenEmpty() {
        val dialog = open { TWXNavigator.navigateToReportAProblemForProject(project, null, null, host, it) }
        // Takes the first three text inputs in view-tree order as email, an unused middle field
        // and description; fewer than three would throw.
        val (email, _, description) = views<TextInputEditText>(dialog.window.decorView)
        // Sending with both fields empty marks each with an error, and nothing may reach the
        // server.
        dialog.onOptionsItemSelected(RoboMenuItem(TWXDialogActivity.MENU_ITEM_SEND))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(email.error)
        assertNotNull(description.error)
        assertTrue(server.records("report").isEmpty())

        email.setText("reader@example.com")
        description.setText("The second issue does not open.")
        dialog.onOptionsItemSelected(RoboMenuItem(TWXDialogActivity.MENU_ITEM_SEND))
        // With both fields filled the report reaches the server. Confirming the alert that follows
        // finishes the dialog with message 2.
        waitFor { server.records("report").isNotEmpty() }
        assertEquals("reader@example.com", server.records("report")[0].get("email").asString)
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isFinishing)
        assertEquals(2, message(dialog))
    }

    @Test
    fun reportThatCannotBeSentShowsTheErrorAndHidesTheLoader() {
        val dialog = open { TWXNavigator.navigateToReportAProblemForProject(project, null, null, host, it) }
        val (email, _, description) = views<TextInputEditText>(dialog.window.decorView)
        email.setText("reader@example.com")
        description.setText("The second issue does not open.")
        // Stopping the server makes the send fail; the error text must appear on screen and the
        // progress bar must be hidden again.
        server.stop()
        dialog.onOptionsItemSelected(RoboMenuItem(TWXDialogActivity.MENU_ITEM_SEND))
        waitFor { texts(dialog).any { it.contains("127.0.0.1") } }
        assertFalse(views<ProgressBar>(dialog.window.decorView).single().isShown)
    }

    @Test
    fun entitlementsSignInStoresTheTokenAndSignOutClearsIt() {
        val dialog = open { TWXNavigator.navigateToEntitlementsForProject(project, null, null, true, host, it) }
        val web = views<WebView>(dialog.window.decorView).single()
        // The entitlements page opens on the sign-in form; signing in must store a token on the
        // project.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("do=signin_form"))
        signIn(web, "sample-password")
        waitFor { db { it.projectsDao()!!.getProjectById(project.id)!!.hasEntitlementToken() } }

        // The clear-token link empties the stored token, finishes the dialog and sets message 1.
        navigate(web, "tp-entitlements-clear-token://")
        waitFor { dialog.isFinishing }
        assertEquals("", db { it.projectsDao()!!.getProjectById(project.id)!!.entitlementToken })
        assertEquals(1, message(dialog))
    }

    @Test
    fun entitlementsOpenDeviceBrowserLinksWithoutTheMarker() {
        val dialog = open { TWXNavigator.navigateToEntitlementsForProject(project, null, null, true, host, it) }
        val web = views<WebView>(dialog.window.decorView).single()
        // The marker parameter is dropped and other parameters are kept:
        // p?tp-open-in-device-browser=1&a=b opens as p?a=b.
        assertTrue(navigate(web, "https://example.com/p?tp-open-in-device-browser=1&a=b"))
        val chosen = shadowOf(dialog).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("https://example.com/p?a=b", chosen.dataString)
    }

    @Test
    fun paywallListsTheProjectOptionsAndNothingBecomesPaid() {
        // The paywall loads its options asynchronously, and without billing it also shows a
        // billing-not-available text.
        val dialog = open { TWXNavigator.navigateToPayWall(0, project, issue2(), null, true, host, it) }
        waitFor { texts(dialog).contains("Buy Issue 2") }
        assertTrue(texts(dialog).containsAll(listOf("1 month", "1 year", "Restore previous purchases")))
        assertTrue(texts(dialog).any { it.contains("billing is not available") })
        // The click goes to the label's parent view. Without billing it must neither finish the
        // dialog nor mark the issue as purchased.
        views<TextView>(dialog.window.decorView).first { it.text == "Buy Issue 2" }.let { (it.parent as View).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isFinishing)
        assertFalse(issue2().isPurchased(dialog))
    }

    @Test
    fun restoreWithoutPlayReportsBillingUnavailableFromThePaywall() {
        val dialog = open { TWXNavigator.navigateToPayWall(0, project, issue2(), null, true, host, it) }
        waitFor { texts(dialog).contains("Restore previous purchases") }
        // Restoring without billing shows a dialog that reports billing as not available.
        views<TextView>(dialog.window.decorView).first { it.text == "Restore previous purchases" }.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val shown = views<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
        assertTrue(shown.any { it.contains("billing is not available") })
    }

    @Test
    fun leavingEntitlementsOutsideReviewerModeSetsNoResult() {
        // Finishing entitlements opened with false leaves RESULT_CANCELED, whereas finishing
        // settings sets RESULT_OK with message 2.
        val dialog = open { TWXNavigator.navigateToEntitlementsForProject(project, null, null, false, host, it) }
        dialog.finish()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).resultCode)
        val settings = open { TWXNavigator.navigateToSettingsForProject(project, null, null, host, it) }
        settings.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(2, message(settings))
    }
}
