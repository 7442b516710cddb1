/*
 * Gathers the content items of every collection marked offline and shows them as one downloads
 * list, newest first. A call to updateCollectionAndStyle stores the styles, entitlement token and
 * callback, then runs execute on the database through TWXDatabaseHelper, with this adapter as the
 * RoomExecutor. execute loads the fonts and collects the items, giving each one the stored cell
 * style. It then sorts them and passes them to processContentItems. preparingContentItemsAreDone
 * sets up a TWXDownloadBrowseCalculator with the layout numbers, informs the listener and finally
 * reports DOWNLOADED to the callback. Since execute casts cellStyle and reports to the callback,
 * updateCollectionAndStyle must run before it.
 */
package com.allalin.articlelibrary.ui.collection.downloads.adapter

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.room.RoomExecutor
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.collection.downloads.calculator.TWXDownloadBrowseCalculator
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

import java.util.ArrayList

class TWXDownloadCollectionsViewLayoutAdapter : TWXBaseCollectionAdapter, RoomExecutor {

    /**
     * Only a non-null style starts the database task; its column count and vertical spacing size
     * the calculator.
     */
    private var style: TWXCollectionStyle? = null
    /**
     * Must be a TWXItemStyle, because execute casts it before using it as every collected item's
     * style.
     */
    private var cellStyle: TWXIStyle? = null
    private var callback: TWXCallbackCompletion? = null

    /**
     * Created on first use and then reused, so it keeps the cellStyle that was current at
     * creation.
     */
    private var calculator: TWXDownloadBrowseCalculator? = null

    constructor(
        tag: String?,
        project: TWXProject?,
        context: Context?,
        listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
        twxWebViewListener: TWXWebViewListener,
        launcher: ActivityResultLauncher<Intent>
    ) : super(tag!!, project!!, context!!, listener!!, twxWebViewListener, launcher
    )

    /**
     * An item's style is the first entry of its style list, or null when that list is missing or
     * empty.
     */
    override fun getStyle(relation: TWXContentItemWithRelation): TWXIStyle? {
        return if (relation.itemStyle != null && !relation.itemStyle!!.isEmpty()) relation.itemStyle!![0] else null
    }

    fun updateCollectionAndStyle(
        style: TWXCollectionStyle?,
        cellStyle: TWXIStyle?,
        entitlementToken: String?,
        callback: TWXCallbackCompletion?
    ) {
        this.style = style
        this.cellStyle = cellStyle
        project.entitlementToken = entitlementToken
        this.callback = callback

        if (this.style != null) {
            TWXDatabaseHelper.executeTask(context, this)
        }
    }

    override fun preparingContentItemsAreDone(contentItems: MutableList<TWXContentItemWithRelation>) {
        if (calculator == null) {
            calculator = TWXDownloadBrowseCalculator(context, cellStyle)
        }

        if (contentItems.isNotEmpty()) {
            // The recyclerView must already be attached and use a TWXFreeFlowLayoutManager,
            // otherwise this cast or the !! fails.
            calculator!!.manager = recyclerView!!.layoutManager as TWXFreeFlowLayoutManager?
            calculator!!.numberOfColumns = style!!.numberOfColumns
            calculator!!.spacing =
                TWXPixelKit.scaledPixel(
                    style!!.spacingVertical.toFloat(), context
                )
            calculator!!.items = contentItems
            calculator!!.start(contentItems.size)
            items = contentItems

            val result = calculator!!.start(
                contentItems.size
            )
            // A false result from start triggers a full reload of the list; true only reports the
            // new size.
            if (!result) {
                listener.reloadRecyclerView()
            } else {
                listener.onNewSize(contentItems.size, true, tag)
            }

            listener.onNewSize(contentItems.size, true, tag)
        } else {
            // An empty list is reported as size 0 so the view clears.
            listener.onNewSize(0, true, tag)
        }

        // DOWNLOADED is reported even when the list was empty here; NOTHING_DOWNLOADED comes only
        // from execute.
        callback!!.complete(DOWNLOADED)
    }

    override fun execute(database: TWXDatabase?) {
        // Get and set fonts
        val dao = database!!.fontsDao()
        val allFonts = dao!!.all as? List<*>
        val customFonts = allFonts?.filterIsInstance<TWXCustomFont>()
        // Fonts are passed only when every entry is a TWXCustomFont. For example, with 3 entries
        // of which 2 match, the sizes 2 and 3 differ and null is passed.
        setFonts(if (customFonts?.size == allFonts?.size) customFonts else null)

        val collectOfflineItems: MutableList<TWXContentItemWithRelation> = ArrayList()
        // One single-entry list is shared by every collected item.
        val style: MutableList<TWXItemStyle> = ArrayList<TWXItemStyle>()
        style.add(cellStyle as TWXItemStyle)

        // Get allCollections
        val allCollections = database.collectionsDao()!!.all!!
        var i = 0
        while (i < allCollections.size) {
            val collection = allCollections[i]
            // Check if collection is offline available
            if (collection != null && collection.isOffline) {
                // Get contentItems from collection
                val children = database.browseDao()!!
                    .getContentItemWithRelation(collection.id)

                if (children != null && !children.isEmpty()) {
                    for (child in children) {
                        // This list only acts as a gate: a collection's children are kept only if
                        // the collection has items for this project.
                        val allItems = database.itemDao()!!
                            .getAllFromCollectionId(project.id, collection.id)!!
                        if (allItems.isNotEmpty()) {
                            child.itemStyle = style
                            // Sorting dates an item by its target collection, else by the one it is in.
                            if (child.collections.isNullOrEmpty()) child.collections = mutableListOf(collection)
                            // Duplicate removal depends on the equals of
                            // TWXContentItemWithRelation, because an item can appear in several
                            // offline collections.
                            if (!collectOfflineItems.contains(child)) {
                                collectOfflineItems.add(child)
                            }
                        }
                    }
                }
            }

            i++
        }

        // When no offline items are found, the callback gets NOTHING_DOWNLOADED and nothing is
        // processed.
        if (collectOfflineItems.isEmpty()) {
            callback!!.complete(NOTHING_DOWNLOADED)
        } else {
            processContentItems(sortContentItemWithRelationsByOnPublishedDesc(collectOfflineItems))
        }
    }

    // Sorts newest first by publish date, or by creation date when either item has a publish date of 0
    private fun sortContentItemWithRelationsByOnPublishedDesc(
        contentItemWithRelations: MutableList<TWXContentItemWithRelation>?
    ): MutableList<TWXContentItemWithRelation>? {
        // The sort reads the first collection of each item, so every item needs at least one. For
        // example, publish dates 200 and 100 compare as 100.compareTo(200), which is negative, so
        // the item with 200 comes first.
        contentItemWithRelations?.sortWith(Comparator { firstItem: TWXContentItemWithRelation, secondItem: TWXContentItemWithRelation ->
            if (firstItem.collections!![0].publishedOn != 0 && secondItem.collections!![0].publishedOn != 0) {
                secondItem.collections!![0].publishedOn!!.compareTo(firstItem.collections!![0].publishedOn!!)
            } else {
                secondItem.collections!![0].createdOn!!.compareTo(firstItem.collections!![0].createdOn!!)
            }
        })
        return contentItemWithRelations
    }

    override fun allowWebContent(): Boolean {
        return true
    }

    /**
     * Status strings passed to the completion callback.
     */
    companion object {
        const val NOTHING_DOWNLOADED: String = "NOTHING DOWNLOADED"
        const val DOWNLOADED: String = "DOWNLOADED"
    }
}
