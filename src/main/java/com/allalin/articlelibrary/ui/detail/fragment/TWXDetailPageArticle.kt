/*
 * Shows an article item. Once its content is on the device, the publication XML is read by
 * TWXArticleXmlProcessTask on an IO coroutine, with this page as the task's listener, and loading
 * goes on on the main thread. showArticle picks the pages for the screen's orientation, builds a
 * page pager and adapter, and after layout scales the pages to the view and opens pageNumber. The
 * adapter calls back into this page to turn names from the XML into files under articleFolder
 * (background tiles, thumbnails, image frames, PDFs, button images, media URLs) and to handle
 * links, overlays and analytics. At most one overlay view is tracked in overlay; back and taps
 * close it. The pager is paused and resumed with the page's load, unload and fragment lifecycle.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapRegionDecoder
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler
import com.allalin.articlelibrary.ui.detail.article.util.TWXFile
import com.allalin.articlelibrary.ui.detail.article.util.TWXFileLocator
import com.allalin.articlelibrary.ui.detail.article.util.TWXPdfUtil
import com.allalin.articlelibrary.ui.detail.tasks.TWXArticleXmlProcessTask
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.allalin.Allalin
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.adapter.TWXArticleViewPagerAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXArticle
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.TWXMovie
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.TWXSound
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.models.background.TWXBackgroundImage
import com.allalin.pageslibrary.models.background.TWXTumb
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.views.multistate.TWXMultistateView
import com.allalin.pageslibrary.views.viewpager.TWXArticlePageViewPager
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pageslibrary.views.webview.TWXWebView
import com.allalin.pdflibrary.handler.TWXPdfIHandler
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An "indesign-article" item: its publication XML read into pages, shown one under the other by
 * the pages library, with its links, overlays, movies and slideshows.
 */
