/*
 * Shows a project's downloaded collections in a full-screen collection view, with an optional side
 * menu in a drawer on the end edge. onCreate reads the project from the launching intent, builds
 * the layout and starts a background load of the downloads collection style and cell style. When
 * that load finishes, the list is configured, or the activity closes with an error if either style
 * is missing. The project, style, cellStyle, twxMenuView and collectionView fields are shared by
 * the click, refresh and menu handlers. Each reloadData call rebuilds the side menu when the
 * project asks for one.
 */
package com.allalin.articlelibrary.ui.activities.collection.downloads

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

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
import com.allalin.pdflibrary.R

class TWXDownloadsActivity : TWXBaseCollectionActivity(),
    TWXBaseCollectionAdapter.CollectionAdapterListener, TWXWebView.CustomViewListener {
    /**
     * Assigned in onCreate before any other use; the reloadData override and every handler below
     * read it.
     */
    lateinit var activityBrowseBinding: ActivityBrowseBinding
    /**
     * Stays null until the background query in displayDownloadedCollections sets it; the click
     * callbacks pass whatever value it holds at that moment.
     */
    private var cellStyle: TWXIStyle? = null
    /**
     * Built only when the project uses a hamburger menu, and replaced on every reloadData call;
     * onNewSize dereferences it for the "menu" tag.
     */
    private var twxMenuView: TWXMenuView? = null
    /**
     * Created in onCreate, so the later non-null assertions depend on onCreate having run.
     */
    private var collectionView: TWXCollectionView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 added the typed overload of getParcelableExtra; older releases only have the
        // untyped one. If the extra is absent, project stays null and the later project!! calls
        // throw.
        project = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("project", TWXProject::class.java)
        } else {
            intent.getParcelableExtra("project")
        }

        activityBrowseBinding = ActivityBrowseBinding.inflate(layoutInflater)
        setContentView(activityBrowseBinding.root)

        // Pull-to-refresh asks the base class for a full reload and redraws the downloads list
        // only after its callback fires.
        activityBrowseBinding.swipeRefreshLayout.setOnRefreshListener {
            fullReload(false, object : TWXCallback {
                override fun callback() {
                    displayDownloadedCollections(activityBrowseBinding.contentFrame)
                }
            })
        }
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        setOptionActionBar(true, getString(R.string.action_downloads))
        // Its tag is "downloads", so onNewSize ignores size reports from this view and reacts only
        // to the "menu" tag.
        collectionView = TWXCollectionView(
            "downloads",
            this,
            launcher,
            com.allalin.articlelibrary.R.string.empty,
            com.allalin.articlelibrary.R.string.empty,
            com.allalin.articlelibrary.R.string.reload_button,
            null
        )
        activityBrowseBinding.contentFrame.addView(collectionView, params)
        //set listener that reacts on drawer actions
        activityBrowseBinding.menuDrawerLayout.addDrawerListener(this)
        // The loading state shown next stays visible until displayDownloadedCollections configures
        // the view in its result callback.
        reloadData(launcher) { }
        collectionView!!.showLoading()
        displayDownloadedCollections(activityBrowseBinding.contentFrame)
    }

    override fun onResume() {
        super.onResume()
        // On first start this runs right after the call in onCreate, so reloadData, and with it
        // the side menu build, runs twice.
        reloadData(launcher) { }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // There is no return here, so after dispatching back the item still falls through
                // to the superclass handler.
                onBackDispatched()
            }
            // Menu item id of the side navigation menu button
            6 -> {
                toggleMenu()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // A null project counts as having no hamburger menu.
        val useHamburgerMenu: Boolean = project?.useHamburgerMenu == true
        if (useHamburgerMenu) {
            //Show action #6 that toggles side navigation menu
            if (this.isLoadingBackground) {
                //Loading
                installLoadingButton(menu)
            } else {
                //Menu button
                this.installMenuButton(menu, project)
            }
        } else {
            // Without a hamburger menu, the drawer is locked closed so that a swipe cannot open an
            // empty side panel.
            activityBrowseBinding.menuDrawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            )
            if (this.isLoadingBackground) {
                //Loading
                installLoadingButton(menu)
            } else if (!TWXPreferences.isTwixlPreviewPublication(this)) {
                //Reload button except in preview
                installReloadButton(menu, project)
            }
            // The settings button appears only when the current collection is the root collection.
            if (this.getCollection() != null && this.getCollection()!!.isRoot) {
                //In the root display settings option buton
                installSettingsButton(menu, project)
            }
        }

        // Returning true on every path keeps the menu visible.
        return true
    }

    override fun onContentItemClicked(item: TWXContentItem?) {
        if (isDrawerOpen) {
            activityBrowseBinding.menuDrawerLayout.closeDrawers()
        }
        this.clickedContentItem = item
        // The collection lookup runs through the database helper, and navigation happens in
        // onResult. Any exception thrown by the navigator is only logged, so the user sees
        // nothing.
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
            override fun executeQuery(database: TWXDatabase): TWXCollection {
                return database.collectionsDao()!!
                    .getById(item!!.collectionId)!!
            }

            override fun onResult(result: Any?) {
                val collection = result as TWXCollection?
                try {
                    TWXNavigator.navigateToContentItem(
                        item, collection, project!!, 0, this@TWXDownloadsActivity, launcher
                    )
                } catch (e: Exception) {
                    TWXLogger.error(e)
                }
            }
        })
    }

    override fun onContentItemLongClicked(item: TWXContentItem?) {
        if (item != null) {
            this.clickedContentItem = item
            // The base class decides what a long press does. The list is rebuilt only when it
            // reports false; a null or true result leaves the list as it is.
            super.toggleLongPressOfflineCollectionOption(item, object : TWXCallbackWithResult<Boolean> {
                override fun callback(result: Boolean?) {
                    if (result != null && !result){
                        collectionView!!.configureWithDownloadedCollections(
                            this@TWXDownloadsActivity,
                            project!!,
                            style,
                            cellStyle,
                            this@TWXDownloadsActivity,
                            twxWebviewListener,
                        )
                    }
                }

            })

        } else {
            TWXAlerter.showError("Content item is null", this)
        }

    }

    override fun onContentItemDownloadIconClicked(item: TWXContentItem?) {
        if (item != null) {
            this.clickedContentItem = item
            // Same contract as the long press: the list is rebuilt only when the base class
            // reports false.
            super.toggleDownloadIconClickedOfflineCollectionOption(item, object : TWXCallbackWithResult<Boolean> {
                override fun callback(result: Boolean?) {
                    if (result != null && !result) {
                        collectionView!!.configureWithDownloadedCollections(
                            this@TWXDownloadsActivity,
                            project!!,
                            style,
                            cellStyle,
                            this@TWXDownloadsActivity,
                            twxWebviewListener
                        )
                    }
                }

            })
        } else {
            TWXAlerter.showError("Content item is null", this)
        }
    }

    override fun onNewSize(size: Int, allItemsLoaded: Boolean, tag: String?) {
        // Only the side menu reports sizes with the "menu" tag, so its view must already exist
        // when such a report arrives.
        if (tag == "menu") {
            twxMenuView!!.onSizeResize(size, allItemsLoaded)
        }
    }

    override fun reloadRecyclerView() {
        reloadData(launcher) { }
    }

    override fun onDatabaseError(e: Exception?) {
        TWXAlerter.showError(e!!.localizedMessage, this)
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the result API requires. Results are ignored.
     */
    override val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? -> }

    /**
     * Runs the base reload first. It then replaces any existing side menu with a new one and sizes
     * the drawer container, and it always stops the refresh spinner.
     */
    override fun reloadData(launcher: ActivityResultLauncher<Intent>, onClickListener: () -> Unit) {
        super.reloadData(launcher, onClickListener)
        val useHamburgerMenu: Boolean = project?.useHamburgerMenu == true
        if (useHamburgerMenu) {
            activityBrowseBinding.hamburgerContainer.removeAllViews()
            twxMenuView =
                TWXMenuView(this, launcher, "browse", project!!, twxWebviewListener)
            // The width is given in dp and converted to pixels; for example, a width of 300 at
            // density 2.0 gives 600 px.
            val param = RelativeLayout.LayoutParams(
                (project!!.hamburgerMenuWidth * TWXDeviceKit.getDensity(this)).toInt(),
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            activityBrowseBinding.hamburgerContainer.addView(twxMenuView, param)
            val lp = activityBrowseBinding.hamburgerContainer
                .layoutParams as DrawerLayout.LayoutParams
            // The drawer panel's own width is set as well, so the container matches the menu view
            // inside it.
            lp.width =
                (project!!.hamburgerMenuWidth * TWXDeviceKit.getDensity(this)).toInt()
            twxMenuView!!.configureMenuView(this, project!!, this)
        }

        // Pull-to-refresh is turned off for horizontal scrolling, matched without regard to case,
        // so "Horizontal" also disables it. Any other direction enables it.
        if (style != null && style!!.scrollDirection != null) {
            activityBrowseBinding.swipeRefreshLayout.isEnabled =
                !style!!.scrollDirection.equals("horizontal", ignoreCase = true)
        }
        activityBrowseBinding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Closes the drawer before handing the action to the base class.
     */
    fun launchAction(action: String) {
        closeMenu()
        super.actionLauncher(action)
    }



    /**
     * Other content may occupy the container, so the menu view is attached again before opening.
     * Opening is posted so the drawer opens after the new width has been laid out. Nothing happens
     * if no menu view was built.
     */
    private fun openMenu() {
        if (twxMenuView != null) {
            activityBrowseBinding.hamburgerContainer.removeAllViews()
            val lp = activityBrowseBinding.hamburgerContainer
                .layoutParams as DrawerLayout.LayoutParams
            lp.width =
                (project!!.hamburgerMenuWidth * TWXDeviceKit.getDensity(this)).toInt()
            activityBrowseBinding.hamburgerContainer.addView(twxMenuView)
            activityBrowseBinding.hamburgerContainer.post {
                activityBrowseBinding.menuDrawerLayout.openDrawer(
                    GravityCompat.END
                )
            }
        }
    }

    private fun closeMenu() {
        activityBrowseBinding.menuDrawerLayout
            .closeDrawers()
    }

    /**
     * If the drawer shows the menu, it closes. If the drawer shows other content, the menu
     * replaces it and onPreDrawerOpen is called. If the drawer is hidden, the menu simply opens.
     */
    private fun toggleMenu() {
        if (activityBrowseBinding.menuDrawerLayout
                .isDrawerVisible(activityBrowseBinding.hamburgerContainer)
        ) {
            if (activityBrowseBinding.hamburgerContainer.getChildAt(0) == twxMenuView) {
                closeMenu()
            } else {
                openMenu()
                onPreDrawerOpen()
            }
        } else {
            openMenu()
        }
    }

    /**
     * The query writes style and cellStyle straight into the activity's fields and returns null,
     * so onResult reads the fields rather than its argument. Both styles are looked up by the
     * project id together with the downloads-specific style ids.
     */
    fun displayDownloadedCollections(frameLayout: FrameLayout) {
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any> {
            override fun executeQuery(database: TWXDatabase): Any? {
                style = database.collectionStyleDao()!!.getFromCollectionStyleId(project?.id, project?.downloadsCollectionStyleId)
                cellStyle = database.itemStyleDao()!!.getById(project?.id, project?.downloadsCellStyleId)
                return null
            }
            override fun onResult(result: Any?) {
                // Both styles are required; if either is missing, the activity finishes with an
                // error instead of showing an empty list.
                if (style != null && cellStyle != null) {
                    val hex = style!!.backgroundColor
                    // The collection style's background colour string is parsed and applied to the
                    // frame that holds the list.
                    val color = TWXColorKit.parseColor(hex)
                    frameLayout.setBackgroundColor(color)
                    collectionView!!.setUpEmptyView(project,style)
                    collectionView!!.configureWithDownloadedCollections(
                        this@TWXDownloadsActivity,
                        project!!,
                        style,
                        cellStyle,
                        this@TWXDownloadsActivity,
                        twxWebviewListener
                    )
                    // Also ends a pull-to-refresh that led to this redraw.
                    activityBrowseBinding.swipeRefreshLayout.isRefreshing = false
                } else {
                    TWXActivityKit.finishWithError(
                        "No download style defined!",
                        this@TWXDownloadsActivity
                    )
                }
            }
        })
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback, webView: WebView) {

    }

    override fun onHideCustomView(webView: WebView) {

    }
    override fun onStyleLoaded() {

    }

    override fun onDetailPageHideTOC() {
    }

    override fun onDetailPageToggleTOC() {

    }
}
