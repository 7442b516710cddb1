/*
 * Builds a browse screen whose list content, title, tag and style ids come from subclasses.
 * onCreate sets up the layout and collection view, reloads the project data, then loadStyles reads
 * both styles through TWXDatabaseHelper and, only when the project and both styles exist, colors
 * the frame and calls showList. Pull to refresh runs fullReload and then loadStyles again.
 * reloadData, run on create, on every resume and from reloadRecyclerView, rebuilds the hamburger
 * menu when the project uses one. Item clicks look up the item's collection before navigating,
 * while long presses and download icons toggle offline state and refill the list when the toggle
 * returns false.
 */
package com.allalin.articlelibrary.ui.activities.collection

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.databinding.ActivityBrowseBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.collection.TWXCollectionView
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.menu.TWXMenuView
import com.allalin.pageslibrary.views.webview.TWXWebView

/**
 * Base of the Library and Search screens, which list content items from the whole project in the
 * collection and cell styles the project names for the screen. Like the Downloads screen they have
 * the hamburger menu, the action bar buttons, pull to refresh and the offline gestures.
 */
abstract class TWXProjectListActivity : TWXBaseCollectionActivity(),
    TWXBaseCollectionAdapter.CollectionAdapterListener, TWXWebView.CustomViewListener {

    /**
     * Assigned in onCreate; any access before that throws because it is lateinit.
     */
    lateinit var activityBrowseBinding: ActivityBrowseBinding
    protected lateinit var collectionView: TWXCollectionView
    /**
     * Stays null until loadStyles' query has run; showList relies on it being set.
     */
    protected var cellStyle: TWXIStyle? = null
    /**
     * Only set by reloadData when the project uses the hamburger menu; toggleMenu checks it so an
     * empty drawer is never opened.
     */
    private var twxMenuView: TWXMenuView? = null

    /** Tag of the list, which its size reports carry. */
    protected abstract val listTag: String

    /**
     * Used as the action bar title both in onCreate and on every reloadData.
     */
    @get:StringRes
    protected abstract val titleId: Int

    /** The project's collection style id and cell style id for this screen. */
    protected abstract fun styleIds(project: TWXProject?): Pair<String?, String?>

    /** Fills the list; [style] and [cellStyle] are loaded. */
    protected abstract fun showList()

    /** Puts the list into the content frame. */
    protected open fun addList(frame: FrameLayout, list: View) {
        // Fills the frame in both directions; subclasses may override to wrap or place the list
        // differently.
        frame.addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Registered while the activity is constructed, as AndroidX requires before it starts; results
     * are ignored.
     */
    override val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBrowseBinding = ActivityBrowseBinding.inflate(layoutInflater)
        setContentView(activityBrowseBinding.root)
        // fullReload does not re-read styles, so loadStyles runs afterwards; its onResult also
        // stops the refresh spinner.
        activityBrowseBinding.swipeRefreshLayout.setOnRefreshListener {
            fullReload(false, TWXCallback { loadStyles() })
        }
        setOptionActionBar(true, getString(titleId))
        // listTag is passed so size reports carry it, though onNewSize acts only on the "menu"
        // tag.
        collectionView = TWXCollectionView(listTag, this, launcher, R.string.empty, R.string.empty, R.string.reload_button, null)
        addList(activityBrowseBinding.contentFrame, collectionView)
        activityBrowseBinding.menuDrawerLayout.addDrawerListener(this)
        // Data reload comes first so the action bar and menu are ready; the loading view stays
        // until loadStyles reaches showList.
        reloadData(launcher) { }
        collectionView.showLoading()
        loadStyles()
    }

    override fun onResume() {
        super.onResume()
        reloadData(launcher) { }
    }

    /** Reads the screen's styles; without both of them the screen closes with an error. */
    private fun loadStyles() {
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
            override fun executeQuery(database: TWXDatabase): Any? {
                // project may be null here, so a null project id is passed to both lookups and
                // onResult then ends the screen.
                val (styleId, cellStyleId) = styleIds(project)
                style = database.collectionStyleDao()!!.getFromCollectionStyleId(project?.id, styleId)
                cellStyle = database.itemStyleDao()!!.getById(project?.id, cellStyleId)
                return null
            }

            override fun onResult(result: Any?) {
                // Any missing piece ends the screen with an error naming listTag, and showList is
                // skipped.
                if (style == null || cellStyle == null || project == null) {
                    TWXActivityKit.finishWithError("No $listTag style defined!", this@TWXProjectListActivity)
                    return
                }
                activityBrowseBinding.contentFrame.setBackgroundColor(TWXColorKit.parseColor(style!!.backgroundColor))
                collectionView.setUpEmptyView(project, style)
                showList()
                activityBrowseBinding.swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // A background load shows the loading button in place of either the menu button or the
        // reload button. Without the hamburger the drawer is locked shut, and preview publications
        // get no reload button.
        if (project?.useHamburgerMenu == true) {
            if (isLoadingBackground) installLoadingButton(menu) else installMenuButton(menu, project)
        } else {
            activityBrowseBinding.menuDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (isLoadingBackground) {
                installLoadingButton(menu)
            } else if (!TWXPreferences.isTwixlPreviewPublication(this)) {
                installReloadButton(menu, project)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Back is handled here, but control still falls through to super; only the hamburger
            // item returns true directly.
            android.R.id.home -> onBackDispatched()
            MENU_ITEM_HAMBURGER -> {
                toggleMenu()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun reloadData(launcher: ActivityResultLauncher<Intent>, onClickListener: () -> Unit) {
        super.reloadData(launcher, onClickListener)
        setOptionActionBar(true, getString(titleId))
        if (project?.useHamburgerMenu == true) {
            val container = activityBrowseBinding.hamburgerContainer
            // The menu width is scaled by screen density and truncated, e.g. 300 at density 2.0
            // gives 600.
            val width = (project!!.hamburgerMenuWidth * TWXDeviceKit.getDensity(this)).toInt()
            // Cleared first because this runs on every resume; otherwise a new menu view would
            // stack on the old one.
            container.removeAllViews()
            twxMenuView = TWXMenuView(this, launcher, "browse", project!!, twxWebviewListener)
            container.addView(twxMenuView, RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT))
            (container.layoutParams as DrawerLayout.LayoutParams).width = width
            twxMenuView!!.configureMenuView(this, project!!, this)
        }
        // Pull to refresh is disabled for horizontal scrolling, ignoring case. While style is
        // still null, as on the first call from onCreate, the enabled state is left untouched.
        style?.scrollDirection?.let {
            activityBrowseBinding.swipeRefreshLayout.isEnabled = !it.equals("horizontal", ignoreCase = true)
        }
        activityBrowseBinding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The drawer is closed before the action runs.
     */
    fun launchAction(action: String) {
        activityBrowseBinding.menuDrawerLayout.closeDrawers()
        actionLauncher(action)
    }

    private fun toggleMenu() {
        val drawer = activityBrowseBinding.menuDrawerLayout
        if (drawer.isDrawerVisible(activityBrowseBinding.hamburgerContainer)) {
            drawer.closeDrawers()
        } else if (twxMenuView != null) {
            drawer.openDrawer(GravityCompat.END)
        }
    }

    /**
     * A null item is ignored silently, unlike the long press and download handlers, which show an
     * error. The item is stored before its collection is looked up.
     */
    override fun onContentItemClicked(item: TWXContentItem?) {
        if (item == null) return
        if (isDrawerOpen) activityBrowseBinding.menuDrawerLayout.closeDrawers()
        clickedContentItem = item
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXCollection?> {
            // The collection may be null; it is still passed to the navigator.
            override fun executeQuery(database: TWXDatabase): TWXCollection? = database.collectionsDao()!!.getById(item.collectionId)

            override fun onResult(result: TWXCollection?) {
                // Any navigation failure, including a null project, is only logged and not shown
                // to the user.
                try {
                    TWXNavigator.navigateToContentItem(item, result, project!!, 0, this@TWXProjectListActivity, launcher)
                } catch (e: Exception) {
                    TWXLogger.error(e)
                }
            }
        })
    }

    /** After an offline copy was removed (false) the list is filled again. */
    private val refreshAfterOfflineToggle = TWXCallbackWithResult<Boolean> { if (it == false) showList() }

    override fun onContentItemLongClicked(item: TWXContentItem?) {
        if (item == null) return TWXAlerter.showError("Content item is null", this)
        toggleLongPressOfflineCollectionOption(item, refreshAfterOfflineToggle)
    }

    override fun onContentItemDownloadIconClicked(item: TWXContentItem?) {
        if (item == null) return TWXAlerter.showError("Content item is null", this)
        toggleDownloadIconClickedOfflineCollectionOption(item, refreshAfterOfflineToggle)
    }

    /**
     * Only the menu's size reports are forwarded; reports tagged with listTag are ignored.
     */
    override fun onNewSize(count: Int, listLoaded: Boolean, tag: String?) {
        if (tag == "menu") twxMenuView?.onSizeResize(count, listLoaded)
    }

    /**
     * Reloads project data and the menu only; styles are not read again.
     */
    override fun reloadRecyclerView() {
        reloadData(launcher) { }
    }

    override fun onDatabaseError(e: Exception?) {
        TWXAlerter.showError(e?.localizedMessage, this)
    }

    /**
     * Left empty: these callbacks need no handling on this screen.
     */
    override fun onStyleLoaded() {}

    override fun onDetailPageHideTOC() {}

    override fun onDetailPageToggleTOC() {}

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback, webView: WebView) {}

    override fun onHideCustomView(webView: WebView) {}

    companion object {
        /**
         * Item id matched in onOptionsItemSelected to open or close the hamburger drawer.
         */
        private const val MENU_ITEM_HAMBURGER = 6
    }
}
