/*
 * Opens one PDF from TWXPdfReaderOptions in the intent. onCreate stops with a toast when the
 * document is missing or not initialised, optionally moves to a saved start page, builds the
 * toolbar and adds TWXViewFragment to a FrameLayout; after recreation it reuses the fragment it
 * finds there. The fragment reports through the ViewFragmentListener callbacks, and the activity
 * mirrors their state in isPanelOpen and isSpeaking, then redraws the menu through
 * updateMenuState. The page overview grid is inflated on first use into the same FrameLayout.
 * options.handler receives share, navigation, analytics and PDF-error calls, and options.page
 * follows the current page.
 */
package com.allalin.pdflibrary

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.Bookmark
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.squareup.picasso.Picasso
import com.allalin.pdflibrary.databinding.FragmentPageListBinding
import com.allalin.pdflibrary.handler.TWXPdfPagesHandler
import com.allalin.pdflibrary.models.TWXPdfReaderOptions
import com.allalin.pdflibrary.models.TWXPdfSearchItem
import com.allalin.pdflibrary.models.TWXSearchPdf

import java.io.File

/**
 * Shows one PDF: hosts [TWXViewFragment] under a toolbar with search, share, page overview, table of contents
 * and read aloud. Links into another collection end it with that collection's id as result.
 */
