/*
 * Turns a collection name, with an optional item name and page, into a navigation step.
 * executeQuery does the database lookups and stores the resolved collection, plus a possible
 * single PDF item, in fields. onResult then reads those fields together with the returned item and
 * picks the first outcome that matches: not a URL, same item, same collection, open the item
 * directly, or open the collection view. onResult therefore depends on executeQuery having run
 * first on the same instance.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

internal class TpCollectionContentItemCallback(
    private val collectionName: String,
    private val project: TWXProject,
    private val finalContentItemName: String?,
    private val urlCallback: TWXUrlNavigator.UrlCallback?,
    private val uri: Uri,
    private val tpCollectionCallback: TWXUrlNavigator.TpCollectionCallback?,
    private val contentItemId: String?,
    private val finalPageNumber: Int,
    private val collection: TWXCollection?,
    private val extern: Boolean,
    private val activity: Activity?,
    private val launcher: ActivityResultLauncher<Intent>
) :
    RoomCallback<Any?> {
    /**
     * Set by executeQuery; null afterwards means the name, or its preview redirect, matched no
     * collection.
     */
    private var myCollection: TWXCollection? = null
    private var myContentItem: TWXContentItem? = null
    override fun executeQuery(database: TWXDatabase): TWXContentItem? {
        myCollection = database.collectionsDao()?.find(collectionName)

        // do we need to redirect?
        if (myCollection != null && myCollection!!.isFree == false) {
            // A collection that is not free and has a preview id is swapped for its preview; if
            // that id matches nothing, myCollection becomes null and onResult reports the URI as
            // not a URL.
            if (!myCollection?.previewCollectionId.isNullOrEmpty()) {
                myCollection = database.collectionsDao()
                    ?.getById(myCollection!!.previewCollectionId)
            }
        }
        if (myCollection != null) {
            // If the collection holds exactly one item, that item is a PDF and the collection
            // opens as "detail", the item is kept so the last branch of onResult can still open it
            // when no item name matched.
            if (database.itemDao()!!
                    .getCount(project.id, myCollection!!.id) == 1
            ) {
                val contentItems =
                    database.itemDao()?.getAll(project.id, myCollection!!.id)!!
                val contentItem = contentItems[0]
                if (contentItem?.contentType == "pdf") {
                    if (myCollection!!.openCollectionAs == "detail") {
                        myContentItem = contentItem
                    }
                }
            }
            // Null when no item in the collection matches finalContentItemName.
            return database.itemDao()
                ?.findByCollection(project.id, myCollection!!.id, finalContentItemName)
        }
        return null
    }

    override fun onResult(result: Any?) {
        val item = result as TWXContentItem?
        if (myCollection == null) {
            if (urlCallback != null) {
                urlCallback.isNotUrl(uri)
            }
        } else if (tpCollectionCallback != null && item != null && item.id == contentItemId) {
            tpCollectionCallback.onUrlLoadIsSameContentItem(finalPageNumber)
            TWXUrlNavigator.finish(urlCallback)
        } else if (tpCollectionCallback != null && collection != null && collection.id == myCollection!!.id && !extern) {
            // Only in-app links are handled here; with extern true, the same collection goes on to
            // the later branches.
            tpCollectionCallback.onUrlLoadIsSameCollection(item, finalPageNumber)
            TWXUrlNavigator.finish(urlCallback)
        } else if (item != null && item.contentType.equals(
                "pdf",
                ignoreCase = true
            ) && myCollection!!.isFree == true && (!myCollection!!.isAtomic || myCollection!!.isOffline)
        ) {
            // Passes the resolved collection, like the branch below.
            TWXNavigator.navigateToContentItem(
                item,
                myCollection,
                project,
                finalPageNumber,
                activity!!,
                launcher
            )
            TWXUrlNavigator.finish(urlCallback)
        } else if (item != null && myCollection!!.isFree == true && (!myCollection!!.isAtomic || myCollection!!.isOffline)) {
            // A free collection that is not atomic, or is offline, opens the item directly; the
            // PDF case above is tested first.
            TWXNavigator.navigateToContentItem(
                item,
                myCollection,
                project,
                finalPageNumber,
                activity!!,
                launcher
            )
        } else {
            // An item kept by executeQuery for a single-PDF detail collection wins over the
            // matched item.
            if (myContentItem == null) {
                myContentItem = item
            }
            TWXNavigator.navigateToViewControllerForCollection(
                myCollection,
                myContentItem,
                project,
                activity!!,
                true,
                false,
                finalPageNumber,
                launcher
            )
            TWXUrlNavigator.finish(urlCallback)
        }
    }
}
