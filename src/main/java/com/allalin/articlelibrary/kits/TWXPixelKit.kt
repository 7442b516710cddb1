/*
 * Converts between dp and pixels using the display density, which is read once and cached. It also
 * applies scaled margins and padding and picks power-of-two sample sizes for bitmap decoding.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

object TWXPixelKit {
    /**
     * Zero marks the density as not yet read. Once it is set, later calls reuse it, even with
     * another context.
     */
    private var density = 0F

    fun scaledPixel(width: Int, context: Context): Int {
        // roundToInt rounds ties upward: 7 dp at density 1.5 gives 10.5, which becomes 11 px.
        return (width * TWXPixelKit.getDensity(context)).roundToInt()
    }

    fun scaledPixel(width: Float, context: Context): Int {
        return (width * TWXPixelKit.getDensity(context)).roundToInt()
    }

    fun setScaledMargins(
        params: ViewGroup.MarginLayoutParams?,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        context: Context
    ) {
        // A null params object makes this call do nothing.
        params?.setMargins(
            TWXPixelKit.scaledPixel(left, context),
            TWXPixelKit.scaledPixel(top, context),
            TWXPixelKit.scaledPixel(right, context),
            TWXPixelKit.scaledPixel(bottom, context)
        )
    }

    fun setScaledPadding(
        view: View?,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        context: Context
    ) {
        view?.setPadding(
            TWXPixelKit.scaledPixel(left, context),
            TWXPixelKit.scaledPixel(top, context),
            TWXPixelKit.scaledPixel(right, context),
            TWXPixelKit.scaledPixel(bottom, context)
        )
    }

    fun deviceToScaledPixel(value: Float, context: Context): Int {
        // This is the inverse of scaledPixel: 45 px at density 3.0 gives 15.
        return (value / TWXPixelKit.getDensity(context)).roundToInt()
    }

    fun getDensity(context: Context): Float {
        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        return density
    }

    // Scale an image to fit into a given size
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Expects outWidth and outHeight from a bounds-only decode of the image.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // An image that already fits inside the requested size returns 1.
        if (width > reqWidth || height > reqHeight) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Increase the inSampleSize while it's still not enough
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                // For 4000x3000 with a request of 1000x1000, halves are 2000x1500, so the size
                // goes from 1 to 2. Then 1500/2 = 750 < 1000 stops the loop. The result is 2, and
                // both decoded sides stay at least as large as requested.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
