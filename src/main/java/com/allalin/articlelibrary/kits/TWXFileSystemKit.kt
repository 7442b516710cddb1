/*
 * Reports byte totals from StatFs for the volume that holds the external app files directory. Any
 * failure, including a null directory, gives 0, so usedDiskSpace can come out as 0 or negative.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.os.StatFs

object TWXFileSystemKit {

    fun totalDiskSpace(context: Context): Long {
        return try {
            val stat = StatFs(context.getExternalFilesDir(null)!!.path)
            stat.totalBytes
        } catch (e: Exception) {
            0L
        }
    }

    private fun freeDiskSpace(context: Context): Long {
        return try {
            val stat = StatFs(context.getExternalFilesDir(null)!!.path)
            stat.availableBytes
        } catch (e: Exception) {
            0L
        }
    }

    fun usedDiskSpace(context: Context): Long = totalDiskSpace(context) - freeDiskSpace(context)
}
