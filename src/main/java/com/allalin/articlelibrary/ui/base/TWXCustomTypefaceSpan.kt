/*
 * Replaces the typeface when text is both measured and drawn, so layout widths match the rendered
 * glyphs. Before the swap, any bold or italic the paint's previous typeface had but the new one
 * lacks is faked on the paint.
 */
package com.allalin.articlelibrary.ui.base

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

internal class TWXCustomTypefaceSpan(family: String?, newType: Typeface) :
    TypefaceSpan(family) {
    private val newType: Typeface
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {
        // Fakes bold/italic for styles the old typeface had but the new one lacks
        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            val oldStyle: Int
            val old = paint.typeface
            oldStyle = old?.style ?: 0
            // Keeps the style bits the old typeface set and the new one clears. For example, an
            // old BOLD_ITALIC (3) with a new ITALIC (2) gives 1, so only fake bold is applied.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                // A negative skew slants the glyphs to the right to imitate italic.
                paint.textSkewX = -0.25f
            }
            paint.typeface = tf
        }
    }

    init {
        this.newType = newType
    }
}
