package com.allalin.pageslibrary.models.interfaces

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter

/**
 * Told when a background tile of the adapter's media holder has loaded (or failed to load).
 */
interface OnBackgroundedLoadedListener {
    /**
     * The adapter may be null, so implementations must check it before use.
     */
    fun onBackgroundLoaded(adapter: TWXArticleRecyclerPageAdapter?)
}
