/*
 * Puts a search field above the list of the shared project list screen and runs a new search each
 * time the reader changes the text. showList colours the field, attaches the text listener once,
 * queues the search database download when the project cannot yet be searched on the device, and
 * then searches the current query. The query field is shared by search, onNewSize and the download
 * listener, so a blank query keeps the list empty whichever of them runs last.
 */
package com.allalin.articlelibrary.ui.activities.collection.search

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.collection.TWXProjectListActivity
import com.allalin.articlelibrary.ui.base.TWXSearchView
import com.allalin.articlelibrary.util.TWXAppIntentExtra

/**
 * The Search screen: a search field over the matching content items, searched again as the reader
 * types. It searches the project's search database, which it downloads when it is not on the
 * device yet (until then the server searches). An empty query shows nothing.
 */
class TWXSearchActivity : TWXProjectListActivity() {

    override val listTag = "search"

    override val titleId = R.string.action_search

    private lateinit var searchView: TWXSearchView
    private var query = ""

    override fun styleIds(project: TWXProject?) = project?.searchCollectionStyleId to project?.searchCellStyleId

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so query is set before anything the base screen starts; a
        // missing extra leaves it empty, which shows no results.
        query = intent.getStringExtra(TWXAppIntentExtra.TWX_SEARCH_QUERY_INTENT_EXTRA) ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun addList(frame: FrameLayout, list: View) {
        searchView = TWXSearchView(this)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.addView(searchView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 makes the list take all the space left under the search field.
        column.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        super.addList(frame, column)
    }

    override fun showList() {
        val textColor = TWXColorKit.parseColor(style!!.textColor, Color.BLACK)
        searchView.setForegroundColor(textColor)
        searchView.setBackgroundColor(TWXColorKit.parseColor(textColor, 0.1))
        collectionView.configureWithErrorTopMessage(R.string.contentitems_nothing_found)
        // The listener is null only before the first call, so later calls to showList keep the
        // reader's text and do not attach a second listener.
        if (searchView.onTextChangedListener == null) {
            searchView.setEditText(query)
            searchView.onTextChangedListener = object : TWXSearchView.OnTextChangedListener {
                override fun onTextChanged(searchView: TWXSearchView, s: CharSequence) = search(s.toString())
            }
        }
        // Until the database is on the device, search still runs now; the download listener
        // searches again once the database has arrived.
        if (!TWXDatabaseHelper.canSearch(this, project!!)) {
            TWXDownloadManager.getJobManager(this)?.addSearchDatabaseJob(project!!.id, searchDatabaseListener)
        }
        search(query)
    }

    private fun search(text: String) {
        query = text
        // Whitespace counts as empty, so a query such as "  " clears the list and sends no search.
        if (text.isBlank()) return showNoQuery()
        collectionView.showLoading()
        // The done callback hides the loading indicator through runOnUiThread, so it may be called
        // from any thread.
        collectionView.search(this, style, project, cellStyle, text, this, twxWebviewListener,
            TWXCallback { runOnUiThread { collectionView.hideLoading() } })
    }

    private fun showNoQuery() {
        // Clearing the items and hiding the empty view keeps the nothing-found message from
        // showing for an empty query.
        collectionView.adapter?.items = emptyList()
        collectionView.hideLoading()
        collectionView.emptyView?.visibility = View.INVISIBLE
    }

    override fun onNewSize(count: Int, listLoaded: Boolean, tag: String?) {
        // Counts for other lists go to the base class; for this list a blank query keeps it empty
        // even when a late result reports a count.
        if (tag != listTag) return super.onNewSize(count, listLoaded, tag)
        if (query.isBlank()) showNoQuery() else collectionView.onSizeResize(count, listLoaded)
    }

    /** Searches again in the search database once it is on the device. */
    private val searchDatabaseListener = object : IProjectResourcesDownloadListener {
        override fun onProgress(value: Int) {
            // Progress arrives in steps; only at 100 or more does it search again with the current
            // query, and only while the screen still exists.
            if (value >= 100) runOnUiThread { if (!isDestroyed) search(query) }
        }

        // An unchanged database counts as a finished download.
        override fun onNothingChanged() = onProgress(100)

        override fun onError(responseCode: Int, t: Throwable?) {
            TWXLogger.error("SEARCH DATABASE $responseCode", t)
        }
    }
}
