/*
 * Shows web pages in a WebView subclass that maps local file URLs onto the WebViewAssetLoader
 * domain, decides per touch whether ancestor views and the ViewPager2 may take a gesture, and
 * forwards page lifecycle, errors and analytics to callbacks. Each constructor sizes the touch
 * square and then calls init, which builds the asset loader, installs the WebViewClient and
 * TWXWebChromeClient and applies the settings. loadUrl turns a file URL into an asset URL and
 * stores its directory in pathFileLocation; shouldInterceptRequest later uses that directory
 * through processUrl and findFileLocation to resolve relative resources. Zoom state from
 * onScaleChanged affects both scroll-end reports and pager swiping.
 */
package com.allalin.pageslibrary.views.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.webkit.WebViewAssetLoader

import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.helper.TWXViewHelper
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.viewpager.TWXViewPager

import java.io.File

import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TWXWebView : WebView, DownloadListener {

    /**
     * Directory of the last file URL given to loadUrl, relative to the content repository and
     * ending in a slash; while it is null, findFileLocation returns its input unchanged.
     */
    private var pathFileLocation: String? = null
    /**
     * Touch-down position, used as the center of the long-press square and of the rectangle drawn
     * in onDraw.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f
    private var progressBar: View? = null
    private var customViewListener: CustomViewListener? = null
    /**
     * When true, onDraw paints the touch square, green while ancestors are told not to intercept
     * and red otherwise.
     */
    private var isDrawMode: Boolean = false
    /**
     * True once the current gesture has asked ancestors not to intercept; on up or cancel it is
     * copied to wasRequestDissalow and reset.
     */
    private var isRequestDisallow: Boolean = false
    /**
     * When true, onTouchEvent skips the long-press rules and keeps ancestors and the pager away
     * from the gesture until the finger lifts.
     */
    private var allowInteraction: Boolean = false

    /**
     * eventTime of the last down, up or cancel, used for both the hold delay and the gap between
     * two touches.
     */
    private var startTime: Long? = null

    internal var assetLoader: WebViewAssetLoader? = null

    var webViewCallback: TWXCallbackWebView? = null
    /**
     * Milliseconds within which a new down, after a gesture that ended with interception
     * disallowed, disallows it again at once.
     */
    var timeBetween = 500
    /**
     * Milliseconds the finger must stay inside the touch square before ancestors are told not to
     * intercept.
     */
    var timeOverArea = 250
    /**
     * Last URL seen by shouldOverrideUrlLoading; a set-custom-vars URL equal to it does not reload
     * the page again.
     */
    internal var previousCustomUrl:String? = null
    /**
     * Starts as false, copied from isRequestDisallow; holds whether the previous gesture ended
     * with interception disallowed.
     */
    private var wasRequestDissalow = isRequestDisallow
    /**
     * When false, move events are neither intercepted nor handled by this view.
     */
    var isAllowScroll: Boolean = true
    /**
     * False while zoomed in beyond the first recorded scale; then onScrollChanged reports edge
     * hits and moves do not release the pager.
     */
    internal var isZoomEnded = true
    /**
     * Half the side, in pixels, of the square around the touch-down point; each constructor sets
     * it to 90 dp, e.g. 270 at density 3.0.
     */
    var touchArea: Int = 0
    /**
     * Listeners waiting for a page; onPageFinished removes and notifies each whose url equals the
     * finished url.
     */
    internal val pageListeners = ArrayList<WebviewListener>()

    private var viewPager2Listener: TWXViewPager.OnViewPager2Listener? = null
    private var onViewMovieAnalyticEvent: TWXCallbackAnalyticEvent? = null
    private var fileContentRepositoryName: String? = null
    private var fileFontRepositoryName: String? = null


    var twxWebViewListener: TWXWebViewListener? = null

    /**
     * Inflation constructor: the repository names stay null, so init points both storage handlers
     * at filesDir itself.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val scale = context.resources.displayMetrics.density

        // floor(90 * density): at density 2.625 this gives 236 pixels.
        touchArea = floor((90 * scale).toDouble()).toInt()

        init()
    }


    /**
     * Stores the analytics callback but not twxWebViewListener, which stays null with this
     * constructor.
     */
    constructor(
        context: Context,
        onViewMovieAnalyticEventListener: TWXCallbackAnalyticEvent,
        viewPager2Listener: TWXViewPager.OnViewPager2Listener?,
        fileContentRepositoryName:String,
        fileFontRepositoryName:String
    ) : super(
        context,
        null
    ) {

        // The names are set before init so the asset loader it builds uses the named repositories.
        this.viewPager2Listener = viewPager2Listener
        this.onViewMovieAnalyticEvent = onViewMovieAnalyticEventListener
        this.fileContentRepositoryName = fileContentRepositoryName
        this.fileFontRepositoryName = fileFontRepositoryName

        val scale = context.resources.displayMetrics.density

        touchArea = floor((90 * scale).toDouble()).toInt()

        init()
    }

    /**
     * Same as the analytics variant but stores twxWebViewListener, which shouldOverrideUrlLoading
     * needs for the custom-vars URLs.
     */
    constructor(
        context: Context,
        twxWebViewListener: TWXWebViewListener,
        viewPager2Listener: TWXViewPager.OnViewPager2Listener?,
        fileContentRepositoryName:String,
        fileFontRepositoryName:String

    ) : super(context, null) {
        this.twxWebViewListener = twxWebViewListener
        this.viewPager2Listener = viewPager2Listener
        this.fileContentRepositoryName = fileContentRepositoryName
        this.fileFontRepositoryName = fileFontRepositoryName

        val scale = context.resources.displayMetrics.density

        touchArea = floor((90 * scale).toDouble()).toInt()

        init()
    }

    /**
     * Rebuilds the asset loader for new directories under filesDir; loadUrl also cuts file URLs at
     * the new content name.
     */
    fun setFileContentRepositoryName(fileContentRepositoryName:String, fileFontRepositoryName:String) {
        this.fileContentRepositoryName = fileContentRepositoryName
        this.fileFontRepositoryName = fileFontRepositoryName
        assetLoader = setAssetLoader(
            File(this.context.filesDir, fileContentRepositoryName),
            File(this.context.filesDir, fileFontRepositoryName)
        )
    }

    override fun onPause() {
        // Pauses the first audio element of the page before the WebView pauses; onResume plays it
        // again.
        this.evaluateJavascript("javascript:document.querySelector('audio').pause();", null)
        super.onPause()
    }

    override fun onResume() {
        evaluateJavascript("javascript:document.querySelector('audio').play();", null)
        super.onResume()
    }

    /**
     * Returns the URI to serve: an asset-domain request the loader cannot serve, other than
     * favicon.ico, is rewritten by findFileLocation; any other request comes back unchanged.
     */
    fun processUrl(requestUri: Uri): Uri {

        var response:WebResourceResponse? = assetLoader?.shouldInterceptRequest(requestUri)
        if (requestUri.toString().contains("appassets.androidplatform.net") && (response == null || response.data == null)) {
            if(!requestUri.toString().contains("favicon.ico")) {
                return findFileLocation(requestUri)
            }
        }

        return requestUri
    }

    // Walks up the directory of the loaded page until the asset loader can serve the resource
    private fun findFileLocation(requestUri: Uri): Uri {
        // Each pass builds a candidate, asks the loader for it and shortens the local copy of
        // pathFileLocation by one segment; the loop runs while that copy still contains the first
        // segment of the stored path, and the last candidate tried is returned if none is served.
        var newUri = requestUri
        var pathFileLocation = this.pathFileLocation
        if (pathFileLocation != null) {
            var fontdoesNotExists = 0
            do{

                // A font file gets one try in the font repository by file name only; the flag then
                // sends later passes to the content directories.
                if((newUri.toString().endsWith(".otf", true ) || newUri.toString().endsWith(".ttf", true)) && fontdoesNotExists == 0) {
                        newUri =
                            generateWebViewAssetLoaderUrl("https", PATH_HANDLE_FONT, requestUri.path!!.split('/').last())
                    fontdoesNotExists = 1
                }else {
                    newUri = generateWebViewAssetLoaderUrl("https", PATH_HANDLE_CONTENT, pathFileLocation + "/" + requestUri.path!!.replace("/$PATH_HANDLE_CONTENT/", ""))
                }

                val response: WebResourceResponse? = assetLoader?.shouldInterceptRequest(newUri)

                // Drops the last segment: /book/ch1/ becomes /book/ch1, then /book, then an empty
                // string, which ends the loop because it no longer contains book.
                pathFileLocation =
                    pathFileLocation!!.substring(0, pathFileLocation.lastIndexOf("/"))

                if (response != null && response.data != null) {
                    return newUri
                }
            } while(Uri.parse(this.pathFileLocation).pathSegments.firstOrNull()?.let { pathFileLocation!!.contains(it) } == true)
        }


        return newUri
    }

    /**
     * While zoomed in, tells the shared scroll callback that scrolling ended once l equals range
     * minus width or extent minus width; with an extent equal to the width the second case is l of
     * 0.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!isZoomEnded) {
            if (l == this.computeHorizontalScrollRange() - this.width
                || l == this.computeHorizontalScrollExtent() - this.width
            ) {
                callbackScrollView?.onScrollEnded(true)
            }
        }

    }

    /**
     * Debug overlay: a half-transparent square of side 2 * touchArea centered on the touch-down
     * point.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isDrawMode) {
            val mRadius = Paint()
            if (isRequestDisallow) {
                mRadius.setColor(Color.argb(125, 0, 255, 0));
            } else {
                mRadius.setColor(Color.argb(125, 255, 0, 0));
            }

            canvas.drawRect(
                Rect(
                    startX.toInt() - touchArea,
                    startY.toInt() - touchArea,
                    startX.toInt() + touchArea,
                    startY.toInt() + touchArea
                ),
                mRadius
            )
        }
    }

    /**
     * True when CurrentValue lies within percentage of PreviousValue. Example: current 300,
     * previous 250, percentage 236 gives 300 <= 486 and 300 >= 14, so true.
     */
    private fun isBetween(CurrentValue: Float, PreviousValue: Float, percentage: Float): Boolean {
        return Math.abs(CurrentValue) <= Math.abs(PreviousValue) + percentage && CurrentValue >= Math.abs(
            PreviousValue
        ) - percentage
    }

    /**
     * Outside interaction mode, a move is never intercepted while scrolling is disabled, so child
     * views keep it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (allowInteraction) {
            return super.onInterceptTouchEvent(ev)
        } else {
            if (ev.action == MotionEvent.ACTION_MOVE && !isAllowScroll) {
                return false
            }
            return super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * Decides per event whether ancestors and the pager may take the gesture; apart from a move
     * returned as false while scrolling is disabled, the event is then handled by WebView.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Interaction mode: on down, ancestors are told not to intercept; the pager is disabled
        // for every event except up, which enables it again.
        if (allowInteraction) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                TWXViewHelper.requestDissalowViews(this, true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                viewPager2Listener?.onViewPager2Disable(false)
            } else {
                viewPager2Listener?.onViewPager2Disable(true)
            }
        } else {

            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y

                // A down within timeBetween ms of the last up, when that gesture had disallowed
                // interception, blocks the ancestors at once without waiting for the hold.
                if (startTime != null) {
                    if ((event.eventTime - startTime!!) < timeBetween && wasRequestDissalow) {
                        TWXViewHelper.requestDissalowViews(this, true)
                        isRequestDisallow = true
                    }
                }

                startTime = event.eventTime
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Keeps this gesture's result for the next down, then clears it so the next
                // gesture starts unblocked.
                wasRequestDissalow = isRequestDisallow
                isRequestDisallow = false
                startTime = event.eventTime
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (!isAllowScroll) {
                    return false
                }
            }

            // Long press: once more than timeOverArea ms pass since the down with the finger still
            // inside the square, ancestors are blocked, once per gesture. With touchArea 236, a
            // drift of 100 px still counts; on up the time is reset, so up never triggers it.
            if (startTime != null &&
                ((event.eventTime - startTime!!) > timeOverArea) &&
                !isRequestDisallow &&
                isBetween(
                    event.x,
                    startX,
                    touchArea.toFloat()
                ) &&
                isBetween(event.y, startY, touchArea.toFloat())
            ) {

                TWXViewHelper.requestDissalowViews(this, true)
                isRequestDisallow = true
            }

            // On a move the pager is enabled only for a horizontal swipe, with 20 passed to the
            // helper as threshold, while not zoomed, so a zoomed page pans instead of flipping
            // pages.
            if (event.action == MotionEvent.ACTION_MOVE) {
                val isHorizontalScrollable: Boolean? =
                    this.url?.contains("youtube")
                // YouTube pages always keep the pager disabled while moving. A null url counts as
                // not YouTube.
                if (isHorizontalScrollable != true && TWXViewHelper.isScrollingHorizontally(
                        resources.displayMetrics.density,
                        startY,
                        startX,
                        event,
                        20
                    ) == true && isZoomEnded
                ) {
                    viewPager2Listener?.onViewPager2Disable(false)
                } else {
                    viewPager2Listener?.onViewPager2Disable(true)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // Lifting the finger always enables the pager again.
                viewPager2Listener?.onViewPager2Disable(false)
            }

        }

        return super.onTouchEvent(event)
    }

    fun setAllowInteraction(allowInteraction: Boolean) {
        this.allowInteraction = allowInteraction
    }

    fun setProgressBar(progressBar: View?) {
        this.progressBar = progressBar
    }

    /**
     * A file: URL inside the content repository becomes an asset URL whose handle carries the
     * file's directory, stored in pathFileLocation; a file: URL elsewhere is put under the plain
     * content handle; a URL without https has each http replaced by https.
     */
    override fun loadUrl(url: String) {
        var newUrl: String = url
        if (url.contains("file:/")) {
            var pathHandle = PATH_HANDLE_CONTENT
            // fileContentRepositoryName must be set before any file: URL is loaded.
            if(url.contains(fileContentRepositoryName!!)) {
                val x = url.indexOf(fileContentRepositoryName!!)
                // Example: a URL ending in content/book/ch1/index.html with repository content
                // gives newUrl /book/ch1/index.html, pathFileLocation /book/ch1/, then newUrl
                // index.html and the handle twixlmediacontent/book/ch1/.
                newUrl = url.substring(x + fileContentRepositoryName!!.length, url.length)
                pathFileLocation = newUrl.substring(0, newUrl.lastIndexOf("/") + 1)


                if (pathFileLocation != null) {
                    newUrl = newUrl.replace(pathFileLocation!!, "")
                }

                pathHandle = "$PATH_HANDLE_CONTENT$pathFileLocation"
            }

            // appendPath percent-encodes the slashes inside each argument, so handle and file path
            // each become one encoded segment.
            newUrl = generateWebViewAssetLoaderUrl(
                "https",
                pathHandle,
                newUrl
            ).toString()
        } else if (!url.contains("https")) {
            newUrl = url.replace("http", "https")
        }

        super.loadUrl(newUrl)
    }

    private fun generateWebViewAssetLoaderUrl(
        scheme: String,
        pathHandle: String,
        filePath: String
    ): Uri {
        return Uri.Builder()
            .scheme(scheme)
            .authority("appassets.androidplatform.net")
            .appendPath(pathHandle)
            .appendPath(filePath)
            .build()
    }

    /**
     * Loads the URL without the rewriting of loadUrl(String); onPageFinished matches the listener
     * by string equality with this url.
     */
    fun loadUrl(url: String, listener: WebviewListener) {
        listener.url = url
        pageListeners.add(listener)
        super.loadUrl(url)
    }

    fun setCustomViewListener(customViewListener: CustomViewListener?) {
        this.customViewListener = customViewListener
    }

    /**
     * about:blank contains neither file:/ nor http, so the rewriting loadUrl passes it through
     * unchanged.
     */
    fun unloadWebview() {
        this.loadUrl("about:blank")
    }

    /**
     * Four prefixes on the asset domain: app assets, app resources, and the content and font
     * directories in internal storage; the loader returns null for paths none of them serve.
     */
    private fun setAssetLoader(contentDir: File, fontDir:File):WebViewAssetLoader {
        return WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(context))
            .addPathHandler(
                "/$PATH_HANDLE_CONTENT/",
                WebViewAssetLoader.InternalStoragePathHandler(this.context, contentDir)
            )
            .addPathHandler(
                "/$PATH_HANDLE_FONT/",
                WebViewAssetLoader.InternalStoragePathHandler(this.context, fontDir)
            )
            .build()
    }

    private fun init() {

        // init runs from every constructor, so a Context that does not implement
        // TWXGeoPermissionListener fails at construction.
        if (this.context !is TWXGeoPermissionListener) {
            throw RuntimeException("Activity should implement the GeoLocationListener")
        }

        // Without repository names both handlers serve filesDir itself.
        val contentDir = if(fileContentRepositoryName != null) File(context.filesDir, fileContentRepositoryName!!) else File(context.filesDir, "")
        val fontDir = if(fileFontRepositoryName != null) File(context.filesDir, fileFontRepositoryName!!) else File(context.filesDir, "")

        assetLoader = setAssetLoader(contentDir, fontDir)

        this.setWebViewClient(object : WebViewClient() {

            // initScale is taken from the first onScaleChanged call and later scales are compared
            // with it.
            private var initScale: Float = 0f
            // Set after the first finished load, so onFinishedLoading is reported once for the
            // life of this client.
            var isOnFinished = false
            // Becomes true after the first finished page and is passed as the extern flag of
            // shouldOverrideUrlLoading.
            private var mLoaded = false
            private var firstRun = true

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // onStartLoading is reported for every page start, with or without a favicon.
                super.onPageStarted(view, url, favicon)
                // Callbacks are posted to the main dispatcher, so they run after this method
                // returns rather than inline.
                CoroutineScope(Dispatchers.Main).launch() {
                    webViewCallback?.onStartLoading()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                mLoaded = true
                // A URL containing autoplay=0 gets a playing listener on the first video that
                // calls App.sendMovieAnalytics in page script.
                if (url.contains("autoplay=0")) {
                    view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].addEventListener('playing', function () {\n" +
                            "  App.sendMovieAnalytics();\n" +
                            "}); })()")
                }

                // Anchored URLs report the last path piece after turning %2F back into slashes, as
                // appendPath encoded them; webViewCallback must be set. Example:
                // twixlmediacontent%2Fbook%2F/index.html#p2 yields index.html#p2.
                if (url.contains("#")) {
                    val _url = url.replace("%2F", "/")
                    val indexOf = _url.substring(_url.lastIndexOf("/") + 1, _url.length)
                    this@TWXWebView.webViewCallback!!.registerWebLinkAnalyticEvent(
                        Uri.parse(
                            indexOf
                        )
                    )
                }

                super.onPageFinished(view, url)

                // Walks from the end so removing a matched listener does not shift the indices
                // still to visit.
                var counter = pageListeners.size - 1
                while (counter >= 0) {
                    val listener = pageListeners[counter--]
                    if (listener.url == url) {
                        pageListeners.remove(listener)
                        listener.onPageLoaded()
                    }
                }


                CoroutineScope(Dispatchers.Main).launch() {
                    if (!isOnFinished) {
                        webViewCallback?.onFinishedLoading()
                        isOnFinished = true
                    }
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {

                super.onReceivedError(view, request, error)

                // Forwards the error description to webViewCallback.
                CoroutineScope(Dispatchers.Main).launch() {
                    webViewCallback?.onError(error.description.toString())
                }

            }


            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // The reported message is followed by the numeric primary error in parentheses.
                val message: String = when (error.primaryError) {
                    SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
                    SslError.SSL_EXPIRED -> "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
                    SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted."
                    else -> "SSL Certificate error."
                }
                webViewCallback?.onError(message + " (" + error.primaryError + ")")
                // The default handler cancels the load after the error is reported.
                super.onReceivedSslError(view, handler, error)
            }

            // Custom-vars URLs are consumed and handed to twxWebViewListener, which must be set
            // then; other URLs go to analytics and, unless on the asset domain, the callback
            // decides whether to override.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                var overide = false
                if(request.url.toString().contains("tp-set-custom-vars")) {
                    CoroutineScope(Dispatchers.Main).launch() {

                        twxWebViewListener!!.onSetCustomVars(request.url.toString(), this@TWXWebView.context)

                        // A set request reloads the page's original URL only if it differs from
                        // the previous URL, so repeating it does not reload again.
                        if(previousCustomUrl != request.url.toString()) {
                            view.loadUrl(view.originalUrl.toString())
                        }

                        previousCustomUrl = request.url.toString()
                    }
                    return true
                }else if(request.url.toString().contains("tp-get-custom-vars")) {
                    CoroutineScope(Dispatchers.Main).launch () {
                        twxWebViewListener!!.onGetCustomVars(request.url.toString(), view, this@TWXWebView.context)
                    }
                    return true

                }else{
                    previousCustomUrl = request.url.toString()
                }
                if (this@TWXWebView.webViewCallback != null) {
                    var x = request.url.toString()
                    // Strips encoded non-breaking spaces before the URL is reported and checked.
                    x = x.replace("%C2%A0", "")

                    this@TWXWebView.webViewCallback!!.registerWebLinkAnalyticEvent(Uri.parse(x))
                    // Asset-domain navigations keep overide false, so the WebView loads them.
                    if (!x.contains("appassets.androidplatform.net"))
                        overide =
                            this@TWXWebView.webViewCallback!!.shouldOverrideUrlLoading(view, x, mLoaded)
                }

                return overide
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                var uri : Uri
                // Requests naming the content or font handle go straight to the loader; others go
                // through processUrl. A null result lets WebView load the request itself.
                uri = if (request!!.url.toString().contains(PATH_HANDLE_CONTENT) ||
                    request.url.toString().contains(PATH_HANDLE_FONT)
                ) {

                    request.url
                } else {

                    processUrl(request.url)
                }

                return assetLoader?.shouldInterceptRequest(uri)
            }

            // Example: the first call records oldScale 1.0; a later newScale 1.5 marks zoom active
            // and reports false to the scroll callback; returning to 1.0 or below marks it ended
            // and reports true.
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                if (firstRun) {
                    initScale = oldScale;
                    firstRun = false;
                } else if (initScale < newScale) {
                    this@TWXWebView.isZoomEnded = false
                    callbackScrollView?.onScrollEnded(false)

                } else if (initScale >= newScale) {
                    this@TWXWebView.isZoomEnded = true
                    callbackScrollView?.onScrollEnded(true)
                }

                super.onScaleChanged(view, oldScale, newScale)
            }
        })

        // Pinch zoom works without on-screen buttons; multiple-window support makes WebView ask
        // onCreateWindow for new windows.
        val webSettings = this.settings
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.loadWithOverviewMode = true
        // Version checks apply these setters only on older releases.
        if (Build.VERSION.SDK_INT <= 26)
            webSettings.saveFormData = true
        if (Build.VERSION.SDK_INT < 30)
            webSettings.allowUniversalAccessFromFileURLs = false
        if(Build.VERSION.SDK_INT < 30)
            webSettings.allowFileAccessFromFileURLs = false
        // Direct file and content access is off; local files are served through the asset loader
        // instead.
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        webSettings.useWideViewPort = true
        webSettings.databaseEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.mediaPlaybackRequiresUserGesture = false
        // Compatibility mode lets a secure page load some insecure subresources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus(View.FOCUS_DOWN)

        // Remote content debugging follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        this.webChromeClient = TWXWebChromeClient(this)

        // The view itself is the download listener, so downloads arrive in onDownloadStart.
        this.setDownloadListener(this)

    }

    /**
     * Hands the download URL to any activity that can view it and then blanks the page; if
     * starting it throws, for example when no app handles it, a toast is shown and the page is
     * still blanked.
     */
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {

        val i = Intent(Intent.ACTION_VIEW)
        try {
            i.data = Uri.parse(url)
            context.startActivity(i)

            this.unloadWebview()
        } catch (e: Exception) {
            Toast.makeText(
                this.context,
                R.string.error_download_not_available,
                Toast.LENGTH_LONG
            ).show()

            this.unloadWebview()
        }

    }

    /**
     * Receives fullscreen custom views from the chrome client together with the web view that
     * produced them.
     */
    interface CustomViewListener {
        fun onShowCustomView(
            view: View,
            callback: WebChromeClient.CustomViewCallback,
            webView: WebView
        )

        fun onHideCustomView(webView: WebView)
    }

    inner class TWXWebChromeClient(private val webView: WebView) : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Geolocation prompts go to the hosting Context, which init already requires to
            // implement the listener.
            if (this@TWXWebView.context is TWXGeoPermissionListener) {
                (this@TWXWebView.context as TWXGeoPermissionListener).geoPermissionListener(
                    origin,
                    callback
                )
            }
        }

        /**
         * Prepends each console message, colored by level, to the txt_debug_info view if the
         * activity has one; the Context must be an Activity.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val log = (context as Activity).findViewById<TextView>(R.id.txt_debug_info)

            val debugInfoColor:Int = when (consoleMessage.messageLevel()) {
                ConsoleMessage.MessageLevel.WARNING -> Color.rgb(240, 230, 140)
                ConsoleMessage.MessageLevel.ERROR -> Color.RED
                else -> Color.BLACK
            }

            if (log != null) {
                // The new message goes in front, so the newest appears first.
                if (log.text != null) {
                    val builder = SpannableStringBuilder()
                    val redSpannable = SpannableString(consoleMessage.message())
                    redSpannable.setSpan(
                        ForegroundColorSpan(debugInfoColor),
                        0,
                        redSpannable.length,
                        0
                    )
                    builder.append(redSpannable)
                    builder.append(log.text)
                    log.setText(builder, TextView.BufferType.SPANNABLE)
                } else {

                    val builder = SpannableStringBuilder()
                    val redSpannable = SpannableString(consoleMessage.message())
                    redSpannable.setSpan(
                        ForegroundColorSpan(debugInfoColor),
                        0,
                        redSpannable.length,
                        0
                    )
                    builder.append(redSpannable)

                    log.setText(builder, TextView.BufferType.SPANNABLE)


                }
            }

            // Returns true only when the message was shown, so otherwise WebView handles it as
            // usual.
            return log != null
        }

        /**
         * Window creation is left to webViewCallback; without one this returns false and no window
         * is created.
         */
        override fun onCreateWindow(
            view: WebView,
            dialog: Boolean,
            userGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            return if (webViewCallback != null) {
                webViewCallback!!.onCreateWindow(view, resultMsg)
            } else {
                false
            }
        }

        /**
         * Uses the view set by setProgressBar, falling back to the default.
         */
        override fun getVideoLoadingProgressView(): View? {
            return if (progressBar != null) {
                progressBar
            } else {
                super.getVideoLoadingProgressView()
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            CoroutineScope(Dispatchers.Main).launch() {
                webViewCallback?.onReceivedTitle(title)
            }
        }

        /**
         * Calls the base first, then passes the view and callback to customViewListener with the
         * wrapped web view.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            customViewListener?.onShowCustomView(view, callback, webView)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            customViewListener?.onHideCustomView(webView)
        }
    }

    /**
     * Receives load, title, error, window and analytics events from the clients; extern carries
     * mLoaded, true once a page has finished.
     */
    interface TWXCallbackWebView {
        fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean
        fun onFinishedLoading()
        fun onReceivedTitle(title: String?)
        fun onStartLoading()
        fun onError(error: String?)
        fun onCloseWindow()
        fun registerWebLinkAnalyticEvent(uri: Uri)
        fun onCreateWindow(view: WebView?, resultMsg: Message?): Boolean
    }

    /**
     * No-op base whose methods return false, so subclasses override only what they need.
     */
    open class TWXCallbackWebViewImpl : TWXCallbackWebView {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?,
            extern: Boolean
        ): Boolean {
            return false
        }

        override fun onFinishedLoading() {
        }

        override fun onReceivedTitle(title: String?) {

        }

        override fun onStartLoading() {
        }

        override fun onError(error: String?) {}

        override fun onCloseWindow() {

        }

        override fun registerWebLinkAnalyticEvent(uri: Uri) {

        }

        override fun onCreateWindow(view: WebView?, resultMsg: Message?): Boolean {
            return false
        }
    }


    /**
     * Subclass to be notified when the page at url finishes; loadUrl(url, listener) sets url.
     */
    abstract class WebviewListener {
        var url: String = ""
        abstract fun onPageLoaded()
    }

    interface TWXCallbackScrollWebView {
        fun onScrollEnded(isScrollEnded: Boolean)
    }

    /**
     * callbackScrollView is static and shared by every TWXWebView, so the last setter call applies
     * to all of them.
     */
    companion object {
        private var callbackScrollView: TWXCallbackScrollWebView? = null
        fun setTWXCallbackScrollWebView(callbackScrollView: TWXCallbackScrollWebView?) {
            this.callbackScrollView = callbackScrollView
        }

        /**
         * Path prefixes on the asset domain for the content and font directories;
         * shouldInterceptRequest also tests them as substrings.
         */
        private const val PATH_HANDLE_CONTENT = "twixlmediacontent"
        private const val PATH_HANDLE_FONT = "twixlmediafont"

    }

    /**
     * Implemented by the hosting Context to answer geolocation prompts.
     */
    interface TWXGeoPermissionListener {
        fun geoPermissionListener(origin: String?, callback: GeolocationPermissions.Callback?)
    }


}
