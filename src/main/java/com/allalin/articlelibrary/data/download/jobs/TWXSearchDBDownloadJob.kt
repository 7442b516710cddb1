/*
 * Fetches a project's search database over HTTP and stores it at the path from TWXDatabaseHelper,
 * reporting progress, an unchanged database or errors to the listener. run sets the running flag,
 * calls download, turns any exception into onError with code 404 and clears the flag in every
 * case. download checks reachability and stops at a 304. For a 200 it streams the body into a
 * .part file and renames that file over the database once the stream is complete.
 */
package com.allalin.articlelibrary.data.download.jobs

import android.content.Context
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.calls.SearchCalls
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.io.File
import java.io.IOException
import okio.Buffer
import okio.BufferedSink
import okio.buffer
import okio.sink

class TWXSearchDBDownloadJob(
    private val context: Context,
    private val listener: IProjectResourcesDownloadListener,
) {
    /**
     * True only between the start and end of run; the finally block resets it after both success
     * and failure.
     */
    private var isRunning = false

    fun isRunning() = isRunning

    fun run(projectId: String) {
        try {
            isRunning = true
            download(projectId)
        } catch (e: Exception) {
            // Every exception, including no network, is reported with code 404 and the exception
            // that was raised.
            listener.onError(404, e)
        } finally {
            isRunning = false
        }
    }

    private fun download(projectId: String) {
        if (!TWXHttpKit.isReachable(context)) {
            throw RuntimeException(context.resources.getString(R.string.error_no_network_connection))
        }
        val baseValues = TWXRetrofitBase.getBaseValues(context)
        val response = SearchCalls.downloadSearchDb(context, projectId, baseValues)
        // A non-success response is logged and thrown, so run reports it as 404 with the server's
        // message.
        if (!response.isSuccessful) {
            TWXLogger.error("${response.message()} ${response.body()}")
            throw Exception(response.message())
        }
        if (response.isSuccessful) {
            // With an OkHttp cache, a revalidated response can carry the cached status while its
            // network response holds 304, so the check looks at the raw network response rather
            // than response.code().
            if (response.raw().networkResponse != null) {
                if (response.raw().networkResponse!!.code == 304) {
                    listener.onNothingChanged()
                    return
                }
            }
            // A success code other than 200 goes to onError with that code, not through the 404
            // path in run.
            if (response.code() == 200) {
                val dbFile = TWXDatabaseHelper.getSearchDBPath(context, projectId)
                // The download goes to a file beside the database, which replaces it only when whole.
                val partFile = File("${dbFile.path}.part")
                val parentFile = dbFile.parentFile!!
                if (!parentFile.exists()) {
                    TWXFileKit.createDirectory(parentFile.absolutePath)
                }
                // okio's File.sink() truncates by default, so a leftover part file from an earlier
                // attempt is overwritten, not appended to.
                if (!partFile.exists()) {
                    partFile.createNewFile()
                }
                val source = response.body()!!.source()
                val sink: BufferedSink = partFile.sink().buffer()
                val sinkBuffer: Buffer = sink.buffer
                val fullSize = response.body()!!.contentLength()
                var bytesRead: Long
                var bytesLen: Long = 0
                // Starts at -10 so the first step, 0, is always reported.
                var last = -10
                try {
                    // Reads up to 8192 bytes into the sink's own buffer, and -1 marks the end of
                    // the stream; emit below writes the bytes to the file on each round so the
                    // buffer stays small.
                    while (source.read(sinkBuffer, 8192).also { bytesRead = it } != -1L) {
                        bytesLen += bytesRead
                        // Scales to 0..50, e.g. 400 of 1000 bytes gives 20; with steps of 20 the
                        // values reported here are 0, 20 and 40.
                        val progress = 50 * bytesLen / fullSize
                        // Only report progress in steps of 20, and only once per step
                        if (progress % 20 == 0L) {
                            if (last.toLong() != progress) {
                                last = progress.toInt()
                                listener.onProgress(progress.toInt())
                            }
                        }
                        sink.emit()
                    }
                    sink.flush()
                } finally {
                    sink.close()
                    source.close()
                    response.body()!!.close()
                }
                // A failed rename throws, which run reports as onError with 404.
                if (!partFile.renameTo(dbFile)) throw IOException("Could not replace $dbFile")
                // 100 is sent only after the sink, source and body are closed and the file is in place.
                listener.onProgress(100)
            } else {
                listener.onError(response.code(), RuntimeException("ERROR:(${response.code()})"))
            }
        }
    }
}
