/*
 * Gathers the content items of every free collection in the project from the database, sorts them
 * newest first and lays them out in a free-flow grid. A caller passes the collection style, cell
 * style, entitlement token and callback to updateCollectionAndStyle, which runs execute as a
 * database task only when a collection style is given. execute builds a list without duplicates,
 * tags each item with the shared cell style, then reports NOTHING_FREE or hands the sorted list to
 * processContentItems. preparingContentItemsAreDone configures the calculator from the stored
 * style, tells the listener the new size and reports LIBRARY.
 */
package com.allalin.articlelibrary.ui.collection.library.adapter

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
import com.allalin.articlelibrary.ui.collection.library.calculator.TWXFreeCollectionsBrowseCalculator
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

/**
 * Adapter showing the content items of all free collections
 */
class TWXFreeCollectionsViewLayoutAdapter(
    tag: String?,
    project: TWXProject?,
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    twxWebViewListener: TWXWebViewListener,
    launcher: ActivityResultLauncher<Intent>
) :
    TWXBaseCollectionAdapter(tag!!, project!!, context!!, listener!!, twxWebViewListener, launcher),
    RoomExecutor {

    private var calculatorCollections: TWXFreeCollectionsBrowseCalculator? = null

    private var cellStyle: TWXIStyle? = null
    private var style: TWXCollectionStyle? = null
    /**
     * Receives NOTHING_FREE from execute when no free item qualifies, or LIBRARY once layout has
     * finished.
     */
    private var callback: TWXCallbackCompletion? = null


    override fun allowWebContent() = true

    override fun getStyle(relation: TWXContentItemWithRelation): TWXIStyle? {
        // Items collected by execute carry a one-element style list holding the cell style, so
        // this returns that cell style; a null or empty list gives null.
        return if (relation.itemStyle != null && !relation.itemStyle!!.isEmpty()) {
            relation.itemStyle!![0]
        } else {
            null
        }
    }


    fun updateCollectionAndStyle(
        style: TWXCollectionStyle?,
        cellStyle: TWXIStyle?,
        entitlementToken: String?,
        callback: TWXCallbackCompletion?
    ) {
        this.style = style
        this.cellStyle = cellStyle
        // project must be non-null here; the token is written onto the shared project object
        // before the database task runs.
        this.project!!.entitlementToken = entitlementToken
        this.callback = callback
        // Without a collection style no task runs and this call never completes the callback; the
        // layout step dereferences style, so it must be set.
        if (style != null) {
            TWXDatabaseHelper.executeTask(context, this)
        }
    }

    override fun preparingContentItemsAreDone(contentItems: List<TWXContentItemWithRelation>) {
        if (calculatorCollections == null) {
            // Created on the first layout with the cell style current at that moment; later cell
            // style changes do not replace it.
            calculatorCollections = TWXFreeCollectionsBrowseCalculator(context, cellStyle)
        }
        // An empty list skips calculator setup and reports a size of zero to the listener.
        if (contentItems.isNotEmpty()) {

            // recyclerView must be set and its layout manager must be null or a
            // TWXFreeFlowLayoutManager, otherwise this line throws.
            calculatorCollections!!.manager = recyclerView!!.layoutManager as TWXFreeFlowLayoutManager?
            calculatorCollections!!.numberOfColumns = style!!.numberOfColumns
            // Vertical spacing is kept unscaled in the style and converted to pixels for the
            // current display.
            calculatorCollections!!.spacing = TWXPixelKit.scaledPixel(style!!.spacingVertical.toFloat(), context)
            calculatorCollections!!.items = contentItems
            calculatorCollections!!.start(contentItems.size)
            this.items = contentItems

            // A false result from start makes the listener reload the whole recycler view instead
            // of only reporting the new size.
            if (!calculatorCollections!!.start(contentItems.size)) {
                listener.reloadRecyclerView()
            } else {
                listener.onNewSize(contentItems.size, true, tag)
            }
            listener.onNewSize(contentItems.size, true, tag)
        } else {
            listener.onNewSize(0, true, tag)
        }
        callback!!.complete(LIBRARY)
    }

    override fun execute(database: TWXDatabase?) {
        // Only keep the font list when every entry is a TWXCustomFont
        val allFonts = database!!.fontsDao()!!.all as? List<*>
        val customFonts = allFonts?.filterIsInstance<TWXCustomFont>()
        fonts = if (customFonts?.size == allFonts?.size) customFonts else null

        val contentItems: MutableList<TWXContentItemWithRelation> = ArrayList()
        val styles: MutableList<TWXItemStyle> = ArrayList()
        // cellStyle must be a non-null TWXItemStyle here, or the cast throws; every collected item
        // shares this one list.
        styles.add((cellStyle) as TWXItemStyle)

        val collections = database.collectionsDao()!!.all!!
        for (i in collections.indices) {
            if (collections[i] != null && collections[i]!!.isFree == true) {
                val collectionsWithRelation = database.browseDao()!!.getContentItemWithRelation(collections[i]!!.id)
                if (collectionsWithRelation != null && !collectionsWithRelation.isEmpty()) {
                    for (c in collectionsWithRelation) {

                        // The query depends only on the project and collection, so items of a
                        // collection are kept only when that collection holds at least one item
                        // for this project.
                        val results = database.itemDao()!!.getAllFromCollectionId(project!!.id, collections[i]!!.id)!!
                        if (!results.isEmpty()) {
                            c.itemStyle = styles
                            // Sorting dates an item by its target collection, else by the one it is in.
                            if (c.collections.isNullOrEmpty()) c.collections = mutableListOf(collections[i]!!)
                            // contains compares by equality, so an item reachable from several
                            // free collections is added once, keeping its first occurrence.
                            if (!contentItems.contains(c)) {
                                contentItems.add(c)
                            }
                        }
                    }
                }
            }
        }
        if (contentItems.isEmpty()) {
            callback!!.complete(NOTHING_FREE)
        } else {
            processContentItems(sortContentItemWithRelationsByOnPublishedDesc(contentItems))
        }
    }

    private fun sortContentItemWithRelationsByOnPublishedDesc(contentItemWithRelations: MutableList<TWXContentItemWithRelation>?): MutableList<TWXContentItemWithRelation>? {

        if (contentItemWithRelations != null) {
            // Compares c2 to c1 for descending order. When both first collections have a nonzero
            // publishedOn, such as 200 and 100, the item with 200 comes first; if either is zero,
            // createdOn decides in the same way.
            contentItemWithRelations.sortWith { c1, c2 ->
                if (c1?.collections!![0].publishedOn != 0 && c2?.collections!![0].publishedOn != 0) {
                    c2.collections!![0].publishedOn!!.compareTo((c1.collections!![0].publishedOn!!))
                } else {
                    c2?.collections!![0].createdOn!!.compareTo(
                        c1.collections!![0].createdOn!!
                    )
                }
            }

        }
        return contentItemWithRelations
    }

    companion object {
        const val NOTHING_FREE = "NOTHING FREE"
        const val LIBRARY = "LIBRARY"

    }

}
