/*
 * Shows a project's collection as a scrollable list inside a drawer layout, with an optional
 * hamburger menu view in the drawer and an overlay container for full-screen web video. reloadData
 * rebuilds the menu and reconfigures the collection view from the project, collection and style
 * held by the base class. Clicks on content items either open a URL-based action or navigate to
 * the item. Results from launched screens come back through launcher, which re-reads project,
 * collection and item from the database on a background task, then finishes, reloads or navigates
 * according to the returned message. The custom-view callbacks swap a web view for its full-screen
 * view and back, keeping the shared mCustom* fields in step.
 */
package com.allalin.articlelibrary.ui.activities.collection.browse

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.TextUtilsCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.ActivityBrowseBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXCrashKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.collection.TWXCollectionView
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.menu.TWXMenuView
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.articlelibrary.util.permissions.TWXPermissions
import com.allalin.pageslibrary.views.webview.TWXWebView
import java.util.Locale

class TWXBrowseCollectionActivity : TWXBaseCollectionActivity(), TWXWebView.CustomViewListener, TWXBaseCollectionAdapter.CollectionAdapterListener {
    /**
     * Set in the launcher's database step when the current collection links to a free paid
     * collection, or read from the result intent when the result message is 1; the private
     * reloadData navigates to it and then clears it.
     */
    internal var paidCollectionId: String? = null
    lateinit var activityBrowseBinding: ActivityBrowseBinding
    private var twxMenuView: TWXMenuView? = null
    private var collectionView: TWXCollectionView? = null
    /**
     * Set once the style arrives; while it is false and no style exists, reloadData shows the
     * collection view empty with onSizeResize(0, true) instead of configuring it.
     */
    private var isStyleLoaded = false
    /**
     * Keeps the notification permission prompt to at most one request per activity instance, even
     * though onStyleLoaded can run more than once.
     */
    private var notificationPermissionLaunched = false
    /**
     * Last item passed to onContentItemClicked, including null; while non-null, each activity
     * result reloads the items that target the downloaded collections.
     */
    private var contentItemClicked: TWXContentItem? = null
    /**
     * Replaced whenever a result carries a collection list, and added to when a result carries a
     * single collection after an item click.
     */
    private var collectionListDownloaded: MutableList<TWXCollection> = ArrayList()
    /**
     * Records whether the action bar was visible when a custom view was shown, so onHideCustomView
     * restores navigation tools only in that case.
     */
    private var actionBarShowing = false
    private var fullScreenWebview = false
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mCustomViewContainer: RelativeLayout? = null
    private var mCustomWebview: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here because every later callback reaches views through it.
        activityBrowseBinding = ActivityBrowseBinding.inflate(layoutInflater)
        setContentView(activityBrowseBinding.root)

