/*
 * A RecyclerView whose positioning is done by a TWXFreeFlowLayoutManager. The layout manager gets
 * the adapter's element list from updateLayoutData, which setAdapter and the data observer call
 * again. Touches pass through three stages. dispatchTouchEvent feeds the pinch detector and blocks
 * outer scrollers for nested views. onInterceptTouchEvent claims multi-finger gestures from the
 * elements. onTouchEvent feeds the tap detector. The scale itself lives in the layout manager,
 * which getScale and setScale delegate to. With paging, both fling and the return to idle end in
 * snapToPage.
 */
package com.allalin.pageslibrary.views.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter;
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

/**
 * Shows one media holder (a page, a state or a scrollable's content): its adapter's elements are
 * laid out by a TWXFreeFlowLayoutManager at their own rectangles times the scale.
 * <p>
 * A tap on no element goes to the click listener. When scalable, pinching zooms between the
 * minimum and maximum scale and a double tap goes to the double-tap listener. With paging, a
 * scroll ends on a multiple of the view's size. A collection view inside another one is a
 * scrollable element: it keeps the touch from the pagers that scroll its way and reports
 * "view-scrollable" on its first drag.
 */
@SuppressLint("ViewConstructor")
public class TWXPageCollectionView extends RecyclerView {

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    /**
     * May be null; it is checked before the "view-scrollable" event is sent.
     */
    private final TWXCallbackAnalyticEvent onAnalyticEventListener;
    private final TWXViewPager.OnViewPager2Listener viewPager2Listener;
    private OnClickListener clickListener;
    private OnDoubleTapListener doubleTapListener;
    private boolean pagingEnabled;
    private boolean scalable;
    /**
     * minScale and maxScale bound the pinch zoom; by default only zero limits it from below.
     */
    private double minScale = 0;
    private double maxScale = Double.MAX_VALUE;
    /**
     * Reset by setAdapter, so each new adapter can report "view-scrollable" once.
     */
    private boolean scrollEventSent;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    /**
     * Only onChanged is overridden, so only full data-set changes refresh the layout data; range
     * notifications fall to the observer's empty defaults.
     */
    private final AdapterDataObserver layoutDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateLayoutData();
        }
    };

    public TWXPageCollectionView(Context context, TWXCallbackAnalyticEvent onAnalyticEventListener,
                                 TWXViewPager.OnViewPager2Listener viewPager2Listener) {
        // Keeps two off-screen items bound by default.
        this(context, onAnalyticEventListener, viewPager2Listener, 2);
    }

    /**
     * itemViewCacheSize: how many items scrolled out of view are kept bound for a quick return.
     */
    public TWXPageCollectionView(Context context, TWXCallbackAnalyticEvent onAnalyticEventListener,
                                 TWXViewPager.OnViewPager2Listener viewPager2Listener, int itemViewCacheSize) {
        super(context);
        this.onAnalyticEventListener = onAnalyticEventListener;
        this.viewPager2Listener = viewPager2Listener;
        // Starts with vertical scrolling; setScrollDirection changes it on the same layout manager
        // later.
        setLayoutManager(new TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_VERTICAL, context));
        setItemViewCacheSize(itemViewCacheSize);
        // Without an item animator, changes to elements appear at once and are not animated.
        setItemAnimator(null);
        setOverScrollMode(OVER_SCROLL_NEVER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(TWXPageCollectionView.this);
                }
                // Fires only after the double-tap timeout passes with no second tap, and reports
                // handled only when a listener received the tap.
                return clickListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is consumed only on a scalable view that has a listener.
                if (scalable && doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (scalable && getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                    ((TWXArticleRecyclerPageAdapter) getAdapter()).onStartRescale();
                }
                // Returning false for a view that is not scalable makes the detector ignore the
                // rest of this pinch.
                return scalable;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped into the minimum and maximum. For example, scale 1.0
                // times factor 1.5 with a maximum of 1.2 gives 1.2.
                setScale(Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor())));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The counterpart of onStartRescale for adapters of this type.
                if (getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                    ((TWXArticleRecyclerPageAdapter) getAdapter()).onEndRescale();
                }
            }
        });
    }

    @Override
    public TWXFreeFlowLayoutManager getLayoutManager() {
        // The cast holds because the constructor installs a TWXFreeFlowLayoutManager; any other
        // layout manager set later would make it throw ClassCastException.
        return (TWXFreeFlowLayoutManager) super.getLayoutManager();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes reach the layout manager.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(layoutDataObserver);
        }
        super.setAdapter(adapter);
        scrollEventSent = false;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(layoutDataObserver);
        }
        // Also runs for a null adapter, which hands the layout manager null data.
        updateLayoutData();
    }

    private void updateLayoutData() {
        Adapter adapter = getAdapter();
        // Adapters of any other type give null elements.
        getLayoutManager().setLayoutData(adapter instanceof TWXArticleRecyclerPageAdapter
                ? ((TWXArticleRecyclerPageAdapter) adapter).getElements() : null);
    }

    public void clearAdapter() {
        setAdapter(null);
    }

    public double getScale() {
        return getLayoutManager().getScale();
    }

    public void setScale(double scale) {
        getLayoutManager().setScale(scale);
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public int getScrollDirection() {
        return getLayoutManager().getScrollDirection();
    }

    public void setScrollDirection(int scrollDirection) {
        getLayoutManager().setScrollDirection(scrollDirection);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Scrolls the content so that the scaled point (x, y) is at the top left.
     */
    public void setInitialOffset(int x, int y) {
        getLayoutManager().scrollToOffset(x, y);
    }

    public void onPause() {
        if (getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) getAdapter()).onPause();
        }
    }

    public void onResume() {
        if (getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) getAdapter()).onResume();
        }
    }

    public void onReset(boolean animated, Object sender) {
        if (getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) getAdapter()).onReset(animated, sender);
        }
    }

    public void goToTopOfPage(boolean animate) {
        // Scrolling by minus the offset lands on offset 0.
        scrollVertically(-computeVerticalScrollOffset(), animate);
    }

    public void goToBottomOfPage(boolean animate) {
        // Range minus extent is the last possible offset. For example, range 3000, extent 1000 and
        // offset 500 scroll by 1500.
        scrollVertically(computeVerticalScrollRange() - computeVerticalScrollExtent() - computeVerticalScrollOffset(), animate);
    }

    private void scrollVertically(int dy, boolean animate) {
        if (animate) {
            smoothScrollBy(0, dy);
        } else {
            scrollBy(0, dy);
        }
    }

    private boolean isScrollableElement() {
        return getParent() instanceof TWXPageCollectionView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scalable) {
            // The pinch detector sees every event before the children do, so a pinch that starts
            // over an element still zooms.
            scaleGestureDetector.onTouchEvent(event);
        }
        if (isScrollableElement()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                if (getLayoutManager().canScrollHorizontally()) {
                    // On touch down, outer views that scroll the same axis are told to leave the
                    // gesture to this view. A horizontal one also switches the ViewPager2 off
                    // through the listener until up or cancel.
                    TWXViewHelper.INSTANCE.requestDisallowHorizontalViews(this, true);
                    if (viewPager2Listener != null) viewPager2Listener.onViewPager2Disable(true);
                }
                if (getLayoutManager().canScrollVertically()) {
                    TWXViewHelper.INSTANCE.requestDissalowVerticalViews(this, true);
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && viewPager2Listener != null) {
                // Only the pager is switched back on here.
                viewPager2Listener.onViewPager2Disable(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // As soon as a second finger is down, the gesture is taken from the elements so the pinch
        // zooms this view.
        if (scalable && event.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector runs first so it sees every event. Its result is ORed in, so a tap
        // counts as handled even when RecyclerView does not consume it.
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only nested views report, and only on their first drag per adapter.
        if (state == SCROLL_STATE_DRAGGING && !scrollEventSent && isScrollableElement() && onAnalyticEventListener != null) {
            scrollEventSent = true;
            onAnalyticEventListener.callback("view-scrollable", null);
        }
        if (state == SCROLL_STATE_IDLE && pagingEnabled) {
            // A drag released without a fling settles on the nearest page. When the snap's own
            // smooth scroll ends, the offset is already a page start, so dx and dy are 0 and
            // nothing more happens.
            snapToPage(0, 0);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!pagingEnabled) {
            return super.fling(velocityX, velocityY);
        }
        // Only the sign of the velocity counts, and with paging the view never flings freely.
        snapToPage(Integer.signum(velocityX), Integer.signum(velocityY));
        return true;
    }

    /**
     * Scrolls to the start of a page of the view's size: the next one in a positive direction, the
     * previous one in a negative direction, the nearest one without a direction.
     */
    private void snapToPage(int directionX, int directionY) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and pageStart would divide by it.
        if (width == 0 || height == 0) {
            return;
        }
        // An axis the layout manager cannot scroll moves by 0.
        int dx = getLayoutManager().canScrollHorizontally() ? pageStart(computeHorizontalScrollOffset(), width, directionX) - computeHorizontalScrollOffset() : 0;
        int dy = getLayoutManager().canScrollVertically() ? pageStart(computeVerticalScrollOffset(), height, directionY) - computeVerticalScrollOffset() : 0;
        if (dx != 0 || dy != 0) {
            smoothScrollBy(dx, dy);
        }
    }

    private static int pageStart(int offset, int size, int direction) {
        int page;
        if (direction > 0) {
            // Next page. For example, offset 2300 with size 1000 gives page 3, which starts at
            // 3000.
            page = offset / size + 1;
        } else if (direction < 0) {
            // Previous page. Offset 2300 gives (2299 / 1000) = 2, so 2000. An exact start such as
            // 2000 gives 1, so 1000, one page back. Offset 0 gives 0.
            page = Math.max(0, (offset - 1) / size);
        } else {
            // Nearest page. 2300 / 1000 = 2.3 rounds to page 2, so 2000; 2600 rounds to 3000.
            page = Math.round((float) offset / size);
        }
        return page * size;
    }
}
