/*
 * Supplies layout decisions for a downloads grid: every position gets the cell style given at
 * construction, and only items whose content type names a web viewer are kept on screen.
 */
package com.allalin.articlelibrary.ui.collection.downloads.calculator

import android.content.Context
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator
import java.util.Locale

class TWXDownloadBrowseCalculator(context: Context, private val cellStyle: TWXIStyle?) : TWXNewBaseCalculator(context) {

    var items: List<TWXContentItemWithRelation>? = null

    override fun getItemStyle(position: Int): TWXIStyle? {
        return cellStyle
    }

    override fun keepOnScreen(position: Int): Boolean {
        // Positions out of range give false, but items must be set first; a content type such as
        // "WebViewer" matches after lowercasing.
        return if (position >= 0 && position < items!!.size) {
            items!![position].item!!.contentType!!.lowercase(Locale.getDefault()).contains("webviewer")
        } else {
            false
        }
    }
}
