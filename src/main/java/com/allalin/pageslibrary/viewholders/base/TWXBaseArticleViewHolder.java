package com.allalin.pageslibrary.viewholders.base;

import android.content.Context;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXTwixlElement;

/**
 * A holder of one page element E shown in view N. The adapter drives it: onBind for each element,
 * then the page lifecycle (pause, resume, reset, rescale) while it is attached.
 */
public abstract class TWXBaseArticleViewHolder<N, E> extends TWXBaseViewHolder<N> {

    public TWXBaseArticleViewHolder(Context context, N baseView) {
        super(context, baseView);
    }

    /**
     * Sets the element's elevation in the adapter's media holder on the item view, so stacking
     * follows the element kind (buttons above media, media above backgrounds).
     */
    public void onBind(E element, TWXArticleRecyclerPageAdapter adapter, boolean showDebugInfo) {
        // Other element types, or a null adapter, leave the item view's previous elevation in
        // place.
        if (element instanceof TWXTwixlElement && adapter != null) {
            // Every shown subclass calls this first, so elevation is set before its own binding.
            itemView.setElevation(((TWXTwixlElement) element).getElevation(adapter.getMediaHolder()));
        }
    }

    public abstract void onUnBind();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onBackgroundIsLoaded();

    public abstract void onReset(boolean animated, Object sender);

    public abstract void onStartRescale();

    public abstract void onEndRescale();
}
