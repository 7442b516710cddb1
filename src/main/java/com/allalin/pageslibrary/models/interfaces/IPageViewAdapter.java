package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.List;

/**
 * An adapter that renders pages and passes the page lifecycle on to its holders.
 */
public interface IPageViewAdapter {
    /**
     * Pause and resume go to every holder of this adapter.
     */
    void onPause();

    void onResume();

    void onReset(boolean animated, Object sender);

    boolean areTheSamePages(List<TWXPage> pages);

    void refreshPages(List<TWXPage> pages);

    /**
     * Finds the holder showing the element with this id.
     */
    TWXBaseViewHolder<?> getItemViewHolder(String id);
}
