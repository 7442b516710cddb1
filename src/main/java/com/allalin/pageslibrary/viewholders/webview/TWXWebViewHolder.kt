/*
 * Builds one TWXWebView per holder inside a FrameLayout, with a loading indicator on top. Init
 * wires the web view's callbacks: link routing, hiding the indicator on finish or error, web link
 * analytics and a JavaScript bridge. Binding applies the webviewer's settings each time but loads
 * its URL only when the element changes. The holder is never recycled; unbind, pause and reset
 * only pause the web view, and destroy tears it down.
 */
package com.allalin.pageslibrary.viewholders.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pageslibrary.views.webview.TWXWebView
import java.io.FileNotFoundException

/**
 * Shows a TWXWebviewer in a TWXWebView, with a loading indicator until the first page has loaded
 * when the webviewer asks for one. Links are opened through the listener unless the webviewer
 * opens them inline. The web view's context must implement TWXWebView.TWXGeoPermissionListener.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class TWXWebViewHolder(
    context: Context,
    private val onAnalyticEventListener: TWXCallbackAnalyticEvent,
    twxWebViewListener: TWXWebViewListener,
    viewPager2Listener: TWXViewPager.OnViewPager2Listener,
    fileContentRepositoryName: String,
    fileFontRepositoryName: String
) : TWXBaseArticleViewHolder<FrameLayout, TWXWebviewer?>(context, FrameLayout(context)) {

    interface Listener {
        fun getWebviewerUrl(webviewer: TWXWebviewer): String?
    }

    /**
     * Created once and kept for the holder's whole life; each bind reuses it.
     */
    private val webView = TWXWebView(context, onAnalyticEventListener, viewPager2Listener, fileContentRepositoryName, fileFontRepositoryName)
    /**
     * Inflated with baseView as parent for layout params but not attached; init adds it after the
     * web view.
     */
    private val loadingIndicator: View = LayoutInflater.from(context).inflate(R.layout.layout_video_loading_progess, baseView, false)
    private var webviewer: TWXWebviewer? = null
    private var adapter: TWXArticleRecyclerPageAdapter? = null

    init {
        webView.twxWebViewListener = twxWebViewListener
        // A separate inflation of the same layout, owned by the web view as its own progress bar.
        webView.setProgressBar(LayoutInflater.from(context).inflate(R.layout.layout_video_loading_progess, null))
        // Page JavaScript can call App.sendMovieAnalytics() through this bridge.
        webView.addJavascriptInterface(MovieAnalytics(), "App")
        webView.webViewCallback = object : TWXWebView.TWXCallbackWebViewImpl() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean {
                // Until the first page has finished loading, redirects stay in the web view.
                if (url == null || !extern || webviewer?.isOpenLinksInline == true) return false
                // Returning true stops the web view from loading the URL; the listener opens it
                // instead.
                adapter?.listener?.onWebLinkClicked(url)
                return true
            }

            override fun onFinishedLoading() {
                // Records on the model that the first load has finished.
                webviewer?.isFirsttimeloadedcomplete = true
                loadingIndicator.visibility = View.GONE
            }

            override fun onError(error: String?) {
                // Errors also hide the indicator, so it does not stay up after a failed load.
                loadingIndicator.visibility = View.GONE
            }

            override fun registerWebLinkAnalyticEvent(uri: Uri) {
                onAnalyticEventListener.callback("view-web-link", uri.toString())
            }
        }
        baseView.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added last so the FrameLayout draws it above the web view.
        baseView.addView(loadingIndicator)
        // Each holder keeps its own web view and page, so it never serves another webviewer.
        setIsRecyclable(false)
    }

    override fun getId(): String? = webviewer?.id

    override fun onBind(element: TWXWebviewer?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        this.adapter = adapter
        // Compared by reference: rebinding the same element re-applies settings without reloading,
        // so the page keeps its state.
        val changed = webviewer !== element
        webviewer = element
        // The element must be non-null; a null element throws here.
        webView.setAllowInteraction(element!!.isUserInteractionAllowed)
        webView.isVerticalScrollBarEnabled = element.isShowScrollbars
        webView.isHorizontalScrollBarEnabled = element.isShowScrollbars
        webView.setBackgroundColor(if (element.isTransparent) Color.TRANSPARENT else Color.WHITE)
        // Scale-to-fit uses a wide viewport and overview mode, so the page is zoomed out to fit
        // the view's width.
        webView.settings.useWideViewPort = element.isScaleToFit
        webView.settings.loadWithOverviewMode = element.isScaleToFit
        if (changed) {
            // The adapter must be non-null whenever the element changes.
            val url = adapter!!.listener.getWebviewerUrl(element)
            // A missing URL is reported as a FileNotFoundException carrying the element id, and
            // nothing is loaded.
            if (url == null) {
                adapter.listener.onArticlePageException(FileNotFoundException(element.id))
                return
            }
            loadingIndicator.visibility = if (element.isShowLoadingIndicator) View.VISIBLE else View.GONE
            webView.loadUrl(url)
        }
    }

    override fun onBackgroundIsLoaded() = Unit

    /**
     * Unbind, pause and reset all pause the web view; only onResume resumes it.
     */
    override fun onUnBind() = webView.onPause()

    override fun onDestroy() {
        // Detached before destroy, since a destroyed WebView must not stay in the view tree.
        baseView.removeView(webView)
        webView.destroy()
    }

    override fun onPause() = webView.onPause()

    override fun onResume() = webView.onResume()

    override fun onReset(animated: Boolean, sender: Any?) = webView.onPause()

    override fun onStartRescale() = Unit

    override fun onEndRescale() = Unit

    /**
     * Called by pages with an embedded movie when it starts playing.
     */
    private inner class MovieAnalytics {
        /**
         * JavaScript interface methods run on a background thread, so the callback is posted to
         * the view's thread. The value sent is the webviewer's URL.
         */
        @JavascriptInterface
        fun sendMovieAnalytics() {
            baseView.post { onAnalyticEventListener.callback("view-movie", webviewer?.url) }
        }
    }
}
