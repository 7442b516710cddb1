package com.allalin.articlelibrary

import android.view.View
import android.view.ViewGroup

/** [view] and every view under it. */
fun descendants(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())
