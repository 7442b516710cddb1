package com.allalin.articlelibrary.data.room.models.style

import java.io.Serializable

/**
 * A CSS colour (e.g. "#FF8800") with an opacity from 0 to 1.
 */
data class TWXColor(
    var color: String? = null,
    var opacity: Double = 1.0
) : Serializable
