/*
 * Builds Intents that move the user between the app's screens and launches them. These screens
 * include the collection browse and detail views, the PDF reader and its download-progress screen,
 * dialog screens, the web browser, mail, the dialer and the share sheet. Most entry points put the
 * same extras (project, collection, contentItem, page_number, REQUEST_CODE) on the Intent and pass
 * it to the caller's ActivityResultLauncher; a few call startActivity directly and get no result.
 * navigateToContentItem is the main dispatcher: for collection links and PDFs it first queries the
 * database or files off the main thread, then launches from the main thread. Sharing keeps the
 * pending image Target in a field until Picasso calls back.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider

import com.foxit.sdk.PDFException
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity
import com.allalin.articlelibrary.ui.activities.collection.downloads.TWXDownloadsActivity
import com.allalin.articlelibrary.ui.activities.collection.library.TWXLibraryActivity
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity
import com.allalin.articlelibrary.ui.activities.error.TWXErrorActivity
import com.allalin.articlelibrary.ui.activities.loading.TWXDownloadingActivity
import com.allalin.articlelibrary.ui.activities.movie.TWXFullScreenMovieActivity
import com.allalin.articlelibrary.ui.activities.pdf.TWXExternalPDFDownloadProgressActivity
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.categories.TWXMailTo
import com.allalin.pdflibrary.TWXPdfViewActivity
import com.allalin.pdflibrary.models.TWXPdfContainer
import com.allalin.pdflibrary.models.TWXPdfReaderOptions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A singleton whose only mutable state is shareTarget, which every share call reads and writes.
 */
object TWXNavigator {
    /**
     * Placed in the REQUEST_CODE extra for the project screen; the other entry points put literal
     * codes (7, 8, 9, 10, 13, 14) in the same extra.
     */
    private const val PROJECT_ACTIVITY_REQUEST_ID = 4039

    /**
     * Opens the downloading screen with REQUEST_CODE 14. The project may be null and is passed
     * through as an extra unchanged.
     */
    fun reloadProject(
        project: TWXProject?,
        allowClose: Boolean,
        reloadData: Boolean,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(activity, TWXDownloadingActivity::class.java)
        intent.putExtra("project", project)
        intent.putExtra("allowClose", allowClose)
        intent.putExtra("reloadData", reloadData)
        intent.putExtra("REQUEST_CODE", 14)
        launcher.launch(intent)
    }

    fun navigateToViewControllerForCollection(
        collection: TWXCollection?,
        contentItem: TWXContentItem?,
        project: TWXProject,
        activity: Activity,
        showBackButton: Boolean,
        fullReload: Boolean,
        pageNumber: Int,
        launcher: ActivityResultLauncher<Intent>
    ) {
        // A null collection shows an error alert and launches nothing.
        if (collection == null) {
            TWXAlerter.showError("COLLECTION OR PROJECT EQUALS NULL", activity)
            return
        }

        // Opens the PDF item directly when the collection is non-atomic, or atomic and offline.
        // For example, an atomic collection that is online skips this branch and opens the
        // collection screen instead.
        if (contentItem != null && contentItem.contentType.equals("pdf", ignoreCase = true) && (!collection.isAtomic || (collection.isAtomic && collection.isOffline))) {
            // The item opens at page 0, whatever pageNumber the caller passed.
            navigateToContentItem(contentItem, collection, project, 0, activity, launcher)
            return
        }

        // An exact, case-sensitive match on "detail" picks the detail screen; any other value,
        // null included, picks the browse screen.
        val intent: Intent = if (collection.openCollectionAs == "detail") {
            getProjectIntent(activity, TWXDetailCollectionActivity::class.java, project, collection, contentItem)
        } else {
            getProjectIntent(activity, TWXBrowseCollectionActivity::class.java, project, collection, contentItem)
        }
        intent.putExtra("contentItem", contentItem as Parcelable?)
        intent.putExtra("page_number", pageNumber)
        intent.putExtra("show.back.button", showBackButton)
        intent.putExtra("shouldReload", fullReload)
        intent.putExtra("REQUEST_CODE", 10)
        launcher.launch(intent)
    }