class TWXDetailPageArticle : TWXDetailPage(), TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener,
    TWXArticleRecyclerPageAdapter.AdapterListener, TWXCallbackAnalyticEvent, TWXViewPager.OnViewPager2Listener {

    /**
     * Null until showArticle builds it and again after onDestroyView; a non-null pager makes
     * onCreateContentCompleteView skip a new parse.
     */
    private var articlePager: TWXArticlePageViewPager? = null
    /**
     * Set when the article has loaded; every name from the XML is resolved against this folder.
     */
    private var articleFolder: File? = null
    /**
     * The pages of the orientation now shown, used to place web overlays.
     */
    private var pages: List<TWXPage>? = null
    private var article: TWXArticle? = null
    /**
     * True while the XML is being read, so a second call to onCreateContentCompleteView does not
     * start another parse.
     */
    private var isParsing = false
    /**
     * Pixels per XML unit, taken from the first page and used by the adapter and the overlay
     * geometry.
     */
    private var scale = 1.0
    /**
     * The XML's own page size is the fallback for pages that have no size of their own.
     */
    private var xmlWidth = 0
    private var xmlHeight = 0
    /**
     * -1 means nothing has been tracked yet; trackPage skips the page it tracked last.
     */
    private var trackedPage = -1
    /**
     * The view laid over the article, null when none is shown.
     */
    private var overlay: View? = null

    /** The article page shown, counted from 0. */
    val currentPage: Int
        get() = articlePager?.getCurrentPage() ?: pageNumber

    companion object {
        @JvmStatic
        fun newInstance(position: Int, project: TWXProject?, collection: TWXCollection?, style: TWXCollectionStyle?, contentItemId: String?, initialPageNumber: Int, preloadContentItemIds: List<String>?): TWXDetailPageArticle =
            TWXDetailPageArticle().withPageArguments(position, project, collection, style, contentItemId, initialPageNumber, preloadContentItemIds)
    }

    fun scrollToPage(page: Int) {
        // pageNumber is kept even without a pager or in range, so showArticle later opens it
        // clamped: 5 with 3 pages opens page 2.
        pageNumber = page
        val pager = articlePager ?: return
        if (page >= 0 && page < pager.pagesCount) {
            pager.showPage(page, true)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back closes an open overlay first; false leaves back to the hosting screen.
        if (overlay != null) {
            closeOverlay()
            return true
        }
        return false
    }

    override fun onLoad() {
        super.onLoad()
        articlePager?.onResume()
    }

    override fun onUnload() {
        super.onUnload()
        articlePager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only the page visible in the detail pager resumes, so neighbouring pages stay paused.
        if (detailViewPager?.isFragmentVisible(this) == true) articlePager?.onResume()
    }

    override fun onPause() {
        articlePager?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The pager is paused before its reference is dropped, since its views go with the
        // fragment's view.
        articlePager?.onPause()
        articlePager = null
        overlay = null
        super.onDestroyView()
    }

    /**
     * Once the article is on the device its publication XML is read off the main thread; the pages
     * are shown when it has been read.
     */
    override fun onCreateContentCompleteView() {
        // The loading view is removed on every call, even while a parse is still running.
        if (mainLayout != null && loadingLayout != null) mainLayout!!.removeView(loadingLayout)
        if (articlePager != null || isParsing) return
        super.onCreateContentCompleteView()
        val item = contentItem ?: return
        val activity = activity ?: return
        // The flag is set on the main thread before the coroutine starts, so a quick second call
        // sees it.
        isParsing = true
        CoroutineScope(Dispatchers.IO).launch {
            val task = TWXArticleXmlProcessTask(activity, this@TWXDetailPageArticle, item)
            // call() runs on the IO dispatcher; its result decides whether loading goes on.
            val parsed = task.call()
            withContext(Dispatchers.Main) {
                isParsing = false
                // Loading continues only after a successful parse and only if the fragment still
                // has a view.
                if (parsed && view != null) task.loadArticleAndPublication()
            }
        }
    }

    override fun setDimensions(xmlWidth: Int, xmlHeight: Int) {
        // Used by pageScale for pages that have no width or height of their own.
        this.xmlWidth = xmlWidth
        this.xmlHeight = xmlHeight
    }

    override fun onArticleAndPublicationError(e: Exception) {
        TWXLogger.error(e)
        // The error is always logged; the message needs an attached fragment because getString
        // reads its resources.
        if (!isAdded) return
        onContentItemError(getString(R.string.error_could_not_open, contentItem?.title ?: ""))
    }

    override fun onArticleAndPublicationLoaded(article: TWXArticle?, publication: TWXPublication?, articlefile: File?) {
        // Without a main layout the view is gone, and the result is dropped.
        if (mainLayout == null) return
        if (article == null || articlefile == null) {
            onContentItemError(getString(R.string.error_no_content_available))
            return
        }
        // A missing article or file gets the generic message; an invalid publication shows its own
        // error text, checked only after that.
        if (publication != null && !publication.isValidPublication) {
            onContentItemError(publication.validationError)
            return
        }
        // Kept so that a configuration change can show the article again without parsing.
        this.article = article
        articleFolder = articlefile
        showArticle(article)
    }

    /** A turned screen shows the pages of the article made for the new orientation. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val article = article ?: return
        if (articlePager != null) {
            // The page being read is saved first, so the new pager opens there, clamped to the new
            // page count.
            pageNumber = currentPage
            // The old pager is paused because showArticle replaces it.
            articlePager!!.onPause()
            showArticle(article)
        }
    }

    /**
     * Shows the article's pages for the screen's orientation, falling back to the other one, at
     * the page scaled to fit the view.
     */
    private fun showArticle(article: TWXArticle) {
        val main = mainLayout ?: return
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val pages: List<TWXPage> = when {
            // Reads as (landscape and has landscape pages) or has no portrait pages: a portrait
            // screen with only landscape pages still shows those.
            landscape && article.hasLandscapePages() || !article.hasPortraitPages() -> article.landscapePages!!
            else -> article.portraitPages!!
        }
        if (pages.isEmpty()) {
            onContentItemError(getString(R.string.error_no_content_available))
            return
        }
        this.pages = pages

        val context = requireContext()
        val pager = TWXArticlePageViewPager(context)
        // The hosting activity must be a TWXBaseCollectionActivity; its launcher is handed to the
        // adapter.
        val adapter = TWXArticleViewPagerAdapter(context, (activity as TWXBaseCollectionActivity).launcher, pages, this, this,
            getTwxWebViewListener(), this, TWXFileKit.TWIXL_MEDIA_CONTENT_REPOSITORY, TWXFileKit.TWIXL_MEDIA_CUSTOM_FONTS, false)
        pager.onClickListener = View.OnClickListener { onDetailPageToggleNavigationTools() }
        // Clears the previous pager and any overlay view before the new pager is added.
        main.removeAllViews()
        main.addView(pager, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        articlePager = pager
        // Runs once the layout is measured, so the scale is worked out from real width and height.
        main.doOnLayout {
            // Only the first page sets the scale, for example page 768 wide in a 1536 pixel view
            // gives 2.0.
            scale = pageScale(pages[0], it.width, it.height)
            adapter.scale = scale
            pager.pageViewer2!!.adapter = adapter
            // The new pager gets its own pool, so its views are not shared with a replaced pager.
            pager.setRecycledViewPool(RecyclerView.RecycledViewPool())
            // pageNumber is clamped to the pages: 10 with 6 pages opens 5, -1 opens 0.
            pager.showPage(pageNumber.coerceIn(0, pages.size - 1), false)
            // the item's view was reported by the screen; from here on each page turned to is
            trackedPage = pager.getCurrentPage()
            // The listener is set after the first page is opened and recorded, so only later page
            // turns reach trackPage.
            pager.newPageListener = object : TWXViewPager.OnNewPageListener {
                override fun onNewPage(newPage: Int, lastPage: Int, isScrolledPage: Boolean) {
                    trackPage(newPage)
                }
            }
        }
    }

    /** Fits a page into the view: a long page by its width, any other page whole. */
    private fun pageScale(page: TWXPage, width: Int, height: Int): Double {
        // A page without its own size falls back to the XML's size; if both are 0, the scale is
        // 1.0.
        val pageWidth = if (page.width > 0) page.width else xmlWidth.toDouble()
        val pageHeight = if (page.height > 0) page.height else xmlHeight.toDouble()
        if (pageWidth <= 0 || pageHeight <= 0 || width <= 0) return 1.0
        // Page 1024 by 768 in a 2048 by 1200 view gives min(2.0, 1.5625) = 1.5625; a long page
        // gives 2.0, fitting its width and scrolling.
        return if (page.isLongPage || height <= 0) width / pageWidth else min(width / pageWidth, height / pageHeight)
    }

    private fun trackPage(page: Int) {
        // Repeats and turns while this page is not the visible one are skipped and do not change
        // trackedPage.
        if (page == trackedPage || detailViewPager?.isFragmentVisible(this) != true) return
        trackedPage = page
        val project = project ?: return
        TWXNewAnalyticsService.getInstance(requireContext())?.trackContentItemIdView(project, collection, contentItem, page, "", firebaseAnalytics)
    }

    // -----------------------------
    // Files of the unpacked article
    // -----------------------------

    private fun articleFile(name: String?): File? {
        // A null or empty name gives no file.
        if (name.isNullOrEmpty()) return null
        return TWXFileLocator.getPathForUrl(name, articleFolder)
    }

    /** A web address as it is, a webresource or a file of the article as a local URL. */
    private fun resolveUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val scheme = Uri.parse(url).scheme
        return when {
            // webresource is checked before any other scheme because it has one too;
            // "images/a.png" has no scheme and becomes a file URL, or null when not found.
            scheme.equals("webresource", true) -> TWXFile.getWebviewUrl(url, articleFolder)
            scheme != null -> url
            else -> articleFile(url)?.let { Uri.fromFile(it).toString() }
        }
    }

    /**
     * A background tile is the band of its holder's image it covers, cut out once into the cache.
     * A tile covering the whole image is the image itself.
     */
    override fun getBackgroundUrl(backgroundImage: TWXBackgroundImage, scale: Double): String {
        // Without a holder or its image file the URL is an empty string.
        val parent = backgroundImage.parent ?: return ""
        val image = articleFile(parent.getUrl()) ?: return ""
        // The tile bounds are in the holder's units at scale 1.0, so both sides are divided by
        // this size.
        val width = parent.getContentW(1.0).toDouble()
        val height = parent.getContentH(1.0).toDouble()
        // An unknown size, or a tile covering the whole image, uses the image file itself.
        if (width <= 0 || height <= 0 || (backgroundImage.left <= 0 && backgroundImage.top <= 0 &&
                    backgroundImage.right >= width && backgroundImage.bottom >= height)) {
            return Uri.fromFile(image).toString()
        }
        // The name comes from the image path's hash, its modification time and the tile's indices,
        // so a changed image gets new tiles.
        val tile = File(requireContext().cacheDir, "article-tiles/${image.absolutePath.hashCode()}_${image.lastModified()}_" +
                "${backgroundImage.horizontalIndex}_${backgroundImage.verticalIndex}.png")
        // A tile is cut only once; later calls reuse the cached file.
        if (!tile.exists()) {
            cutTile(image, tile, backgroundImage.left / width, backgroundImage.top / height,
                backgroundImage.right / width, backgroundImage.bottom / height)
        }
        // If cutting failed, the whole image is used.
        return Uri.fromFile(if (tile.exists()) tile else image).toString()
    }

    private fun cutTile(image: File, tile: File, left: Double, top: Double, right: Double, bottom: Double) {
        try {
            @Suppress("DEPRECATION")
            val decoder = BitmapRegionDecoder.newInstance(image.absolutePath, false) ?: return
            // Left and top round down, right and bottom round up and are capped at the image size:
            // fractions 0.3333 and 0.6667 of 1000 pixels give 333 to 667.
            val rect = Rect((left * decoder.width).toInt(), (top * decoder.height).toInt(),
                ceil(right * decoder.width).toInt().coerceAtMost(decoder.width), ceil(bottom * decoder.height).toInt().coerceAtMost(decoder.height))
            // An empty band is not decoded, and nothing is written.
            val bitmap = if (rect.isEmpty) null else decoder.decodeRegion(rect, null)
            decoder.recycle()
            bitmap ?: return
            tile.parentFile?.mkdirs()
            // use closes the stream even if compress throws; PNG is lossless, so the quality value
            // has no effect.
            FileOutputStream(tile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
        } catch (e: Exception) {
            // A partly written tile is deleted, so the next call cuts it again instead of reusing
            // a broken file.
            tile.delete()
            TWXLogger.error("Cannot cut a background tile of ${image.name}", e)
        }
    }

    /** The thumbnail of a page is its full image's name with "_thumb". */
    override fun getTumbUrl(tumb: TWXTumb): File? {
        val full = (tumb.parent as? TWXPage)?.full ?: return null
        val dot = full.lastIndexOf('.')
        // "page1.jpg" gives "page1_thumb.jpg", "page1" gives "page1_thumb", and ".jpg" gives
        // ".jpg_thumb" because a dot at 0 is not taken as an extension.
        val name = if (dot > 0) full.substring(0, dot) + "_thumb" + full.substring(dot) else full + "_thumb"
        return articleFile(name)?.takeIf { it.exists() }
    }

    /** Frame [number] (from 0) is the file basepath + number from 1 + format. */
    override fun getImageSequenceUrl(sequence: TWXImageSequence?, number: Int): File? {
        sequence ?: return null
        // Leading dots are trimmed, so ".png" and "png" both give "png"; without a format there is
        // no file.
        val format = sequence.format?.trimStart('.') ?: return null
        // Basepath "seq/img", frame 0, format png tries "seq/img1.png" first, then "seq/img0.png",
        // the second without checking that it exists.
        return articleFile("${sequence.basepath}${number + 1}.$format")?.takeIf { it.exists() }
            ?: articleFile("${sequence.basepath}$number.$format")
    }

    override fun getPdfFile(webviewer: TWXWebviewer?): File? {
        val url = webviewer?.url ?: return null
        val uri = Uri.parse(url)
        return when {
            uri.scheme.equals("http", true) || uri.scheme.equals("https", true) ->
                TWXFileLocator.getDownloadPathForPDF(Allalin.fileBaseName(url) ?: return null, articleFolder)?.takeIf { it.exists() }
            // A webresource is turned into its web view URL and then into that URL's file path.
            uri.scheme.equals("webresource", true) -> File(Uri.parse(TWXFile.getWebviewUrl(url, articleFolder)).path ?: return null)
            uri.scheme.equals("file", true) -> uri.path?.let { File(it) }
            else -> articleFile(url)
        }
    }

    override fun getPdfHandler(): TWXPdfIHandler = TWXPdfHandler(project, collection, contentItem)

    override fun getButtonImage(button: TWXButton, clicked: Boolean): File? =
        articleFile(if (clicked) button.click ?: button.normal else button.normal)

    override fun getWebviewerUrl(webviewer: TWXWebviewer): String? = resolveUrl(webviewer.url)

    override fun getMovieUrl(element: TWXTwixlElement): String? = when (element) {
        is TWXMovie -> resolveUrl(element.url)
        is TWXSound -> resolveUrl(element.url)
        is TWXWebviewer -> resolveUrl(element.url)
        else -> null
    }

    override fun onMovieFullScreen(element: TWXTwixlElement, positionMs: Long) {
        val activity = activity ?: return
        val movie = element as? TWXMovie
        TWXNavigator.navigateToFullscreenMovie(activity, 0, element.id, positionMs, getMovieUrl(element), null,
            movie?.isShowControls ?: true, movie?.isReturnToPosterFrame ?: false, movie?.isLoop ?: false)
    }

    // -----------------------------
    // Links and overlays
    // -----------------------------

    /** A link to [page] (counted from 1) of [article], or of this article when none is named. */
    override fun onPageLinkClicked(article: String?, page: String?) {
        // Pages are counted from 1: "3" gives index 2, and a missing, unreadable or 0 page gives
        // 0.
        val index = ((page?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0)
        val name = if (article.isNullOrEmpty()) contentItem?.name else article
        if (name.isNullOrEmpty() || name.equals(contentItem?.name, true)) {
            TWXNewAnalyticsService.getInstance(requireContext())?.trackPageLink(project ?: return, collection, contentItem, currentPage, "navto://$name#$index")
            scrollToPage(index)
        } else {
            onLoadURL("navto://$name#$index", false)
        }
    }

    override fun onWebLinkClicked(url: String) {
        val path = Uri.parse(url).path
        // A path ending in .pdf, in any case, opens in the PDF handler, with the item's local
        // folder preferred over the article folder.
        if (path != null && path.endsWith(".pdf", true)) {
            val activity = activity as? TWXBaseCollectionActivity ?: return
            TWXPdfUtil.handlePdf(project, collection, contentItemLocalFolder ?: articleFolder?.absolutePath, activity,
                activity.launcher, contentItem, resolveUrl(url), 0)
        } else {
            // Any other link goes to the host resolved, and is null if a local file is not found.
            onLoadURL(resolveUrl(url), false)
        }
    }

    /**
     * Shows the action's page in a web view over the article, at the popup rectangle of the page,
     * on its background colour; a tap beside it or back closes it.
     */
    override fun onWebOverlayClicked(action: TWXAction) {
        val main = mainLayout ?: return
        val url = resolveUrl(action.url) ?: return
        // Any earlier overlay is closed first, so only one is tracked.
        closeOverlay()
        val layer = FrameLayout(requireContext())
        val color = TWXColorKit.parseColor(action.backgroundColor, Color.BLACK)
        // Opacity is clamped to 0 to 1 and scaled to an alpha: 0.5 gives 127.
        layer.setBackgroundColor(ColorUtils.setAlphaComponent(color, (action.backgroundOpacity.coerceIn(0.0, 1.0) * 255).toInt()))
        // The layer is full screen, so a tap beside the web view closes it.
        layer.setOnClickListener { closeOverlay() }

        val webView = TWXWebView(requireContext(), getTwxWebViewListener(), this,
            TWXFileKit.TWIXL_MEDIA_CONTENT_REPOSITORY, TWXFileKit.TWIXL_MEDIA_CUSTOM_FONTS)
        // Links from the overlay go through linkCallback, which can close it and hand them to the
        // host.
        webView.webViewCallback = linkCallback
        webView.isVerticalScrollBarEnabled = action.isShowScrollbars
        webView.settings.loadWithOverviewMode = action.isScaleToFit
        webView.settings.useWideViewPort = action.isScaleToFit
        webView.setAllowInteraction(action.isUserInteractionAllowed)

        val pageWidth = ((pages?.getOrNull(currentPage)?.width ?: 0.0) * scale).toInt()
        val params = FrameLayout.LayoutParams((action.popupW * scale).toInt(), (action.popupH * scale).toInt())
        // The page is centred in the view, so the popup is shifted by half the free width: view
        // 1200, page 800 at scale 1 and popupX 100 give 300.
        params.leftMargin = ((main.width - pageWidth) / 2).coerceAtLeast(0) + (action.popupX * scale).toInt()
        params.topMargin = (action.popupY * scale).toInt()
        layer.addView(webView, params)
        main.addView(layer, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = layer
        // The URL loads after the web view is attached.
        webView.loadUrl(url)
    }

    private fun closeOverlay() {
        val layer = overlay ?: return
        // The field is cleared first, so a second call does nothing.
        overlay = null
        (layer as? ViewGroup)?.getChildAt(0)?.let { (it as? TWXWebView)?.unloadWebview() }
        mainLayout?.removeView(layer)
    }

    private val linkCallback = object : TWXWebView.TWXCallbackWebViewImpl() {
        override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String?, extern: Boolean): Boolean {
            // Returning false lets the web view load the link itself: null, not external, or
            // internal links.
            if (url == null || !extern || TWXUrlNavigator.isAnInternalLink(url)) return false
            closeOverlay()
            // The overlay is closed and the host's answer tells whether it handled the URL.
            return onLoadURL(url, false)
        }
    }

    /**
     * A double tap on a slideshow that may go full screen shows its current slide's full image on
     * the slideshow's full-screen colour; a tap closes it.
     */
    override fun onMultistateDoubleTap(view: TWXMultistateView?, multistate: TWXMultistate?) {
        val main = mainLayout ?: return
        // Only a slideshow marked to show full screen reacts.
        if (multistate == null || !multistate.isShowFullscreen) return
        // Without a view the first slide is used; a slide index out of range shows nothing.
        val state = multistate.states.getOrNull(view?.currentSlide ?: 0) ?: return
        // The full image is preferred, and the slide's file is used when full is empty.
        val image = articleFile(state.full.ifEmpty { state.file }) ?: return
        closeOverlay()
        val layer = ImageView(requireContext())
        layer.setBackgroundColor(TWXColorKit.parseColor(multistate.fullScreenBackgroundColor, Color.BLACK))
        layer.scaleType = ImageView.ScaleType.FIT_CENTER
        layer.setOnClickListener { closeOverlay() }
        main.addView(layer, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = layer
        // fit() waits until the ImageView is measured, then scales the image inside it.
        Picasso.get().load(image).fit().centerInside().into(layer)
    }

    override fun isPageVisible(pageNumber: Int): Boolean =
        detailViewPager?.isFragmentVisible(this) == true && articlePager?.isPageVisible(pageNumber) == true

    override fun onArticlePageException(e: Exception) {
        TWXLogger.error(e)
        // The error is always logged, but shown on screen only in debug mode.
        if (TWXDebugKit.isDebugMode()) {
            (activity as? TWXBaseCollectionActivity)?.displayError(e.message)
        }
    }

    override fun callback(eventName: String?, value: String?) {
        val project = project ?: return
        // Element events are tracked against the article page now shown.
        TWXNewAnalyticsService.getInstance(requireContext())?.trackPageElementView(project, collection, contentItem, currentPage, eventName, value)
    }

    override fun onViewPager2Disable(isViewPager2Disable: Boolean) {
        // While the inner pager needs the gestures, the detail pager is disabled; after that,
        // swiping goes back to what the style allows.
        if (isViewPager2Disable) detailViewPager?.disable() else onResetSwiping()
    }
}
