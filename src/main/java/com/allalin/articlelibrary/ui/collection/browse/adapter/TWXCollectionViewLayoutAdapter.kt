/*
 * Loads one collection's items from the database and lays them out with a browse calculator in a
 * free-flow layout manager. updateCollectionAndStyle stores the collection, the style and the
 * entitlement token, then runs this adapter as a database task. execute reads the fonts and the
 * collection's items with their relations and passes the items to the base adapter's
 * processContentItems. preparingContentItemsAreDone receives the prepared list, sets up one reused
 * calculator from the style, and either reports the new size to the listener, waits for a layout,
 * or asks for a reload. updateContentItem later swaps changed item data into the shown list in
 * place.
 */
package com.allalin.articlelibrary.ui.collection.browse.adapter

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.doOnNextLayout
import com.allalin.articlelibrary.data.room.RoomExecutor
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.collection.browse.calculator.TWXNewBrowseCalculator
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

/**
 * Shows the items of one collection (those shown in browse, in their sort order), each in its own
 * cell style, laid out by the browse calculator.
 */
class TWXCollectionViewLayoutAdapter(
    tag: String?,
    project: TWXProject?,
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    twxWebViewListener: TWXWebViewListener,
    launcher: ActivityResultLauncher<Intent>
) : TWXBaseCollectionAdapter(tag!!, project!!, context!!, listener!!, twxWebViewListener, launcher), RoomExecutor {

    /**
     * Read by execute through collection!!.id, so it must be set before the database task runs.
     */
    private var collection: TWXCollection? = null
    /**
     * Must be non-null whenever a non-empty list is prepared, because the column count and spacing
     * are read from it with !!.
     */
    private var style: TWXCollectionStyle? = null
    /**
     * Created on the first non-empty list and reused afterwards, so every setting is written again
     * on each load.
     */
    private var calculator: TWXNewBrowseCalculator? = null

    override fun getShownCollection(): TWXCollection? = collection

    /**
     * An item with several styles uses its first one; an item with no style list or an empty one
     * gets null.
     */
    override fun getStyle(relation: TWXContentItemWithRelation): TWXIStyle? = relation.itemStyle?.firstOrNull()

    override fun allowWebContent(): Boolean = true

    /** Loads the items of [collection]; without a collection or style nothing is loaded. */
    fun updateCollectionAndStyle(collection: TWXCollection?, style: TWXCollectionStyle?, entitlementToken: String?) {
        this.collection = collection
        this.style = style
        // The token is stored even when no load follows, because the collection or style is null.
        project.entitlementToken = entitlementToken
        if (collection != null && style != null) {
            // The fields above are set before this call, so execute sees the new collection.
            TWXDatabaseHelper.executeTask(context, this)
        }
    }

    override fun execute(database: TWXDatabase?) {
        // Fonts are set first, so they are in place before the items are processed.
        setFonts(database!!.fontsDao()!!.getAll())
        processContentItems(database.browseDao()!!.getContentItemWithRelation(collection!!.id))
    }

    override fun preparingContentItemsAreDone(contentItems: List<TWXContentItemWithRelation>) {
        // An empty list replaces the shown items, reports size 0 and leaves the calculator
        // untouched.
        if (contentItems.isEmpty()) {
            items = contentItems
            listener.onNewSize(0, true, tag)
            return
        }
        val calculator = calculator ?: TWXNewBrowseCalculator(context).also { calculator = it }
        // The manager is null when there is no recycler view or it has no layout manager.
        calculator.manager = recyclerView?.layoutManager as TWXFreeFlowLayoutManager?
        calculator.numberOfColumns = style!!.numberOfColumns
        // The style's vertical spacing is scaled to pixels for the current screen.
        calculator.spacing = TWXPixelKit.scaledPixel(style!!.spacingVertical.toFloat(), context)
        calculator.items = contentItems
        items = contentItems
        // When the calculator starts, the listener gets the item count, for example onNewSize(12,
        // true, tag) for 12 items.
        if (calculator.start(contentItems.size)) {
            listener.onNewSize(contentItems.size, true, tag)
            return
        }
        // The layout needs a measured view: a view not measured yet is waited for, otherwise the
        // screen reloads the list.
        val view = recyclerView
        if (view != null && (view.width == 0 || view.height == 0)) {
            // The same list is prepared again after the next layout; the calculator field is
            // already set, so it is reused.
            view.doOnNextLayout { preparingContentItemsAreDone(contentItems) }
        } else {
            listener.reloadRecyclerView()
        }
    }

    /** Replaces the shown copy of an item whose data changed. */
    fun updateContentItem(contentItem: TWXContentItem) {
        // Items are matched by id, and only the first match is updated.
        val position = items.indexOfFirst { it.item?.id == contentItem.id }
        if (position < 0) return
        items[position].item = contentItem
        // Only that row is redrawn; the calculator is not run again.
        notifyItemChanged(position)
    }
}
