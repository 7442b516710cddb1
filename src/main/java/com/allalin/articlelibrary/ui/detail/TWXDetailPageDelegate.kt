package com.allalin.articlelibrary.ui.detail

import com.allalin.articlelibrary.data.room.models.TWXContentItem

/**
 * What a detail page asks of the screen that hosts it: the navigation tools, links, and the
 * swiping between items.
 */
interface TWXDetailPageDelegate {
    /**
     * Show, hide or flip the navigation tools over the detail page.
     */
    fun onDetailPageShowNavigationTools()
    fun onDetailPageHideNavigationTools()
    fun onDetailPageToggleNavigationTools()

    /**
     * Opens [url], followed from [item]; [extern] asks for a browser outside the app. Answers
     * whether the URL was handled.
     */
    fun onLoadURL(url: String?, item: TWXContentItem?, extern: Boolean): Boolean

    /** Swiping between items goes back to what the collection style allows. */
    fun onResetSwiping()
}
