/*
 * Builds a borderless text button with a fixed size of 300 by 44, scaled for the device by
 * TWXPixelKit, showing the label in the app tint color and the bold base typeface at 14sp.
 */
package com.allalin.articlelibrary.ui.base

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXFontKit
import com.allalin.articlelibrary.kits.TWXPixelKit

internal class TWXButton(context: Context?, label: String?) : AppCompatButton(context!!) {

    init {
        text = label
        setTextColor(TWXReaderSettings.appTintColor())
        this.textSize = 14f
        this.setTypeface(null, TWXFontKit.boldBaseFontTypeFace())

        val labelWidth = TWXPixelKit.scaledPixel(300f, context!!)
        val labelHeight = TWXPixelKit.scaledPixel(44f, context!!)
        width = labelWidth
        height = labelHeight

        // Resource id 0 removes the default button background, so only the tinted label is
        // visible.
        setBackgroundResource(0)
    }
}