class TWXPdfViewActivity : AppCompatActivity(), TWXViewFragment.ViewFragmentListener {
    /**
     * Assigned only after the checks in onCreate pass; onCreateOptionsMenu tests isFinishing
     * before reading it.
     */
    private lateinit var options: TWXPdfReaderOptions
    private var fragment: TWXViewFragment? = null
    private var collectionId: String? = null
    private var contentItemId: String? = null
    /**
     * Null until the overview is first opened.
     */
    private var overview: FragmentPageListBinding? = null
    private var searchItem: MenuItem? = null
    private var cancelItem: MenuItem? = null
    private var playItem: MenuItem? = null
    /**
     * One flag serves both the table of contents and the search panel, set and cleared by the
     * fragment's open and close callbacks.
     */
    private var isPanelOpen = false
    private var isSpeaking = false
    private var currentPage = 0
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed getParcelableExtra is used; older versions fall back to the
        // deprecated one.
        val extraOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra(EXTRA_PDF_OPTIONS, TWXPdfReaderOptions::class.java)
        else
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_PDF_OPTIONS)
        val doc = extraOptions?.getDoc()
        if (extraOptions == null || doc == null || !extraOptions.isDocInited) {
            Toast.makeText(this, R.string.pdf_error, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        options = extraOptions
        collectionId = intent.getStringExtra(EXTRA_COLLECTION_ID)
        contentItemId = intent.getStringExtra(EXTRA_CONTENT_ITEM_ID)
        val secure = intent.getBooleanExtra(EXTRA_SECURE_WHEN_IN_BACKGROUND, false)
        val savePosition = intent.getBooleanExtra(EXTRA_SAVE_READ_POSITION, false)
        // Done only on a fresh start, not when the activity is recreated from saved state.
        if (savePosition && savedInstanceState == null) {
            try {
                options.page = TWXPdfPagesHandler.startPage(options.path!!, options.page, doc.pageCount, this)
            } catch (e: PDFException) {
                // After a PDF error the page stays as it came in the options.
                options.handler?.onPDFException(e, this)
            }
        }
        currentPage = options.page
        // On a device ML Kit is started by its content provider; a host that starts no providers gets it here.
        MlKitContext.initializeIfNeeded(applicationContext)

        window.setBackgroundDrawable(ColorDrawable(options.backgroundColor))
        setUpActionBar()
        // The container id serves both as the fragment's container and as the parent of the page
        // overview.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_manager })
        // After recreation the fragment manager already holds the restored fragment, and a new one
        // is created only when none is found.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_manager) as TWXViewFragment?
        if (fragment == null) {
            fragment = TWXViewFragment.newInstance(options, secure, savePosition)
            // commitNow attaches the fragment before onCreate goes on.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_manager, fragment!!).commitNow()
        }
        trackPage(currentPage)
    }

    private fun setUpActionBar() {
        val bar = supportActionBar ?: return
        bar.setBackgroundDrawable(ColorDrawable(options.toolbarColor))
        bar.setDisplayHomeAsUpEnabled(options.showBackButton())
        if (options.showBackButton()) bar.setHomeAsUpIndicator(tinted(R.drawable.ic_arrow_back))
        val title = TextView(this)
        title.text = options.getTitle()
        title.setTextColor(options.toolbarTextColor)
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        // A size of 0 or less keeps the TextView's default size.
        if (options.titleSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize)
        options.titleTypefacePath?.let { path ->
            if (File(path).isFile) runCatching { title.typeface = Typeface.createFromFile(path) }
        }
        bar.setDisplayShowTitleEnabled(false)
        bar.setDisplayShowCustomEnabled(true)
        bar.customView = title
    }

    /**
     * mutate gives this drawable its own state, so the tint does not reach other uses of the same
     * resource.
     */
    private fun tinted(drawableId: Int) = getDrawable(drawableId)?.mutate()?.apply { setTint(options.toolbarIconTintColor) }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false after finish in onCreate shows no menu and keeps options from being read
        // uninitialised.
        if (isFinishing) return false
        menuInflater.inflate(R.menu.pdfview, menu)
        menu.findItem(R.id.action_search).isVisible = options.isToolbarSearchButtonVisible
        menu.findItem(R.id.action_share).isVisible = options.isToolbarShareButtonVisible
        menu.findItem(R.id.action_overview).isVisible = options.isToolbarOverviewButtonVisible
        menu.findItem(R.id.action_toc).isVisible = options.isToolbarTableOfContentVisibe
        // The play item is added in code under ACTION_PLAY, which onOptionsItemSelected matches.
        playItem = menu.add(Menu.NONE, ACTION_PLAY, Menu.NONE, R.string.action_play)
        playItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Runs after the play item is added, so it is tinted along with the inflated icons.
        for (i in 0 until menu.size()) menu.getItem(i).icon?.mutate()?.setTint(options.toolbarIconTintColor)
        cancelItem = menu.findItem(R.id.action_cancel)
        updateMenuState()

        searchItem = menu.findItem(R.id.action_search)
        (searchItem!!.actionView as? SearchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query)
                return true
            }

            // Only a submitted query searches; typing alone does nothing.
            override fun onQueryTextChange(newText: String): Boolean = false
        })
        searchItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search view closes the fragment's search with false, while the
                // toolbar actions pass true.
                fragment?.closeSearch(false)
                return true
            }
        })
        return true
    }

    private fun updateMenuState() {
        // Cancel shows while a search or contents panel or the overview is open.
        cancelItem?.isVisible = isPanelOpen || overview?.root?.visibility == View.VISIBLE
        playItem?.icon = tinted(if (isSpeaking) R.drawable.ic_pause else R.drawable.ic_play)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_share -> options.handler?.onShareButtonClicked(this, options.path)
            R.id.action_overview -> toggleOverview()
            R.id.action_toc -> {
                options.handler?.onBookmarkPressed()
                fragment?.closeSearch(true)
                // The action toggles the table of contents after closing any search.
                fragment?.let { it.setVisibilityToc(!it.isTocVisible) }
            }
            R.id.action_cancel -> closePanels()
            ACTION_PLAY -> {
                if (isSpeaking) fragment?.stopTextPageToSpeech() else fragment?.playPdfTextToSpeech(this)
                // The flag flips whatever the fragment does; pauseSpeechConfig clears it when
                // speech stops by itself.
                isSpeaking = !isSpeaking
                updateMenuState()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun search(query: String) {
        val doc = options.getDoc() ?: return
        options.handler?.onSearchTextUpdate()
        // The fragment gets null as the search starts, the result list when it arrives, and an
        // empty list after a PDF error.
        fragment?.onSearchUpdated(null)
        TWXSearchPdf.search(doc, object : TWXSearchPdf.SearchPdfListener {
            override fun onListLoaded(twxPdfSearchItems: List<TWXPdfSearchItem>) {
                fragment?.onSearchUpdated(twxPdfSearchItems)
            }

            override fun onException(ex: PDFException) {
                // The error path runs on the UI thread through runOnUiThread.
                runOnUiThread {
                    options.handler?.onPDFException(ex, this@TWXPdfViewActivity)
                    fragment?.onSearchUpdated(emptyList())
                }
            }
        }, query)
    }

    private fun closePanels() {
        fragment?.closeSearch(true)
        fragment?.setVisibilityToc(false)
        overview?.root?.visibility = View.GONE
        updateMenuState()
    }

    private fun toggleOverview() {
        if (overview?.root?.visibility == View.VISIBLE) {
            overview!!.root.visibility = View.GONE
        } else {
            options.handler?.onOverviewPressed()
            closePanels()
            // Inflated once and attached to the fragment container, so it lies over the fragment;
            // later openings reuse the same binding.
            val binding = overview ?: FragmentPageListBinding.inflate(
                layoutInflater, findViewById<ViewGroup>(R.id.fragment_manager), true
            ).also { binding ->
                val twoUp = options.isTwoUp()
                // Two columns hold facing pages in two-up mode; otherwise three pages share a row.
                binding.list.layoutManager = GridLayoutManager(this, if (twoUp) 2 else 3)
                binding.list.adapter = PageOverviewAdapter(options.getDoc()?.pageCount ?: 0, twoUp, chapterTitles())
                overview = binding
            }
            binding.root.visibility = View.VISIBLE
            // Opens at the page being read.
            binding.list.scrollToPosition(currentPage)
        }
        updateMenuState()
    }

    /** Titles of the top-level bookmarks by the page they start on. */
    private fun chapterTitles(): Map<Int, String> {
        val titles = HashMap<Int, String>()
        val doc = options.getDoc() ?: return titles
        try {
            // Walks only the first level of the bookmark tree, through nextSibling, until an empty
            // bookmark.
            var bookmark: Bookmark = doc.rootBookmark.firstChild
            while (!bookmark.isEmpty) {
                val page = bookmark.destination.getPageIndex(doc)
                // Bookmarks without a page or title are skipped, and putIfAbsent keeps the first
                // title when two chapters start on the same page.
                if (page >= 0 && !bookmark.title.isNullOrEmpty()) titles.putIfAbsent(page, bookmark.title)
                bookmark = bookmark.nextSibling
            }
        } catch (e: PDFException) {
            options.handler?.onPDFException(e, this)
        }
        return titles
    }

    /**
     * The document path with page and password as query parameters; onBindViewHolder passes it to
     * Picasso for each thumbnail.
     */
    private fun pageUri(page: Int): Uri = Uri.Builder()
        .path(options.path)
        .appendQueryParameter("page", "$page")
        .appendQueryParameter("password", options.password)
        .build()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes open panels and the overview first; only a press with nothing open leaves
        // the activity.
        if (overview?.root?.visibility == View.VISIBLE || isPanelOpen) closePanels() else super.onBackPressed()
    }

    fun goToCollection(collectionId: String) {
        val result = Intent()
        result.putExtra(TWXViewFragment.MESSAGE_COLLECTION_ID, collectionId)
        // Sends the request code back with the result, 0 when the intent had none.
        result.putExtra(EXTRA_REQUEST_CODE, intent.getIntExtra(EXTRA_REQUEST_CODE, 0))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /** Speech has stopped by itself (last page read, or no voice for the language). */
    fun pauseSpeechConfig() {
        // The work is posted with runOnUiThread, so it may be called from any thread.
        runOnUiThread {
            fragment?.stopTextPageToSpeech()
            isSpeaking = false
            updateMenuState()
        }
    }

    private fun trackPage(page: Int) {
        // Tracking needs both ids; when either is missing nothing is sent.
        val collection = collectionId ?: return
        val item = contentItemId ?: return
        // Fetched once, lazily. If getInstance fails the handler receives null, and it is tried
        // again on the next page.
        if (firebaseAnalytics == null) firebaseAnalytics = runCatching { FirebaseAnalytics.getInstance(this) }.getOrNull()
        options.handler?.onAnalyticEvent(this, collection, item, page, firebaseAnalytics)
    }

    override fun onDocumentClicked() {
        val bar = supportActionBar ?: return
        // A tap on the document toggles the toolbar and tells the handler which way it went.
        if (bar.isShowing) {
            bar.hide()
            options.handler?.onCloseToolbar()
        } else {
            bar.show()
            options.handler?.onOpenToolbar()
        }
    }

    override fun onPageChanged(page: Int) {
        val previous = currentPage
        currentPage = page
        options.page = page
        // The handler gets both the old and the new page.
        options.handler?.onPageChanged(previous, page)
        trackPage(page)
    }

    override fun onOpenTocView() {
        isPanelOpen = true
        updateMenuState()
    }

    override fun onCloseTocView() {
        isPanelOpen = false
        updateMenuState()
    }

    override fun onOpenSearchView() {
        isPanelOpen = true
        updateMenuState()
    }

    override fun onCloseSearchView() {
        isPanelOpen = false
        // Collapsing the search view fires its collapse listener, which calls closeSearch(false)
        // on the fragment.
        searchItem?.collapseActionView()
        updateMenuState()
    }

    override fun onTocItemListenerClicked(bookmark: Bookmark) {
        try {
            val page = bookmark.destination.getPageIndex(options.getDoc())
            // A destination with no page gives a negative index; the jump is skipped but the
            // contents still close.
            if (page >= 0) fragment?.goToPage(page)
        } catch (e: PDFException) {
            options.handler?.onPDFException(e, this)
        }
        fragment?.setVisibilityToc(false)
    }

    override fun onSearchItemClicked(item: TWXPdfSearchItem) {
        fragment?.goToPage(item.pageNumber)
        fragment?.closeSearch(true)
    }

    /** The page overview: two columns of facing pages in two-up mode, otherwise three columns. */
    private inner class PageOverviewAdapter(
        private val pageCount: Int,
        private val twoUp: Boolean,
        private val titles: Map<Int, String>
    ) : RecyclerView.Adapter<PageOverviewAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.imageView)
            val number: TextView = view.findViewById(R.id.page_number)
            val text: TextView = view.findViewById(R.id.page_text)
        }

        /**
         * The layout id doubles as the view type. In two-up mode even positions use the left
         * layout and odd ones the right, so index 0, page 1, sits on the left.
         */
        override fun getItemViewType(position: Int): Int = when {
            !twoUp -> R.layout.fragment_page_item_center
            position % 2 == 0 -> R.layout.fragment_page_item_left
            else -> R.layout.fragment_page_item_right
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(layoutInflater.inflate(viewType, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Positions are 0-based and the shown numbers are 1-based.
            holder.number.text = "${position + 1}"
            holder.text.text = titles[position] ?: ""
            Picasso.get()
                .load(pageUri(position))
                .error(R.drawable.ic_close)
                .resize(0, holder.image.layoutParams.height)
                .into(holder.image)
            holder.itemView.setOnClickListener {
                options.handler?.onPagePressed()
                fragment?.goToPage(position)
                // After the jump every panel is closed, the overview included.
                closePanels()
            }
        }

        override fun getItemCount(): Int = pageCount
    }

    companion object {
        /**
         * Intent extra keys: the options, the ids sent for analytics, the fragment's flags and the
         * request code echoed by goToCollection.
         */
        const val EXTRA_PDF_OPTIONS = "com.allalin.EXTRA_PDF_OPTIONS"
        const val EXTRA_COLLECTION_ID = "extraPdfCollectionId"
        const val EXTRA_CONTENT_ITEM_ID = "extraPdfContentItemId"
        const val EXTRA_SECURE_WHEN_IN_BACKGROUND = "secureWhenInBackground"
        const val EXTRA_SAVE_READ_POSITION = "savePdfReadPosition"
        const val EXTRA_REQUEST_CODE = "REQUEST_CODE"
        /**
         * Menu id of the play item added in onCreateOptionsMenu.
         */
        private const val ACTION_PLAY = 1
    }
}
