/*
 * Builds a sideways pager over a collection's items, with a table of contents drawer and, when the
 * project asks for one, a hamburger menu drawer. reloadData reads item ids and content types in a
 * database task, passes them to detailViewPager, and jumps once to the item and page the screen
 * was opened with. Every later page change goes through onItemShown, which loads only the visible
 * page, loads that item's row and reports the view. paywallActivityCalled is set before each
 * paywall this class opens itself and is cleared when a result with request code 7 or 8 comes
 * back. Links, table of contents taps and menu taps all end in openItem, which stays in this pager
 * when it can.
 */
package com.allalin.articlelibrary.ui.activities.detail

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXDrawableKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle
import com.allalin.articlelibrary.ui.detail.toc.TWXTOCMenuAdapter
import com.allalin.articlelibrary.ui.menu.TWXMenuView
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService

/**
 * Shows the items of a collection one per page, swiped sideways: each item as the page its content
 * type calls for, with the collection's table of contents in a drawer. An item or collection that
 * is not paid for goes to the paywall instead.
 */
class TWXDetailCollectionActivity : TWXBaseCollectionActivity(), TWXDetailPageDelegate,
    TWXTOCMenuAdapter.MenuItemSelectedListener, TWXBaseCollectionAdapter.CollectionAdapterListener {

    /**
     * When set, the no-argument reloadData moves to this collection after reloading if it is not
     * the one shown, then clears it.
     */
    internal var paidCollectionId: String? = null
    lateinit var detailViewPager: TWXDetailViewPager
        private set
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var tocList: RecyclerView
    private lateinit var hamburgerContainer: RelativeLayout
    private lateinit var tocAdapter: TWXTOCMenuAdapter
    private var twxMenuView: TWXMenuView? = null
    /**
     * Lets the toggle know whether to hide or show the tools.
     */
    private var navigationToolsShown = true

    /** The item and page to show once the items are loaded; cleared after the first jump. */
    private var startItemId: String? = null
    private var startPageNumber = 0
    /**
     * The id of the last item whose row was requested. It stops a repeated request for the same
     * item and lets onItemShown drop results for an item the reader has already swiped past.
     */
    private var shownItemId: String? = null
    /**
     * The collection the table of contents was last filled with, so reloads of the same collection
     * do not refill it.
     */
    private var tocCollectionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        drawerLayout = findViewById(R.id.detail_drawer_layout)
        drawerLayout.addDrawerListener(this)
        hamburgerContainer = findViewById(R.id.hamburger_container)
        hamburgerContainer.setBackgroundColor(Color.WHITE)

        tocAdapter = TWXTOCMenuAdapter(this, this, project)
        tocList = findViewById(R.id.toc_list)
        tocList.layoutManager = LinearLayoutManager(this)
        tocList.adapter = tocAdapter

        val pager = findViewById<ViewPager2>(R.id.my_viewpager)
        // The pager keeps one page on each side ready; loadOnly unloads those neighbours so only
        // the visible page stays loaded.
        pager.offscreenPageLimit = 1
        detailViewPager = TWXDetailViewPager(this)
        detailViewPager.setViewPager2(pager)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onItemShown(position)
            }
        })

        // Taken from the item the screen opened with, before any reload, so the first reload can
        // jump to it.
        startItemId = contentItem?.id
        startPageNumber = itemPageNumber
        setOptionActionBar(showBackButton, contentItem?.title ?: collection?.title)
    }

    override fun onResume() {
        updateProject()
        super.onResume()
        TWXAnalyticsService.getInstance(this)!!.trackCollectionIdView(collection, project, "detail")
        TWXNewAnalyticsService.getInstance(this)!!.trackCollectionIdView(collection, project, "detail", firebaseAnalytics)
        // The flag is shared through TWXBaseActivity, so the first screen to resume after it is
        // set clears it and reloads.
        if (TWXBaseActivity.isReloadData) {
            TWXBaseActivity.isReloadData = false
            reloadData()
        }
    }

    override fun onStyleLoaded() {
        reloadData(launcher, StyleLoadedNoOp)
    }

    /**
     * Reads the items the collection shows in detail, in their sort order, into the pager and the
     * table of contents. A collection that is neither free nor paid for opens the paywall instead.
     */
    override fun reloadData(launcher: ActivityResultLauncher<Intent>, onClickListener: () -> Unit) {
        super.reloadData(launcher, onClickListener)
        setOptionActionBar(showBackButton, contentItem?.title ?: collection?.title)
        val project = project
        val collection = collection
        // Even without a project or collection, the completion still runs so the caller's
        // follow-up is not lost.
        if (project == null || collection == null) {
            onClickListener.invoke()
            return
        }

        if (project.useHamburgerMenu) {
            hamburgerContainer.removeAllViews()
            twxMenuView = TWXMenuView(this, launcher, "detail", project, twxWebviewListener)
            // The menu width is in dp. For example, a density of 2.0 and a width of 280 give 560
            // px, which is applied to both the menu view and the drawer container.
            val width = (TWXDeviceKit.getDensity(this) * project.hamburgerMenuWidth).toInt()
            hamburgerContainer.addView(twxMenuView, RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT))
            (hamburgerContainer.layoutParams as DrawerLayout.LayoutParams).width = width
            twxMenuView!!.configureMenuView(this, project, this)
        } else {
            // Without a hamburger menu, that drawer is locked closed so it cannot be swiped open.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, hamburgerContainer)
        }

        // Reviewer mode skips the purchase check. An unpaid collection opens the paywall once
        // until the flag is reset, and the pager is not filled; the completion runs either way.
        if (!collection.isPurchased(this) && !TWXReaderSettings.isReviewerMode) {
            if (!paywallActivityCalled) {
                paywallActivityCalled = true
                TWXNavigator.navigateToPayWall(0, project, collection, contentItem, false, this, launcher)
            }
            onClickListener.invoke()
            return
        }

        // With no loaded style, a style is built from the collection's style id, or from the
        // collection id when it has none.
        val collectionStyle = style ?: TWXCollectionStyle(collection.collectionStyleId ?: collection.id)
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<List<Map<String, String>>> {
            override fun executeQuery(database: TWXDatabase): List<Map<String, String>> {
                // Keeps only items that have content and are marked for detail, sorts them, and
                // reduces each to its id and content type; a null type becomes an empty string.
                return database.itemDao()!!.getListOfHaveContent(project.id, collection.id)
                    .filter { it.showInDetail }
                    .sortedWith(ContentItemSortOrderComparator())
                    .map { mapOf("id" to it.id, "contentType" to (it.contentType ?: "")) }
            }

            override fun onResult(result: List<Map<String, String>>?) {
                // The result can arrive after the screen has closed; it is dropped then.
                if (isFinishing || isDestroyed) return
                detailViewPager.reloadData(supportFragmentManager, lifecycle, project, collection, collectionStyle, result,
                    startItemId, startPageNumber)
                onResetSwiping()
                if (tocCollectionId != collection.id) {
                    tocCollectionId = collection.id
                    tocAdapter.updateCollection(this@TWXDetailCollectionActivity, project, collection)
                }
                // startItemId is cleared after the first jump, so later reloads keep the reader's
                // position.
                val startId = startItemId
                if (startId != null) {
                    startItemId = null
                    detailViewPager.goToItem(startId, startPageNumber, false)
                }
                // Handles the current page directly, so it is loaded and its item reported even
                // when the reload causes no page change event.
                detailViewPager.pageViewer2?.let { onItemShown(it.currentItem) }
                onClickListener.invoke()
            }
        })
    }

    fun reloadData() {
        // For example, with paidCollectionId "B" while collection "A" is shown, the completion
        // clears the id, calls goToCollection for "B" and passes finish as its callback.
        reloadData(launcher) {
            val paidId = paidCollectionId
            if (!paidId.isNullOrEmpty() && collection?.id != paidId) {
                paidCollectionId = null
                goToCollection(paidId, this) { finish() }
            }
        }
    }

    fun forceFullReloadWithHUD() {
        forceFullReloadWithHUD(launcher)
    }

    fun launchAction(type: String) {
        // Drawers close before the action runs.
        drawerLayout.closeDrawers()
        actionLauncher(type)
    }

    /**
     * The item at [position] became the shown one: it becomes the screen's item, its page loads
     * while the others unload, and the view is reported. An item that is not paid for opens the
     * paywall.
     */
    private fun onItemShown(position: Int) {
        val items = detailViewPager.getItems() ?: return
        // The position must index the pager's items; anything else is ignored.
        if (position < 0 || position >= items.size) return
        val itemId = items[position]["id"]

        // Runs before the repeat check, so the load state follows the position even when the item
        // is unchanged.
        loadOnly(position)

        if (itemId == null || itemId == shownItemId) return
        shownItemId = itemId
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXContentItem?> {
            override fun executeQuery(database: TWXDatabase): TWXContentItem? = database.itemDao()!!.getById(itemId)

            override fun onResult(result: TWXContentItem?) {
                val item = result ?: return
                // Drops stale results. If the reader swipes from A to B to C quickly and A's row
                // arrives after shownItemId has become C, it is ignored.
                if (shownItemId != item.id) return
                contentItem = item
                setOptionActionBar(showBackButton, item.title)
                val project = project ?: return
                // Article pages report their current page; other page types report 0.
                val page = (detailViewPager.getCurrentDetailPage() as? TWXDetailPageArticle)?.currentPage ?: 0
                TWXAnalyticsService.getInstance(this@TWXDetailCollectionActivity)!!.trackContentItemIdView(project, collection, item, page)
                TWXNewAnalyticsService.getInstance(this@TWXDetailCollectionActivity)!!
                    .trackContentItemIdView(project, collection, item, page, "detail", firebaseAnalytics)
                // The view is tracked before the paywall opens, so unpaid items are counted too.
                if (needsPurchase(item)) {
                    openPaywall(item)
                }
            }
        })
    }

    /** Loads the page at [position] and unloads every other page the pager has made. */
    private fun loadOnly(position: Int) {
        for (i in 0 until supportFragmentManager.fragments.size) {
            // Only detail pages that currently have a view are loaded or unloaded; other fragments
            // are skipped.
            val page = supportFragmentManager.fragments[i] as? TWXDetailPage ?: continue
            if (page.view == null) continue
            if (page.position == position) page.onLoad() else page.onUnload()
        }
    }

    private fun needsPurchase(item: TWXContentItem): Boolean =
        !TWXReaderSettings.isReviewerMode && !item.isPurchased(this)

    /**
     * An item pointing at an item of another collection gets the paywall of that collection;
     * an item with its own product the paywall of that item; any other item the paywall of this one.
     */
    private fun openPaywall(item: TWXContentItem) {
        // Nothing happens while a paywall is pending.
        if (paywallActivityCalled) return
        if (!item.targetContentItemId.isNullOrEmpty()) {
            // For an item that points at another item, the purchase check runs as a database task
            // in PurchaseCheckCallback; this branch does not set the flag here.
            TWXDatabaseHelper.executeTask(this, PurchaseCheckCallback(item, this))
        } else {
            paywallActivityCalled = true
            // Type 0 is used when the item has no product of its own, and the content item type
            // when it does.
            val type = if (item.productIdentifier.isNullOrEmpty()) 0 else TWXDialogActivity.PAYWALL_TYPE_FOR_CONTENT_ITEM
            TWXNavigator.navigateToPayWall(type, project, collection, item, false, this, launcher)
        }
    }

    /** Shows [item] at [pageNumber]: in this pager when it is one of its items, else on its own screen. */
    private fun openItem(item: TWXContentItem, pageNumber: Int) {
        if (needsPurchase(item)) {
            openPaywall(item)
            return
        }
        // goToItem returns false when the item is not in this pager; the item then opens on its
        // own screen, which needs the project.
        if (!detailViewPager.goToItem(item.id, pageNumber, true)) {
            TWXNavigator.navigateToContentItem(item, collection, project!!, pageNumber, this, launcher)
        }
    }

    // -----------------------------
    // Table of contents
    // -----------------------------

    override fun menuItemSelected(contentItem: TWXContentItem) {
        drawerLayout.closeDrawer(tocList)
        // Items from the table of contents always open at page 0.
        openItem(contentItem, 0)
    }

    override fun onDetailPageHideTOC() {
        drawerLayout.closeDrawer(tocList)
    }

    override fun onDetailPageToggleTOC() {
        if (drawerLayout.isDrawerOpen(tocList)) {
            drawerLayout.closeDrawer(tocList)
        } else {
            drawerLayout.openDrawer(tocList)
        }
    }

    // -----------------------------
    // Detail page delegate
    // -----------------------------

    override fun onDetailPageShowNavigationTools() {
        navigationToolsShown = true
        showNavigationTools()
    }

    override fun onDetailPageHideNavigationTools() {
        navigationToolsShown = false
        hideNavigationTools()
    }

    override fun onDetailPageToggleNavigationTools() {
        // Switches to the opposite of the current tool state, going through the same handlers the
        // pages call.
        if (navigationToolsShown) onDetailPageHideNavigationTools() else onDetailPageShowNavigationTools()
    }

    override fun onLoadURL(url: String?, item: TWXContentItem?, extern: Boolean): Boolean {
        // Returns false, meaning not handled, for an empty URL or when no project is loaded.
        if (url.isNullOrEmpty()) return false
        val project = project ?: return false
        if (extern) {
            TWXNavigator.navigateToBrowser(url, this)
            return true
        }
        // The current article page goes to the URL navigator; it is 0 for other page types.
        val page = (detailViewPager.getCurrentDetailPage() as? TWXDetailPageArticle)?.currentPage ?: 0
        return TWXUrlNavigator(url, this, launcher, project, collection, item, null, page).start(object : TWXUrlNavigator.TpCollectionCallback {
            // A link to the item already shown scrolls the current article page; on other page
            // types it does nothing.
            override fun onUrlLoadIsSameContentItem(pageNumber: Int) {
                (detailViewPager.getCurrentDetailPage() as? TWXDetailPageArticle)?.scrollToPage(pageNumber)
            }

            // A link to an item in this collection goes through openItem, so the purchase check
            // still applies.
            override fun onUrlLoadIsSameCollection(contentItem: TWXContentItem?, pageNumber: Int) {
                contentItem?.let { openItem(it, pageNumber) }
            }
        })
    }

    override fun onResetSwiping() {
        // Swiping stays on when there is no style or the setting is null; only an explicit false
        // turns it off.
        if (style?.allowSwipingInDetailView != false) {
            detailViewPager.enable()
        } else {
            detailViewPager.disable()
        }
    }

    // -----------------------------
    // Action bar and drawers
    // -----------------------------

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val project = project ?: return true
        // mutate gives this screen its own drawable state, so the tint does not change other
        // places that use the same icon.
        val toc = ContextCompat.getDrawable(this, R.drawable.ic_toc_2)?.mutate()
        toc?.let { TWXDrawableKit.setTintColorSrcIn(it, TWXColorKit.parseColor(project.navBarTintColor, Color.BLACK)) }
        menu.add(Menu.NONE, MENU_ITEM_TOC, Menu.NONE, R.string.toc_button).setIcon(toc).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Only one extra button is added. The loading button comes first, then the hamburger
        // button; the reload button is added only when neither applies and this is not a preview
        // publication.
        if (isLoadingBackground) {
            installLoadingButton(menu)
        } else if (project.useHamburgerMenu) {
            installMenuButton(menu, project)
        } else if (!TWXPreferences.isTwixlPreviewPublication(this)) {
            installReloadButton(menu, project)
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            MENU_ITEM_TOC -> onDetailPageToggleTOC()
            // The hamburger button toggles its drawer.
            MENU_ITEM_HAMBURGER -> if (drawerLayout.isDrawerOpen(hamburgerContainer)) {
                drawerLayout.closeDrawer(hamburgerContainer)
            } else {
                drawerLayout.openDrawer(hamburgerContainer)
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }
        return true
    }

    override fun onPreDrawerOpen() {
        showNavigationTools()
    }

    override fun onPreDrawerClosed() {
        menuItemEnableAlViewsAgain()
    }

    override fun toggleDebugOption() {
        super.toggleDebugOption()
        // Shows or hides the debug text to match the new setting, then reloads so the pages
        // reflect it.
        findViewById<TextView>(com.allalin.pageslibrary.R.id.txt_debug_info).visibility = if (isShowDebugInfo) View.VISIBLE else View.GONE
        reloadData(launcher, ToggleDebugOptionNoOp)
    }

    override fun onBackDispatched() {
        // Back closes an open drawer first, then lets the current page handle it, and only then
        // falls to the base class.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers()
            return
        }
        if (detailViewPager.getCurrentDetailPage()?.onBackPressed() == true) {
            return
        }
        super.onBackDispatched()
    }

    // -----------------------------
    // Hamburger menu items
    // -----------------------------

    override fun onContentItemClicked(item: TWXContentItem?) {
        item ?: return
        drawerLayout.closeDrawers()
        // For weblinks, the URL is in contentData. A link with the scheme tp-collection and the
        // host hamburger-menu, matched without case, is ignored. Any other link is loaded as an
        // in-app link.
        if (item.contentType == "weblink") {
            val url = item.contentData ?: return
            if (Uri.parse(url).scheme.equals("tp-collection", true) && Uri.parse(url).host.equals("hamburger-menu", true)) return
            onLoadURL(url, item, false)
        } else {
            openItem(item, 0)
        }
    }

    override fun onContentItemLongClicked(item: TWXContentItem?) {
        item?.let { toggleLongPressOfflineCollectionOption(it, null) }
    }

    override fun onContentItemDownloadIconClicked(item: TWXContentItem?) {
        item?.let { toggleLongPressOfflineCollectionOption(it, null) }
    }

    override fun onNewSize(count: Int, listLoaded: Boolean, tag: String?) {
        // Only the sizes of the menu list are handled here.
        if (tag == "menu") twxMenuView?.onSizeResize(count, listLoaded)
    }

    override fun reloadRecyclerView() {
        // No reload happens while the download fragment is shown or a paywall is pending.
        if (!isDownloadFragmentDisplayed && !paywallActivityCalled) {
            reloadData(launcher, ReloadRecyclerViewNoOp)
        }
    }

    override fun onDatabaseError(e: Exception?) {
        displayError(e?.message)
    }

    /**
     * Results of the screens this one opened. A paywall or entitlements screen that returns lets
     * the paywall open again; the rest is handled against fresh rows by LauncherResultCallback.
     */
    override val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        // The request code comes from the result's extras, not from the launch call, so a result
        // without extras gives null and matches none of the checks below.
        val requestCode = data?.extras?.getInt("REQUEST_CODE")
        if (requestCode == 8 || requestCode == 7) {
            paywallActivityCalled = false
        }
        if (requestCode == 10) {
            TWXUrlNavigator.cleanHistoryBack()
        }
        val message = getResultMessage(data)
        // Message 6 finishes this screen with the same message before any database work.
        if (message == 6) {
            TWXActivityKit.finishWithMessage(6, this)
            return@registerForActivityResult
        }
        // All other results are handled in a database task by LauncherResultCallback.
        TWXDatabaseHelper.executeTask(this, LauncherResultCallback(this, data, message, requestCode))
    }

    companion object {
        private const val MENU_ITEM_HAMBURGER = 6
        private const val MENU_ITEM_TOC = 105
    }
}
