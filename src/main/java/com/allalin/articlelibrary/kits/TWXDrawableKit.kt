package com.allalin.articlelibrary.kits

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

/**
 * A collection of methods related to the drawable.
 */
object TWXDrawableKit {

    /**
     * Sets the given [tintColor] to the {@link Drawable}
     */
    fun setTintColor(drawable: Drawable, tintColor: Int) {
        // MULTIPLY keeps the drawable's shading and darkens it by the tint.
        drawable.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Sets the given [tintColor] to the {@link Drawable}
     */
    fun setTintColorSrcIn(drawable: Drawable, tintColor: Int) {
        // SRC_IN replaces every visible pixel with the tint while keeping the drawable's alpha
        // shape.
        drawable.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }
}
