package com.allalin.articlelibrary.data.room.models.style

import java.io.Serializable

/**
 * An image of a cell. placeholder is the key of the image in the item's image library; the frame
 * (left, top, width, height) is given in fractions of the cell.
 */
data class TWXImageLayer(
    var id: String? = null,
    var placeholder: String? = null,
    var left: Double = 0.0,
    var top: Double = 0.0,
    var width: Double = 1.0,
    var height: Double = 1.0,
    var scaleMode: String? = null
) : Serializable
