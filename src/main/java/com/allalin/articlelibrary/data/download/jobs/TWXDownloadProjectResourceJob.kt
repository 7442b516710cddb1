/*
 * Downloads a project's resource zip, extracts it into a cache folder and moves its custom fonts,
 * background images and content templates into the app's font, image and template folders,
 * reporting to the listener. run wraps download: isRunning is true for the length of the call, and
 * any exception becomes onError(404, e). download sends the checksums of fonts already on disk as
 * installed_fonts. A 304 ends with onNothingChanged, a 200 body is written to disk, and any other
 * code throws. Progress runs to 50 for the transfer, past 50 during extraction, and ends with 100.
 */
package com.allalin.articlelibrary.data.download.jobs

import android.content.Context
import android.text.TextUtils

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.allalin.ZipArchive

import java.io.File

import okio.buffer
import okio.sink

class TWXDownloadProjectResourceJob(private val context: Context, private val listener: IProjectResourcesDownloadListener) {

    /**
     * True only while run is executing; callers can read it but only run changes it.
     */
    var isRunning = false
        private set

    fun run(projectId: String) {
        this.isRunning = true

        try {
            download(projectId)
        } catch (e: Exception) {
            // All failures reach the listener as code 404 with the exception that was raised.
            this.listener.onError(404, e)
        } finally {
            // Runs whether download returns, returns early on 304 or throws, so a failed job never
            // stays marked as running.
            this.isRunning = false
        }
    }

