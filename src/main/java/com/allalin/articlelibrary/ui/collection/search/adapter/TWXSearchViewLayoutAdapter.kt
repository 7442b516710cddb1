/*
 * Runs a search for a project and lays out the matching content items. search stores the style,
 * cell style and query, then hands the adapter itself to the database helper as a task. execute
 * loads the fonts, gets item ids from a local search or from the online search call, and reads
 * those items from the database. Online results are put back into the order the API returned.
 * preparingContentItemsAreDone sets up the search calculator from the collection style and the
 * layout manager, and reports the new item count to the listener.
 */
package com.allalin.articlelibrary.ui.collection.search.adapter

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.retrofit.calls.SearchCalls
import com.allalin.articlelibrary.data.room.RoomExecutor
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.collection.search.calculator.TWXNewSearchCalculator
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import java.io.IOException
import java.util.regex.Pattern
import kotlin.math.min

class TWXSearchViewLayoutAdapter(
    tag: String?,
    project: TWXProject?,
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    twxWebViewListener: TWXWebViewListener,
    launcher: ActivityResultLauncher<Intent>,
    private val callback: TWXCallback
) : TWXBaseCollectionAdapter(
    tag!!,
    project!!,
    context!!,
    listener!!,
    twxWebViewListener,
    launcher
),
    RoomExecutor {

    companion object {
        /**
         * Returns the text with every occurrence of each of the 20 characters in the table
         * removed; a null text throws.
         */
        fun cleanString(text: String?): String? {
            var table = text
            for (i in 0..19) {
                // Each character is quoted before it becomes a regex, so characters such as '?',
                // '.' or '(' are matched literally.
                table = table!!.replace(Pattern.quote(""+"\u201c\u201d\"'*\\/?!.;,%\$@()+-=".get(i)).toRegex(), "")
            }
            return table
        }
    }

    /**
     * Created on the first layout and reused for later searches.
     */
    private var calculator: TWXNewSearchCalculator? = null
    private var style: TWXCollectionStyle? = null
    private var searchQuery: String? = null
    private var cellStyle: TWXIStyle? = null

    /**
     * Get the style of the cell item
     *
     * @param relation TWXContentItemWithRelation which we gonna fill the cell with
     * @return style
     */
    override fun getStyle(relation: TWXContentItemWithRelation): TWXIStyle? {
        return cellStyle
    }

    /**
     * The layout of the page needs to search
     *
     * @param style collection style that is passed down
     */
    fun search(style: TWXCollectionStyle?, cellStyle: TWXIStyle?, searchQuery: String?) {
        // These values are kept for execute and preparingContentItemsAreDone, which read them
        // later.
        this.cellStyle = cellStyle
        this.style = style
        this.searchQuery = searchQuery
        // With a null style nothing runs, because the layout step needs the column count and
        // spacing from the style.
        if (style != null) {
            TWXDatabaseHelper.executeTask(context, this)
        }
    }

    /**
     * Lays out the prepared content items with the search calculator
     */
    override fun preparingContentItemsAreDone(contentItems: List<TWXContentItemWithRelation>) {
        if (calculator == null) calculator = TWXNewSearchCalculator(context, cellStyle)
        // The recycler view's layout manager is expected to be a TWXFreeFlowLayoutManager.
        calculator!!.manager = recyclerView!!.layoutManager as TWXFreeFlowLayoutManager?
        calculator!!.numberOfColumns = style!!.numberOfColumns
        // The vertical spacing from the style is scaled to pixels for the current display.
        calculator!!.spacing = TWXPixelKit.scaledPixel(style!!.spacingVertical.toFloat(), context)
        setItems(contentItems)
        // A false result from start makes the listener reload the recycler view.
        if (!calculator!!.start(contentItems.size)) {
            listener.reloadRecyclerView()
        } else {
            listener.onNewSize(contentItems.size, true, tag)
        }
        listener.onNewSize(contentItems.size, true, tag)
    }

    /**
     * Execute logic for searching: locally when the project allows it, otherwise online
     * when reachable, otherwise with an empty result
     *
     * @param database twx database from room
     */
    @Throws(IOException::class)
    override fun execute(database: TWXDatabase?) {
        // Fonts are loaded and set before any results are processed, in every branch.
        val fonts = database!!.fontsDao()!!.getAll()
        setFonts(fonts)
        // A local search is preferred when the helper allows it; the query is cleaned of
        // punctuation first.
        if (TWXDatabaseHelper.canSearch(context, project)) {
            val ids = TWXDatabaseHelper.search(
                context,
                cleanString(searchQuery)!!,
                project
            )
            val contentItemWithRelations = database.searchDao()!!.getItemss(ids)
            val filteredList = contentItemWithRelations?.filterIsInstance<TWXContentItemWithRelation>()
            // The list is passed on only when every row has the expected type; otherwise null is
            // passed.
            processContentItems(if (filteredList?.size == contentItemWithRelations?.size) filteredList else null)
            callback.callback()
        } else if (TWXHttpKit.isReachable(context)) {
            val searchModel = SearchCalls.searchSync(context, project.id, searchQuery,
                    TWXDeviceKit.twxDeviceType(context)
                )
            val unOrdered = mutableListOf<TWXContentItemWithRelation>()
            // The id list is capped at the first 900 entries; for example, 1200 ids are cut to
            // 900, so the loop runs a single database query.
            var ids = searchModel!!.items
            val batchSize = 900
            if (searchModel.items?.size!! > batchSize) {
                ids = searchModel.items?.subList(0, batchSize)
            }
            for (i in 0 until ids!!.size step batchSize) {
                val toIndex = min(i + batchSize, ids.size)
                val subList =
                    ids.subList(i, toIndex)

                val contentItemWithRelations = database.searchDao()!!.getItemss(subList)
                if (contentItemWithRelations != null) {
                    unOrdered.addAll(contentItemWithRelations)
                }
            }
            // Database rows come back in no guaranteed order, so they are sorted to follow the
            // order of the API's ids.
            val ordered = sortContentItemWithRelationsByApiOrder(unOrdered, ids)
            val filteredList = ordered.filterIsInstance<TWXContentItemWithRelation>()
            processContentItems(if (filteredList.size == ordered.size) filteredList else null)
            callback.callback()
        } else {
            // With neither local search nor network available, an empty list is processed.
            processContentItems(ArrayList())
        }
    }

    private fun sortContentItemWithRelationsByApiOrder(
        contentItemWithRelations: List<TWXContentItemWithRelation>,
        itemsOrder: List<String>
    ): List<TWXContentItemWithRelation> {
        // Ids missing from itemsOrder get index -1 and sort first. For example, with order [b, a]
        // and rows a, b, the result is b, a.
        return contentItemWithRelations.sortedWith(Comparator { contentItemWithRelation1, contentItemWithRelation2 ->
            val index1 = itemsOrder.indexOf(contentItemWithRelation1?.item?.id)
            val index2 = itemsOrder.indexOf(contentItemWithRelation2?.item?.id)
            index1.compareTo(index2)
        })
    }


    /**
     * Web content is not allowed in search results
     *
     * @return false
     */
    override fun allowWebContent(): Boolean {
        // Search results exclude web content.
        return false
    }
}
