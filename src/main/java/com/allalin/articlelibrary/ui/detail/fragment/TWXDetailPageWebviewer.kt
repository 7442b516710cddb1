/*
 * Shows an item either as a tappable cover image (PDF items) or in a TWXWebView, chosen by
 * contentType in onCreateContentCompleteView. webView and cover are each built at most once per
 * view and together form the guard against a second build; onDestroyView unloads the web view and
 * clears both. onLoad and onUnload resume and pause the web view as the page is shown and left.
 * onBackPressed walks the web view's history before letting back through. Swipe-lock requests from
 * the web view come in through onViewPager2Disable and lock or restore the detail pager.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pageslibrary.views.webview.TWXWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Any item that is not an article, image or movie: its web page (the unpacked item's index.html,
 * or the address of a web item) in a web view. A PDF item shows its cover and opens the PDF
 * reader on a tap.
 */
class TWXDetailPageWebviewer : TWXDetailPage(), TWXViewPager.OnViewPager2Listener {

    private var webView: TWXWebView? = null
    private var cover: ImageView? = null

    companion object {
        @JvmStatic
        fun newInstance(position: Int, project: TWXProject?, collection: TWXCollection?, style: TWXCollectionStyle?, contentItemId: String?, initialPageNumber: Int, preloadContentItemIds: List<String>?): TWXDetailPageWebviewer =
            TWXDetailPageWebviewer().withPageArguments(position, project, collection, style, contentItemId, initialPageNumber, preloadContentItemIds)
    }

    override fun onCreateContentCompleteView() {
        if (mainLayout != null && loadingLayout != null) mainLayout!!.removeView(loadingLayout)
        // Either view existing means the page is already built; only the loader removal above
        // repeats.
        if (webView != null || cover != null) return
        super.onCreateContentCompleteView()
        val item = contentItem ?: return
        val context = activityContext ?: return
        val main = mainLayout ?: return
        val fill = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The contentType match is exact, so only "pdf" gets the cover.
        if (item.contentType == "pdf") {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.contentDescription = item.title
            image.setOnClickListener {
                // A tap does nothing unless the host is a TWXBaseCollectionActivity, whose
                // launcher the navigation needs.
                val activity = activity as? TWXBaseCollectionActivity ?: return@setOnClickListener
                TWXNavigator.navigateToContentItem(item, collection, project!!, pageNumber, activity, activity.launcher)
            }
            main.removeAllViews()
            main.addView(image, fill)
            cover = image
            // The cover asks for the remote image unless the project is in offline mode. It is
            // sized by mainLayout's current width and height.
            Picasso.get().load(item.getCoverImageUrl(!project!!.offlineMode, main.width, main.height))
                .placeholder(R.drawable.default_image).into(image)
            // Ends here so a PDF item never gets a web view.
            return
        }

        val view = TWXWebView(context, getTwxWebViewListener(), this,
            TWXFileKit.TWIXL_MEDIA_CONTENT_REPOSITORY, TWXFileKit.TWIXL_MEDIA_CUSTOM_FONTS)
        view.setBackgroundColor(Color.WHITE)
        view.webViewCallback = object : TWXWebView.TWXCallbackWebViewImpl() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean {
                // Returning false lets the web view load the URL itself. Only external links that
                // are not internal are handed to onLoadURL.
                if (url == null || !extern || TWXUrlNavigator.isAnInternalLink(url)) return false
                return onLoadURL(url, false)
            }

            override fun onError(error: String?) {
                // Web view errors go through the page's error handling, like a missing URL.
                onContentItemError(error)
            }
        }
        main.removeAllViews()
        main.addView(view, fill)
        webView = view

        CoroutineScope(Dispatchers.IO).launch {
            // For a weblink, contentData is the address; any other type loads the item's local
            // URL.
            val url = if (item.contentType == "weblink") item.contentData else item.localURL(context)
            withContext(Dispatchers.Main) {
                when {
                    // A null or empty URL shows the no-content error instead of loading a blank
                    // page.
                    url.isNullOrEmpty() -> onContentItemError(getString(R.string.error_no_content_available))
                    url.startsWith("/") -> webView?.loadUrl("file://" + File(url).absolutePath)
                    else -> webView?.loadUrl(url)
                }
            }
        }
    }

    override fun onUnload() {
        super.onUnload()
        // Pauses the web view while the page is off screen; before the view is built this does
        // nothing.
        webView?.onPause()
    }

    override fun onLoad() {
        super.onLoad()
        // Resumes the web view after the base load; it is a no-op until the view exists.
        webView?.onResume()
    }

    override fun onDestroyView() {
        webView?.unloadWebview()
        webView = null
        cover = null
        super.onDestroyView()
    }

    override fun onViewPager2Disable(isViewPager2Disable: Boolean) {
        // True locks the detail pager so gestures inside the page are not taken as page swipes;
        // false restores swiping.
        if (isViewPager2Disable) detailViewPager?.disable() else onResetSwiping()
    }

    override fun onBackPressed(): Boolean {
        val view = webView ?: return false
        // Back first walks the web view's history. Returning false with no history lets the host
        // handle it.
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }
}
