/*
 * Decodes a background image file into a Drawable, first reading its bounds to pick a sample size
 * for the requested view size. One cache slot per collection tag holds the last result; a null tag
 * shares one slot with the other null tags.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.io.File

/**
 * Decodes collection background images scaled to the view size. The last drawable of each
 * collectionTag is kept, so a screen redrawing the same background does not decode it again.
 */
object TWXBackgroundImageKit {
    private val cache = HashMap<String, Pair<String, Drawable>>()

    fun getDrawableFromPath(path: String, context: Context?, collectionTag: String?, width: Int, height: Int): Drawable? {
        if (context == null) return null
        val key = collectionTag ?: ""
        // The cache key holds the path and the size, so a new path or view size for the same tag
        // decodes again and replaces the slot.
        val cacheKey = "$path@${width}x$height"
        synchronized(cache) {
            cache[key]?.let { if (it.first == cacheKey) return it.second }
        }
        val file = File(path)
        if (!file.isFile) return null
        try {
            val options = BitmapFactory.Options()
            // This pass reads only the image dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.path, options)
            // A zero or negative width or height skips downsampling, and the image decodes at full
            // size.
            if (width > 0 && height > 0) {
                options.inSampleSize = TWXPixelKit.calculateInSampleSize(options, width, height)
            }
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(file.path, options) ?: return null
            val drawable = BitmapDrawable(context.resources, bitmap)
            synchronized(cache) {
                cache[key] = Pair(cacheKey, drawable)
            }
            return drawable
        } catch (e: OutOfMemoryError) {
            TWXLogger.error("Background image too large: $path")
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
        return null
    }
}
