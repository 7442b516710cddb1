/*
 * Builds a page adapter reporting to a RecordingListener, registers a multistate holder for the
 * multistate named show with it, then binds a button with five actions and clicks it once. Link,
 * web and overlay actions must reach the listener in that order. The dance action must produce no
 * call, and goToSlide must switch the slideshow through the adapter. The order of setup matters:
 * image loading, adapter attachment and the multistate holder are prepared before the button is
 * bound.
 */
package com.allalin.pageslibrary.viewholders

import android.app.Application
import com.allalin.articlelibrary.kits.TWXPicassoKit
import com.allalin.pageslibrary.PagesTestKit
import com.allalin.pageslibrary.RecordingListener
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.TWXState
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXButtonViewHolderTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun action(widget: String, setUp: TWXAction.() -> Unit) =
        TWXAction("1", 0.0, 10.0, 0.0, 10.0).apply { actionWidget = widget; setUp() }

    @Test
    fun aTapRunsEveryActionByItsWidgetType() {
        // The app sets up its image loader at start; a button without an image cancels its loads.
        TWXPicassoKit.performStartupTasks(context)
        val listener = RecordingListener()
        val adapter = PagesTestKit.adapter(context, TWXPage("p", 0.0, 100.0, 0.0, 100.0), listener)
        // The collection view is given the adapter before any holder uses it.
        TWXPageCollectionView(context, PagesTestKit.analytics, PagesTestKit.viewPager2Listener).adapter = adapter

        val multistate = TWXMultistate("show", 0.0, 50.0, 0.0, 50.0)
        // States are named one and two; the slide action below picks the second.
        multistate.states = arrayListOf("one", "two").mapTo(ArrayList()) { name -> TWXState(name, 0.0, 50.0, 0.0, 50.0).also { it.name = name } }
        val slides = TWXMultistateViewHolder(context, PagesTestKit.launcher, PagesTestKit.analytics, PagesTestKit.webViewListener,
            PagesTestKit.viewPager2Listener, "content", "fonts", false)
        // The multistate is bound first, then its holder is reported to the adapter as attached.
        slides.onBind(multistate, adapter, false)
        adapter.onViewAttachedToWindow(slides)

        val button = TWXButton("b", 0.0, 10.0, 0.0, 10.0)
        button.addAction(action("pagelink") { article = "intro"; page = "2" })
        button.addAction(action("weblink") { url = "http://example.com" })
        button.addAction(action("weboverlay") { url = "http://example.com/overlay" })
        // The slide name TWO differs in case from the state two, yet the final assertion expects
        // states[1] to be loaded.
        button.addAction(action("goToSlide") { slideshow = "show"; slide = "TWO" })
        // An unknown widget type; no call for it appears in the listener's list.
        button.addAction(action("dance") { url = "http://example.com/dance" })
        val holder = TWXButtonViewHolder(context, PagesTestKit.analytics)
        holder.onBind(button, adapter, false)
        // A single click runs all five actions in the order they were added.
        holder.itemView.performClick()

        assertEquals(listOf("page intro 2", "web http://example.com", "overlay http://example.com/overlay"), listener.calls)
        // The slide action reached the slideshow on the page, which now loads its state "two".
        assertTrue(slides.getAdapters().any { it!!.mediaHolder === multistate.states[1] })
    }
}
