/*
 * Implements the PDF viewer's callbacks for one project, collection and content item, and carries
 * that triple through a Parcel so the handler can be rebuilt from one. Link taps go to
 * TWXUrlNavigator, which either opens another content item or jumps to a page in the current
 * viewer. Page changes are saved as next/previous history entries unless a link caused them. Two
 * flags pass state between callbacks: isLinkPressed skips the next history entry, and
 * isThumbnailClicked labels the next analytics event as "thumbnails". Analytics looks up the
 * collection and item through TWXDatabaseHelper.executeTask, then reports them in onResult.
 */
package com.allalin.articlelibrary.ui.detail.article.pdf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import com.foxit.sdk.PDFException
import com.foxit.sdk.PDFViewCtrl
import com.google.firebase.analytics.FirebaseAnalytics
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.pdflibrary.handler.TWXPdfIHandler

class TWXPdfHandler(
    private val project: TWXProject?,
    private val collection: TWXCollection?,
    private val item: TWXContentItem?
) : TWXPdfIHandler {

    /**
     * Set by onLinkClicked and cleared by the next onPageChanged, so a page move caused by a link
     * is not saved as a next/previous history step.
     */
    private var isLinkPressed = false
    /**
     * Set by onOverviewPressed and read by the next analytics onResult, which reports "thumbnails"
     * once and then resets it.
     */
    private var isThumbnailClicked = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three models in the same order that CREATOR.createFromParcel reads them back.
     * Changing one order without the other puts the values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(project, flags)
        dest.writeParcelable(collection, flags)
        dest.writeParcelable(item, flags)
    }

    override fun onCloseToolbar() {

    }

    override fun onOpenToolbar() {

    }

    override fun onPagePressed() {

    }

    override fun onBookmarkPressed() {

    }

    override fun onShareButtonClicked(context: Context?, pdfPath: String?) {
        // Only item is checked for null; project, collection and context are forced non-null, so
        // if any of them is null this throws.
        if(item != null)
            TWXNavigator.navigateToShare(project!!, collection!!, item, context!!, pdfPath)
    }

    override fun onOverviewPressed() {
        isThumbnailClicked = true
    }

    override fun onSearchTextUpdate() {

    }

    override fun onPDFException(exception: PDFException?, context: Context?) {
        if(TWXDebugKit.isDebugMode()){
            if (context != null) {
                TWXAlerter.showError(exception!!.message, context)
            }
        }
        TWXLogger.error("PDF_LIBRARY_EXCEPTION", exception)
    }

    override fun onLinkClicked(link: String?, context: Context?, pdfViewCtrl: PDFViewCtrl?, launcher: ActivityResultLauncher<Intent>) {
        // Set before navigating, so that a page jump within the same item does not add a history
        // entry in onPageChanged.
        isLinkPressed = true
        // Passes the current page and the last page index; a 10-page document gives pageCount - 1
        // = 9.
        TWXUrlNavigator(link!!, context as Activity?, launcher, project!!, collection, item,
            null, pdfViewCtrl!!.currentPage, pdfViewCtrl.pageCount - 1).start(object: TWXUrlNavigator.TpCollectionCallback {
            override fun onUrlLoadIsSameCollection(contentItem: TWXContentItem?, pageNumber: Int) {
                // A null content item opens nothing; otherwise that item is opened at pageNumber
                // with this handler's collection and project.
                contentItem?.let {
                    TWXNavigator.navigateToContentItem(it, collection, project,
                        pageNumber,
                        context!! as Activity, launcher)
                }
            }

            override fun onUrlLoadIsSameContentItem(pageNumber: Int) {
                // A negative page number leaves the viewer on its current page.
                if(pageNumber >= 0){
                    pdfViewCtrl.gotoPage(pageNumber)
                }
            }

        })
    }

    override fun onPageChanged(previousPage: Int, newPage: Int) {
        if(!isLinkPressed){
            // The direction comes from comparing pages: 3 to 4 gives the next-page URI, while 4 to
            // 3 or an equal page gives the previous-page URI.
            val newUri = if(newPage > previousPage){
                "tp-next-page://".toUri()
            } else {
                "tp-previous-page://".toUri()
            }

            TWXUrlNavigator.Companion.onSaveHistoryBack(newUri, item, newPage)
        }
        // Cleared on every page change, so one link tap skips only the single page change that
        // follows it.
        isLinkPressed = false
    }

    override fun onAnalyticEvent(
        context: Context,
        collectionId: String,
        contentItemId: String,
        pageNumber: Int,
        firebaseAnalytics: FirebaseAnalytics?
    ) {
        // A page number of -1 ends here, with no database work and no event.
        if(pageNumber == -1){
            return
        }

        var pdfCollection: TWXCollection? = null

        // executeQuery fills pdfCollection and returns the item; onResult reads both, so it
        // depends on executeQuery having run first.
        TWXDatabaseHelper.executeTask(context, object : RoomCallback<Any?> {
            override fun executeQuery(database: TWXDatabase): TWXContentItem? {
                val collectionsDao: TWXCollectionsDao = database.collectionsDao()!!
                pdfCollection = collectionsDao.find(collectionId)

                // If the item DAO is missing, the event is still tracked with a null item. A
                // missing collections DAO throws at the line above instead.
                val itemDao: TWXContentItemDao = database.itemDao() ?: return null

                return itemDao.getById(contentItemId)
            }

            override fun onResult(result: Any?) {
                var articleName: String = ""

                // The thumbnail flag is used up by the first event after it is set; later events
                // send an empty article name.
                if(isThumbnailClicked){
                    isThumbnailClicked = false
                    articleName = "thumbnails"
                }

                TWXNewAnalyticsService.getInstance(context)!!.trackContentItemIdView(project!!, pdfCollection, result as TWXContentItem?, pageNumber, articleName, firebaseAnalytics)
            }
        })
    }

    /**
     * The companion object is named CREATOR, which is the Parcelable.Creator that Parcel looks up
     * to rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<TWXPdfHandler?> {
        override fun createFromParcel(parcel: Parcel): TWXPdfHandler? {
            return TWXPdfHandler(
                parcel.readParcelable(TWXProject::class.java.classLoader),
                parcel.readParcelable(TWXCollection::class.java.classLoader),
                parcel.readParcelable(TWXContentItem::class.java.classLoader),
            )
        }
        override fun newArray(size: Int): Array<TWXPdfHandler?> {
            return arrayOfNulls(size)
        }
    }
}
