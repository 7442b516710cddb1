/*
 * Reserves and paints gaps between items placed by a TWXFreeFlowLayoutManager, either across the
 * width (VERTICAL_DIVIDER) or down the height. getItemOffsets reads each item's scaled bounds from
 * the manager's layoutData and gives half of value to each side not lying on the outermost first
 * or last edge. onDraw paints matching half-strips only when draw is true. Both entry points store
 * the manager in a lateinit field on each call, which the draw helpers then read.
 */
package com.allalin.articlelibrary.ui.collection.base.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager

/**
 * orientation selects VERTICAL_DIVIDER or HORIZONTAL_DIVIDER; any other value is treated as
 * horizontal. value is the total gap in px, split in half between neighbours.
 */
class TWXItemDivider(
    private val orientation: Int, var value: Int,
    private val color: Int,
    var draw: Boolean
) : RecyclerView.ItemDecoration() {
    /**
     * Assigned on every onDraw and getItemOffsets call; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: TWXFreeFlowLayoutManager
    /**
     * Tolerance in px for treating an item as sitting on the first or last edge. Example:
     * lastWidthItemRight 1000, maxDifference 10, item right 995 gives 995 < 990 false, so the item
     * gets no trailing gap.
     */
    var maxDifference: Int = 0
    /**
     * Reused for every child so each draw pass allocates no extra bounds Rect.
     */
    private val mBounds = Rect()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // With no layout manager attached, nothing is drawn.
        if (parent.layoutManager == null) {

            return
        }

        // Any other manager fails loudly, because the edge tests need its first/last item fields.
        if (parent.layoutManager !is TWXFreeFlowLayoutManager) {

            throw RuntimeException("I ONLY WHANT TO WORK WITH A FREE FLOW MANAGER")
        }
        manager = parent.layoutManager as TWXFreeFlowLayoutManager

        // When draw is false, getItemOffsets still reserves the gaps; they are just left
        // unpainted.
        if (draw) {
            if (orientation == VERTICAL_DIVIDER) {
                drawVertical(c, parent)
            } else {
                drawHorizontal(c, parent)
            }
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {

        canvas.save()

        val childCount = parent.childCount

        for (i in 0 until childCount) {

            val child = parent.getChildAt(i)
            // These bounds include the offsets from getItemOffsets and the margins, so the strips
            // below fall inside the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, mBounds)

            val right = mBounds.right
            val left = mBounds.left

            // Strict less-than for "last" and less-or-equal for "first" mirror the checks in
            // getItemOffsets, so painting matches the reserved sides.
            val isLastWitchElement = right < (manager.lastWidthItemRight - maxDifference)
            val isFirstWitchElement = left <= (manager.firstWidthItemLeft + maxDifference)

            if (!isFirstWitchElement) {

                // With value 20, this strip spans left to left+10, matching the 10 px left offset.
                val midPointRight = left + value / 2
                val paint = Paint()
                paint.color = color
                val rec = Rect(left, mBounds.top, midPointRight, mBounds.bottom)
                canvas.drawRect(rec, paint)
            }

            if (isLastWitchElement) {

                val midPoint = right - value / 2
                val paint = Paint()
                // The trailing half gets a different paint colour, 0xFFFFFF minus color, so the
                // two halves of one gap can be told apart.
                paint.color = 0xFFFFFF - color
                canvas.drawRect(
                    Rect(midPoint, mBounds.top, right, mBounds.bottom),
                    paint
                )
            }
        }
        // Restores the canvas state saved at the top of this method.
        canvas.restore()
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()

        val childCount = parent.childCount

        for (i in 0 until childCount) {

            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)

            val bottom = mBounds.bottom
            val top = mBounds.top
            // The same first/last tests as drawVertical, applied to top and bottom against the
            // manager's height extremes.
            val isLastHeightElement = (bottom < (manager.lastHeightItemBottom - maxDifference))
            val isFirstHeightElement = (top <= (manager.firstHeightItemTop + maxDifference))


            if (!isFirstHeightElement) {

                val midPointBottom = top + value / 2
                val paint = Paint()
                paint.color = color
                canvas.drawRect(
                    Rect(mBounds.left, top, mBounds.right, midPointBottom),
                    paint
                )
            }

            if (isLastHeightElement) {

                val midPoint = bottom - value / 2
                val paint = Paint()
                paint.color = 0xFFFFFF - color
                canvas.drawRect(
                    Rect(mBounds.left, midPoint, mBounds.right, bottom),
                    paint
                )
            }
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) {
            return
        }

        if (parent.layoutManager !is TWXFreeFlowLayoutManager) {
            throw RuntimeException("I ONLY WHANT TO WORK WITH A FREE FLOW MANAGER")
        }

        manager = parent.layoutManager as TWXFreeFlowLayoutManager
        // Each inner edge gets half of the divider, outermost edges get none
        if (orientation == VERTICAL_DIVIDER) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Bounds come from the manager's layoutData scaled by manager.scale, not from the view
            // itself, so the adapter position must index into layoutData.
            val right = manager.layoutData!![childAdapterPosition].getRight(manager.scale)
            val left = manager.layoutData!![childAdapterPosition].getLeft(manager.scale)
            val hasWidthIndentFront = right < (manager.lastWidthItemRight - maxDifference)
            val hasWidthIndentBack = left > (manager.firstWidthItemLeft + maxDifference)
            if (hasWidthIndentFront) {
                if (hasWidthIndentBack) {
                    // Indexed assignment calls Rect.set(left, top, right, bottom). For value 20,
                    // an inner item gets 10 px on both sides.
                    outRect[value / 2, 0, value / 2] = 0
                } else {
                    // The first item in the width gets only a right offset, so the outer edge
                    // stays flush.
                    outRect[0, 0, value / 2] = 0
                }
            } else {
                if (hasWidthIndentBack) {
                    outRect[value / 2, 0, 0] = 0
                } else {
                    outRect[0, 0, 0] = 0
                }
            }
        } else {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val bottom = manager.layoutData!![childAdapterPosition].getBottom(manager.scale)
            val top = manager.layoutData!![childAdapterPosition].getTop(manager.scale)
            val hasHeightIndentFront = (bottom < (manager.lastHeightItemBottom - maxDifference))
            val hasHeightIndentBack = (top > (manager.firstHeightItemTop + maxDifference))
            if (hasHeightIndentFront) {
                if (hasHeightIndentBack) {
                    // Each inner item gives half of value to its top and half to its bottom,
                    // making gaps of value between neighbours.
                    outRect[0, value / 2, 0] = value / 2
                } else {
                    outRect[0, 0, 0] = value / 2
                }
            } else {
                if (hasHeightIndentBack) {
                    outRect[0, value / 2, 0] = 0
                } else {
                    outRect[0, 0, 0] = 0
                }
            }
        }
    }

    companion object {
        const val HORIZONTAL_DIVIDER: Int = 0
        const val VERTICAL_DIVIDER: Int = 1
    }
}