    /**
     * Opens the project screen with a result launcher and forwards the received URL so the project
     * screen can read it.
     */
    fun navigateToProject(
        projectId: String?,
        lastRecievedUri: String?,
        shouldReload: Boolean,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(activity, TWXProjectActivity::class.java)
        // With CLEAR_TOP, if the project screen is already in the task, the activities above it
        // are removed rather than a new copy being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("project-id", projectId)
        intent.putExtra("shouldReload", shouldReload)
        intent.putExtra("lastRecievedUrl", lastRecievedUri)
        val uri = Uri.parse(lastRecievedUri)
        // Only the show_unpublished query parameter of the received URL is read; when it is
        // absent, the extra is not set.
        val show_unpublished: String? = uri.getQueryParameter("show_unpublished")

        if (show_unpublished != null) {
            // Upper-cases the first character and keeps the rest as is, so "true" becomes "True".
            intent.putExtra("showUnpublishedArticles", show_unpublished[0].uppercase(Locale.getDefault()) + show_unpublished.substring(1))
        }
        intent.putExtra("REQUEST_CODE", PROJECT_ACTIVITY_REQUEST_ID)
        launcher.launch(intent)
    }

    /**
     * Starts the in-app browser directly, without a result launcher. Any exception thrown while
     * building or starting the Intent is logged and not rethrown.
     */
    fun navigateToInternalBrowser(url: String?, project: TWXProject, collection: TWXCollection?, contentItem: TWXContentItem?, contentItemPage: Int, activity: Activity) {
        try {
            val intent = Intent(activity, TWXWebBrowserViewController::class.java)
            intent.putExtra("url", url)
            intent.putExtra("project", project)
            intent.putExtra("collection", collection)
            intent.putExtra("contentItem", contentItem as? Parcelable)
            intent.putExtra("page_number", contentItemPage)
            activity.startActivity(intent)
        } catch (e: Exception) {
            TWXLogger.error("Cannot navigate to URL: $url", e)
        }
    }

