/*
 * Positions a RecyclerView's items from a list of rectangles scaled by a zoom factor, and scrolls
 * by moving a content offset rather than moving items one by one. The offsets offsetX and offsetY
 * are shared by every path. Setters and scrollToPosition only store new values and call
 * requestLayout. onLayoutChildren clamps the offsets, scraps all views and lets fill attach what
 * is visible. The scroll callbacks shift the attached views and then call fill to recycle and add
 * items. Smooth scrolling gives a LinearSmoothScroller the direction signs from
 * computeScrollVectorForPosition.
 */
package com.allalin.pageslibrary.layoutManager;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Places every adapter item at an absolute rectangle: item i gets layoutData[i] multiplied by the
 * scale. Only items that intersect the visible area, or that are kept on screen, are attached.
 * <p>
 * scrollDirection: 0 scrolls vertically, 1 horizontally, 2 both ways.
 */
public class TWXFreeFlowLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int SCROLL_VERTICAL = 0;
    public static final int SCROLL_HORIZONTAL = 1;
    public static final int SCROLL_BOTH = 2;

    /**
     * Holds one of the SCROLL_ constants; any other value makes both canScroll methods return
     * false.
     */
    private int scrollDirection;
    /**
     * Multiplier applied to every layout rectangle; setScale keeps it above zero.
     */
    private double scale = 1.0;
    private int spacingTop;
    private int spacingBottom;
    private int spacingLeft;
    private int spacingRight;
    private List<TWXLayoutData> layoutData = new ArrayList<>();
    /**
     * Scroll position in scaled pixels, meaning the content point shown at the view's top-left
     * corner; after each layout and scroll it lies in 0..getMaxOffsetX() (offsetY likewise).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Scratch rectangle reused by layoutItem for decoration insets, so measuring an item does not
     * allocate.
     */
    private final Rect insets = new Rect();

    public TWXFreeFlowLayoutManager(int scrollDirection, Context context) {
        this.scrollDirection = scrollDirection;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Keeps the scrolled-to point at the same relative place: the offsets grow and shrink with the
     * scale. Zero or negative scales are ignored.
     */
    public void setScale(double scale) {
        if (scale <= 0 || scale == this.scale) {
            return;
        }
        // Example: offsetX 300 at scale 1.0 becomes round(300 * 2.0 / 1.0) = 600 at scale 2.0.
        // This must run before this.scale is replaced, because the old scale is the divisor.
        offsetX = (int) Math.round(offsetX * scale / this.scale);
        offsetY = (int) Math.round(offsetY * scale / this.scale);
        this.scale = scale;
        requestLayout();
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
        requestLayout();
    }

    public void setSpacing(int top, int bottom, int left, int right) {
        spacingTop = top;
        spacingBottom = bottom;
        spacingLeft = left;
        spacingRight = right;
        requestLayout();
    }

    public int getSpacingTop() {
        return spacingTop;
    }

    public int getSpacingBottom() {
        return spacingBottom;
    }

    public int getSpacingLeft() {
        return spacingLeft;
    }

    public int getSpacingRight() {
        return spacingRight;
    }

    public List<TWXLayoutData> getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(List<? extends TWXLayoutData> layoutData) {
        // The list is copied, so later changes to the caller's list do not affect layout. The
        // TWXLayoutData objects are shared, so a change to one, such as updateData, shows at the
        // next layout.
        this.layoutData = layoutData == null ? new ArrayList<>() : new ArrayList<>(layoutData);
        requestLayout();
    }

    public int getFirstHeightItemTop() {
        // Starts at Integer.MAX_VALUE so the first item always wins; the empty check below returns
        // 0 instead of that sentinel.
        int result = Integer.MAX_VALUE;
        for (TWXLayoutData data : layoutData) result = Math.min(result, data.getTop(scale));
        return layoutData.isEmpty() ? 0 : result;
    }

    public int getFirstWidthItemLeft() {
        int result = Integer.MAX_VALUE;
        for (TWXLayoutData data : layoutData) result = Math.min(result, data.getLeft(scale));
        return layoutData.isEmpty() ? 0 : result;
    }

    public int getLastHeightItemBottom() {
        // Starts at 0, so an empty list gives 0, and the result is never below 0 even when every
        // bottom is negative.
        int result = 0;
        for (TWXLayoutData data : layoutData) result = Math.max(result, data.getBottom(scale));
        return result;
    }

    public int getLastWidthItemRight() {
        int result = 0;
        for (TWXLayoutData data : layoutData) result = Math.max(result, data.getRight(scale));
        return result;
    }

    /**
     * Moves the visible area to the given content point, in scaled pixels; the next layout clamps it
     * to the content.
     */
    public void scrollToOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollDirection == SCROLL_HORIZONTAL || scrollDirection == SCROLL_BOTH;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollDirection == SCROLL_VERTICAL || scrollDirection == SCROLL_BOTH;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter starts at the content origin with no views left over from the old one.
        removeAllViews();
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items or no rectangles there is nothing to place, so any attached views are
        // recycled.
        if (getItemCount() == 0 || layoutData.isEmpty()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Clamped here because the content or view size may have changed since the offset was set,
        // for example after setScale, setLayoutData or scrollToOffset.
        offsetX = clamp(offsetX, getMaxOffsetX());
        offsetY = clamp(offsetY, getMaxOffsetY());
        // Scrapping every view first makes getChildCount() zero inside fill, so every shown item
        // is placed again at the current offset and scale.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!canScrollVertically()) {
            return 0;
        }
        // Only the part of dy that keeps the offset inside 0..getMaxOffsetY() is used. With
        // offsetY 100, max 150 and dy 80, clamp gives 150 and consumed is 50; returning less than
        // dy tells RecyclerView the edge was reached.
        int consumed = clamp(offsetY + dy, getMaxOffsetY()) - offsetY;
        offsetY += consumed;
        // Attached views move opposite to the offset; fill then recycles the views pushed out and
        // adds the items uncovered.
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!canScrollHorizontally()) {
            return 0;
        }
        int consumed = clamp(offsetX + dx, getMaxOffsetX()) - offsetX;
        offsetX += consumed;
        offsetChildrenHorizontal(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offsetY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // Never smaller than the view height, so the range always covers at least the extent, even
        // when the content is shorter.
        return Math.max(getContentHeight(), getHeight());
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return Math.max(getContentWidth(), getWidth());
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions without a rectangle are ignored.
        if (position < 0 || position >= layoutData.size()) {
            return;
        }
        TWXLayoutData data = layoutData.get(position);
        // Puts the item's top-left corner at the view's top-left, on scrollable axes only. The
        // next layout clamps the offset, so an item near the end stops where the content ends.
        if (canScrollHorizontally()) offsetX = data.getLeft(scale);
        if (canScrollVertically()) offsetY = data.getTop(scale);
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (targetPosition < 0 || targetPosition >= layoutData.size()) {
            return null;
        }
        TWXLayoutData data = layoutData.get(targetPosition);
        // Only the sign on each axis is given. For example, an item at left 500 with offsetX 200
        // gives x = 1, and an item above the offset gives y = -1; LinearSmoothScroller uses this
        // vector to choose its scroll direction.
        float x = canScrollHorizontally() ? Math.signum(data.getLeft(scale) - offsetX) : 0f;
        float y = canScrollVertically() ? Math.signum(data.getTop(scale) - offsetY) : 0f;
        return new PointF(x, y);
    }

    private int getContentWidth() {
        // Content runs from 0 to the right-most scaled edge plus spacingRight; a right edge of 980
        // and a spacing of 20 give 1000.
        return getLastWidthItemRight() + spacingRight;
    }

    private int getContentHeight() {
        return getLastHeightItemBottom() + spacingBottom;
    }

    private int getMaxOffsetX() {
        // Zero when the content fits inside the view, so that axis does not scroll.
        return Math.max(0, getContentWidth() - getWidth());
    }

    private int getMaxOffsetY() {
        return Math.max(0, getContentHeight() - getHeight());
    }

    /**
     * Limits value to 0..max; clamp(-20, 150) is 0 and clamp(200, 150) is 150. max must not be
     * negative, which holds for the getMaxOffset results.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private int getLaidOutCount() {
        // Only positions that have both an adapter item and a rectangle are placed.
        return Math.min(getItemCount(), layoutData.size());
    }

    private boolean isShown(int position) {
        TWXLayoutData data = layoutData.get(position);
        // Items kept on screen are attached whatever the offset.
        if (data.isKeepOnScreen()) {
            return true;
        }
        // Edges are inclusive: an item at left -50 with width 50 ends at 0 and still counts as
        // shown.
        int left = data.getLeft(scale) - offsetX;
        int top = data.getTop(scale) - offsetY;
        return left + data.getWidth(scale) >= 0 && left <= getWidth()
                && top + data.getHeight(scale) >= 0 && top <= getHeight();
    }

    /**
     * Recycles attached items that left the visible area and adds those that entered it.
     */
    private void fill(RecyclerView.Recycler recycler) {
        int count = getLaidOutCount();
        boolean[] attached = new boolean[count];
        // Walks backwards because removing a child shifts the indexes of the children after it.
        // Positions at or beyond count, as after the item count shrank, are recycled too.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < 0 || position >= count || !isShown(position)) {
                removeAndRecycleView(child, recycler);
            } else {
                // Marks positions that are still attached, so the second pass does not add a
                // second view for them.
                attached[position] = true;
            }
        }
        for (int position = 0; position < count; position++) {
            if (!attached[position] && isShown(position)) {
                // Each newly shown item is attached and placed at once. Items already attached
                // keep the place that offsetChildren gave them.
                View view = recycler.getViewForPosition(position);
                addView(view);
                layoutItem(view, layoutData.get(position));
            }
        }
    }

    private void layoutItem(View view, TWXLayoutData data) {
        int left = data.getLeft(scale) - offsetX;
        int top = data.getTop(scale) - offsetY;
        int width = data.getWidth(scale);
        int height = data.getHeight(scale);
        // Decorations take space inside the item's rectangle. With width 100 and insets of 4 and 4
        // the view is measured at 92, while layoutDecorated places the decorated box at exactly
        // left..left+100. Math.max keeps the spec from going negative when the insets exceed the
        // size.
        calculateItemDecorationsForChild(view, insets);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
        layoutDecorated(view, left, top, left + width, top + height);
    }
}
