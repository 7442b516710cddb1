/*
 * Checks TWXFreeFlowLayoutManager in vertical mode inside a 200 by 300 RecyclerView holding four
 * plain views tagged with their positions. layOut measures and lays out the view with exact sizes
 * and maps each attached child's tag to its rectangle. Items missing from that map were not laid
 * out. The test sets rectangles and a scale, then scrolls and rescales to check placement, end
 * clamping and offset.
 */
package com.allalin.pageslibrary.layoutManager

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXFreeFlowLayoutManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_VERTICAL, context)
    private val view = RecyclerView(context).also {
        it.layoutManager = manager
        it.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Four items, one per layout entry set in the test.
            override fun getItemCount() = 4
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The tag lets layOut key each rectangle by adapter position.
                holder.itemView.tag = position
            }
        }
    }

    private fun layOut(): Map<Int, Rect> {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 300)
        // Only children currently attached appear, keyed by their position tag.
        return (0 until view.childCount).map { view.getChildAt(it) }.associate { it.tag as Int to Rect(it.left, it.top, it.right, it.bottom) }
    }

    @Test
    fun itemsSitAtTheirRectanglesTimesTheScaleAndOnlyVisibleOnesAreLaidOut() {
        manager.setLayoutData(listOf(
            TWXLayoutData("left column", 0.0, 100.0, 0.0, 50.0, false),
            TWXLayoutData("right column", 0.0, 100.0, 50.0, 100.0, false),
            TWXLayoutData("below", 1000.0, 1100.0, 0.0, 100.0, false),
            TWXLayoutData("kept", 2000.0, 2050.0, 0.0, 100.0, true)
        ))
        manager.scale = 2.0
        // TWXLayoutData gives top, bottom, left, right, and scale 2 doubles each value. For
        // example, "left column" 0..100 by 0..50 becomes y 0..200, x 0..100. Item 2 at 2000..2200
        // lies beyond the 300-pixel view and is absent. Item 3, whose last argument is true, is
        // laid out at 4000..4100 anyway.
        assertEquals(mapOf(0 to Rect(0, 0, 100, 200), 1 to Rect(100, 0, 200, 200), 3 to Rect(0, 4000, 200, 4100)), layOut())

        // Scrolling stops at the content's end: 4100 high in a 300 high view.
        view.scrollBy(0, 10_000)
        // 4100 − 300 = 3800.
        assertEquals(3800, view.computeVerticalScrollOffset())
        // Item 3 now sits at 4000 − 3800 = 200 to 300.
        assertEquals(mapOf(3 to Rect(0, 200, 200, 300)), layOut())

        // Halving the scale halves the offset (1900), clamped to the smaller content (2050 - 300).
        manager.scale = 1.0
        // At scale 1 item 3 spans 2000..2050 by 0..100. With offset 1750 that gives 250..300.
        assertEquals(mapOf(3 to Rect(0, 250, 100, 300)), layOut())
        assertEquals(1750, view.computeVerticalScrollOffset())
    }
}
