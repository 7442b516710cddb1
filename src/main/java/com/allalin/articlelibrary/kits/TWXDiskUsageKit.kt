/*
 * Measures the total byte size of the fonts, local content, cache and image cache folders by
 * walking each tree recursively. Each total is then formatted as a short human-readable string.
 * logDiskUsage writes every existing folder's size to TWXLogger, while diskUsageInfo builds a
 * multi-line summary and passes it to the completion callback. Both run synchronously on the
 * caller's thread, so large trees delay the caller. A folder that does not exist yields null and
 * is left out.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.text.TextUtils
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow

/**
 * This object is used to retrieve the disk usage information.
 */
object TWXDiskUsageKit {

    fun logDiskUsage(context: Context) {
        val fontsSize = getFontSize(context)
        val localSize = getLocalSize(context)
        val cacheSize = getCacheSize(context)
        val picassoSize = getPicassoSize(context)

        // Sizes of 0 are still logged here, unlike in diskUsageInfo.
        if (!TextUtils.isEmpty(fontsSize)) {
            TWXLogger.info("AllalinCustomFonts: $fontsSize")
        }
        if (!TextUtils.isEmpty(localSize)) {
            TWXLogger.info("TwixlContentRepository: $localSize")
        }
        if (!TextUtils.isEmpty(cacheSize)) {
            TWXLogger.info("AllalinCache: $cacheSize")
        }
        if (!TextUtils.isEmpty(picassoSize)) {
            TWXLogger.info("Image Cache: $picassoSize")
        }
    }

    fun diskUsageInfo(context: Context, completionCallback: TWXCallbackCompletion) {
        var size = ""

        val fontsSize = getFontSize(context)
        val localSize = getLocalSize(context)
        val cacheSize = getCacheSize(context)
        val picassoSize = getPicassoSize(context)

        // A null size means the folder is missing, and 0 means it held no bytes. Both are left
        // out, while Failed is kept.
        if (!TextUtils.isEmpty(fontsSize) && !fontsSize.equals("0", true)) {
            size += """AllalinCustomFonts: $fontsSize
"""
        }
        if (!TextUtils.isEmpty(localSize) && !localSize.equals("0", true)) {
            size += """TwixlContentRepository: $localSize
"""
        }
        if (!TextUtils.isEmpty(cacheSize) && !cacheSize.equals("0", true)) {
            size += """AllalinCache: $cacheSize
"""
        }
        if (!TextUtils.isEmpty(picassoSize) && !picassoSize.equals("0", true)) {
            size += """Image Cache: $picassoSize
"""
        }

        // Trimming drops the final newline. The callback runs before this method returns, with an
        // empty string when no folder contributed.
        completionCallback.complete(size.trim { it <= ' ' })
    }

    private fun getFontSize(ctx: Context): String? {
        val f = File(TWXFileKit.fontsPath(ctx))
        return if (f.exists()) {
            readableFileSize(getFolderSize(f))
        } else null
    }

    private fun getLocalSize(ctx: Context): String? {
        val f = File(TWXFileKit.localPath(ctx))
        return if (f.exists()) {
            readableFileSize(getFolderSize(f))
        } else null
    }

    private fun getCacheSize(ctx: Context): String? {
        val f = File(TWXFileKit.cachePath(ctx))
        return if (f.exists()) {
            readableFileSize(getFolderSize(f))
        } else null
    }

    private fun getPicassoSize(ctx: Context): String? {
        val f = File(ctx.filesDir.path + ctx.applicationContext.packageName + "/cache")
        return if (f.exists()) {
            readableFileSize(getFolderSize(f))
        } else null
    }

    fun readableFileSize(size: Long): String {
        var result = ""
        try {
            // Zero and negative sizes return 0 at once, which also keeps log10 away from
            // non-positive input.
            if (size <= 0) {
                return "0"
            }
            val units = arrayOf("B", "kB", "MB", "GB", "TB")
            // digitGroups is the floor of the log base 1024 and picks the unit. For 1536 bytes it
            // is 1, giving 1.5 kB; for 1,500,000,000 bytes it is 3, giving 1.4 GB.
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
            // Locale.ENGLISH fixes the separators, so output looks like 1,234.5 on every device.
            val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
            val pattern = "#,##0.0"
            numberFormat.applyPattern(pattern)
            // At 1024^5 bytes or more the index reaches 5, past the last unit, and the catch
            // returns Failed.
            result = numberFormat.format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
        } catch (e: Exception) {
            TWXLogger.error(e)
            result = "Failed"
        }
        return result
    }

    private fun getFolderSize(f: File): Long {
        var size: Long = 0
        if (f.isDirectory) {
            // listFiles returns null for unreadable directories, which then add 0. Files count by
            // length, and subfolders are summed by recursion.
            val files = f.listFiles()
            if (files != null && files.isNotEmpty()) {
                files.forEach { file ->
                    size += getFolderSize(file)
                }
            }
        } else {
            size = f.length()
        }
        return size
    }
}
