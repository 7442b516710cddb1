/*
 * Builds the HUD entirely in code. The init block gives the frame a white background at alpha 200
 * of 255 with corners of 10 scaled pixels, and centres a 48 scaled-pixel indeterminate spinner
 * inside it. setBarTintColor recolours only the spinner's indeterminate drawable.
 */
package com.allalin.articlelibrary.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.allalin.articlelibrary.kits.TWXPixelKit

/**
 * A progress HUD: an indeterminate spinner on a rounded, translucent box.
 */
class TWXProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context)

    init {
        background = GradientDrawable().apply {
            setColor(Color.argb(200, 255, 255, 255))
            cornerRadius = TWXPixelKit.scaledPixel(10f, context).toFloat()
        }
        progressBar.isIndeterminate = true
        val size = TWXPixelKit.scaledPixel(48f, context)
        // These LayoutParams are FrameLayout's, so Gravity.CENTER centres the spinner in whatever
        // size the HUD is given.
        addView(progressBar, LayoutParams(size, size, Gravity.CENTER))
    }

    fun setBarTintColor(color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
    }
}
