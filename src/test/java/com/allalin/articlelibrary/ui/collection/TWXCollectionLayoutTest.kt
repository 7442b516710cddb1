/*
 * Checks the frames TWXNewBrowseCalculator computes into a TWXFreeFlowLayoutManager for a few
 * hand-made cells. layout() attaches the manager to a RecyclerView with an adapter of empty views.
 * It measures and lays that view out at 400 x 800 px, then sets up the calculator with 2 columns
 * and 8 px spacing and starts it. The calculator fills the manager's layoutData asynchronously, so
 * layout() polls, idling the main looper, for up to 5 s before returning it.
 */
package com.allalin.articlelibrary.ui.collection

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.ui.collection.browse.calculator.TWXNewBrowseCalculator
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.layoutManager.TWXLayoutData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The browse calculator's layout of a 400 x 800 px grid with 10 px padding, 2 columns and 8 px spacing. */
@RunWith(RobolectricTestRunner::class)
class TWXCollectionLayoutTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The id is built from span and height, so two cells with the same arguments get the same id;
     * rowSpan is 1 for every cell.
     */
    private fun cell(colSpan: Double, rowHeight: Double, type: String = "article") = TWXContentItemWithRelation().apply {
        item = TWXContentItem("i$colSpan$rowHeight").apply { contentType = type }
        itemStyle = mutableListOf(TWXItemStyle().apply { this.colSpan = colSpan; rowSpan = 1.0; this.rowHeight = rowHeight })
    }

    private fun layout(scrollDirection: Int, cells: List<TWXContentItemWithRelation>): List<TWXLayoutData> {
        val manager = TWXFreeFlowLayoutManager(scrollDirection, context)
        // With 10 px padding on the 400 px width, cells span 10 to 390, and two columns split that
        // range at 200.
        manager.setSpacing(10, 10, 10, 10)
        RecyclerView(context).apply {
            layoutManager = manager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = cells.size
            }
            // Fixes the view at 400 x 800 px, the size on which every expected coordinate below is
            // based.
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 800)
        }
        val calculator = TWXNewBrowseCalculator(context)
        calculator.manager = manager
        calculator.numberOfColumns = 2
        calculator.spacing = 8
        calculator.items = cells
        // If start returns false the test fails here at once, instead of after the 5 s poll.
        assertTrue(calculator.start(cells.size))
        val end = System.currentTimeMillis() + 5_000
        while (manager.layoutData.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Still empty if the poll timed out; destructuring in the tests then fails.
        return manager.layoutData
    }

    @Test
    fun columnsSpansAndSpacing() {
        val (a, b, wide) = layout(TWXFreeFlowLayoutManager.SCROLL_VERTICAL, listOf(cell(1.0, 100.0), cell(1.0, 100.0), cell(2.0, 50.0)))
        // Two cells share the first row, each half of the width within the padding.
        assertEquals(listOf(10.0, 200.0, 10.0, 10.0), listOf(a.left, a.right, b.top, a.top))
        assertEquals(listOf(200.0, 390.0), listOf(b.left, b.right))
        // The first row is its row height plus half the spacing, later rows the whole spacing.
        assertEquals(104.0, a.height, 0.0)
        // A cell spanning both columns takes the next row's full width.
        assertEquals(listOf(10.0, 390.0, a.bottom, a.bottom + 58), listOf(wide.left, wide.right, wide.top, wide.bottom))
    }

    @Test
    fun horizontalScrollingSwapsTheAxes() {
        val (a, b) = layout(TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL, listOf(cell(1.0, 100.0), cell(1.0, 100.0)))
        // Columns run down the screen (half the height each), rows to the right: the second cell sits below the first.
        assertEquals(listOf(a.left, a.bottom), listOf(b.left, b.top))
        // With the axes swapped, width takes the row size, 100 + 4 = 104; the first column ends at
        // y 400 and the second at 790, inside the 10 px padding.
        assertEquals(listOf(104.0, 400.0, 790.0), listOf(a.width, a.bottom, b.bottom))
        // An article cell is not kept on screen, unlike the web content in the next test.
        assertFalse(a.isKeepOnScreen)
    }

    @Test
    fun webContentStaysOnScreen() {
        val (web) = layout(TWXFreeFlowLayoutManager.SCROLL_VERTICAL, listOf(cell(1.0, 100.0, "embedded-webviewer")))
        assertTrue(web.isKeepOnScreen)
    }
}
