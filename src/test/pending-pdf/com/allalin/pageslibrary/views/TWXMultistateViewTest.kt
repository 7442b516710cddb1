package com.allalin.pageslibrary.views

import android.app.Application
import com.allalin.pageslibrary.PagesTestKit
import com.allalin.pageslibrary.RecordingListener
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXState
import com.allalin.pageslibrary.views.multistate.TWXMultistateView
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXMultistateViewTest {

    private val view = TWXMultistateView(
        RuntimeEnvironment.getApplication(), PagesTestKit.launcher, PagesTestKit.analytics, PagesTestKit.webViewListener,
        PagesTestKit.viewPager2Listener, "content", "fonts", false
    )

    private fun adapters() = (0 until view.childCount).mapNotNull { (view.getChildAt(it) as TWXPageCollectionView).adapter as TWXArticleRecyclerPageAdapter? }

    /** Runs a move and, if it loaded a state, finishes loading it; true when a state was loaded. */
    private fun move(step: () -> Unit): Boolean {
        val before = adapters()
        step()
        val loaded = adapters().firstOrNull { it !in before } ?: return false
        view.onBackgroundLoaded(loaded)
        return true
    }

    @Test
    fun nextAndPreviousStopAtTheEndsUnlessTheMultistateOrTheActionLoops() {
        val multistate = TWXMultistate("show", 0.0, 100.0, 0.0, 100.0)
        multistate.states = arrayListOf("a", "b", "c").mapTo(ArrayList()) { name -> TWXState(name, 0.0, 100.0, 0.0, 100.0).also { it.name = name } }
        view.setMultistate(multistate, RecordingListener(), 0)

        assertFalse(move { view.previousMultistateState(null) })
        assertTrue(move { view.nextMultistateState(null) })
        assertTrue(move { view.nextMultistateState(null) })
        assertEquals(2, view.currentSlide)
        assertFalse(move { view.nextMultistateState(null) })

        val looping = TWXAction("1", 0.0, 0.0, 0.0, 0.0).apply { isLoop = true }
        assertTrue(move { view.nextMultistateState(looping) })
        assertEquals(0, view.currentSlide)
        multistate.isLoop = true
        assertTrue(move { view.previousMultistateState(null) })
        assertEquals(2, view.currentSlide)
    }
}
