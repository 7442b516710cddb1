/*
 * Layout calculator for browsing free collections: it keeps items whose content type mentions a
 * web viewer on screen and gives every position the one cell style passed to the constructor.
 */
package com.allalin.articlelibrary.ui.collection.library.calculator

import android.content.Context
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator
import java.util.Locale

class TWXFreeCollectionsBrowseCalculator(context: Context, private val cellStyle: TWXIStyle?) : TWXNewBaseCalculator(context) {
    var items: List<TWXContentItemWithRelation>? = null

    override fun keepOnScreen(position: Int): Boolean {
        // Items must be assigned before this is called; an out-of-range position, such as 5 with 3
        // items, returns false rather than failing.
        return if (position >= 0 && position < items!!.size) {
            val item = items!![position].item
            val contentType = item!!.contentType
            // The check lowercases the content type first, so "WebViewer" and "webviewer" both
            // match.
            if (contentType!!.lowercase(Locale.getDefault()).contains("webviewer")) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun getItemStyle(position: Int): TWXIStyle? {
        return cellStyle
    }
}