    fun navigateToBrowser(url: String, context: Context) {
        try {
            val wpUrl = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, wpUrl)
            // The chooser is titled "Go to <url>". Failures, such as no app being able to view the
            // URI, are only logged.
            context.startActivity(Intent.createChooser(intent, "Go to $url"))
        } catch (e: Exception) {
            TWXLogger.error("Cannot navigate to URL: $url", e)
        }
    }

    fun navigateToEmailSheet(uri: Uri, context: Context) {
        val emailUrl = uri.toString()
        // Only mailto URIs build an email Intent; any other URI is only logged.
        if (MailTo.isMailTo(emailUrl)) {
            val mailTo = TWXMailTo.parse(emailUrl)
            val intent = Intent(Intent.ACTION_SEND)
            // The rfc822 MIME type limits the chooser mostly to email-capable apps.
            intent.type = "message/rfc822"
            // EXTRA_EMAIL expects an array, so the single "to" value is wrapped in a one-element
            // array.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            intent.putExtra(Intent.EXTRA_CC, mailTo.cc)
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
            try {
                context.startActivity(Intent.createChooser(intent, TWXTranslationKit.translate(context, R.string.send_mail_button)))
            } catch (exception: ActivityNotFoundException) {
                TWXAlerter.showError(R.string.error_no_email_clients_registered, context)
            }
        } else {
            TWXLogger.error("Invalid mailto link: $uri")
        }
    }

    /**
     * Chooses how to open an item from its contentType: weblinks go to TWXUrlNavigator, collection
     * links resolve their target collection in the database first, PDFs check download and
     * purchase state first, and every other type opens the detail screen. The item must be
     * non-null, because the when subject dereferences it with !!.
     */
    fun navigateToContentItem(
        item: TWXContentItem?,
        collection: TWXCollection?,
        project: TWXProject,
        pageNumber: Int,
        context: Activity,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        when (item!!.contentType) {
            "weblink" -> TWXUrlNavigator(item.contentData!!, context, launcher, project, collection!!, item).start()
            "collection-link" -> TWXDatabaseHelper.executeTask(context, object : RoomCallback<TWXCollection?> {
                // Written on the worker thread in executeQuery and read on the main thread in
                // onResult. It carries a single PDF item that should open directly, if one is
                // found.
                private var twxContentItem: TWXContentItem? = null

                @WorkerThread
                override fun executeQuery(database: TWXDatabase): TWXCollection {
                    // The target collection comes from the item's own targetCollectionId, or from
                    // the targetCollectionId of the item it points to when the first is null.
                    var parentId: String? = item.targetCollectionId
                    if (parentId == null) {
                        parentId = database.itemDao()?.getById(item.targetContentItemId)!!.targetCollectionId
                    } else {
                        parentId = item.targetCollectionId
                    }
                    var collection = database.collectionsDao()!!.find(parentId)!!
                    var previewCollection: TWXCollection? = null

                    // A collection that is not free, has a non-empty previewCollectionId and is
                    // not purchased is swapped for its preview collection. If the preview lookup
                    // finds nothing, the original collection is kept.
                    if (!collection.isFree!! && collection.previewCollectionId?.isEmpty() == false && !collection.isPurchased(context)) {
                        previewCollection = database.collectionsDao()!!.find(collection.previewCollectionId)
                    }

                    if (previewCollection != null) {
                        collection = previewCollection
                    }

                    // When the chosen collection holds exactly one item, and that item is a PDF in
                    // a "detail" collection, the item is remembered so onResult opens it directly.
                    if (database.itemDao()!!.getCount(project.id, collection.id) == 1) {
                        val firstItem = database.itemDao()!!.getAll(project.id, collection.id)!![0]
                        if (firstItem!!.contentType == "pdf" && collection.openCollectionAs == "detail") {
                            twxContentItem = firstItem
                        }
                    }

                    // Loads the items of the preview collection when one was found, otherwise
                    // those of the target collection.
                    var contentItem: List<TWXContentItem?> = database.itemDao()!!.getAllFromCollectionId(project.id, if (previewCollection != null) previewCollection.id else collection.id)

                    // sortedBy puts null entries and null sortOrder values before all others.
                    contentItem = contentItem.sortedBy { item -> item?.sortOrder }

                    // Starts a background download of the first item when it is not a PDF. The
                    // coroutine is not tied to any lifecycle, and the query returns without
                    // waiting for it.
                    if (!contentItem.isEmpty() && contentItem[0]?.contentType != "pdf") { //Only do this if not pdf
                        CoroutineScope(Dispatchers.IO).launch {
                            val jobManager = TWXDownloadManager.getJobManager(context)
                            jobManager?.downloadArticle(
                                collection.id,
                                project,
                                collection,
                                contentItem[0]!!,
                                false
                            )
                        }
                    }
                    // The returned collection, possibly the preview one, is passed to onResult on
                    // the main thread.
                    return collection
                }

                @MainThread
                override fun onResult(result: TWXCollection?) {
                    // executeQuery never returns null here, because its lookups use !! and throw
                    // instead.
                    val collection = result as TWXCollection
                    if (twxContentItem == null) {
                        // With no single-PDF item found, the collection screen receives the link
                        // item itself.
                        twxContentItem = item
                    }
                    // Opens with the back button shown and fullReload false, keeping the caller's
                    // page number.
                    navigateToViewControllerForCollection(collection, twxContentItem, project, context, true, false, pageNumber, launcher)
                }
            })
            "pdf" -> CoroutineScope(Dispatchers.IO).launch {
                // Read on the IO dispatcher; the result is used on the main thread below.
                val isDownloaded = item.isDownloaded(context)
                withContext(Dispatchers.Main) {
                    // The reader opens directly only when the item is downloaded, purchased and
                    // free, and the collection is either null or both purchased and free. Every
                    // other case goes through the download-progress screen. For example, a
                    // downloaded free item in a purchased but paid collection takes the second
                    // branch and still goes to the progress screen.
                    if (isDownloaded && item.isPurchased(context) && item.isFree) {
                        if (collection != null && !collection.isPurchased(context)) { // When free, but collection is not purchased, download first
                            navigateToPDFDownloadProgressControllerForContentItem(project, collection, item, pageNumber, context, launcher)
                        } else if (collection != null && !collection.isFree!!) {
                            // Paid collection
                            navigateToPDFDownloadProgressControllerForContentItem(project, collection, item, pageNumber, context, launcher)
                        } else {
                            // Free collection
                            navigateToPDFControllerForContentItem(project, collection, item, pageNumber, context, launcher)
                        }
                    } else {
                        navigateToPDFDownloadProgressControllerForContentItem(project, collection, item, pageNumber, context, launcher)
                    }
                }
            }
            else -> navigateToDetailViewControllerForCollection(project, collection, item, pageNumber, context, launcher)
        }
    }

    /**
     * Finds the file location on the IO dispatcher, then switches to the main thread to open the
     * reader. Packaged items use localURL instead of localPath.
     */
    fun navigateToPDFControllerForContentItem(
        project: TWXProject,
        collection: TWXCollection?,
        contentItem: TWXContentItem?,
        pageNumber: Int,
        context: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val path = contentItem!!.localPath(context)
            var localURL: String? = path

            if (contentItem.isPackaged) {
                localURL = contentItem.localURL(context)
            }

            withContext(Dispatchers.Main) {
                // A null or empty item title falls back to the project title for the reader's
                // toolbar.
                if (contentItem.title == null || contentItem.title!!.isEmpty()) {
                    navigateToPDFController(localURL, project, collection, context, launcher, contentItem, project.title, pageNumber)
                } else {
                    navigateToPDFController(localURL, project, collection, context, launcher, contentItem, contentItem.title, pageNumber)
                }
            }
        }
    }

    /**
     * Opens the download screen for an external PDF URL directly, with no result.
     */
    fun navigateToExternalPdfController(project: TWXProject?, url: String?, collection: TWXCollection?, contentItem: TWXContentItem?, context: Context) {
        val intent = Intent(context, TWXExternalPDFDownloadProgressActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("project", project)
        intent.putExtra("collection", collection)
        intent.putExtra("contentItem", contentItem as? Parcelable)
        // NEW_TASK is required because context may not be an Activity, and Android rejects
        // startActivity from a non-activity context without it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Returns the lowercase hex SHA-1 of the string's UTF-8 bytes, which is 40 characters long. If
     * the SHA-1 algorithm is unavailable, the error is logged and an empty string is returned.
     */
    private fun toSHA1(password: String): String {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            TWXLogger.error(e)
        }
        var passwordHash = ""
        if (digest != null) {
            digest.update(password.toByteArray())
            passwordHash = byteArrayToHexString(
                digest.digest()
            )
        }
        return passwordHash
    }

    private fun byteArrayToHexString(array: ByteArray): String {
        val result = StringBuilder()
        for (byte in array) {
            // Adding 0x100 forces a three-digit hex string, so substring(1) keeps exactly two
            // digits with the leading zero. For example, byte 0x0a gives 266, then "10a", then
            // "0a"; byte -1 masks to 255, gives 511, then "1ff", then "ff".
            result.append(Integer.toString((byte.toInt() and 0xff) + 0x100, 16).substring(1))
        }
        return result.toString()
    }

    /**
     * Derives the document password, fills TWXPdfReaderOptions and launches the reader once the
     * project's title font has been looked up. The launch happens only inside the database
     * callback, so this method returns before the reader starts.
     */
    fun navigateToPDFController(path: String?, project: TWXProject, collection: TWXCollection?, context: Activity, launcher: ActivityResultLauncher<Intent>, item: TWXContentItem?, title: String?, pageNumber: Int) {
        val intent = Intent(context, TWXPdfViewActivity::class.java)
        var password = ""

        try {
            val doc = TWXPdfContainer(path!!).doc
            // Unless the opened document reports passwordType 1, the password is the SHA-1 of the
            // upper-cased project id followed by the fixed suffix.
            if (doc == null || doc.passwordType != 1) {
                password = toSHA1(project.id.uppercase(Locale.getDefault()) + "C3A0ACC85B0A37E04629B209FC1B510F")
            }
        } catch (e: PDFException) {
            // If opening the document throws PDFException, the password is derived the same way.
            password = toSHA1(project.id.uppercase(Locale.getDefault()) + "C3A0ACC85B0A37E04629B209FC1B510F")
        } catch (e: IOException) {
        }

        // After an IOException the password stays empty and is passed to the reader as is.
        val pdfOptions = TWXPdfReaderOptions(context, path, title, password)
        pdfOptions.page = pageNumber
        pdfOptions.handler = TWXPdfHandler(project, collection, item)
        // Determine navigation bar colors
        val toolbarColor = TWXColorKit.parseColor(project.navBarBackgroundColor)
        val textColor = TWXColorKit.parseColor(project.navBarForegroundColor)
        val toolbarIconIntColor = TWXColorKit.parseColor(project.navBarTintColor)

        // Looks up the title font by the project's titleFontId on a worker thread; onResult then
        // completes the options and launches the reader on the main thread.
        TWXDatabaseHelper.executeTask(context, object : RoomCallback<TWXCustomFont?> {
            @WorkerThread
            override fun executeQuery(database: TWXDatabase): TWXCustomFont? {
                return database.fontsDao()?.getById(project.titleFontId)
            }

            @MainThread
            override fun onResult(result: TWXCustomFont?) {
                val titleFont = result as TWXCustomFont?
                pdfOptions.titleSize = project.titleFontSize
                pdfOptions.toolbarIconTintColor = toolbarIconIntColor
                pdfOptions.toolbarTextColor = textColor
                pdfOptions.toolbarColor = toolbarColor
                // The share button shows only when the project allows social sharing and the item
                // has a non-empty articleUrl.
                pdfOptions.isToolbarShareButtonVisible = (project.allowSocialSharing && item != null && item.articleUrl != null && item.articleUrl!!.isNotEmpty())
                if (titleFont != null) {
                    // The font path is set only when a font row was found; otherwise the options
                    // keep their default typeface.
                    pdfOptions.titleTypefacePath = titleFont.getFontPath(context)
                }
                if (item == null) {
                    pdfOptions.isToolbarShareButtonVisible = false
                }
                pdfOptions.backgroundColor = Color.WHITE
                pdfOptions.focusBackground = Color.BLACK

                intent.putExtra("com.allalin.EXTRA_PDF_OPTIONS", pdfOptions)
                // The collection and item ids are passed separately, as null when the object is
                // absent.
                intent.putExtra("extraPdfCollectionId", if (collection != null) collection.id else null)
                intent.putExtra("extraPdfContentItemId", if (item != null) item.id else null)
                intent.putExtra("secureWhenInBackground", project.blurWhenInBackground)
                intent.putExtra("savePdfReadPosition", project.savePdfReadPosition)

                // Sets the calling activity's result to OK before the reader is launched, so
                // whatever started the caller receives OK when the caller finishes.
                context.setResult(Activity.RESULT_OK)
                intent.putExtra("REQUEST_CODE", 10)
                launcher.launch(intent)
            }
        })
    }

    private fun navigateToPDFDownloadProgressControllerForContentItem(
        project: TWXProject?,
        collection: TWXCollection?,
        contentItem: TWXContentItem?,
        pageNumber: Int,
        context: Context,
        launcher: ActivityResultLauncher<Intent>
    ) {
        // Unlike most launches here, this Intent carries no REQUEST_CODE extra.
        val intent = getProjectIntent(context, TWXPDFDownloadProgressActivity::class.java, project, collection, contentItem)
        intent.putExtra("page_number", pageNumber)
        // Throws if the item is null. Without a cover URL no thumbnail is passed on.
        val coverImageUrl = contentItem!!.getCoverImageUrl(true, 0, 0)
        // Removes the literal "&size=0" from the cover URL. For example, a URL ending in
        // "?id=5&size=0" becomes "?id=5".
        intent.putExtra("cover.thumbnail", coverImageUrl?.replace("&size=0", ""))
        launcher.launch(intent)
    }

    private fun navigateToDetailViewControllerForCollection(
        project: TWXProject?,
        collection: TWXCollection?,
        contentItem: TWXContentItem?,
        pageNumber: Int,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        // Fallback for every content type that navigateToContentItem does not handle by name.
        val intent = getProjectIntent(activity, TWXDetailCollectionActivity::class.java, project, collection, contentItem)
        intent.putExtra("page_number", pageNumber)
        intent.putExtra("REQUEST_CODE", 10)
        launcher.launch(intent)
    }

    fun navigateToCall(context: Context, url: String) {
        // Check if telephones are available
        if (!TWXDeviceKit.isTelephonyEnabled(context)) {
            Toast.makeText(context, "Telephony is not enabled on this device", Toast.LENGTH_LONG).show()
        } else {
            // Every "callto" in the URL becomes "tel", so "callto:+123" becomes "tel:+123".
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val numberURI = Uri.parse(url.replace("callto".toRegex(), "tel"))
            val callIntent = Intent(Intent.ACTION_DIAL, numberURI)
            context.startActivity(callIntent)
        }
    }

    /**
     * The path argument is ignored; this overload just delegates to the four-argument version.
     */
    fun navigateToShare(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, context: Context, path: String?) {
        navigateToShare(project, collection, contentItem, context)
    }

    /**
     * Keeps a strong reference to the Target until its callback runs. A second share started
     * before then replaces the reference.
     */
    private var shareTarget: Target? = null

    fun navigateToShare(project: TWXProject, collection: TWXCollection, contentItem: TWXContentItem, context: Context) {
        // Share analytics
        val analyticsService = TWXNewAnalyticsService.getInstance(context)
        // Share analytics are recorded before the image is loaded, whether or not the share
        // completes.
        analyticsService?.setSocialShareEventAttributes(project, collection, contentItem)
        val picasso = Picasso.get()
        // The cover URL is requested at 1000 by 1000, with !project.offlineMode as the first
        // argument. When no URL comes back, sharing goes ahead without an image.
        if (contentItem.getCoverImageUrl(!project.offlineMode, 1000, 1000) != null) {
            picasso.load(contentItem.getCoverImageUrl(!project.offlineMode, 1000, 1000))
                .into(object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        // Both success and failure lead to the share sheet; a failed load only
                        // means no image is attached.
                        navigateToShare(contentItem, context, bitmap)
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        navigateToShare(contentItem, context, null)
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                }.also { shareTarget = it }) // Picasso holds a Target weakly
        } else {
            navigateToShare(contentItem, context, null)
        }
    }

    /**
     * Builds the share Intent from the item's text and the optional bitmap, then opens a chooser
     * that reports the chosen app to ApplicationSelectorReceiver.
     */
    private fun navigateToShare(item: TWXContentItem?, context: Context, bitmap: Bitmap?) {
        // Drops the Target reference now that the image callback has run, allowing it to be
        // collected.
        shareTarget = null
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        var shareMessage = ""

        if (item != null) {
            // The message is the item's sharingText, or its title when sharingText is null or
            // empty. It also names the image file below.
            shareMessage = item.sharingText ?: ""
            if (TextUtils.isEmpty(shareMessage)) {
                shareMessage = item.title.toString()
            }
        }

        // The subject is the item title when it is non-empty, otherwise the message built above.
        if (item == null || TextUtils.isEmpty(item.title)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage)
        } else {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title)
        }
        // Joins sharingText and articleUrl with a space and trims the result. For example, a null
        // sharingText with URL "u" gives " u", then "u".
        val sharingTextAndUrl: String = (item?.sharingText ?: "") + " " + (item?.articleUrl ?: "")
        if (!TextUtils.isEmpty(sharingTextAndUrl)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharingTextAndUrl.trim { it <= ' ' })
        }

        // Attaches the image as a FileProvider content URI. If writing the file failed, the URI is
        // null.
        if (bitmap != null) {
            val uri = getLocalBitmapUri(context, bitmap, shareMessage)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        }

        shareIntent.type = "image/*" //Type is necessary so that the correct application can be selected in order to use the STREAM
        // The chosen app is reported to ApplicationSelectorReceiver through the chooser's
        // IntentSender.
        val shareReceiver = Intent(context, ApplicationSelectorReceiver::class.java)
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // From API 31, a PendingIntent must declare its mutability; MUTABLE lets the system add
        // the chosen-component extra to it. Request code 0 with UPDATE_CURRENT reuses one
        // PendingIntent for every share.
        if (Build.VERSION.SDK_INT >= 31) {
            flags = flags or PendingIntent.FLAG_MUTABLE
        }
        val pi = PendingIntent.getBroadcast(context, 0, shareReceiver, flags)
        context.startActivity(Intent.createChooser(shareIntent, null, pi.intentSender))
    }

    /**
     * Clears the app's external pictures folder through TWXFileKit.deleteRecursive, so only the
     * latest share image is kept there. It then writes the bitmap as "<title>.png" and returns a
     * content URI for it. The quality value 90 has no effect for PNG. The authority must match a
     * declared FileProvider, or getUriForFile throws.
     */
    private fun getLocalBitmapUri(context: Context, bmp: Bitmap, title: String): Uri? {
        var bmpUri: Uri? = null
        try {
            TWXFileKit.deleteRecursive(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$title.png")
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            bmpUri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                file
            )
        } catch (e: IOException) {
            // Only IOException is caught; the method then returns null and the share goes ahead
            // without an image.
            TWXLogger.error(e)
        }
        return bmpUri
    }

    /**
     * Opens the dialog at start fragment 2 with REQUEST_CODE 8. The default back action is 2 when
     * the dialog may be closed and 3 otherwise.
     */
    fun navigateToEntitlementsForProject(project: TWXProject, collection: TWXCollection?, item: TWXContentItem?, allowClose: Boolean, activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = if (allowClose) {
            navigateToDialog(activity, 2, project, collection, item, 2)
        } else {
            navigateToDialog(activity, 2, project, collection, item, 3)
        }

        intent.putExtra("REQUEST_CODE", 8)
        launcher.launch(intent)
    }

    /**
     * Shared by the collection, PDF-progress and detail launches. It sets the project, collection
     * and contentItem extras, any of which may be null.
     */
    private fun getProjectIntent(context: Context, activity: Class<*>, project: TWXProject?, collection: TWXCollection?, item: TWXContentItem?): Intent {
        val intent = Intent(context, activity)
        intent.putExtra("project", project)
        intent.putExtra("collection", collection)
        intent.putExtra("contentItem", item as Parcelable?)
        return intent
    }

    /**
     * Only builds the dialog Intent; each caller adds its own REQUEST_CODE and flags and launches
     * it. The callers use start fragments 0, 1, 2 and 4.
     */
    private fun navigateToDialog(activity: Activity, startFragment: Int, project: TWXProject?, collection: TWXCollection?, item: TWXContentItem?, defaultBackAction: Int): Intent {
        val intent = Intent(activity, TWXDialogActivity::class.java)
        intent.putExtra("ARG_START_FRAGMENT_ID", startFragment)
        intent.putExtra("project", project)
        intent.putExtra("collection", collection)
        intent.putExtra("contentItem", item as? Parcelable)
        intent.putExtra("default_back_action", defaultBackAction)
        return intent
    }

    /**
     * Analytics are tracked only when a project is present. The method returns true even though
     * the launch result is asynchronous.
     */
    fun navigateToSettingsForProject(project: TWXProject?, collection: TWXCollection?, item: TWXContentItem?, activity: Activity, launcher: ActivityResultLauncher<Intent>): Boolean {
        // Analytics
        if (project != null) {
            val analyticsService = TWXNewAnalyticsService.getInstance(activity)
            analyticsService?.trackViewSettings(project)
        }
        val intent = navigateToDialog(activity, 0, project, collection, item, 2)
        intent.putExtra("REQUEST_CODE", 9)
        launcher.launch(intent)
        return true
    }

    fun navigateToReportAProblemForProject(project: TWXProject?, collection: TWXCollection?, item: TWXContentItem?, activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        // Opens the dialog at start fragment 1 with REQUEST_CODE 13 and the NEW_TASK flag.
        val intent = navigateToDialog(activity, 1, project, collection, item, 2)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("REQUEST_CODE", 13)
        launcher.launch(intent)
    }

    fun navigateToPayWall(
        type: Int,
        project: TWXProject?,
        collection: TWXCollection?,
        item: TWXContentItem?,
        allowclose: Boolean,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        // Analytics
        val analyticsService = TWXNewAnalyticsService.getInstance(activity)
        // The project is dereferenced with !!, so a null project throws here before any Intent is
        // built.
        analyticsService?.trackViewPaywall(project!!, collection, item)

        val intent = if (allowclose) {
            navigateToDialog(activity, 4, project, collection, item, 2)
        } else {
            navigateToDialog(activity, 4, project, collection, item, 3)
        }
        intent.putExtra("paywall_type", type)
        // With CLEAR_TOP together with SINGLE_TOP, a dialog activity already in the task is
        // cleared down to and reused through onNewIntent instead of being stacked again.
        // NO_ANIMATION suppresses the transition.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("REQUEST_CODE", 7)
        launcher.launch(intent)
    }

    /**
     * Search, downloads and library all use REQUEST_CODE 10, the same code as the collection and
     * detail screens.
     */
    fun navigateToSearch(search: String?, project: TWXProject?, activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(activity, TWXSearchActivity::class.java)
        intent.putExtra("project", project)
        intent.putExtra("searchQuery", search)
        intent.putExtra("REQUEST_CODE", 10)
        launcher.launch(intent)
    }

    /**
     * Passes the download query through as an extra without checking it; null is allowed.
     */
    fun navigateToDownloads(downloadQuery: String?, project: TWXProject?, activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(activity, TWXDownloadsActivity::class.java)
        intent.putExtra("project", project)
        intent.putExtra("downloadQuery", downloadQuery)
        intent.putExtra("REQUEST_CODE", 10)
        launcher.launch(intent)
    }

    /**
     * Passes the library query through as an extra without checking it; null is allowed.
     */
    fun navigateToLibrary(libraryQuery: String?, project: TWXProject?, activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(activity, TWXLibraryActivity::class.java)
        intent.putExtra("project", project)
        intent.putExtra("libraryQuery", libraryQuery)
        intent.putExtra("REQUEST_CODE", 10)
        launcher.launch(intent)
    }

    fun navigateToErrorView(
        activity: Activity,
        errormessage: String?,
        showReportAProblem: Boolean,
        allowJsonErrorMessage: Boolean
    ) {
        // The error text is sent under the extra key "errorMesssage", which the error screen must
        // read with the same spelling.
        val intent = Intent(activity, TWXErrorActivity::class.java)
        intent.putExtra("errorMesssage", errormessage)
        intent.putExtra("com.twixl.SHOW_REPORT_A_PROBLEM", showReportAProblem)
        intent.putExtra("com.twixl.ALLOW_JSON_ERROR_MESSAGE", allowJsonErrorMessage)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        // Finishing the calling activity means pressing back on the error screen does not return
        // to it.
        activity.finish()
    }

    fun navigateToFullscreenMovie(
        activity: Activity,
        resizeMode: Int,
        id: String?,
        position: Long,
        uri: String?,
        transitionName: String?,
        showMovieControls: Boolean,
        returnToPosterFrame: Boolean,
        loop: Boolean
    ) {
        // Started directly, with no result. The transition name is passed only as an extra; no
        // shared-element options are supplied here.
        val intent = Intent(activity, TWXFullScreenMovieActivity::class.java)
        intent.putExtra("movie.player.id", id)
        intent.putExtra("movie.resize", resizeMode)
        intent.putExtra("movie.transition", transitionName)
        intent.putExtra("movie.player.position", position)
        intent.putExtra("movie.player.uri", uri)
        intent.putExtra("movie.movie_controls", showMovieControls)
        intent.putExtra("movie.poster_frame", returnToPosterFrame)
        intent.putExtra("movie.loop", loop)
        activity.startActivity(intent)
    }

}
