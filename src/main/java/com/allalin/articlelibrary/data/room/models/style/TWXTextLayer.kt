package com.allalin.articlelibrary.data.room.models.style

import java.io.Serializable

/**
 * A text of a cell. text is a template whose placeholders are remapped from the item's text
 * library; fontId names a custom font of the project. The frame (left, top, width, height) is
 * given in fractions of the cell.
 */
data class TWXTextLayer(
    var id: String? = null,
    var text: String? = null,
    var textTransform: String? = null,
    var fontId: String? = null,
    var fontSize: Double = 0.0,
    var textColor: TWXColor? = null,
    var textAlignment: String? = null,
    var maxLines: Int = 0,
    var left: Double = 0.0,
    var top: Double = 0.0,
    var width: Double = 1.0,
    var height: Double = 0.0
) : Serializable
