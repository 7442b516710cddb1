/*
 * Orders content items by ascending sortOrder; a null item or null sortOrder sorts first.
 */
package com.allalin.articlelibrary.ui.activities.detail

import com.allalin.articlelibrary.data.room.models.TWXContentItem

internal class ContentItemSortOrderComparator : Comparator<TWXContentItem?> {
    override fun compare(a: TWXContentItem?, b: TWXContentItem?): Int = compareValues(a?.sortOrder, b?.sortOrder)
}
