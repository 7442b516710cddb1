package com.allalin.articlelibrary.data.room.interfaces

/**
 * Cell geometry a collection layout needs from an item style.
 */
interface TWXIStyle {
    /**
     * Both spans are Double, so fractional values such as 1.5 pass through unchanged.
     */
    val colSpan: Double
    val rowSpan: Double
    val rowHeight: Double
}
