/*
 * Drives TWXDetailCollectionActivity over the test base's sample project: paging with analytics,
 * the table of contents, article pages with their page links, and paywall paths for paid
 * collections and items. Robolectric does not chain activities by itself, so next() builds each
 * started screen by hand and answer() hands its result back. Most checks wait with waitFor,
 * because loading, downloading and layout happen off the main thread. Signing in goes through the
 * paywall's WebView to the test server and is later undone by signing out, which reloads the
 * project.
 */
package com.allalin.articlelibrary.ui.detail

import com.allalin.articlelibrary.descendants
import com.allalin.articlelibrary.SampleProjectTestBase
import android.app.Activity
import android.os.Looper
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.loading.TWXDownloadingActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.analytics.providers.TWXNewAnalyticsProvider
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TWXDetailCollectionActivityTest : SampleProjectTestBase() {

    private fun open(itemId: String): Pair<TWXDetailCollectionActivity, ViewPager2> {
        // Opens the root collection at the given item; the wait then checks the pager's item count
        // and which item is current.
        val activity = start(TWXDetailCollectionActivity::class.java, "col-root", item(itemId))
        val pager = activity.findViewById<ViewPager2>(R.id.my_viewpager)
        // article, image and pdf are the root items shown in detail
        waitFor { pager.adapter?.itemCount == 3 && activity.contentItem?.id == itemId }
        return activity to pager
    }

    private fun <T : View> find(view: View, type: Class<T>): List<T> = descendants(view).filterIsInstance(type)

    /** Builds the screen [from] started last, as Android does. */
    private fun <A : Activity> next(from: Activity, type: Class<A>): A {
        // Builds the activity from the intent that was actually started, so it receives that
        // intent's extras.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Hands the result of [screen], once it has finished, back to [from]. */
    private fun answer(from: Activity, screen: Activity) {
        waitFor { screen.isFinishing }
        // Passes the finished screen's result code and data to from, as if from had received that
        // result itself.
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun click(screen: Activity, text: String) {
        waitFor { find(screen.window.decorView, TextView::class.java).any { it.text == text && it.isShown } }
        var view: View = find(screen.window.decorView, TextView::class.java).first { it.text == text }
        // Climbs from the text view to its nearest clickable ancestor, because the label itself
        // may not take clicks.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun swipingShowsTheNextItemAndReportsItsView() {
        val viewed = mutableListOf<String>()
        // Resets the analytics singleton by reflection so that no provider from an earlier test is
        // kept.
        TWXNewAnalyticsService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TWXPreferences.setSendAnalyticsData(true, app)
        // A dynamic proxy implements the provider interface: only viewContentItem calls are
        // recorded, by the id of their third argument, and every method returns null.
        TWXNewAnalyticsService.getInstance(app)!!.addAnalyticsProvider(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(TWXNewAnalyticsProvider::class.java)) { _, method, args ->
            if (method.name == "viewContentItem") viewed.add((args[2] as TWXContentItem).id)
            null
        } as TWXNewAnalyticsProvider)

        val (activity, pager) = open("item-article")
        // Index 1 is the image item, after the article.
        pager.currentItem = 1
        waitFor { activity.contentItem?.id == "item-image" && viewed.contains("item-image") }
        assertEquals("Harbour at dawn", activity.supportActionBar!!.title.toString())
    }

    @Test
    fun tableOfContentsJumpsToTheChosenItem() {
        val (activity, pager) = open("item-article")
        val toc = activity.findViewById<RecyclerView>(R.id.toc_list)
        activity.onDetailPageToggleTOC()
        waitFor { toc.findViewHolderForAdapterPosition(2) != null }
        val row = toc.findViewHolderForAdapterPosition(1)!!.itemView
        // the cover style's TOC title is upper case
        assertEquals("HARBOUR AT DAWN", row.findViewById<TextView>(R.id.menuTextview).text.toString())
        toc.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { pager.currentItem == 2 && activity.contentItem?.id == "item-pdf" }
    }

    @Test
    fun anItemOfAPaidCollectionGoesToThatCollectionsPaywall() {
        // A copy of the paid issue item placed in the free root collection and pointing at
        // item-issue-2; because it is hidden from detail, the pager keeps its three items.
        val linked = item("item-issue-2").copy(id = "item-linked", collectionId = "col-root", targetContentItemId = "item-issue-2", showInDetail = false)
        db { it.itemDao()!!.insert(linked) }
        val (activity, pager) = open("item-article")
        // Selecting the linked item must start the paywall of its target's collection and leave
        // the pager on its first page.
        activity.menuItemSelected(linked)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(TWXDialogActivity::class.java.name, paywall.component!!.className)
        assertEquals(4, paywall.getIntExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, -1))
        assertEquals("col-issue-2", paywall.extras!!.getParcelable<com.allalin.articlelibrary.data.room.models.TWXCollection>("collection")!!.id)
        assertEquals(0, pager.currentItem)
    }

    @Test
    @Config(qualifiers = "land")
    fun anArticlePageShowsTheViewsOfItsPageElements() {
        val (activity, _) = open("item-article")
        // downloaded, unpacked and read: the first landscape page holds every kind of element
        waitFor(40_000) { find(activity.window.decorView, TWXPageCollectionView::class.java).any { it.childCount > 10 } }
        val page = find(activity.window.decorView, TWXPageCollectionView::class.java).first { it.childCount > 10 }
        // Every adapter item has an attached child view.
        assertEquals(page.adapter!!.itemCount, page.childCount)
        assertTrue(find(page, WebView::class.java).isNotEmpty())

        // page links step from the page shown
        val article = activity.detailViewPager.getCurrentDetailPage() as TWXDetailPageArticle
        // The activity handles these page-link URLs itself, returning true, and moves the
        // article's current page by one.
        assertTrue(activity.onLoadURL("tp-next-page://", activity.contentItem, false))
        waitFor { article.currentPage == 1 }
        assertTrue(activity.onLoadURL("tp-previous-page://", activity.contentItem, false))
        waitFor { article.currentPage == 0 }
    }

    @Test
    fun signingInFromThePaywallOpensAndDownloadsTheEntitledIssueUntilSignOut() {
        // Opening the paid collection with no item leads straight to its paywall.
        val activity = start(TWXDetailCollectionActivity::class.java, "col-issue-2", null)
        val paywall = next(activity, TWXDialogActivity::class.java)
        click(paywall, "Sign in")
        waitFor { find(paywall.window.decorView, WebView::class.java).isNotEmpty() }
        val web = find(paywall.window.decorView, WebView::class.java).single()
        // A wrong password sends the web view to the signin_error action and leaves the project
        // without an entitlement token.
        signIn(web, "wrong-password")
        waitFor { shadowOf(web).lastLoadedUrl.contains("do=signin_error") }
        assertFalse(db { it.projectsDao()!!.getProjectById(project.id)!!.hasEntitlementToken() })

        signIn(web, "sample-password")
        waitFor { shadowOf(web).lastLoadedUrl.contains("do=signin_succeeded") }
        // Closing the paywall starts a download; both results are handed back to the detail
        // screen, which then shows the single issue item.
        navigate(web, "tp-close://")
        answer(activity, paywall)
        answer(activity, next(activity, TWXDownloadingActivity::class.java))
        val pager = activity.findViewById<ViewPager2>(R.id.my_viewpager)
        waitFor { pager.adapter?.itemCount == 1 && activity.contentItem?.id == "item-issue-2" }
        // Waits up to 40 s for the issue's content to be downloaded.
        waitFor(40_000) { db { it.itemDao()!!.getById("item-issue-2")!!.isDownloaded(app) } }

        // signing out from Issue 2's paywall over the root collection reloads the project: the issue asks for the paywall again
        val (root, _) = open("item-article")
        // Uses the root screen's launcher so that the sign-out result comes back to root.
        TWXNavigator.navigateToPayWall(0, activity.project, activity.collection, null, false, root, root.launcher)
        val signedIn = next(root, TWXDialogActivity::class.java)
        click(signedIn, "Sign out")
        answer(root, signedIn)
        answer(root, next(root, TWXDownloadingActivity::class.java))
        // A fresh detail screen for the issue is sent to the paywall again, which shows the token
        // was removed.
        val again = start(TWXDetailCollectionActivity::class.java, "col-issue-2", null)
        assertEquals(4, next(again, TWXDialogActivity::class.java).intent.getIntExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, -1))
    }

    @Test
    fun aRecordedPurchaseOpensThePaidCollectionWithoutThePaywall() {
        // Records the issue's purchase in the preferences before the screen opens, so no paywall
        // intent is started.
        TWXPreferences.registerPurchase("com.example.magazinereader.issue2", app)
        val activity = start(TWXDetailCollectionActivity::class.java, "col-issue-2", null)
        val pager = activity.findViewById<ViewPager2>(R.id.my_viewpager)
        waitFor { pager.adapter?.itemCount == 1 && activity.contentItem?.id == "item-issue-2" }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun aPaidItemOfAFreeCollectionGoesToThePaywallOfItsOwnProduct() {
        val (activity, _) = open("item-article")
        activity.menuItemSelected(item("item-special"))
        val paywall = next(activity, TWXDialogActivity::class.java)
        // The paywall is opened for a single content item, not for a collection.
        assertEquals(TWXDialogActivity.PAYWALL_TYPE_FOR_CONTENT_ITEM, paywall.intent.getIntExtra("paywall_type", -1))
        click(paywall, "Buy the special report")
        // billing is unavailable: nothing is bought
        assertFalse(paywall.isFinishing)
        assertFalse(item("item-special").isPurchased(paywall))
    }
}
