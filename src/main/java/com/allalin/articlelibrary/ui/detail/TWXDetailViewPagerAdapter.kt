/*
 * Supplies the detail pager with one fragment per item map, choosing the fragment type from the
 * item's "contentType" and recording each created page by position in fragments so the pager can
 * reach it. Each item id combines a list version with the position. Replacing items with an
 * unequal list makes every earlier id unknown to containsItem and forces all pages to be rebuilt,
 * while an equal list keeps them. The start item id and start number are used only by the first
 * page created for that item.
 */
package com.allalin.articlelibrary.ui.detail

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageImage
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageMovie
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageWebviewer

class TWXDetailViewPagerAdapter(fm: FragmentManager?,
                                lifecycle: Lifecycle,
                                private val project: TWXProject,
                                private val collection: TWXCollection,
                                private val style: TWXCollectionStyle,
                                items: List<Map<String, String>>?,
                                private var startItemId: String?,
                                private val startNumber: Int) : FragmentStateAdapter(fm!!, lifecycle) {

    var views: ArrayList<TWXDetailPage>? = null
    /**
     * Incremented by the items setter whenever an unequal list arrives, and used as the upper half
     * of every item id.
     */
    private var itemsVersion = 0L
    var items: List<Map<String, String>>? = items
        set(value) {
            // Pages are made anew only when the list changes; the same items keep their pages.
            if (value != field) itemsVersion++
            field = value
            // Called even when the new list is equal to the old one, so the pager rebinds without
            // replacing its pages.
            notifyDataSetChanged()
        }

    /**
     * Keyed by position. createFragment only puts entries here, so a recorded page stays until
     * another page is created at the same position.
     */
    val fragments = SparseArray<Fragment>()

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * For example, version 2 and position 5 give (2 shl 32) or 5 = 8589934597. Positions are
     * non-negative, so the position never spills into the version bits.
     */
    override fun getItemId(position: Int): Long = (itemsVersion shl 32) or position.toLong()

    /**
     * Rejects ids from an older version or beyond the current item count, which makes
     * FragmentStateAdapter drop those fragments.
     */
    override fun containsItem(itemId: Long): Boolean =
        (itemId ushr 32) == itemsVersion && (itemId and 0xFFFFFFFFL) < itemCount

    fun getFragmentByPosition(position: Int): TWXDetailPage? {
        // Returns null for an out-of-range position or for a position with no recorded detail
        // page.
        if (position < 0 || position >= items!!.size) return null
        return fragments[position] as? TWXDetailPage
    }

    override fun createFragment(position: Int): Fragment {
        try {
            // Get Item Data
            val itemData = items!![position]
            val id: String? = itemData["id"]
            // An item without a content type gets a plain Fragment, which is not recorded in
            // fragments.
            val dataTypeString = items!![position]["contentType"] ?: return Fragment()

            // Use the start number only once, for the start item
            var pageNumber = 0
            if (id != null) {
                if (id == startItemId) {
                    pageNumber = startNumber
                    // Clearing startItemId means a page recreated later for the same item opens at
                    // page 0.
                    startItemId = null
                }
            }

            // Collect the ids of the neighbouring items
            val ids = ArrayList<String>()
            // For ids [a, b, c], position 0 gives [b], position 1 gives [c, a], and the last
            // position 2 gives its own id first, then [c, b]. A missing "id" throws here, and the
            // outer catch then returns a plain Fragment.
            if (items!!.size > (position + 1)) {
                ids.add(items!![position + 1]["id"]!!)
            } else {
                ids.add(items!![position]["id"]!!)
            }

            if (position > 0) {
                ids.add(items!![position - 1]["id"]!!)
            }

            // Create page depending on the content type
            var fragment: TWXDetailPage? = null
            try {
                // Content types are matched case-insensitively, and any type other than these
                // three gets a web viewer page.
                if (dataTypeString.equals("indesign-article", ignoreCase = true)) {
                    fragment = TWXDetailPageArticle.newInstance(position, project, collection, style, id, pageNumber, ids)
                } else if (dataTypeString.equals("image", ignoreCase = true)) {
                    fragment = TWXDetailPageImage.newInstance(position, project, collection, style, id, pageNumber, ids)
                } else if (dataTypeString.equals("movie", ignoreCase = true)) {
                    fragment = TWXDetailPageMovie.newInstance(position, project, collection, style, id, pageNumber, ids)
                } else {
                    fragment = TWXDetailPageWebviewer.newInstance(position, project, collection, style, id, pageNumber, ids)
                }
            } catch (e: Exception) {
                TWXLogger.error(e)
            }

            // A failed factory call leaves fragment null, so the code falls through to return an
            // unrecorded plain Fragment.
            if (fragment != null) {
                fragments.put(position, fragment)
                return fragment
            }
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
        return Fragment()
    }
}