        activityBrowseBinding.swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh does a full reload without the HUD; the callback stops the spinner
            // once that reload reports back.
            fullReload(false, object : TWXCallback {
                override fun callback() {
                    activityBrowseBinding.swipeRefreshLayout.isRefreshing = false
                }
            })
        }

        activityBrowseBinding.menuDrawerLayout.addDrawerListener(this)

        activityBrowseBinding.hamburgerContainer.setBackgroundColor(Color.WHITE)

        // Tagged "browse" so that onNewSize routes size updates to this view; the retry callback
        // runs a full reload with the HUD.
        collectionView = TWXCollectionView("browse", this, launcher, R.string.empty, R.string.error_view_nothing_here, R.string.retry_button, object : TWXCallback {
            override fun callback() {
                forceFullReloadWithHUD()
            }
        })

        collectionView!!.setBackgroundColor(Color.WHITE)

        // Overlay for web video in full screen; it is added after the collection view so it is
        // drawn on top of it.
        mCustomViewContainer = RelativeLayout(this)

        activityBrowseBinding.contentFrame.addView(collectionView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        activityBrowseBinding.contentFrame.addView(mCustomViewContainer)

        // In offline-toggle mode the list stays hidden until onDownloadOfflineComplete makes it
        // visible again.
        if (isToggleOfflineCollection) {
            collectionView!!.visibility = View.GONE
        }
    }

    override fun onResume() {
        // The project is refreshed before the base resume and the analytics calls below, which
        // read it.
        updateProject()
        super.onResume()
        TWXAnalyticsService.getInstance(this)!!.trackCollectionIdView(collection, project, "browse")
        TWXNewAnalyticsService.getInstance(this)!!.trackCollectionIdView(collection, project, "browse", firebaseAnalytics)
        // The shared static flag is handled by the first activity that resumes and is then reset,
        // so later resumes skip the extra reload.
        if (TWXBaseActivity.isReloadData) {
            reloadData(launcher) {}
            TWXBaseActivity.isReloadData = false
        }
    }

    override fun onDownloadOfflineComplete(downloadId: String) {
        super.onDownloadOfflineComplete(downloadId)
        runOnUiThread { collectionView!!.visibility = View.VISIBLE }
    }

    override fun onStyleLoaded() {
        isStyleLoaded = true
        // The reload waits for the style; the permission prompt runs in the reload's completion
        // callback, only once, and never in reviewer mode.
        reloadData(launcher) {
            if (!notificationPermissionLaunched && !TWXReaderSettings.isReviewerMode) {
                TWXPermissions.displayNotificationPermission(notificationPermissionLauncher, this)
                notificationPermissionLaunched = true
            }
        }
    }

    fun logoutDone() {
        // Re-reads project, collection and, if one is open, the content item by id in
        // executeQuery; onResult then runs a full reload with the HUD using the fresh rows.
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?>  {
            override fun executeQuery(database: TWXDatabase): Any? {
                project = database.projectsDao().getProjectById(project?.id)
                collection = database.collectionsDao().getById(collection?.id)

                if (contentItem != null) {
                    contentItem = database.itemDao().getById(contentItem?.id)
                }
                return null
            }

            override fun onResult(result: Any?) {
                forceFullReloadWithHUD()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (collectionView != null) {
            // Stores the visible item index under "currentPosition"; onRestoreInstanceState reads
            // it back and falls back to 0.
            outState.putInt("currentPosition", collectionView!!.currentItem)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val previousPosition = savedInstanceState.getInt("currentPosition", 0)

        // The view exists here because onCreate always runs before onRestoreInstanceState.
        collectionView!!.setCurrentItem(previousPosition)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Without a project only the items added by the base class stay in the menu.
        if (project == null) {
            return true
        }

        // Hamburger projects show only the loading button or the menu button. Other projects lock
        // the drawer closed and show the loading or reload button, plus settings on the root
        // collection. For example, a preview publication that is not loading gets no reload
        // button.
        if (project != null && project!!.useHamburgerMenu) {
            if (isLoadingBackground) {
                installLoadingButton(menu)
            } else {
                installMenuButton(menu, project)
            }
        } else {
            activityBrowseBinding.menuDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            if (isLoadingBackground) {
                installLoadingButton(menu)
            } else if (!TWXPreferences.isTwixlPreviewPublication(this)) {
                installReloadButton(menu, project)
            }

            if (collection != null && collection!!.isRoot) {
                installSettingsButton(menu, project)
            }
        }
        return true
    }

    override fun onPreDrawerClosed() {
        // Re-enables every menu item that onPreDrawerOpen disabled.
        menuItemEnableAlViewsAgain()
    }

    override fun onPreDrawerOpen() {
        showNavigationTools()
        // 6 is the menu button that toggles the drawer
        menuItemEnableOnlyOne(6)
    }

    /**
     * Rebinds both adapters so their visible rows are redrawn after the base class flips the debug
     * option.
     */
    override fun toggleDebugOption() {
        super.toggleDebugOption()

        if (collectionView!!.adapter != null) {
            collectionView!!.adapter!!.notifyDataSetChanged()
        }

        if (twxMenuView != null && twxMenuView!!.adapter != null) {
            twxMenuView!!.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The drawer button closes an open drawer. Otherwise it opens the drawer at END for
        // left-to-right locales and at START for right-to-left ones. DrawerLayout throws
        // IllegalArgumentException when no drawer sits at that gravity, so that case is only
        // logged.
        if (menuItem.itemId == 6) {
            val openned = isDrawerOpen

            if (openned) {
                activityBrowseBinding.menuDrawerLayout.closeDrawers()
            } else {
                try {
                    if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        activityBrowseBinding.menuDrawerLayout.openDrawer(Gravity.END)
                    } else {
                        activityBrowseBinding.menuDrawerLayout.openDrawer(Gravity.START)
                    }
                } catch (e: IllegalArgumentException) {
                    TWXLogger.error(e)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onDetailPageHideTOC() { /* nothing to do here */
    }

    override fun onDetailPageToggleTOC() { /* nothing to do here */
    }

    /**
     * Runs the base reload first, then rebuilds the hamburger menu and reconfigures the list. The
     * spinner is always stopped and onClickListener is always invoked, whichever branch runs.
     */
    override fun reloadData(launcher: ActivityResultLauncher<Intent>, onClickListener: () -> Unit) {
        super.reloadData(launcher, onClickListener)

        if (project != null) {
            if (project!!.useHamburgerMenu && collection != null) {
                // Old menu views are removed so repeated reloads do not stack menus. The width is
                // density times hamburgerMenuWidth; for example, 2.0 × 300 gives 600 px. It is
                // applied both to the menu and to the drawer container's layout params.
                activityBrowseBinding.hamburgerContainer.removeAllViews()
                twxMenuView = TWXMenuView(this, launcher, "browse", project!!, twxWebviewListener)
                val width = (TWXDeviceKit.getDensity(this) * project!!.hamburgerMenuWidth).toInt()
                val params = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
                activityBrowseBinding.hamburgerContainer.addView(twxMenuView, params)
                val drawerparms = activityBrowseBinding.hamburgerContainer.layoutParams as DrawerLayout.LayoutParams
                drawerparms.width = (TWXDeviceKit.getDensity(this) * project!!.hamburgerMenuWidth).toInt()

                twxMenuView!!.configureMenuView(this, project!!, this)
            }
        }

        if (style == null && !isStyleLoaded) {
            collectionView!!.onSizeResize(0, true)
        } else {
            if (style != null && style!!.scrollDirection != null) {
                // Pull-to-refresh is disabled when the style scrolls "horizontal", compared
                // ignoring case, and enabled for any other non-null direction.
                activityBrowseBinding.swipeRefreshLayout.isEnabled = !style!!.scrollDirection.equals("horizontal", true)
            }
            // isFullReloadNeeded is passed through from the base class; the launcher sets it from
            // the "reloadData" result extra before calling reloadData.
            collectionView!!.configureWithCollection(this, project, collection, style, this, twxWebviewListener, isFullReloadNeeded)
        }

        activityBrowseBinding.swipeRefreshLayout.isRefreshing = false

        onClickListener.invoke()
    }

    override fun reloadContentItem(contentItem: TWXContentItem?) {
        // Updates the base state first, then redraws only that item in the list instead of
        // reconfiguring the whole collection.
        super.reloadContentItem(contentItem)
        collectionView!!.updateContentItemInCollection(this, project, contentItem, style, this, twxWebviewListener)
    }

    fun launchAction(type: String) {
        // Drawers are closed before the base action runs, so an action started from the menu does
        // not leave the drawer open.
        activityBrowseBinding.menuDrawerLayout.closeDrawers()

        super.actionLauncher(type)
    }

    override fun onContentItemClicked(item: TWXContentItem?) {
        // The clicked item is stored before any check, so the launcher later sees it even when it
        // is null or not highlightable.
        contentItemClicked = item

        if (item == null) {
            TWXAlerter.showError("Content item is null", this)
        }
        try {
            //Do not continue if not highlightable
            if (item == null || !item.isHighlightable()) {
                return
            }

            // Refreshes the item's row before acting on it.
            reloadContentItem(item)

            if (isDrawerOpen) {
                activityBrowseBinding.menuDrawerLayout.closeDrawers()
            }

            if (item.contentType == "weblink") {
                try {
                    val uri = Uri.parse(item.contentData)

                    if (uri.scheme != null && uri.host != null && uri.scheme.equals("tp-collection", true) && uri.host.equals("hamburger-menu", true)) {
                        val drawerLayout = activityBrowseBinding.menuDrawerLayout

                        if (drawerLayout.isDrawerOpen(activityBrowseBinding.hamburgerContainer)) {
                            drawerLayout.closeDrawer(activityBrowseBinding.hamburgerContainer)
                        } else {
                            drawerLayout.openDrawer(activityBrowseBinding.hamburgerContainer)
                        }
                        return
                    } else if (uri.scheme != null && uri.scheme.equals("tp-restore-purchases", true)) {
                        TWXUrlNavigator.onLoadUrlTpRestorePurchase(uri, this, project, null, object : TWXUrlNavigator.FullReloadCallback {
                            override fun onFullReload() {
                                this@TWXBrowseCollectionActivity.forceFullReloadWithHUD()
                            }
                        })
                        return
                    } else if (collection != null && collection!!.isRoot && uri.scheme.equals("tp-navigate-up", true)) {
                        return
                    }

                    //open any other link through the url navigator
                    TWXUrlNavigator(uri.toString(), this, launcher, project!!, collection, item).start()

                    TWXAnalyticsService.getInstance(this)!!.trackContentItemIdView(project!!, collection, item, 0)
                } catch (exception: Exception) {
                    // A message exactly equal to "This is a test crash" (case-sensitive) calls the
                    // crash kit; any other failure is logged and shown to the user.
                    if (exception.message.equals("This is a test crash", ignoreCase = false)) {
                        TWXCrashKit.generateMSAppCenterCrash()
                    } else {
                        TWXLogger.error(exception)
                        TWXAlerter.showError(exception.toString(), this)
                    }
                }
            } else {
                // Item ids are compared ignoring case against the item this screen already holds,
                // so clicking the open item again does nothing.
                if (contentItem != null && contentItem!!.id.equals(item.id, true)) {
                    //Same article we do nothing
                    return
                } else {
                    TWXNavigator.navigateToContentItem(item, collection, project!!, 0, this, launcher)
                    return
                }
            }
        } catch (ex: Exception) {
            // Failures outside the weblink branch are only logged, except the same exact crash
            // message, which also calls the crash kit.
            if (ex.message.equals("This is a test crash", ignoreCase = false)) {
                TWXCrashKit.generateMSAppCenterCrash()
            } else {
                TWXLogger.error(ex)
            }
        }

    }

    override fun onContentItemLongClicked(item: TWXContentItem?) {
        if (item == null) {
            TWXAlerter.showError("Content item is null", this)
        } else {
            // The row is refreshed first. When the base long-press option reports true, the item
            // is then handled as a normal click.
            reloadContentItem(item)

            super.toggleLongPressOfflineCollectionOption(item, object : TWXCallbackWithResult<Boolean> {
                override fun callback(result: Boolean?) {
                    if (result != null && result) {
                        onContentItemClicked(item)
                    }
                }
            })
        }
    }

    override fun onContentItemDownloadIconClicked(item: TWXContentItem?) {
        if (item == null) {
            TWXAlerter.showError("Content item is null", this)
        } else {
            // Same flow as the long click, but through the download-icon option of the base class.
            reloadContentItem(item)

            super.toggleDownloadIconClickedOfflineCollectionOption(item, object : TWXCallbackWithResult<Boolean> {
                override fun callback(result: Boolean?) {
                    if (result != null && result) {
                        onContentItemClicked(item)
                    }
                }
            })
        }
    }

    override fun onNewSize(count: Int, listLoaded: Boolean, tag: String?) {
        // Tags other than "browse" and "menu" are ignored.
        if (tag == "browse") {
            collectionView!!.onSizeResize(count, listLoaded)
        } else if (tag == "menu") {
            twxMenuView!!.onSizeResize(count, listLoaded)
        }
    }

    override fun reloadRecyclerView() {
        // Reloads are suppressed while the download fragment is shown or a paywall screen is open;
        // the launcher clears paywallActivityCalled when request code 8 or 7 returns.
        if (!isDownloadFragmentDisplayed && !paywallActivityCalled) {
            reloadData(launcher) {}
        }
    }

    override fun onDatabaseError(e: Exception?) {
        // Shows the exception's message through the base class error display.
        displayError(e!!.message)
    }

    ///////////////////////////////////////////////
    /// All custom view functions go here
    ///////////////////////////////////////////////

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback, webView: WebView) {
        // Frees the orientation and hides the status bar. API 30+ uses the insets controller;
        // older versions set the fullscreen window flag.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        val actionBar = getSupportActionBar()
        // Navigation tools are hidden only if the action bar was visible, and that fact is kept
        // for onHideCustomView.
        if (actionBar != null && actionBar.isShowing) {
            actionBarShowing = true
            TWXActivityKit.hideNavigationTools(this)
        } else {
            actionBarShowing = false
        }

        mCustomWebview = webView

        // A custom view is already shown: dismiss the new one
        if (mCustomView != null) {
            // Only one custom view is shown at a time; the new one is reported hidden at once and
            // not added.
            callback!!.onCustomViewHidden()
            return
        }

        // 1 Stash the custom view
        mCustomView = view
        // The source web view is hidden while its full-screen view fills the overlay container;
        // onHideCustomView makes it visible again through mCustomWebview.
        webView!!.visibility = View.GONE

        // 2 Add the custom view to the view hierarchy
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mCustomViewContainer!!.addView(view, params)

        // 3 Keep the callback to signal when the custom view is hidden
        mCustomViewCallback = callback

        // use fullscreen
        fullScreenWebview = true
    }

    override fun onHideCustomView(webView: WebView) {
        // The status bar comes back the same way it was hidden: through the insets controller on
        // API 30+, otherwise by clearing the fullscreen flag.
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.show(WindowInsets.Type.statusBars())
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        if (actionBarShowing) {
            TWXActivityKit.showNavigationTools(this)
        }

        // With no custom view shown, only the window and toolbar state above is restored.
        if (mCustomView == null) {
            return
        }

        // 1 Hide the custom views
        // 2 Remove custom view from main view hierarchy
        mCustomWebview!!.visibility = View.VISIBLE
        mCustomView!!.visibility = View.GONE
        // The view is removed from the container before the WebChromeClient callback runs, and
        // mCustomView is cleared so the next onShowCustomView is accepted.
        mCustomViewContainer!!.removeView(mCustomView)

        // 3  Signal completeness
        mCustomViewCallback!!.onCustomViewHidden()

        // 4 Reset references
        mCustomView = null

        // 5 Reset full screen mode
        fullScreenWebview = false
    }

    /////////////////////////////////////////////////
    /// Launch
    /////////////////////////////////////////////////

    private fun reloadData() {
        // After the reload, a pending paid collection id that differs from the current collection
        // opens that collection, refreshes the item and clears the id. An id equal to the current
        // collection stays set.
        reloadData(launcher) {
            if (!paidCollectionId.isNullOrEmpty()) {
                if (collection?.id != paidCollectionId) {
                    goToCollection(paidCollectionId!!)
                    reloadContentItem(contentItem)
                    paidCollectionId = null
                }
            }
        }
    }

    fun forceFullReloadWithHUD() {
        // Forwards to the base class with this activity's result launcher.
        forceFullReloadWithHUD(launcher)
    }

    private fun goToCollection(collectionId: String) {
        // The completion lambda finishes this screen, so the target collection replaces it rather
        // than stacking on top.
        super.goToCollection(collectionId, this@TWXBrowseCollectionActivity) {
            finish()
        }
    }

    /******************************************
     *
     * LAUNCHER
     *
     *****************************************/

    override val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
        // Handles every result from screens started through this launcher. It reads REQUEST_CODE
        // and the extras first, then runs the database task whose onResult picks the follow-up.
        // Like any registerForActivityResult call, it is set up as a property so it is registered
        // before the activity starts.
        val intent = it.data

        // When extras or REQUEST_CODE are missing this is null, and the checks against 8, 7 and 10
        // all fail.
        val requestCode = intent?.extras?.getInt("REQUEST_CODE")

        // API 33+ uses the typed getter; older versions use the untyped one with the type
        // argument.
        val collectionListResult: MutableList<TWXCollection>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getParcelableArrayList(COLLECTION_LIST_DOWNLOADED, TWXCollection::class.java)
            } else {
                intent?.extras?.getParcelableArrayList<TWXCollection>(COLLECTION_LIST_DOWNLOADED)
            }

        // A result without a list keeps the previous list.
        if (collectionListResult != null) {
            collectionListDownloaded = collectionListResult
        }

        if (requestCode == 8 || requestCode == 7) {
            paywallActivityCalled = false
        }

        if (requestCode == 10) {
            //Clear the url navigation history
            TWXUrlNavigator.cleanHistoryBack()
        }

        // Only after an item click does the result's single collection join the list, and only
        // then are the items targeting each listed collection reloaded.
        if (contentItemClicked != null) {
            val resultCollection: TWXCollection? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getParcelable("com.allalin.twixlreader.COLLECTION", TWXCollection::class.java)
            } else {
                intent?.extras?.getParcelable("com.allalin.twixlreader.COLLECTION")
            }
            if (resultCollection != null) {
                collectionListDownloaded.add(resultCollection)
            }

            for (collection in collectionListDownloaded) {
                reloadContentItemsFromCollection(project!!, collection)
            }
        }

        // An item returned under "contentItem" has its row refreshed immediately, before the
        // database task runs.
        val item2: TWXContentItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.extras?.getParcelable("contentItem", TWXContentItem::class.java)
        } else {
            intent?.extras?.getParcelable("contentItem")
        }
        if (item2 != null) {
            reloadContentItem(item2)
        }

        val resultMessage = getResultMessage(intent)

        // Message 6 is passed on straight away through finishWithMessage, and no database work
        // runs.
        if (resultMessage == 6) {
            TWXActivityKit.finishWithMessage(6, this)
            return@registerForActivityResult
        }

        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
            // Shared between executeQuery and onResult of this task.
            var paidCollection: TWXCollection? = null

            override fun executeQuery(database: TWXDatabase): Any? {
                // Runs off the main thread. It re-reads the project only if one is already set,
                // always re-reads the collection, and records paidCollectionId only when the
                // linked paid collection is marked free.
                if (project != null) {
                    project = database.projectsDao().getProjectById(project?.id)
                }
                collection = database.collectionsDao().getById(collection?.id)

                if (!collection?.paidCollectionId.isNullOrEmpty()) {
                    paidCollection = database.collectionsDao().getById(collection?.paidCollectionId)

                    if (paidCollection?.isFree == true) {
                        paidCollectionId = paidCollection!!.id
                    }
                }

                if (contentItem != null) {
                    contentItem = database.itemDao().getById(contentItem?.id)
                }

                return null
            }

            override fun onResult(result: Any?) {
                // A collection that no longer exists in the database ends the screen with message
                // 2.
                if (collection == null) {
                    TWXActivityKit.finishWithMessage(2, this@TWXBrowseCollectionActivity)
                    return
                }

                setOptionActionBar(showBackButton, collection!!.title)

                // An "error" extra takes priority over every result message; errors about invalid
                // app keys are not shown.
                val errorMessage = intent?.getStringExtra("error")

                if (errorMessage != null) {
                    //If its a fatal error about APP Keys don't show it to the user
                    if (!isInvalidAppKeyException(errorMessage)) {
                        displayError(errorMessage)
                    }
                } else if (resultMessage == 1) {
                    // Message 1 re-enables pull-to-refresh, stores the returned collection id for
                    // the private reloadData, and runs a full reload with the HUD.
                    activityBrowseBinding.swipeRefreshLayout.isEnabled = true
                    paidCollectionId = intent?.getStringExtra("com.allalin.twixlreader.COLLECTION_ID")
                    forceFullReloadWithHUD()
                } else if (resultMessage == 3 && (requestCode == 8 || requestCode == 7)) {
                    //Stay only when the user is entitled to this paid collection
                    if (project!!.hasEntitlementToken() && !collection!!.isFree!! && collection!!.isPurchased(this@TWXBrowseCollectionActivity)) {
                        return
                    }
                    finish()
                } else if (resultMessage == 3) {
                    finish()
                } else if (resultMessage == 5 && !collection!!.isRoot) {
                    TWXActivityKit.finishWithMessage(5, this@TWXBrowseCollectionActivity)
                } else if (resultMessage == 5 || resultMessage == 9) {
                    reloadData()
                } else if (resultMessage == 8) {
                    if (intent != null) {
                        // Message 8 carries a back count, which defaults to -1. Only counts above
                        // 1 on a non-root collection navigate up, with one step fewer; for
                        // example, 3 gives finishWithNavigateUp(this, 2), while 1 does nothing.
                        val number = intent.getIntExtra("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK", -1)

                        if (number > 1 && collection != null && !collection!!.isRoot) {
                            TWXActivityKit.finishWithNavigateUp(this@TWXBrowseCollectionActivity, number - 1)
                        }
                    }
                } else {
                    // Any other message reloads, with a full reload only when the result's
                    // "reloadData" extra is true.
                    isFullReloadNeeded = intent?.extras?.getBoolean("reloadData") ?: false
                    reloadData()
                }
            }
        })
    }

    /******************************************
     *
     * PERMISSION NOTIFICATION
     *
     *****************************************/
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
    }

    /**
     * Loads, on a background task, the items of this project whose target collection is the given
     * one, then refreshes each row on the result.
     */
    private fun reloadContentItemsFromCollection(project: TWXProject, collection: TWXCollection) {
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<List<TWXContentItem>> {
            override fun executeQuery(database: TWXDatabase): List<TWXContentItem>? {
                return database.itemDao().getByTargetCollectionId(project.id, collection.id)
            }

            override fun onResult(result: List<TWXContentItem>?) {
                for (item in result!!) {
                    reloadContentItem(item)
                }
            }
        })
    }

    companion object {
        /**
         * Extra key under which returning screens place the downloaded collection list read by the
         * launcher.
         */
        private const val COLLECTION_LIST_DOWNLOADED = "COLLECTION_LIST"
    }
}
