/*
 * Binds a TWXTumb to an ImageView that stretches to fill the strip's area. Each bind cancels the
 * previous job and starts a new one on the IO dispatcher, which calls onBindTumbnail. Any
 * exception escaping that job is posted to the view's thread and reported to the adapter's
 * listener. The two top-level helpers set the bitmap on the holder or report an IOException.
 */
package com.allalin.pageslibrary.viewholders.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.background.TWXTumb
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

/**
 * Shows a strip of the page thumbnail, decoded off the main thread, as a quick placeholder under
 * the background tiles. A rebind cancels a decode still running.
 */
class TWXTumbnailHolder(context: Context) :
    TWXBaseArticleViewHolder<ImageView, TWXTumb>(context, ImageView(context)) {

    interface Listener {
        fun getTumbUrl(tumb: TWXTumb): File?
    }

    /**
     * RGB_565 uses two bytes per pixel instead of ARGB_8888's four. This halves the memory of a
     * decoded strip but drops alpha.
     */
    val bitmapOptions: BitmapFactory.Options? = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.RGB_565
    }

    private var tumb: TWXTumb? = null
    private var job: Job? = null

    init {
        baseView.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Null before the first bind and again after onDestroy.
     */
    override fun getId(): String? = tumb?.id

    override fun onBind(element: TWXTumb, adapter: TWXArticleRecyclerPageAdapter, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        job?.cancel()
        // Compared by reference: rebinding the same element keeps the shown bitmap, but a
        // different element clears it so the old strip is not shown while the new one decodes.
        if (tumb !== element) baseView.setImageDrawable(null)
        tumb = element
        // Non-Exception throwables such as Errors are wrapped in RuntimeException, because the
        // listener only takes Exception.
        val failed = CoroutineExceptionHandler { _, e ->
            baseView.post { adapter.listener.onArticlePageException(e as? Exception ?: RuntimeException(e)) }
        }
        // Each bind makes a fresh scope, so the stored job is the only handle for cancelling it.
        job = CoroutineScope(Dispatchers.IO + failed).launch {
            onBindTumbnail(adapter, element, this@TWXTumbnailHolder)
        }
    }

    override fun onUnBind() = Unit

    override fun onDestroy() {
        job?.cancel()
        baseView.setImageDrawable(null)
        tumb = null
    }

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onBackgroundIsLoaded() = Unit

    override fun onReset(animated: Boolean, sender: Any?) = Unit

    override fun onStartRescale() = Unit

    override fun onEndRescale() = Unit
}

/**
 * Touches the view, so it must run on the main thread. A null bitmap clears the image.
 */
internal fun tumbnailBitmap(holder: TWXTumbnailHolder, bitmap: Bitmap?) {
    holder.baseView.setImageBitmap(bitmap)
}

internal fun tumbnailError(adapter: TWXArticleRecyclerPageAdapter, e: IOException) {
    adapter.listener.onArticlePageException(e)
}
