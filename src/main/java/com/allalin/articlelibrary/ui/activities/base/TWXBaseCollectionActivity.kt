/*
 * Base of the collection screens: onCreate reads the project, collection and item from intent
 * extras and subscribes to download events for the screen's whole life. updateProject re-reads
 * these and the collection style from the database, hands over to onStyleLoaded, and may start
 * fullReload, whose single running request is guarded by projectReloadDone. Offline downloads and
 * removals go through database callbacks. They share offlineCollection, offlineCallback and
 * clickedContentItem with renewCollectionOffline and onDownloadOfflineComplete, which end the
 * change and update the shown collection. The drawer listeners keep the hamburger icon in step
 * with the drawer, and web views asking for the location are answered directly or after a runtime
 * permission request.
 */
package com.allalin.articlelibrary.ui.activities.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDrawableKit
import com.allalin.articlelibrary.kits.TWXJavaScriptKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.webview.TWXWebView
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import java.util.Timer

/**
 * Base of the collection screens (browse, downloads, detail): the project, collection and style
 * they show, the action bar buttons and the drawer, reloading the project from the server,
 * downloading or removing collections for offline use, and the location their web views ask for.
 */
abstract class TWXBaseCollectionActivity : TWXBaseActivity(), DrawerLayout.DrawerListener, TWXMenuItemsClickListener,
    TWXDownloadSubscribe.TWXDownloaderSubscriber, TWXWebView.TWXGeoPermissionListener {

    /**
     * Registered by each subclass; every navigation and reload started here answers through it.
     */
    abstract val launcher: ActivityResultLauncher<Intent>

    val context: Context?
        get() = this

    /**
     * The item last tapped or pressed long; reloadContentItem and onDownloadFailed compare ids
     * with it.
     */
    var clickedContentItem: TWXContentItem? = null
    var style: TWXCollectionStyle? = null
    var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * True while the shown collection is atomic and not yet on the device; renewCollectionOffline
     * and onDownloadOfflineComplete update it.
     */
    var isToggleOfflineCollection = false
    var isLoadingBackground = false
    var isDrawerOpen = false
    var isDownloadFragmentDisplayed = false
    var paywallActivityCalled = false
    var isFullReloadNeeded = false
    var showBackButton = false
    var itemPageNumber = 0
    var isShowDebugInfo = false
    var isDownloadRemoved = false
    var isDownloadCancelled = false
    /**
     * Download sizes and per-file progress, handed to the progress fragment by
     * firstBundleProgressFragment.
     */
    var totalSizeToDownload: Long = 0
    var sizeDownloaded: Long = 0
    var offlineZipFiles: HashMap<String, Long> = HashMap()
    var offlineImages: HashMap<String, Int> = HashMap()

    /** The collection whose offline state is being changed, and who wants to hear the outcome. */
    private var offlineCollection: TWXCollection? = null
    private var offlineCallback: TWXCallbackWithResult<Boolean>? = null

    /**
     * A web view's pending location request, kept while the permission dialog is open.
     */
    private var geoOrigin: String? = null
    private var geoCallback: GeolocationPermissions.Callback? = null

    /** [0] is false while a project reload from the server runs. */
    private val projectReloadDone = booleanArrayOf(true)
    private var optionsMenu: Menu? = null
    private var menuDrawable: MaterialMenuDrawable? = null

    val twxWebviewListener: TWXWebViewListener = object : TWXWebViewListener {
        override fun onGetCustomVars(url: String, view: WebView, context: Context) {
            try {
                // A null project throws here, and the exception is caught and logged like any
                // other.
                TWXJavaScriptKit.runGetCustomVars(context, Uri.parse(url), view, project!!)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
        }

        override fun onSetCustomVars(url: String, context: Context) {
            try {
                TWXCustomVars.instance.process(context, Uri.parse(url), project!!.id)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
            // The reload with HUD runs even when processing the variables failed.
            forceFullReloadWithHUD(launcher)
        }
    }

    abstract fun onStyleLoaded()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        project = parcelableExtra("project", TWXProject::class.java)
        collection = parcelableExtra("collection", TWXCollection::class.java)
        contentItem = parcelableExtra("contentItem", TWXContentItem::class.java)
        // Page 0 when the intent has no page number.
        itemPageNumber = intent.getIntExtra("page_number", 0)
        showBackButton = intent.getBooleanExtra("show.back.button", false)
        isFullReloadNeeded = intent.getBooleanExtra("shouldReload", false)
        firebaseAnalytics = try {
            FirebaseAnalytics.getInstance(this)
        } catch (e: Exception) {
            TWXLogger.error(e)
            null
        }
        // An atomic collection is shown only once all of it is on the device.
        isToggleOfflineCollection = collection?.let { it.isAtomic && !it.isOffline } == true
        TWXDownloadSubscribe.subscribe(this)
        setOptionActionBar(showBackButton, collection?.title)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val project = project
        val collection = collection
        // Only on first creation: a screen recreated with saved state does not start the download
        // again.
        if (savedInstanceState == null && isToggleOfflineCollection && project != null && collection != null) {
            toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog(project, collection, null)
        }
    }

    override fun onDestroy() {
        TWXDownloadSubscribe.remove(this)
        super.onDestroy()
    }

    /**
     * From Android 13 the typed overload is used; older versions use the untyped call.
     */
    private fun <T : android.os.Parcelable> parcelableExtra(name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(name, type)
        else @Suppress("DEPRECATION") intent.getParcelableExtra(name)

    /**
     * Re-reads the project, collection and collection style, then hands over to [onStyleLoaded];
     * a project whose reload time has passed is reloaded from the server as well.
     */
    fun updateProject() {
        val current = project ?: return
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXCollectionStyle?> {
            override fun executeQuery(database: TWXDatabase): TWXCollectionStyle? {
                // A missing row keeps the current project; the collection below is handled the
                // same way.
                database.projectsDao()!!.getProjectById(current.id)?.let { project = it }
                collection?.let { shown -> database.collectionsDao()!!.getById(shown.id)?.let { collection = it } }
                // Without a collection the style is null, and onResult still runs.
                val shown = collection ?: return null
                return database.collectionStyleDao()!!.getFromCollectionStyleId(project!!.id, shown.collectionStyleId)
            }

            override fun onResult(result: TWXCollectionStyle?) {
                style = result
                setOptionActionBar(showBackButton, collection?.title)
                invalidateOptionsMenu()
                onStyleLoaded()
                val nextFullReload = project?.nextFullReload
                // a preview publication is not on the server
                if (TWXPreferences.isTwixlPreviewPublication(this@TWXBaseCollectionActivity)) return
                // Examples: nextFullReload yesterday or missing gives a reload; tomorrow gives
                // none unless the intent asked for one. The reload may use the HTTP cache.
                if (isFullReloadNeeded || nextFullReload == null || nextFullReload.before(Date())) {
                    fullReload(false, null)
                }
            }
        })
    }

    /**
     * Reloads the project from the server; [force] skips the HTTP cache. [callback] runs when the
     * reload has ended, whatever its outcome.
     */
    fun fullReload(force: Boolean, callback: TWXCallback?) {
        val current = project
        // Without a project, or while a reload runs, no request is made and the callback runs at
        // once.
        if (current == null || !projectReloadDone[0]) {
            callback?.callback()
            return
        }
        projectReloadDone[0] = false
        showLoadingBackground(true)
        ApplicationCalls.application(this, current.id, current.entitlementToken, !force, object : TWXRetroCallback<Void>() {
            override fun onResponse(code: Int, body: Void?) {
                showLoadingBackground(false)
                // 304 means the cached copy is current and counts as success; the update callback
                // gets the flag array and the caller's callback.
                if (code == 200 || code == 304) {
                    TWXDatabaseHelper.executeTask(this@TWXBaseCollectionActivity,
                        TWXUpdateProjectResponseCallback(this@TWXBaseCollectionActivity, projectReloadDone, callback))
                } else {
                    // Any other status ends the reload here: the flag is reset, the error shows
                    // and the callback runs.
                    projectReloadDone[0] = true
                    displayError(translate(R.string.error_project_reload))
                    callback?.callback()
                }
            }

            override fun onFailure(t: Throwable?) {
                showLoadingBackground(false)
                projectReloadDone[0] = true
                // Invalid app key failures are not shown to the reader.
                if (!isInvalidAppKeyException(t?.message)) {
                    displayError(t?.message ?: translate(R.string.error_project_reload))
                }
                callback?.callback()
            }
        })
    }

    private fun showLoadingBackground(loading: Boolean) {
        // The menu is rebuilt so it can reflect the new state.
        isLoadingBackground = loading
        invalidateOptionsMenu()
    }

    open fun reloadData(launcher: ActivityResultLauncher<Intent>, onClickListener: () -> Unit) {
        setOptionActionBar(showBackButton, collection?.title)
        invalidateOptionsMenu()
    }

    open fun reloadContentItem(contentItem: TWXContentItem?) {
        // Only a fresh copy of the same item replaces clickedContentItem.
        if (contentItem != null && contentItem.id == clickedContentItem?.id) {
            clickedContentItem = contentItem
        }
    }

    open fun toggleDebugOption() {
        isShowDebugInfo = !isShowDebugInfo
    }

    override fun forceFullReloadWithHUD(launcher: ActivityResultLauncher<Intent>) {
        TWXNavigator.reloadProject(project, false, true, this, launcher)
    }

    /** Runs a drawer or menu action: "reload", "settings" or "debug". */
    fun actionLauncher(type: String) {
        // Unknown action names do nothing.
        when (type) {
            "reload" -> forceFullReloadWithHUD(launcher)
            "settings" -> TWXNavigator.navigateToSettingsForProject(project, collection, contentItem, this, launcher)
            "debug" -> toggleDebugOption()
        }
    }

    fun goToCollection(collectionId: String, activity: TWXBaseCollectionActivity, onShown: () -> Unit) {
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXCollection?> {
            override fun executeQuery(database: TWXDatabase): TWXCollection? = database.collectionsDao()!!.getById(collectionId)

            override fun onResult(result: TWXCollection?) {
                val current = project
                // A missing collection or project does nothing, and onShown is not called.
                if (result == null || current == null) return
                // Opens with a back button, on page 0.
                TWXNavigator.navigateToViewControllerForCollection(result, null, current, activity, true, false, 0, launcher)
                onShown()
            }
        })
    }

    fun navigateToWebLink(item: TWXContentItem) {
        // Items without contentData open nothing.
        val url = item.contentData ?: return
        TWXUrlNavigator(url, this, launcher, project!!, collection, item).start()
    }

    /**
     * -1 when there is no intent or no message extra.
     */
    fun getResultMessage(intent: Intent?): Int = intent?.getIntExtra(TWXActivityKit.MESSAGE, -1) ?: -1

    fun setOptionActionBar(showBack: Boolean, title: String?) {
        configureWithProject(project, showBack, title)
        val decorView = window.decorView as ViewGroup
        val observer = decorView.viewTreeObserver
        // A new listener is added on each call and gets the observer, together with the overflow
        // button's description used to find it.
        observer.addOnGlobalLayoutListener(
            OverflowButtonColorListener(decorView, getString(androidx.appcompat.R.string.abc_action_menu_overflow_description), this, observer))
    }

    /**
     * Matches case-insensitively with optional separators: "Invalid App Key", "invalid app_key"
     * and "INVALIDAPPKEY" all match.
     */
    fun isInvalidAppKeyException(message: String?): Boolean =
        message != null && INVALID_APP_KEY.containsMatchIn(message)

    /** Shows [message] in a banner over the top of the screen that slides away after a while. */
    fun displayError(message: String?) {
        // Null or empty messages show nothing.
        if (message.isNullOrEmpty()) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        // An earlier banner is removed first, so only one shows at a time.
        content.findViewById<View>(R.id.error_banner)?.let { content.removeView(it) }
        val padding = TWXPixelKit.scaledPixel(12f, this)
        val banner = LinearLayout(this)
        banner.id = R.id.error_banner
        banner.setBackgroundColor(Color.argb(230, 176, 0, 32))
        banner.setPadding(padding, padding, padding, padding)
        val text = TextView(this)
        text.text = message
        text.setTextColor(Color.WHITE)
        banner.addView(text)
        content.addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // After ERROR_BANNER_MILLIS (4 s), DisplayNonBlokingErrorTask runs on the Timer's own
        // thread with this activity and the banner.
        Timer().schedule(DisplayNonBlokingErrorTask(this, banner), ERROR_BANNER_MILLIS)
    }

    // -----------------------------
    // Action bar
    // -----------------------------

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so menuItemEnableOnlyOne and menuItemEnableAlViewsAgain can reach it; the menu is
        // cleared on each build, and subclasses add their buttons.
        optionsMenu = menu
        menu.clear()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // TWXActivityKit handles the item first; what it leaves goes to the base class, where home
        // acts as back.
        return TWXActivityKit.onOptionsItemSelected(this, launcher, this, item, project, collection, contentItem) ||
            super.onOptionsItemSelected(item)
    }

    /**
     * Without a project tint colour the icons are black.
     */
    private fun tintColor(project: TWXProject?): Int = TWXColorKit.parseColor(project?.navBarTintColor, Color.BLACK)

    fun installLoadingButton(menu: Menu) {
        val item = menu.add(Menu.NONE, MENU_ITEM_LOADING, Menu.NONE, R.string.progress_bar)
        val progress = ProgressBar(this)
        progress.isIndeterminate = true
        val size = TWXPixelKit.scaledPixel(24f, this)
        progress.layoutParams = ViewGroup.LayoutParams(size, size)
        item.actionView = progress
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    fun installMenuButton(menu: Menu, project: TWXProject?) {
        val drawable = MaterialMenuDrawable(this, tintColor(project), MaterialMenuDrawable.Stroke.THIN)
        // The icon matches the drawer when the menu is built; the drawer callbacks animate it
        // afterwards.
        drawable.iconState = if (isDrawerOpen) MaterialMenuDrawable.IconState.X else MaterialMenuDrawable.IconState.BURGER
        menuDrawable = drawable
        menu.add(Menu.NONE, MENU_ITEM_HAMBURGER, Menu.NONE, R.string.menu_button)
            .setIcon(drawable)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    fun installReloadButton(menu: Menu, project: TWXProject?) {
        installIconButton(menu, TWXActivityKit.MENU_ITEM_RELOAD, R.string.reload_button, R.drawable.ic_reload, project)
    }

    fun installSettingsButton(menu: Menu, project: TWXProject?) {
        installIconButton(menu, TWXActivityKit.MENU_ITEM_SETTINGS, R.string.settings_title, R.drawable.ic_settings, project)
    }

    private fun installIconButton(menu: Menu, id: Int, title: Int, icon: Int, project: TWXProject?) {
        // Mutated so each button's tint stays on its own copy of the icon.
        val drawable = ContextCompat.getDrawable(this, icon)?.mutate()
        drawable?.let { TWXDrawableKit.setTintColorSrcIn(it, tintColor(project)) }
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Example: with reload, settings and hamburger in the menu and the hamburger's id, only the
     * hamburger stays enabled. Nothing happens before the menu exists.
     */
    fun menuItemEnableOnlyOne(id: Int) {
        val menu = optionsMenu ?: return
        for (i in 0 until menu.size()) {
            menu.getItem(i).isEnabled = menu.getItem(i).itemId == id
        }
    }

    fun menuItemEnableAlViewsAgain() {
        val menu = optionsMenu ?: return
        for (i in 0 until menu.size()) {
            menu.getItem(i).isEnabled = true
        }
    }

    fun showNavigationTools() {
        TWXActivityKit.showNavigationTools(this)
    }

    // -----------------------------
    // Drawer
    // -----------------------------

    open fun onPreDrawerOpen() {}

    open fun onPreDrawerClosed() {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {
        isDrawerOpen = true
        menuDrawable?.animateIconState(MaterialMenuDrawable.IconState.X)
    }

    override fun onDrawerClosed(drawerView: View) {
        isDrawerOpen = false
        menuDrawable?.animateIconState(MaterialMenuDrawable.IconState.BURGER)
        onPreDrawerClosed()
    }

    override fun onDrawerStateChanged(newState: Int) {
        // Called whenever the closed drawer starts moving; dragging and then settling can call it
        // more than once before onDrawerOpened sets isDrawerOpen.
        if (newState != DrawerLayout.STATE_IDLE && !isDrawerOpen) {
            onPreDrawerOpen()
        }
    }

    // -----------------------------
    // Offline collections
    // -----------------------------

    fun toggleLongPressOfflineCollectionOption(item: TWXContentItem, callback: TWXCallbackWithResult<Boolean>?) {
        // Remembered so later reloads and failure messages refer to this item.
        clickedContentItem = item
        TWXDatabaseHelper.executeTask(this, LongPressOfflineCollectionCallback(item, this, callback))
    }

    fun toggleDownloadIconClickedOfflineCollectionOption(item: TWXContentItem, callback: TWXCallbackWithResult<Boolean>) {
        clickedContentItem = item
        TWXDatabaseHelper.executeTask(this, OfflineCollectionOptionCallback(item, this, callback))
    }

    /** Asks whether to remove the offline copy of [collection]. */
    fun toggleOfflineOptionCollectionOffline(project: TWXProject, collection: TWXCollection, item: TWXContentItem,
                                             callback: TWXCallbackWithResult<Boolean>?) {
        // Remembered so renewCollectionOffline stores the new state on this collection.
        offlineCollection = collection
        TWXDatabaseHelper.executeTask(this, OfflineCollectionSizeCallback(project, collection, this, item, callback))
    }

    /** Asks whether to download [collection] for offline use. */
    fun toggleOfflineOptionCollectionOnlineOnDemandWithDialog(project: TWXProject, collection: TWXCollection,
                                                             callback: TWXCallbackWithResult<Boolean>?) {
        // A missing callback is replaced by one that does nothing.
        TWXDatabaseHelper.executeTask(this, TWXToggleOfflineOnDemandWithDialogCallback(project, collection, this,
            callback ?: TWXCallbackWithResult { }))
    }

    /** Downloads [collection] for offline use; [callback] hears true once it is complete. */
    fun toggleOfflineOptionCollectionOnlineOnDemandWithoutDialog(project: TWXProject, collection: TWXCollection,
                                                                callback: TWXCallbackWithResult<Boolean>?) {
        // Resets the cancel and remove flags for the new download and keeps the callback until
        // onDownloadOfflineComplete.
        offlineCollection = collection
        offlineCallback = callback
        isDownloadCancelled = false
        isDownloadRemoved = false
        TWXDatabaseHelper.executeTask(this, TWXToggleOfflineCollectionOnlineCallback(project, collection, this, collection.id, this))
    }

    /** Stores the new offline state of the collection being downloaded or removed. */
    fun renewCollectionOffline(isOffline: Boolean) {
        // Does nothing when no collection is being changed.
        val changed = offlineCollection ?: return
        // Changed before the insert, so the same object is also the copy this screen shows.
        changed.isOffline = isOffline
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
            override fun executeQuery(database: TWXDatabase): Any? {
                database.collectionsDao()!!.insert(changed)
                return null
            }

            override fun onResult(result: Any?) {
                if (changed.id == collection?.id) {
                    collection = changed
                    // Removing an atomic collection's offline copy sets the flag again; a
                    // completed download clears it.
                    isToggleOfflineCollection = !isOffline && changed.isAtomic
                }
                reloadContentItem(clickedContentItem)
            }
        })
    }

    fun setDownloadProgressFragmentFirstTime(project: TWXProject, collection: TWXCollection, downloadId: String) {
        // Marked before the database task, so the fragment counts as shown from now on.
        isDownloadFragmentDisplayed = true
        TWXDatabaseHelper.executeTask(this, DownloadProgressFirstTimeCallback(project, collection, this, downloadId))
    }

    /** Arguments of the download progress fragment. */
    fun firstBundleProgressFragment(collection: TWXCollection, contentItem: TWXContentItem?): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("project", project)
        bundle.putParcelable("collection", collection)
        bundle.putParcelable("contentItem", contentItem)
        bundle.putLong("totalSizeToDownload", totalSizeToDownload)
        bundle.putLong("sizeDownloaded", sizeDownloaded)
        // HashMap is Serializable, so both maps fit in the bundle.
        bundle.putSerializable("offlineZipFiles", offlineZipFiles)
        bundle.putSerializable("offlineImages", offlineImages)
        return bundle
    }

    fun addLoadingFragment(containerId: Int, fragment: Fragment, tag: String) {
        // No transaction once the activity is finishing or destroyed; the commit runs at once,
        // even after the state was saved.
        if (isFinishing || isDestroyed) return
        isDownloadFragmentDisplayed = true
        supportFragmentManager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss()
    }

    fun removeLoadingFragment(tag: String?) {
        // The flag is cleared even when the fragment is not found or the activity is finishing.
        isDownloadFragmentDisplayed = false
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        if (isFinishing || isDestroyed) return
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    override fun onDownloadOfflineComplete(downloadId: String) {
        val changed = offlineCollection
        // The collection's id is passed as the download id when the download starts, so any other
        // completion only refreshes the tapped item.
        if (changed == null || changed.id != downloadId) {
            reloadContentItem(clickedContentItem)
            return
        }
        removeLoadingFragment(downloadId)
        TWXUtil.enableScreenOrientation(this)
        val callback = offlineCallback
        // Cleared before the database read, so a repeated completion takes the first branch.
        offlineCallback = null
        offlineCollection = null
        isOnDemand = false
        if (changed.id == collection?.id) {
            isToggleOfflineCollection = false
        }
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXCollection?> {
            override fun executeQuery(database: TWXDatabase): TWXCollection? = database.collectionsDao()!!.getById(changed.id)

            override fun onResult(result: TWXCollection?) {
                if (result != null && result.id == collection?.id) {
                    collection = result
                }
                reloadContentItem(clickedContentItem)
                reloadData(launcher, SetDownloadCompletedAction)
                // The callback hears true only when the download was not cancelled and the
                // database marks the collection offline; otherwise it is not called.
                if (!isDownloadCancelled && result?.isOffline == true) {
                    callback?.callback(true)
                }
            }
        })
    }

    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {}

    override fun onDownloadFailed(update: TWXArticleUpdate) {
        // Failures show only for the item the reader tapped.
        if (update.item.id == clickedContentItem?.id) {
            displayError(update.throwable?.message)
        }
    }

    // -----------------------------
    // Web pages asking for the location
    // -----------------------------

    override fun geoPermissionListener(origin: String?, callback: GeolocationPermissions.Callback?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Allowed without asking; retain false, so the web view does not remember the answer.
            callback?.invoke(origin, true, false)
        } else {
            geoOrigin = origin
            geoCallback = callback
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Registered as a field initializer, before the activity starts; after the answer the pending
     * request is cleared so it is answered once.
     */
    private val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        geoCallback?.invoke(geoOrigin, granted, false)
        geoCallback = null
        geoOrigin = null
    }

    companion object {
        /** Set while a collection the reader asked for is downloaded for offline use. */
        var isOnDemand = false

        private const val MENU_ITEM_HAMBURGER = 6
        private const val MENU_ITEM_LOADING = 104
        private const val ERROR_BANNER_MILLIS = 4000L
        private val INVALID_APP_KEY = Regex("invalid\\s*app[\\s_-]*key", RegexOption.IGNORE_CASE)
    }
}
