package com.allalin.articlelibrary.data.room.models.style

import java.io.Serializable

/**
 * A line of a cell, thickness in dp. The frame (left, top, width, height) is given in fractions of
 * the cell.
 */
data class TWXLineLayer(
    var id: String? = null,
    var color: TWXColor? = null,
    var thickness: Double = 1.0,
    var left: Double = 0.0,
    var top: Double = 0.0,
    var width: Double = 1.0,
    var height: Double = 0.0
) : Serializable
