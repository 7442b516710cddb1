package com.allalin.articlelibrary.ui.detail

import com.allalin.articlelibrary.SampleProjectTestBase
import android.view.View
import android.view.ViewGroup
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
        val activity = start(TWXDetailCollectionActivity::class.java, "col-root", item(itemId))
        val pager = activity.findViewById<ViewPager2>(R.id.my_viewpager)
        // article, image and pdf are the root items shown in detail
        waitFor { pager.adapter?.itemCount == 3 && activity.contentItem?.id == itemId }
        return activity to pager
    }

    private fun <T : View> find(view: View, type: Class<T>): List<T> =
        if (type.isInstance(view)) listOf(type.cast(view)!!)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList()

    @Test
    fun swipingShowsTheNextItemAndReportsItsView() {
        val viewed = mutableListOf<String>()
        TWXNewAnalyticsService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TWXPreferences.setSendAnalyticsData(true, app)
        TWXNewAnalyticsService.getInstance(app)!!.addAnalyticsProvider(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(TWXNewAnalyticsProvider::class.java)) { _, method, args ->
            if (method.name == "viewContentItem") viewed.add((args[2] as TWXContentItem).id)
            null
        } as TWXNewAnalyticsProvider)

        val (activity, pager) = open("item-article")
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
        val linked = item("item-issue-2").copy(id = "item-linked", collectionId = "col-root", targetContentItemId = "item-issue-2", showInDetail = false)
        db { it.itemDao()!!.insert(linked) }
        val (activity, pager) = open("item-article")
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
        assertEquals(page.adapter!!.itemCount, page.childCount)
        assertTrue(find(page, WebView::class.java).isNotEmpty())

        // page links step from the page shown
        val article = activity.detailViewPager.getCurrentDetailPage() as TWXDetailPageArticle
        assertTrue(activity.onLoadURL("tp-next-page://", activity.contentItem, false))
        waitFor { article.currentPage == 1 }
        assertTrue(activity.onLoadURL("tp-previous-page://", activity.contentItem, false))
        waitFor { article.currentPage == 0 }
    }
}
