package com.allalin.articlelibrary.kits

import android.graphics.Typeface
import com.allalin.articlelibrary.kits.core.TWXLogger

object TWXFontKit {
    /**
     * Typeface cache keyed by path. Not synchronized, so it is meant for single-thread use.
     */
    private val fonts: HashMap<String, Typeface> = HashMap()

    const val kDefaultTitleFontSize = 17f

    const val kDefaultFontSize = 14f

    fun getFontFromPath(path: String): Typeface? {
        return try {
            // check if typeface for given path is already created
            fonts[path]?.let {
                // The non-local return exits with the cached typeface.
                return fonts[path]
            } ?: run {
                //typeface for given path havent yet created check if file exist
                if (TWXFileKit.fileExists(path)) {
                    //file exists create typeface
                    val typeface = Typeface.createFromFile(path)
                    fonts[path] = typeface
                    typeface
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // A typeface that cannot be created is not cached, so the next call retries it.
            TWXLogger.error("Failed to get font from path: $path")
            null
        }
    }

    fun baseFontTypeFace(): Int {
        return Typeface.NORMAL
    }

    fun boldBaseFontTypeFace(): Int {
        return Typeface.BOLD
    }
}
