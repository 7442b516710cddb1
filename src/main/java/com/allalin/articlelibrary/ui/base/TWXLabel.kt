/*
 * A plain 14sp text view in the base typeface. Long text is cut with an ellipsis in the middle, so
 * both its start and its end stay visible.
 */
package com.allalin.articlelibrary.ui.base

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import com.allalin.articlelibrary.kits.TWXFontKit

internal class TWXLabel(context: Context?, text: String?) : AppCompatTextView(context!!) {

    init {
        this.text = text
        this.textSize = 14f
        this.setTypeface(null, TWXFontKit.baseFontTypeFace())
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }
}