    @Throws(Exception::class)
    private fun download(projectId: String) {
        val context = this.context
        // The stored fonts are read before the reachability check, so the database is queried even
        // when the device is offline.
        val currentFonts = TWXDatabaseHelper.getDatabase(context)!!.fontsDao()!!.all

        // internet check
        if (!TWXHttpKit.isReachable(context)) {
            throw RuntimeException(context.resources.getString(R.string.error_no_network_connection))
        }

        // call for fonts
        val values = TWXRetrofitBase.getBaseValues(context) as HashMap<String, String?>
        // Collects checksums only for fonts that have one and whose files are on disk; fonts
        // without a checksum are never listed.
        val installedFonts = emptyList<String?>().toMutableList()
        if (!currentFonts!!.isEmpty()) {
            for (i in currentFonts.indices) {
                val font = currentFonts[i]!!
                if (font.checksum != null) {
                    if (font.isDownloaded(context)) {
                        installedFonts.add(font.checksum)
                    }
                }
            }
        }
        // Checksums are joined with commas, so fonts "a" and "b" are sent as "a,b".
        values["installed_fonts"] = TextUtils.join(",", installedFonts)

        // check response's success state
        val response = ApplicationCalls.resources(context, projectId, values)
        if (!response.isSuccessful) {
            TWXLogger.error(response.message() + " " + response.body())

            throw Exception(response.message())
        }

        // resources
        if (response.isSuccessful) {
            // The 304 status is read from the raw network response. In that case onNothingChanged
            // fires and no files are written or moved.
            if (response.raw().networkResponse != null) {
                val networkResponse = response.raw().networkResponse
                // not modified, dont use update we already have this object
                if (networkResponse!!.code == 304) {
                    this.listener.onNothingChanged()
                    return
                }
            }

            if (response.code() == 200) {
                val basePath = TWXFileKit.cachesPath("", context)
                // Both temp folders carry the projectId in their name, so jobs for different
                // projects use separate folders.
                val zipTempPath = basePath + "ziptemp-" + projectId
                val foldersTempPath = basePath + "filestemp-" + projectId
                val templatesPath = TWXFileKit.templatesPath(context)
                val fontsPath = TWXFileKit.fontsPath(context)
                val backgroundImagesPath = TWXFileKit.backgroundImagesPath(context)

                // make temp sets available
                if (!TWXFileKit.isDirectory(zipTempPath)) {
                    TWXFileKit.createDirectory(zipTempPath)
                }
                if (!TWXFileKit.isDirectory(foldersTempPath)) {
                    TWXFileKit.createDirectory(foldersTempPath)
                }
                if (!TWXFileKit.isDirectory(templatesPath)) {
                    TWXFileKit.createDirectory(templatesPath)
                }
                if (!TWXFileKit.isDirectory(fontsPath)) {
                    TWXFileKit.createDirectory(fontsPath)
                }
                if (!TWXFileKit.isDirectory(backgroundImagesPath)) {
                    TWXFileKit.createDirectory(backgroundImagesPath)
                }

                // start downloading the zip
                val zipFile = File(zipTempPath + "/temp.zip")

                // An earlier temp.zip is removed first, so createNewFile can succeed; if it still
                // returns false the job throws.
                if (zipFile.exists()) {
                    zipFile.delete()
                }

                val createFileSuccess = zipFile.createNewFile()

                if (!createFileSuccess) {
                    throw RuntimeException("FILE NOT CREATED")
                }

                // source
                val source = response.body()!!.source()
                // buffered sink for writing
                val sink = zipFile.sink().buffer()
                // buffer of the sink that the reads are written into
                val sinkBuffer = sink.buffer
                // how much to write
                val totalBytesToRead = response.body()!!.contentLength()
                // progress point
                var downloadProgressPoint = 0.0
                // last reported progress
                var lastProgress = -10
                // share of the overall progress used by the download
                val downloadPercentage = 50
                // bytes downloaded
                var totalBytesRead: Long = 0
                // bytes read in the current chunk
                var readCount: Long = 0
                // while we have more
                while ({ readCount = source.read(sinkBuffer, 8192); readCount }() != -1L) {
                    // The progress formula divides Longs before converting to Double, so the value
                    // is whole. With 1000 bytes in total, 400 bytes read gives 50 * 400 / 1000 =
                    // 20. Only multiples of 20 that differ from the last report are sent, so the
                    // transfer reports 0, 20 and 40 but never 50.
                    totalBytesRead += readCount
                    // Calculate progress
                    downloadProgressPoint = (downloadPercentage * totalBytesRead / totalBytesToRead).toDouble()
                    if (downloadProgressPoint % 20 == 0.0 && lastProgress.toDouble() != downloadProgressPoint) {
                        lastProgress = downloadProgressPoint.toInt()
                        this.listener.onProgress(lastProgress)
                    }
                    // Write the buffer to the disk
                    sink.emit()
                }

                val zip = ZipArchive(zipFile.absolutePath)
                zip.extractAll(foldersTempPath, true, "") { count ->
                    val offset: Long = 50
                    // The callback value is divided by 50 with Long division and added to 50, so a
                    // value of 100 reports 52.
                    this.listener.onProgress((offset + count / offset).toInt())
                }
                // The downloaded zip is deleted right after extraction; only the extracted folder
                // is needed from here on.
                TWXFileKit.deleteRecursive(zipTempPath)

                // fonts
                val fontFolder = File(foldersTempPath + "/custom-fonts")
                // Each entry of custom-fonts is moved with renameTo and its result is ignored. If
                // the folder was not in the zip, listFiles returns null and the block is skipped;
                // the images and templates blocks below follow the same rule.
                run {
                    if (fontFolder.listFiles() != null) {
                        for (fontFile in fontFolder.listFiles()!!) {
                            val movePath = File(fontsPath + "/" + fontFile.name)
                            fontFile.renameTo(movePath)
                        }
                    }
                }
                // images
                val imageFolder = File(foldersTempPath + "/images")
                run {
                    if (imageFolder.listFiles() != null) {
                        for (imageFile in imageFolder.listFiles()!!) {
                            val movePath = File(backgroundImagesPath + "/" + imageFile.name)
                            imageFile.renameTo(movePath)
                        }
                    }
                }
                // templates
                val templateFolder = File(foldersTempPath + "/content-templates")
                run {
                    if (templateFolder.listFiles() != null) {
                        for (templateFile in templateFolder.listFiles()!!) {
                            val movePath = File(templatesPath + "/" + templateFile.name)
                            templateFile.renameTo(movePath)
                        }
                    }
                }

                // delete the temp folder after the files were moved
                TWXFileKit.deleteRecursive(foldersTempPath)
                sink.flush()
                sink.close()
                source.close()
                response.body()!!.close()

                // Sent once every move and cleanup step has finished, marking the job complete for
                // the listener.
                this.listener.onProgress(100)
            } else {
                // A successful response that is neither 304 nor 200 ends here, and run reports it
                // to the listener as 404.
                throw RuntimeException("ERROR:(" + response.code() + ")")
            }
        }
    }
}
