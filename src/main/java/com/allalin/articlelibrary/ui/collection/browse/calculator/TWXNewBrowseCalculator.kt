/*
 * Answers the base calculator's per-position questions from a list of content items set through
 * items: a cell stays on screen when its content type contains "webviewer", and its style is the
 * first entry of its style list.
 */
package com.allalin.articlelibrary.ui.collection.browse.calculator

import android.content.Context

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator

import java.util.Locale

class TWXNewBrowseCalculator : TWXNewBaseCalculator {
    constructor(context: Context) : super(context)

    /**
     * Out-of-range positions return false; the type check is case-insensitive, so "WebViewer" also
     * matches.
     */
    override fun keepOnScreen(position: Int): Boolean {
        return if (position >= 0 && position < items!!.size) items!![position].item!!.contentType!!.lowercase(Locale.getDefault())
            .contains("webviewer") else false
    }

    /**
     * Returns null when items is unset, the position is out of range, or the item has no style
     * entries.
     */
    override fun getItemStyle(position: Int): TWXIStyle? {
        if (items != null && position >= 0 && position < items!!.size) {
            if (items!![position].itemStyle != null && !items!![position].itemStyle!!.isEmpty()) {
                return items!![position].itemStyle!![0]
            }
        }
        return null
    }

    var items: List<TWXContentItemWithRelation>? = null
}
