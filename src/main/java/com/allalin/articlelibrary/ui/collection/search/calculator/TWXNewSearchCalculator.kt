package com.allalin.articlelibrary.ui.collection.search.calculator

import android.content.Context
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator

/**
 * Lays out search results, all in the one cell style of the search screen. Search results hold no
 * web content, so no cell is kept on screen.
 */
class TWXNewSearchCalculator(context: Context, private val cellStyle: TWXIStyle?) : TWXNewBaseCalculator(context) {

    /**
     * Every position gets the same style, null when the search screen has none.
     */
    override fun getItemStyle(position: Int): TWXIStyle? = cellStyle

    override fun keepOnScreen(position: Int): Boolean = false
}
