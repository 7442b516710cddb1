/*
 * Provides the shared base for recycler view holders: the given baseView becomes the holder's item
 * view through a cast to View, subclasses supply an identifier, and the scaledPixel helpers turn
 * density-independent sizes into whole pixels.
 */
package com.allalin.pageslibrary.viewholders.base

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Random
import kotlin.math.roundToInt

abstract class TWXBaseViewHolder<N>(val context: Context, val baseView: N): RecyclerView.ViewHolder(baseView as View) {
    companion object{
        private val random = Random()
        private const val IS_DEBUG_MODE = false

        /**
         * Shows a short form of the holder's class name, the layout size and its elevation in the label.
         */
        private fun setLabelText(tv: TextView, holder: TWXBaseViewHolder<*>, layout: RelativeLayout) {
            if (tv.text != null) {
                val cn = holder.javaClass.simpleName
                // The class name must be at least six characters long, or substring throws; for
                // example "TWXErrorViewHolder" yields "Err".
                tv.text = cn.substring(3, 6) + "-" + layout.width + "x" + layout.height + "e:" + layout.elevation
            }
        }

        private fun getDensity(context: Context): Float{
            return context.resources.displayMetrics.density;
        }
    }

    abstract fun getId(): String?

    protected fun scaledPixel(width: Int, context: Context): Int{
        // The value is multiplied by the screen density and rounded, so 12 at density 2.75 gives
        // 33 pixels.
        return (width.toFloat() * getDensity(context)).roundToInt()
    }

    protected fun scaledPixel(width: Float, context: Context): Int{
        return (width * getDensity(context)).roundToInt()
    }
}
