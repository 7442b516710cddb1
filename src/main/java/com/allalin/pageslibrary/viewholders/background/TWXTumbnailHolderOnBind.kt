/*
 * Decodes only the horizontal band of a page's thumbnail file that matches an element, and hands
 * that bitmap to the holder. The decode runs on the caller's coroutine context, and only the
 * hand-off and error reporting switch to Dispatchers.Main. Nothing is delivered when the scale is
 * not positive, the file is null or missing, or the scaled region is empty. FileNotFoundException
 * and IOException go to tumbnailError on the main thread.
 */
package com.allalin.pageslibrary.viewholders.background

import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Build
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.background.TWXTumb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.ceil

internal suspend fun onBindTumbnail(adapter: TWXArticleRecyclerPageAdapter, element: TWXTumb, holder: TWXTumbnailHolder) {

        try {

            val tumbURL = adapter.listener.getTumbUrl(element)
            if (adapter.scale > 0 && tumbURL != null && tumbURL.exists()) {

                // From Android 12 (S) onward the overload without the isShareable flag is used.
                val decoder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    BitmapRegionDecoder.newInstance(tumbURL.absolutePath)
                } else {
                    BitmapRegionDecoder.newInstance(tumbURL.absolutePath, true)
                }

                val rectHeight = element.getHeight(adapter.scale)
                val rectWidth = element.getWidth(adapter.scale)
                val rectStartY = element.getStartY(adapter.scale)
                // Scale from page coordinates to the thumbnail file's pixel size
                val factor = decoder.height.toDouble() / element.parent!!.getHeight(adapter.scale).toDouble()

                // For example, a 1000 px file over a 2000 px parent gives a factor of 0.5, so an
                // element 1080 wide, 400 high and starting at 600 maps to region
                // (0,300)-(540,500).
                val currentRectHeight = factor * rectHeight
                val currentRectWidth = factor * rectWidth

                // The region always starts at the file's left edge, and only the vertical offset
                // comes from the element.
                val currentRectStartX = factor * 0.toDouble()
                val currentRectStartY = factor * rectStartY

                if (currentRectWidth > 0 && currentRectHeight > 0) {
                    // The start is truncated and the end is rounded up with ceil, so fractional
                    // edges are included in the region.
                    val tmpBitmap = decoder.decodeRegion(
                        Rect(
                            currentRectStartX.toInt(),
                            currentRectStartY.toInt(),
                            ceil(currentRectStartX + currentRectWidth).toInt(),
                            ceil(currentRectStartY + currentRectHeight).toInt()
                        ), holder.bitmapOptions
                    )

                    withContext(Dispatchers.Main) {
                        tumbnailBitmap(holder, tmpBitmap)
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            withContext(Dispatchers.Main) {
                tumbnailError(adapter, e)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                tumbnailError(adapter, e)
            }
        }
    }
