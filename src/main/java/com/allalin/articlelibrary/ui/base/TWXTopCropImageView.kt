package com.allalin.articlelibrary.ui.base

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that scales its image to fill the view and keeps the image's top edge, cropping
 * what sticks out at the bottom (or equally at both sides).
 */
class TWXTopCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.MATRIX
    }

    /**
     * The matrix depends on the view's size, so it is rebuilt whenever the frame is set.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        updateMatrix()
        return changed
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    private fun updateMatrix() {
        val drawable = drawable ?: return
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        // A drawable with no intrinsic size (such as a plain colour), or a view not laid out yet,
        // keeps the previous matrix.
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) return
        // The larger ratio makes the image cover both sides. For a 300×200 view and a 100×100
        // image the scale is 3, so 100 px are cut off the bottom.
        val scale = maxOf(viewWidth.toFloat() / imageWidth, viewHeight.toFloat() / imageHeight)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // Only horizontal overflow is split evenly. For a 100×300 view and a 200×200 image the
        // scale is 1.5, and the shift is (100 − 300) / 2 = −100 px on each side.
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, 0f)
        imageMatrix = matrix
    }
}
