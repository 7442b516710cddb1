/*
 * Shows a web page inside the app, taking the project, collection, content item, page number and
 * start URL from the launching intent. onCreate sets up the web view and two clients. The
 * WebViewClient sends each navigation through onLink and shows or hides the progress bar. The
 * WebChromeClient feeds the load percentage into that bar. The screen title comes from the item,
 * else the URL's host, and after a page load the page's own title replaces it when the item has
 * none. The web view's history is saved with the activity state, so a recreated screen restores it
 * instead of loading the start URL again.
 */
package com.allalin.articlelibrary.ui.activities.webbrowser

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.activity.result.contract.ActivityResultContracts

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity

/**
 * The in-app browser for web links. Pages on the web load in place; the app's own links, mail,
 * phone and links marked for the device browser go through TWXUrlNavigator. Back steps through
 * the browser's history before the screen closes; the action bar's close button closes at once.
 */
class TWXWebBrowserViewController : TWXBaseActivity() {

    /**
     * Both views are assigned in onCreate before the clients that use them are installed. The
     * menu, back handling, state saving and onDestroy read them after that.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    /**
     * Passed unchanged to TWXUrlNavigator for each link it handles; 0 when the intent carries no
     * page number.
     */
    private var pageNumber = 0

    /**
     * Handed to TWXUrlNavigator, and its result callback does nothing. It is registered as a
     * property initializer, so registration happens while the activity is constructed, before it
     * starts, as the Activity Result API requires.
     */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_browser)

        // Each of these is null when the intent does not carry it. onLink needs the project to
        // hand links on.
        project = extra("project", TWXProject::class.java)
        collection = extra("collection", TWXCollection::class.java)
        contentItem = extra("contentItem", TWXContentItem::class.java)
        pageNumber = intent.getIntExtra("page_number", 0)
        val url = intent.getStringExtra("url")

        // The title is the item's title, else the host part of the start URL. It stays null when
        // there is neither.
        configureWithProject(project, true, contentItem?.title ?: url?.let { Uri.parse(it).host })

        progressBar = findViewById(R.id.webBrowserProgress)
        webView = findViewById(R.id.webBrowserView)
        // JavaScript and DOM storage are enabled so that pages relying on scripts and local
        // storage work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the web view from loading the link itself, and onLink makes
            // that decision.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                onLink(request.url.toString())

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progressBar.visibility = View.GONE
                // The page title replaces the host-based title only when the item supplied no
                // title and the page reports a non-empty one.
                if (contentItem?.title == null && !view.title.isNullOrEmpty()) {
                    configureWithProject(project, true, view.title)
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }
        }

        // On recreation the saved back/forward list is restored and the start URL is not loaded. A
        // fresh start without a URL logs an error and closes the screen.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else if (url.isNullOrEmpty()) {
            TWXLogger.error("The web browser was opened without a URL")
            finish()
        } else {
            webView.loadUrl(url)
        }
    }

    /**
     * True when the link was taken away from the web view.
     */
    private fun onLink(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        // A link stays in the web view only when all three hold: its scheme is http or https in
        // any case, the whole URL string lacks the tp-open-in-device-browser=1 marker, and its
        // path does not end in .pdf in any case. For example, an https link whose path ends in
        // .PDF, or a mailto link, both go on to the navigator.
        if ((scheme == "http" || scheme == "https") && !url.contains("tp-open-in-device-browser=1") && uri.path?.endsWith(".pdf", true) != true) {
            return false
        }
        // Without a project, false is returned, so the web view loads the link itself.
        val shown = project ?: return false
        // start() reports whether the navigator took the link, and that becomes the answer of
        // shouldOverrideUrlLoading.
        return TWXUrlNavigator(url, this, launcher, shown, collection, contentItem, webView, pageNumber).start()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The open-in-browser entry is always kept in the overflow menu, never on the bar.
        menu.add(Menu.NONE, MENU_OPEN_IN_BROWSER, Menu.NONE, translate(R.string.web_browser_open_in_browser))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button closes the screen at once, skipping any web history.
            android.R.id.home -> {
                finish()
                true
            }
            // The page currently shown is preferred over the start URL. Nothing happens when both
            // are null.
            MENU_OPEN_IN_BROWSER -> {
                (webView.url ?: intent.getStringExtra("url"))?.let { TWXNavigator.navigateToBrowser(it, this) }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackDispatched() {
        // Each back press pops one history entry. Only when none is left does the base class
        // handle back.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackDispatched()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the web view's back/forward list into the bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState)
    }

    override fun onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Database errors are only logged here.
     */
    override fun onDatabaseError(exception: Exception?) {
        TWXLogger.error(exception)
    }

    /**
     * Uses the typed getter on Android 13 (TIRAMISU) and later, and the deprecated untyped one
     * before that. Either returns null when the extra is absent.
     */
    private fun <T : Parcelable> extra(name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(name, type)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(name)
        }

    companion object {
        /**
         * Item id of the overflow entry, matched in onOptionsItemSelected beside
         * android.R.id.home.
         */
        private const val MENU_OPEN_IN_BROWSER = 1
    }
}
