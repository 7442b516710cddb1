/*
 * Opens a PDF link from an article in the PDF viewer, deciding on a background IO coroutine
 * whether the link is remote or local. A remote link reuses an already downloaded copy, or else
 * starts one TWXDownloadPdfTask, whose call runs on IO and whose navigateToPdf runs on the main
 * thread. A local link is resolved through TWXFile and opened in place. Both overloads follow this
 * path. The second takes its project, collection, item and folder from a TWXDetailPage, and first
 * shows TWXDownloadingActivity through the same launcher.
 */
package com.allalin.articlelibrary.ui.detail.article.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.loading.TWXDownloadingActivity
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage
import com.allalin.articlelibrary.ui.detail.tasks.TWXDownloadPdfTask
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.allalin.Allalin
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TWXPdfUtil {
   /**
    * Returns at once, because all work happens in a coroutine on Dispatchers.IO, so the caller
    * gets no result or error back. localFolder and url must be non-null, and project and activity
    * must be non-null on every path that navigates. collection and item must also be non-null when
    * a download is started.
    */
   fun handlePdf(
      project: TWXProject?,
      collection: TWXCollection?,
      localFolder: String?,
      activity: Activity?,
      launcher: ActivityResultLauncher<Intent>,
      item: TWXContentItem?,
      url: String?,
      pageNumber: Int
   ) {
      CoroutineScope(Dispatchers.IO).launch {
         val folder = File(localFolder!!)
         val uri = Uri.parse(url)
         // Only a valid web URL whose scheme is neither file nor webresource counts as remote. For
         // example, an https link takes the download branch, while a file or webresource link, or
         // any string isValidWebUrl rejects, is treated as local.
         if (TWXTwixlElement.isValidWebUrl(url) && !uri.scheme.equals("file", true) && !uri.scheme.equals(
               "webresource",
               true
            )
         ) {

            // Remote PDF: open the downloaded copy or start a download
            val pdfName = Allalin.fileBaseName(url)
            val pdfFile = TWXFileLocator.getDownloadPathForPDF(pdfName!!, folder)

            // This is read once, before the existence check, so a file that a running task is
            // still writing is not opened as if it were complete.
            val isDownloading = TWXDownloadPdfTask.tasksRunning(url!!)

            // When a task for this url is already running, neither branch acts: there is no
            // navigation and no second task, so repeated taps during a download are ignored.
            if (pdfFile!!.exists() && !isDownloading) {
               val path = pdfFile.absolutePath
               val fileName = pdfFile.name
               // File exists, just navigate to it
               withContext(Dispatchers.Main) {
                  TWXNavigator.navigateToPDFController(
                     path,
                     project!!,
                     collection,
                     activity!!,
                     launcher,
                     item,
                     fileName,
                     pageNumber
                  )
               }
            } else {
               // The task is built on the main thread, and its call then moves to a fresh IO scope
               // so the main thread is not blocked while it runs.
               withContext(Dispatchers.Main) {
                  if (!isDownloading) {

                     val downloadPdfTask = TWXDownloadPdfTask(
                        activity,
                        launcher,
                        project!!,
                        collection!!,
                        item!!,
                        url,
                        pageNumber
                     )
                     CoroutineScope(Dispatchers.IO).launch {
                        try {
                           downloadPdfTask.call()
                           // The toast and navigateToPdf run only after call returns, each in its
                           // own switch to Dispatchers.Main, and in that order.
                           withContext(Dispatchers.Main) {
                              Toast.makeText(
                                 activity,
                                 TWXTranslationKit.translate(
                                    activity!!,
                                    R.string.pdf_download_started
                                 ),
                                 Toast.LENGTH_SHORT
                              ).show()
                           }
                           withContext(Dispatchers.Main) {
                              downloadPdfTask.navigateToPdf()
                           }
                        } catch (exception: Exception) {
                           // A failed download does not throw: navigateToPdf shows the error
                           // instead of the viewer. Anything thrown here is only printed.
                           exception.printStackTrace()
                        }
                     }

                  }
               }
            }

         } else {
            // Local or bundled PDF: open it in place
            val localPath = TWXFile.getWebviewUrl(url!!, folder)
            // The path and the file name both come from the same resolved URI. The segment list
            // must be non-empty, or indexing at size - 1 throws.
            val path = Uri.parse(localPath).path
            val pathSegments = Uri.parse(localPath).pathSegments
            val fileName = pathSegments[pathSegments.size - 1]
            withContext(Dispatchers.Main) {
               TWXNavigator.navigateToPDFController(
                  path,
                  project!!,
                  collection,
                  activity!!,
                  launcher,
                  item,
                  fileName,
                  pageNumber
               )
            }
         }
      }
   }

   /**
    * Makes the same decision as the first overload, but the downloading screen is launched before
    * any check, so it appears even when the file already exists or a download is running. The
    * intent uses the page's own activity as its context, while navigation and the task use
    * twxDetailPageArticleActivity.
    */
   fun handlePdf(
      twxDetailPageArticleActivity: Activity,
      twxDetailPageArticle: TWXDetailPage,
      launcher: ActivityResultLauncher<Intent>,
      url: String?,
      pageNumber: Int
   ) {
      // Show the download screen
      val intent = Intent(
         twxDetailPageArticle.activity,
         TWXDownloadingActivity::class.java
      )
      intent.putExtra("reloadData", false)
      // The launcher API has no request code parameter, so this value travels only as an intent
      // extra.
      intent.putExtra("REQUEST_CODE", 14)
      launcher.launch(intent)
      CoroutineScope(Dispatchers.IO).launch {
         // contentItemLocalFolder must be non-null here, or the coroutine throws before either
         // branch runs.
         val localFolder = twxDetailPageArticle.contentItemLocalFolder
         val folder = File(localFolder!!)
         val uri = Uri.parse(url)
         if (TWXTwixlElement.isValidWebUrl(url) && !uri.scheme.equals("file", true) && !uri.scheme.equals(
               "webresource",
               true
            )
         ) {

            // Remote PDF: open the downloaded copy or start a download
            val pdfName = Allalin.fileBaseName(url)
            val pdfFile = TWXFileLocator.getDownloadPathForPDF(pdfName!!, folder)
            val isDownloading = TWXDownloadPdfTask.tasksRunning(url!!)

            if (pdfFile!!.exists() && !isDownloading) {
               val path = pdfFile.absolutePath
               val fileName = pdfFile.name
               // File exists, just navigate to it
               withContext(Dispatchers.Main) {
                  TWXNavigator.navigateToPDFController(
                     path,
                     twxDetailPageArticle.project!!,
                     twxDetailPageArticle.collection,
                     twxDetailPageArticleActivity,
                     launcher,
                     twxDetailPageArticle.contentItem,
                     fileName,
                     pageNumber
                  )
               }
            } else {
               withContext(Dispatchers.Main) {
                  if (!isDownloading) {
                     val downloadPdfTask = TWXDownloadPdfTask(
                        twxDetailPageArticleActivity,
                        launcher,
                        twxDetailPageArticle.project!!,
                        twxDetailPageArticle.collection!!,
                        twxDetailPageArticle.contentItem!!, url, pageNumber
                     )
                     CoroutineScope(Dispatchers.IO).launch {
                        try {
                           downloadPdfTask.call()
                           withContext(Dispatchers.Main) {
                              downloadPdfTask.navigateToPdf()
                              // After navigateToPdf, the activity passed in is finished; the first
                              // overload leaves its activity open.
                              twxDetailPageArticleActivity.finish()
                           }
                        } catch (exception: Exception) {
                           // A failed download does not throw: navigateToPdf shows the error
                           // instead of the viewer. Anything thrown here is only printed.
                           exception.printStackTrace()
                        }
                     }
                  }
               }
            }

         } else {
            // Local or bundled PDF: open it in place
            val localPath = TWXFile.getWebviewUrl(url!!, folder)
            val path = Uri.parse(localPath).path
            val pathSegments = Uri.parse(localPath).pathSegments
            // As in the first overload, the last path segment becomes the file name, so the
            // resolved path needs at least one segment.
            val filename = pathSegments[pathSegments.size - 1]
            withContext(Dispatchers.Main) {
               TWXNavigator.navigateToPDFController(
                  path,
                  twxDetailPageArticle.project!!,
                  twxDetailPageArticle.collection,
                  twxDetailPageArticleActivity,
                  launcher,
                  twxDetailPageArticle.contentItem,
                  filename, pageNumber
               )
            }
         }
      }
   }
}
