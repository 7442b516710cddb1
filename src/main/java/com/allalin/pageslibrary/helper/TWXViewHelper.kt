/*
 * Walks up the parent chain from a view and asks scrollable ancestors (custom pagers, free-flow
 * recyclers, ViewFlipper) not to intercept touch events, or lets them do so again. Two axis-aware
 * variants only touch ancestors that scroll along that axis. The isScrolling functions classify a
 * move from its start point. They return null until the distance passes a density-scaled
 * threshold.
 */
package com.allalin.pageslibrary.helper

import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

import kotlin.math.abs

object TWXViewHelper {

    /**
     * Affects every TWXViewPager ancestor through its pageViewer2, free-flow recyclers in any of
     * the three directions, and any ViewFlipper. Other parent types are skipped, and a pager whose
     * pageViewer2 is null is also left unchanged.
     */
    fun requestDissalowViews(item: View?, requestTouch: Boolean) {

        // A null item leaves the chain empty, so nothing is changed.
        var curView: ViewParent? = item?.parent

        while (curView != null) {
            (curView as? TWXViewPager)?.pageViewer2?.requestDisallowInterceptTouchEvent(
                requestTouch
            ) ?: run {
                (curView as? RecyclerView)?.run recyclerView@{
                    (this.layoutManager as? TWXFreeFlowLayoutManager)?.run {
                        // A free-flow recycler whose direction is none of these three is left able
                        // to intercept.
                        if (this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_VERTICAL || this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL || this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_BOTH) {
                            this@recyclerView.requestDisallowInterceptTouchEvent(
                                requestTouch
                            )
                        }
                    }
                } ?: run {
                    (curView as? ViewFlipper)?.requestDisallowInterceptTouchEvent(requestTouch)
                }
            }
            // The walk goes on to the root, so every matching ancestor on the path is updated, not
            // only the nearest.
            curView = curView.parent
        }
    }

    /**
     * Example: density 2 and limit 10 give a 20 px threshold. A move from (100,100) to (130,110)
     * has dx 30 > 20 and 30 > 10, so the result is true. A move to (110,140) has dx 10, so the
     * result is null even though it moved vertically. False means the threshold was passed but
     * vertical movement was equal or larger.
     */
    fun isScrollingHorizontally(
        density: Float,
        starty: Float,
        startx: Float,
        event: MotionEvent,
        limit: Int
    ) =
        if (abs(startx - event.x) > limit * density) {
            abs(startx - event.x) > abs(starty - event.y)
        } else {
            null
        }

    /**
     * Mirror of isScrollingHorizontally on the y axis. When dx equals dy past both thresholds,
     * both functions return false.
     */
    fun isScrollingVertically(
        density: Float,
        starty: Float,
        startx: Float,
        event: MotionEvent,
        limit: Int
    ) =
        if (abs(starty - event.y) > limit * density) {
            abs(starty - event.y) > abs(startx - event.x)
        } else {
            null
        }

    /**
     * Affects only pagers with orientation ORIENTATION_VERTICAL and free-flow recyclers with direction
     * SCROLL_VERTICAL or SCROLL_BOTH; ViewFlipper ancestors are left alone.
     */
    fun requestDissalowVerticalViews(item: View, requestTouch: Boolean) {
        var curView = item.parent
        while (curView != null) {
            (curView as? TWXViewPager)?.takeIf { it.orientation == TWXViewPager.ORIENTATION_VERTICAL }?.requestDisallowInterceptTouchEvent(
                requestTouch
            ) ?: run {
                // A RecyclerView whose layout manager is not TWXFreeFlowLayoutManager is skipped.
                if (curView is RecyclerView) {
                    (curView.layoutManager as? TWXFreeFlowLayoutManager)?.run {
                        if (this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_VERTICAL || this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_BOTH) {
                            curView.requestDisallowInterceptTouchEvent(requestTouch)
                        }
                    }
                }
            }
            // Like the other walks, this one continues to the root instead of stopping at the
            // first match.
            curView = curView.parent
        }
    }


    /**
     * Affects only pagers with orientation ORIENTATION_HORIZONTAL, free-flow recyclers with direction
     * SCROLL_HORIZONTAL or SCROLL_BOTH, and any ViewFlipper.
     */
    fun requestDisallowHorizontalViews(item: View, requestTouch: Boolean) {
        var curView = item.parent
        while (curView != null) {
            (curView as? TWXViewPager)?.takeIf { it.orientation == TWXViewPager.ORIENTATION_HORIZONTAL }?.requestDisallowInterceptTouchEvent(
                requestTouch
            ) ?: run {
                // The same direction filter as the vertical variant, with SCROLL_HORIZONTAL in
                // place of SCROLL_VERTICAL.
                if (curView is RecyclerView) {
                    (curView.layoutManager as? TWXFreeFlowLayoutManager)?.run {
                        if (this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL || this.scrollDirection == TWXFreeFlowLayoutManager.SCROLL_BOTH) {
                            curView.requestDisallowInterceptTouchEvent(requestTouch)
                        }
                    }
                } else if (curView is ViewFlipper) {
                    curView.requestDisallowInterceptTouchEvent(requestTouch)
                }
            }
            curView = curView.parent
        }
    }
}
