package com.allalin.articlelibrary.ui.collection.base.calculator

import android.content.Context
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.layoutManager.TWXLayoutData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.floor

/**
 * Any class inheriting from this class autoCalculates and sets the appropriate layout
 * dimensions necessary for displaying the collection view.
 */
abstract class TWXNewBaseCalculator(val context: Context) {

    // -----------------------------
    // MARK: - Class variables
    // ----------------------------
    var manager: TWXFreeFlowLayoutManager? = null
    private var isRenewDataHappening = false
    var spacing = 0
    var numberOfColumns = 0


    protected abstract fun keepOnScreen(position: Int): Boolean
    protected abstract fun getItemStyle(position: Int): TWXIStyle?

    // -----------------------------
    // MARK: - Instance Methods
    // ----------------------------
    /** Called to start updating the appropriate layout data. */
    fun start(collectionSize: Int): Boolean {
        // An empty collection or a view that has not been measured yet gives no layout. The caller
        // gets false and must call start again later.
        if (collectionSize <= 0) {
            return false
        }
        val manager: TWXFreeFlowLayoutManager = manager ?: return false
        if (manager.height == 0 || manager.width == 0 ) {
            return false
        }
        // Only one layout pass runs at a time. The flag is cleared on the main thread after
        // setLayoutData, so calls made during a pass return true without starting another.
        if (!isRenewDataHappening) {
            isRenewDataHappening = true

            CoroutineScope(Dispatchers.IO).launch {
                // The size is read again here rather than captured, so a pass uses the manager's
                // dimensions at the moment it runs.
                layout(this@TWXNewBaseCalculator.manager!!.height, this@TWXNewBaseCalculator.manager!!.width, collectionSize)
            }
        }
        return true
    }

    // -----------------------------
    // MARK: - Private Methods
    // ----------------------------
    private fun getColumnValue(vararg values: Double): Double {
        for (value in values) {
            // Returns the first positive value below the last argument, which is the cap;
            // otherwise the cap itself. With colWidth 300 and totalwidth 250 the result is 250, so
            // an item never spans wider than the usable row.
            if (value > 0 && value < values[values.size - 1]) {
                return value
            }
        }
        return values[values.size - 1]
    }

    /**
     * Returns the first value larger than the spacing (half the spacing on the first row), so an
     * item is always taller than its gap. Returns 0.0 when none qualifies, which makes the caller
     * skip the item.
     */
    private fun getRowValue(half: Boolean, vararg values: Double): Double {
        for (value in values) {
            if (half) {
                if (value > spacing / 2) {
                    return value
                }
            } else {
                if (value > spacing) {
                    return value
                }
            }
        }
        return 0.0
    }

