/*
 * An image button that shows the given drawable tinted with the given color, uses the given
 * accessibility description and clears its background resource; a null context throws.
 */
package com.allalin.articlelibrary.ui.menu

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.widget.AppCompatImageButton

import com.allalin.articlelibrary.kits.TWXDrawableKit

class TWXMenuButton(context: Context?, drawableId: Drawable?, appTintColor: Int, contentDescription: String?) : AppCompatImageButton(context!!) {
    init {
        this.setImageDrawable(drawableId)
        this.contentDescription = contentDescription
        TWXDrawableKit.setTintColor(this.drawable, appTintColor)
        setBackgroundResource(0)
    }
}
