/*
 * Shows item detail pages in a pager, with each page standing for one item map identified by its
 * "id" entry. reloadData has to run first: it builds the adapter once, attaches it to pageViewer2,
 * and after that only replaces the item list. The navigation and lookup methods turn item ids into
 * positions and positions into the fragments the adapter has recorded, so a page can only be
 * reached after the adapter has created it. On each page change, onNewPage tells the recorded page
 * at the new position to load and every other recorded page to unload.
 */
package com.allalin.articlelibrary.ui.detail

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

class TWXDetailViewPager(context: Context) : TWXViewPager(context, 0) {

    var defaultPagingEnabled = true
    private var adapter: TWXDetailViewPagerAdapter? = null

    fun setAdapter(adapter: TWXDetailViewPagerAdapter?) {
        this.adapter = adapter
    }

    /**
     * Scans the items in order, comparing each item's "id" value. When ids repeat, the first match
     * wins, and -1 means no item carries the id.
     */
    private fun getItemIndex(contentItemId: String): Int {
        for (index in 0 until adapter!!.items!!.size) {
            if (contentItemId == (adapter!!.items!![index]["id"])) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns true once the pager has moved. For example, with ids [a, b, c], goToItem("c", 3,
     * true) selects position 2 and, if that page already exists and is an article, scrolls it to
     * page 3.
     */
    fun goToItem(contentItemId: String, pageNumber: Int, smoothScroll: Boolean): Boolean {
        val itemIndex = getItemIndex(contentItemId)

        if (itemIndex >= 0 && adapter != null && itemIndex < adapter!!.itemCount) {
            this.setCurrentItem(itemIndex, smoothScroll)

            // Scroll an article page to the given page number
            getDetailPage(itemIndex)?.let { detailPage ->
                if (detailPage is TWXDetailPageArticle) {
                    detailPage.scrollToPage(pageNumber)
                }
            }
            return true
        }
        return false
    }

    /**
     * Only the first call builds the adapter, so project, collection, style and the start values
     * passed on later calls are ignored and only items is replaced. The items setter then
     * refreshes the pager. Any exception is logged and not rethrown.
     */
    fun reloadData(fm: FragmentManager?, lifecycle: Lifecycle, project: TWXProject, collection: TWXCollection, style: TWXCollectionStyle, items: List<Map<String, String>>?, startItemId: String?, startNumber: Int) {
        try {
            if (adapter == null) {
                adapter = TWXDetailViewPagerAdapter(fm, lifecycle, project, collection, style, items, startItemId, startNumber)
                pageViewer2!!.adapter = adapter
            }

            adapter!!.items = items
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }

    fun getCurrentDetailPage(): TWXDetailPage? {
        return if (adapter != null) {
            // Returns null when the adapter has not yet created a page for the current position.
            adapter!!.getFragmentByPosition(pageViewer2!!.currentItem)
        } else null
    }

    private fun getDetailPage(pageIndex: Int): TWXDetailPage? {
        return adapter?.getFragmentByPosition(pageIndex)
    }

    fun getCurrentContentItem(): TWXContentItem? {
        return getContentItem(pageViewer2!!.currentItem)
    }

    /**
     * Returns null when there is no adapter or when the page at pageIndex has not been created
     * yet.
     */
    fun getContentItem(pageIndex: Int): TWXContentItem? {
        return if (adapter == null) {
            null
        } else getDetailPage(pageIndex)?.contentItem
    }

    fun getItems(): List<Map<String, String>>? {
        return adapter?.items
    }

    override fun enable() {
        isPagingEnabled = true
        super.enable()
    }

    override fun disable() {
        isPagingEnabled = false
        super.disable()
    }

    override fun onNewPage(newPage: Int) {
        // Load the page at the new position, unload all other created pages
        for (i in 0 until adapter!!.fragments.size()) {
            val fragment = adapter!!.fragments.get(adapter!!.fragments.keyAt(i))
            if (fragment is TWXDetailPage) {
                if (fragment.position == newPage) {
                    fragment.onLoad()
                } else {
                    fragment.onUnload()
                }
            }
        }
    }

    /**
     * Compares the page's stored position with the pager's current item; it does not use the
     * fragment's own visibility state.
     */
    fun isFragmentVisible(detailPage: TWXDetailPage): Boolean {
        return detailPage.position == pageViewer2!!.currentItem
    }
}