    /**
     * Calculates the appropriate layout dimensions for the collectionView and hands the
     * resulting TWXLayoutData values to the layout manager on the main thread.
     */
    private fun layout(viewHeight: Int, viewWidth: Int, collectionSize: Int){
        // used to keep track of layout
        val allReturnData = mutableListOf<TWXLayoutData>()
        val returnData = mutableListOf<TWXLayoutData>()

        // grab layout manager
        val manager: TWXFreeFlowLayoutManager = manager!!

        // determine the direction of the collectionView
        val directionHorizontal = manager.canScrollHorizontally()

        // determine values representing the top, left, right, bottom padding
        val dataTop = if (directionHorizontal) manager.spacingLeft else manager.spacingTop
        // In horizontal mode the axes are swapped. Left padding acts as top and top padding as
        // left, and the boxes are reversed back at the end.
        var top = dataTop.toDouble()
        val dataLeft = if (directionHorizontal) manager.spacingTop else manager.spacingLeft
        val left = dataLeft.toDouble()
        val dataRight = if (directionHorizontal) manager.spacingBottom else manager.spacingRight
        val right = dataRight.toDouble()

        // determine a value representing the total width, which is dependent on the direction of the collectionView
        val totalwidth = (if (directionHorizontal) viewHeight else viewWidth) - left - right

        // determine value representing the width of a single column
        val singleColumn = totalwidth / numberOfColumns

        // value representing a sum of left + totalWidth, the maximum position permitted within a row
        val largestWidth : Double = totalwidth + left

        // left position of the item currently being placed
        var currentLeft = left

        // bottom of the item ending first in the current row (-1 when not known yet)
        var currentRow = -1.0

        // number of rows processed so far; the first row uses half the spacing
        var rowFilled = 0.0
        var row = 0
        while (row < collectionSize) {
            do {
                val width: Double
                val height: Double
                var place: Boolean

                // make sure item style object is not null (prevent app from crashing)
                if (getItemStyle(row) != null) {
                    // retrieve item style object for row
                    val rowItemStyle = getItemStyle(row)!!

                    // determine row height values associated with the current row
                    val rowHeight = if (rowFilled == 0.0) (TWXPixelKit.scaledPixel(rowItemStyle.rowHeight.toFloat(), context) + spacing / 2).toDouble() else (TWXPixelKit.scaledPixel(rowItemStyle.rowHeight.toFloat(), context) + spacing).toDouble()

                    // determine width & height values associated with the current row
                    val colWidth = singleColumn.times(rowItemStyle.colSpan)
                    // A row span is measured in column widths, so the height can follow the column
                    // width. getRowValue prefers rowHeight when it exceeds the spacing.
                    val rowWidth = singleColumn.times(rowItemStyle.rowSpan)

                    // determine actual width and height values for the current row (based on colWidth, rowWidth, rowHeight, and total width permitted)
                    width = getColumnValue(colWidth, totalwidth)
                    height = getRowValue(rowFilled == 0.0, rowHeight, rowWidth)
                } else {
                    height = 0.0
                    width = 0.0
                }
                // Items with zero width or height get no layout data. Their index is skipped and
                // the row restarts at the left edge.
                if (width != 0.0 && height != 0.0) {
                    // for the first item, reuse the previous starting position if its size is unchanged
                    if (row == 0) {
                        val layoutData = manager.layoutData
                        if (!layoutData.isNullOrEmpty()) {
                            val firstItem = layoutData[0]
                            val widthFirst = firstItem.width
                            val heightFirst = firstItem.height
                            // Sizes are compared floored, so a first item whose size only differs
                            // by a fraction keeps the manager's previous top and left. This keeps
                            // the scroll offset stable across a relayout.
                            if (floor(height) == floor(heightFirst) && floor(width) == floor(widthFirst)) {
                                top = manager.firstHeightItemTop.toDouble()
                                currentLeft = manager.firstWidthItemLeft.toDouble()
                            }
                        }
                    }

                    // position in the row sequence where the item gets inserted
                    var insertIndex: Int

                    // if items are already present in row sequence, check if item can be placed in row
                    if (returnData.size > 0) {
                        place = false
                        insertIndex = 0
                        var h = 0
                        while (h < returnData.size) {
                            val rowItem = returnData[h]
                            val lastRight = if (h > 0) returnData[h - 1].right else left
                            // Looks for a gap between placed items wide enough for the new one.
                            // Values are floored on both sides so sub-pixel rounding of column
                            // widths does not reject a fit.
                            if (floor(lastRight + width) <= floor(rowItem.left)) {
                                currentLeft = lastRight
                                place = true
                                insertIndex = h
                                break
                            }
                            h++
                        }
                        val lastItem = returnData[returnData.size - 1]
                        // If no gap exists, the item is appended after the right-most item, but
                        // only while it still ends within largestWidth.
                        if (!place && floor(lastItem.right + width) <= floor(largestWidth)) {
                            currentLeft = lastItem.right
                            insertIndex = returnData.size
                            place = true
                        }
                    } else {
                        currentLeft = left
                        place = true
                        insertIndex = 0
                    }

                    if (place) {
                        // now that we know the width, get the left, top to build new layout data object
                        val existingRight = width + currentLeft
                        // If an item is wider than the remaining row, it is placed at the left
                        // edge instead of overflowing.
                        val data: TWXLayoutData = if (floor(existingRight) > floor(largestWidth)) { // item does not fit, start at the left edge
                            TWXLayoutData(row.toString(), top, top + height, left, left + width, keepOnScreen(row))
                        } else { // add item to current row
                            TWXLayoutData(row.toString(), top, top + height, currentLeft, existingRight, keepOnScreen(row))
                        }
                        // currentRow tracks the smallest bottom in the current row. That is where
                        // the next row starts once the items ending there are removed.
                        if (floor(currentRow) == -1.0 || floor(currentRow) > floor(data.bottom)) currentRow = data.bottom

                        // add the new item to array for keeping track
                        allReturnData.add(data)

                        // add item to row being processed
                        returnData.add(insertIndex, data)

                        // increase the item index
                        row++
                    }
                } else {
                    // skip items without a usable size
                    row++
                    currentLeft = left
                    place = true
                }
            } while (floor(currentLeft + width) <= floor(largestWidth) && row < collectionSize && place)
            rowFilled++

            // remove the items ending on the current row and determine the next row's bottom
            var minTop = -1.0
            var h = returnData.size - 1
            while (h >= 0) {
                val rowItem = returnData[h]
                // Items ending at or above currentRow are finished. The next row's top becomes
                // their bottom, and the remaining items keep blocking their columns.
                if (floor(rowItem.bottom) <= floor(currentRow)) {
                    top = rowItem.bottom
                    returnData.removeAt(h)
                } else if (floor(minTop) == -1.0 || floor(minTop) > floor(rowItem.bottom)) minTop = rowItem.bottom
                h--
            }
            // If every item was removed, minTop stays -1.0, which marks the next row as not yet
            // known.
            currentRow = minTop
        }

        // determine the points of the data view
        var minTop = 0.0
        // minTop here is the lowest bottom among the items still open after the last row.
        for (data in returnData) {
            if (floor(data.bottom) > floor(minTop)) {
                minTop = data.bottom
            }
        }

        // verify all elements are aligned / properly rendered
        for (i in returnData.size - 1 downTo 0) {
            val data = returnData[i]
            val dataIndex = allReturnData.indexOf(data)
            val itemStyle = getItemStyle(i)
            if (itemStyle != null && floor(data.bottom) >= floor(minTop) && itemStyle.rowHeight > 0) {
                // Items reaching the bottom lose half a spacing in height, which removes the
                // trailing gap after the final row.
                val adjustedRight = data.height - spacing.toDouble() / 2

                val collectedData = TWXLayoutData(data.id, data.top, data.top + adjustedRight, data.left, data.left + data.width, data.isKeepOnScreen)
                // The replacement is inserted at the old index before the old object is removed,
                // so the item keeps its position in the list.
                allReturnData.add(dataIndex, collectedData)

                // remove old object from the data array
                allReturnData.remove(data)
            }
        }

        // perform necessary operations on main thread
        if(!directionHorizontal){
            // The layout manager is updated on the main thread, while the calculation itself runs
            // on the IO dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                this@TWXNewBaseCalculator.manager!!.setLayoutData(allReturnData)
                isRenewDataHappening = false
            }
        } else {
            // Reversing each box maps the swapped axes back for horizontal scrolling.
            for (layout in allReturnData){
                layout.reverse()
            }
            CoroutineScope(Dispatchers.Main).launch {
                this@TWXNewBaseCalculator.manager!!.setLayoutData(allReturnData)
                isRenewDataHappening = false
            }
        }
    }
}
