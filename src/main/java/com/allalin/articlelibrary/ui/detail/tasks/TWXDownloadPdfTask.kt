/*
 * Runs a blocking GET for a PDF and streams the body in 1024-byte chunks into a file under the app
 * cache. Later it opens that file or shows an error toast. The companion map ties each instance to
 * its URL, so callers can check tasksRunning(url) before starting a duplicate. The expected order
 * is construction, then call(), then navigateToPdf(). navigateToPdf() both ends the registration
 * and reads the destinationFile that call() left behind.
 */
package com.allalin.articlelibrary.ui.detail.tasks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.detail.article.util.TWXFileLocator
import com.allalin.articlelibrary.util.categories.TWXUUID
import com.allalin.allalin.Allalin

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a PDF over HTTP(S) into the cache, then opens it with navigateToPDFController. Creating
 * an instance registers it under its URL until navigateToPdf runs.
 */
class TWXDownloadPdfTask(
    activity: Activity?,
    private val launcher: ActivityResultLauncher<Intent>,
    private val project: TWXProject,
    private val collection: TWXCollection,
    private val item: TWXContentItem,
    private val urlString: String,
    private val pageNumber: Int
) {

    private val activity: WeakReference<Activity> = WeakReference(activity)

    private var destinationFile: File? = null

    init {
        // A second task for the same URL replaces the first in the map. The entry stays until
        // navigateToPdf() runs, even if call() failed.
        runningTasks[urlString] = this
    }

    /**
     * The outcome is carried only by destinationFile, never by the return value.
     */
    fun call(): Any? {
        try {
            val url = URL(urlString)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.doOutput = false
            urlConnection.setRequestProperty("Accept", "*/*")
            urlConnection.connect()

            val downloadKey = Allalin.fileBaseName(urlString)
            // Percent-escapes are decoded, so a base name such as My%20Report.pdf becomes My
            // Report.pdf.
            val pdfDownloadName = Uri.decode(downloadKey)
            activity.get()?.let { activity ->
                val cacheDir = TWXFileKit.cachePath(activity)
                // A random UUID names a cache file that is passed, along with the decoded name, to
                // getDownloadPathForPDF, which returns the destination path.
                val fileName = TWXUUID.toUUIDString()
                val cacheFile = File(cacheDir, fileName)

                destinationFile = TWXFileLocator.getDownloadPathForPDF(
                    pdfDownloadName!!,
                    cacheFile
                )

                // Missing parent directories are created first, since FileOutputStream cannot
                // create them.
                if (!destinationFile?.parentFile!!.exists()) {
                    destinationFile?.parentFile?.mkdirs()
                }

                val fileOutputStream = FileOutputStream(destinationFile)
                val inputStream = urlConnection.inputStream
                val buffer = ByteArray(1024)
                var bufferSize: Int = inputStream.read(buffer)

                // read returns -1 at end of stream, which ends the loop; only the filled part of
                // the buffer is written.
                while (bufferSize > 0) {
                    fileOutputStream.write(buffer, 0, bufferSize)
                    updateProgress()
                    bufferSize = inputStream.read(buffer)
                }

                fileOutputStream.close()
            }

        } catch (e: Exception) {
            // Failures are logged; call always returns null, and destinationFile is cleared so a
            // partial file is not opened.
            TWXLogger.error("Error while downloading the PDF file: $urlString, error: $e")
            destinationFile = null
        }
        return null
    }

    fun navigateToPdf() {
        runningTasks.remove(urlString)

        // Nothing happens if the activity is gone. A null destinationFile, left by a failure or by
        // an activity lost during call(), shows the pdf_error toast.
        activity.get()?.let {
            destinationFile?.let { destFile ->
                TWXNavigator.navigateToPDFController(
                    destFile.absolutePath,
                    project,
                    collection,
                    it,
                    launcher,
                    item,
                    destFile.name,
                    pageNumber
                )
            } ?: Toast.makeText(it, R.string.pdf_error, Toast.LENGTH_LONG).show()
        }
    }

    private fun updateProgress() {

    }

    companion object {
        private val runningTasks = HashMap<String, TWXDownloadPdfTask>()

        fun tasksRunning(url: String): Boolean = runningTasks.containsKey(url)
    }
}
