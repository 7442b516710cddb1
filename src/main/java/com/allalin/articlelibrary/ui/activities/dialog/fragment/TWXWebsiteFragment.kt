/*
 * Displays a web page in a TWXWebView whose URL comes from the "url.webview" entry of the "custom"
 * argument bundle. Links that TWXUrlNavigator.isAnInternalLink accepts load inside the view. Any
 * other link is handed to TWXUrlNavigator, which receives the activity result launcher, the
 * project and the web view. Popup requests in onCreateWindow are resolved to a URL and sent
 * through the same link check. The page title received from the web view updates the toolbar.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.pageslibrary.views.webview.TWXWebView

/**
 * Fragment that displays a URL in a WebView.
 */
class TWXWebsiteFragment : TWXBaseFragment() {

    private var webView: TWXWebView? = null
    /**
     * Registered as a field so the launcher exists before the fragment is created, as the Activity
     * Result API requires. The result callback is empty, so results are ignored.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        webView = TWXWebView(
            requireContext(),
            twxWebViewListener,
            null,
            "AllalinContentRepository",
            "AllalinCustomFonts",
        )
        arguments?.let {
            // Without a "custom" bundle, an empty View is returned early and the WebView is never
            // shown or laid out.
            val extras = requireArguments().getBundle("custom") ?: return View(context)
            webView!!.loadUrl(extras.getString(URL_WEBVIEW)!!)

            webView!!.webViewCallback = (object : TWXWebView.TWXCallbackWebViewImpl() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean {
                    // Returning false lets the WebView load internal links itself. Otherwise the
                    // navigator's start() result decides whether loading is overridden.
                    return if (TWXUrlNavigator.isAnInternalLink(url!!)) false else {
                        TWXUrlNavigator(
                            url,
                            activity,
                            launcher,
                            project!!,
                            null,
                            null,
                            webView,
                        ).start()
                    }
                }

                override fun onReceivedTitle(title: String?) {
                    super.onReceivedTitle(title)
                    switcher!!.updateTitle(title)
                }

                override fun onCreateWindow(view: WebView?, resultMsg: Message?): Boolean {
                    // requestFocusNodeHref fills the message's data bundle with the focused link's
                    // "url". When that is null, the hit-test extra is used instead.
                    val href = view!!.handler.obtainMessage()
                    view.requestFocusNodeHref(href)
                    val url = href.data.getString("url")
                    if (url != null) {
                        if (!shouldOverrideUrlLoading(view, url, true)) {
                            view.loadUrl(url)
                        }
                    } else {
                        val hit = view.hitTestResult
                        val extra = hit.extra
                        if (extra != null && !shouldOverrideUrlLoading(view, extra, true)) {
                            view.loadUrl(extra)
                        }
                    }
                    // Always reports the window request as handled, and any URL it accepts loads
                    // in this same view.
                    return true
                }
            })
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        webView!!.layoutParams = params
        webView!!.setBackgroundColor(Color.TRANSPARENT)
        return webView!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (switcher != null) {
            // On the first attach the web view has not been created yet, so the title is only
            // restored when the fragment is re-attached.
            if (webView != null) {
                switcher!!.updateTitle(webView!!.title)
            }
        }
    }

    /**
     * Always returns false, whatever the WebView's history holds.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        const val URL_WEBVIEW = "url.webview"
    }
}
