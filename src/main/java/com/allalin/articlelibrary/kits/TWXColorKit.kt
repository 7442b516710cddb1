package com.allalin.articlelibrary.kits

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.util.Random

object TWXColorKit {

    private val rnd = Random()

    /**
     * Parse a css color into an Android color or return `defaultColor` when not possible.
     */
    fun parseColor(color: String?, defaultColor: Int = 0): Int {
        var returnColor = defaultColor

        if (!color.isNullOrEmpty()) {
            var temporaryColor: String = color

            if (!temporaryColor.startsWith("#")) {
                temporaryColor = "#$temporaryColor"
            }

            // Adjust #0 to white if found
            if (temporaryColor == "#0") temporaryColor = "#FFFFFF"

            try {
                // Invalid strings throw IllegalArgumentException here; the exception is swallowed
                // and defaultColor is returned.
                returnColor = Color.parseColor(temporaryColor)
            } catch (ignored: Exception) {
            }
        }

        return returnColor
    }

    /**
     * Parse a css color into an Android color with opacity
     *
     * Default color
     *
     * Opacity range 0-1
     */
    fun parseColor(color: String, defaultColor: Int, alpha: Double): Int {
        val parsedColor = parseColor(color, defaultColor)
        return parseColor(parsedColor, alpha)
    }

    /**
     * Parse a CSS color into an Android color with opacity
     *
     * Opacity range 0-1
     */
    fun parseColor(color: String, alpha: Double): Int {
        return parseColor(color, 0, alpha)
    }


    /**
     * Parse a Code color into an Android color with opacity
     *
     * Opacity range 0-1
     */
    fun parseColor(color: Int, alpha: Double): Int {
        // Alpha outside 0-1 is not clamped; for example 0.5 gives 127, since 0.5 * 255 = 127.5
        // truncates to 127.
        return Color.argb((alpha * 255).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color))
    }

    fun parseCleanColor(color: String): String {
        return color.replace("#", "")
    }

    fun colorIsLight(color: Int): Boolean {
        // The color is light when its darkness, based on the weighted luminance, is below one half.
        return 1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255 < 0.5
    }

    fun randomColor(): Int {
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    /**
     * Force background color for specific view
     */
    fun setBackgroundColor(view: View, cssColor: String, opacity: Double) {
        // An empty string parses to the default 0, which is fully transparent, and the alpha is
        // then forced to 255.
        view.setBackgroundColor(parseColor(cssColor))

        if (!TextUtils.isEmpty(cssColor)) {
            view.background.alpha = (255 * opacity).toInt()
        } else {
            view.background.alpha = 255
        }
    }

    /**
     * Force text color for specific view
     */

    fun setTextColor(view: TextView, cssColor: String, opacity: Double): Unit {
        view.setTextColor(parseColor(cssColor))

        if (!TextUtils.isEmpty(cssColor)) {
            view.alpha = opacity.toFloat()
        } else {
            view.alpha = 1.0f
        }
    }

    /**
     * Darkens a color by lowering its HSV value by 20%
     */
    fun darkenColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // For example a value of 1.0 becomes 0.8, while hue and saturation are unchanged.
        hsv[2] *= 0.8f
        return Color.HSVToColor(hsv)
    }

    /**
     * Simple building of buttonTint for [android.widget.Button]
     */
    fun setButtonColorTint(enabled: Int, disabled: Int, pressed: Int): ColorStateList {
        val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed), // pressed
                intArrayOf(android.R.attr.state_enabled), // enabled
                intArrayOf(-android.R.attr.state_enabled) // disabled
        )

        val colors = intArrayOf(
                pressed,
                enabled,
                disabled
        )

        return ColorStateList(states, colors)
    }
}
