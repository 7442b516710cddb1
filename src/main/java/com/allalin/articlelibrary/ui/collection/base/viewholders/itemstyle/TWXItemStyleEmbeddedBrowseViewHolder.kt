/*
 * Shows a content item's downloaded local file in a web view inside a collection cell, with an
 * error icon and message as the fallback. On bind, the holder stores the item, lays out the error
 * views in the ConstraintSet, and binds text, line and status layers. It then checks on an IO
 * coroutine whether the item is already downloaded. If so, the web view loads the local file on
 * the main thread; if not, the holder subscribes to download updates and starts a download unless
 * one is already running for that item. On completion, it reads the item back from the database to
 * validate it and get its path. The item field is shared by the bind, download-update and database
 * paths.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDrawableKit
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pageslibrary.views.webview.TWXWebView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A generic view holder template for the collection adapter. It handles all item styles
 * that are set to embedded browse item style.
 *
 */
class TWXItemStyleEmbeddedBrowseViewHolder internal constructor (
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    centerSet: ConstraintSet,
    noCenterSet: ConstraintSet,
    centerButCenterInvisible: ConstraintSet,
    callbackWebView: TWXWebView.TWXCallbackWebView?,
    private val project: TWXProject,
    private val collection: TWXCollection,
    private val backgroundColor: Int,
    twxWebViewListener: TWXWebViewListener,
    viewpager2Listener: TWXViewPager.OnViewPager2Listener) :
    TWXItemStyleViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible, project),
    TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /**
     * Holds the most recently bound item; onDownloadArticleUpdate and contentItemLoaded
     * dereference it with !!, so they depend on onBindPost having stored a non-null item first.
     */
    private var item: TWXContentItem? = null

    private val webView: TWXWebView

    /**
     * The error views are created here but attached to the layout only in
     * onBindEmbeddedBrowserLayer, on every bind.
     */
    private val errorTextView: TextView
    private val errorImageView: ImageView

    init {
        webView = TWXWebView(context!!, twxWebViewListener, viewpager2Listener, "AllalinContentRepository", "AllalinCustomFonts")
        webView.id = View.generateViewId()
        webView.webViewCallback = callbackWebView
        // The Context passed in must implement TWXWebView.CustomViewListener, or this cast throws
        // ClassCastException while the holder is being built.
        webView.setCustomViewListener(context as TWXWebView.CustomViewListener)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.setSupportZoom(false)

        // Stays hidden until a local file URL is actually loaded, so an item that is not yet
        // downloaded shows only its layers or the error views.
        webView.visibility = View.GONE

        errorTextView = TextView(context)
        errorImageView = ImageView(context)

        errorTextView.id = View.generateViewId()
        errorImageView.id = View.generateViewId()

        errorImageView.setImageResource(R.drawable.ic_error)
        errorImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        errorTextView.textSize = spToPx(10.0f)

        errorImageView.visibility = View.GONE
        errorTextView.visibility = View.GONE

        (baseView!! as ConstraintLayout).addView(webView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))

        // Stops RecyclerView from handing this holder to another position, which keeps its web
        // view content and download subscription tied to one item.
        setIsRecyclable(false)
    }

    /**
     * Removing and re-adding the error views puts them last among the ConstraintLayout's children,
     * so they draw above the web view; their visibility is reset to GONE on every bind, while
     * constraints and tint are rebuilt only when isSameStyle is false.
     */
    private fun onBindEmbeddedBrowserLayer(set: ConstraintSet, itemStyle: TWXItemStyle, isSameStyle: Boolean) {

        (baseView!! as ConstraintLayout).removeView(errorImageView)
        (baseView!! as ConstraintLayout).removeView(errorTextView)
        (baseView!! as ConstraintLayout).addView(errorTextView)
        (baseView!! as ConstraintLayout).addView(errorImageView)

        set.setVisibility(errorImageView.id, View.GONE)
        set.setVisibility(errorTextView.id, View.GONE)

        if (!isSameStyle) {

            // A size of 0 lets the icon stretch between its constraints, with the max values
            // capping it; the packed vertical chain keeps the icon and the text together as one
            // block centred vertically in the parent.
            set.constrainHeight(errorImageView.id, 0)
            set.constrainWidth(errorImageView.id, 0)
            set.constrainMaxHeight(errorImageView.id, 50.0.toPx())
            set.constrainMaxWidth(errorImageView.id, 50.0.toPx())
            set.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, intArrayOf(errorImageView.id, errorTextView.id), floatArrayOf(0.5f, 0.5f), ConstraintSet.CHAIN_PACKED)

            // TWXColorKit.colorIsLight is applied to this color and to the holder's
            // backgroundColor to choose a black or white tint for the error icon and text.
            val webviewBackgroundColor = itemStyle.backgroundColor.toColor(Color.TRANSPARENT)

            // Black wins if the style's own background is set and light, or if the holder
            // background is light; for example, a dark style background over a light holder
            // background still gives black, because the second test is ORed in.
            if ((webviewBackgroundColor != Color.TRANSPARENT && TWXColorKit.colorIsLight(webviewBackgroundColor)) ||
                TWXColorKit.colorIsLight(backgroundColor)) {
                TWXDrawableKit.setTintColor(errorImageView.drawable, Color.BLACK)
                errorTextView.setTextColor(Color.BLACK)
            } else {
                TWXDrawableKit.setTintColor(errorImageView.drawable, Color.WHITE)
                errorTextView.setTextColor(Color.WHITE)
            }

            set.connect(errorImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(errorImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // Puts a gap of 10.0.toPx() between the icon above and the text, and centres the text
            // horizontally at its natural size.
            set.setMargin(errorTextView.id, ConstraintSet.TOP, 10.0.toPx())
            set.centerHorizontally(errorTextView.id, ConstraintSet.PARENT_ID)
            set.constrainHeight(errorTextView.id, ConstraintSet.WRAP_CONTENT)
            set.constrainWidth(errorTextView.id, ConstraintSet.WRAP_CONTENT)

        }

    }

    /**
     * Order matters: reset runs before any layer binding and cleanup runs after it, and only then
     * does the asynchronous load begin. isDownloaded and localURL run on Dispatchers.IO, and the
     * web view is touched only inside the Dispatchers.Main launch.
     */
    override fun onBindPost(collection: TWXCollection?, item: TWXContentItem?, itemStyle: TWXItemStyle?, set: ConstraintSet, isSameStyle: Boolean, textLayers: MutableList<TWXTextLayer>?, imageLayers: MutableList<TWXImageLayer>?, lineLayers: MutableList<TWXLineLayer>?, statusLayers: MutableList<TWXTextLayer>?, texts: MutableMap<String, String>?, fonts: MutableList<TWXCustomFont>?, db: Boolean) {
        this.item = item
        reset()

        onBindEmbeddedBrowserLayer(set, itemStyle!!, isSameStyle)
        onBindTWXTextLayers(collection, item, textLayers, fonts, isSameStyle, texts, set, db)
        onBindTWXLineLayers(lineLayers, set, isSameStyle)
        onBindTWXTextLayers(collection, item, statusLayers, fonts, isSameStyle, texts, set, db)

        cleanup()

        CoroutineScope(Dispatchers.IO).launch {
            val downloaded = item?.isDownloaded(context)
            val url = item?.localURL(context)

            CoroutineScope(Dispatchers.Main).launch {
                // downloaded is a nullable Boolean, so a null item yields null here, fails this
                // test, and then also skips the download branch.
                if (downloaded == true && url != null) {
                    webView.visibility = View.VISIBLE
                    webView.loadUrl("file://$url")
                } else if (item != null) {
                    download(item)
                }
            }
        }
    }

    /**
     * Subscribes before the check, so this holder also receives updates from a download that was
     * started earlier for the same item.
     */
    fun download(item: TWXContentItem) {
        TWXDownloadSubscribe.subscribe(this)

        // If we are still downloading, we do not start a new one
        if (!TWXDownloadManager.getJobManager(context)!!.isDownloadingArticle(item.id)) {
            TWXDownloadManager.getJobManager(context)!!.downloadArticle(item.id, project, collection, item, false)
        }
    }

    /**
     * Reloads the item by id from the database instead of using the bound object. executeQuery
     * records the item's validation errors and returns its local URL, and onResult takes the first
     * matching case. For example, a URL with no validation error but no file on disk falls through
     * to "File does not exist".
     */
    fun contentItemLoaded() {
        TWXDatabaseHelper.executeTask(context, object: RoomCallback<Any?> {

            // Written in executeQuery and read in onResult, so the code relies on
            // TWXDatabaseHelper calling the query before delivering the result.
            private var validationError: String? = null

            override fun executeQuery(database: TWXDatabase): String? {
                return database.itemDao()!!.getById(item!!.id)!!.also { item ->
                    validationError = item.validationErrors(context)
                }.localURL(context)
            }

            override fun onResult(result: Any?) {
                val url = result as String?

                if (validationError == null && url != null && File(url).exists()) {
                    webView.visibility = View.VISIBLE
                    webView.loadUrl("file://$url")
                } else if (url == null) {
                    displayError("URL was not recieved")
                } else if (validationError != null) {
                    displayError(validationError)
                } else {
                    displayError("File does not exist")
                }
            }
        })
    }

    /**
     * Only ever shows the error views; they are hidden again through the ConstraintSet when the
     * next bind runs onBindEmbeddedBrowserLayer.
     */
    private fun displayError(text: String?) {
        errorImageView.visibility = View.VISIBLE
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = text
    }

    override fun onDownloadFailed(update: TWXArticleUpdate) {
        //NO-OP
    }

    override fun onDownloadOfflineComplete(downloadId: String) {
        //NO-OP
    }

    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {
        // Only updates for the currently bound item are handled, and item must already be non-null
        // here or the !! throws.
        if (update.item.id == item!!.id) {
            // Stage codes as reported by the download manager
            when (update.stage) {

                // Unsubscribes before reloading from the database, so no further updates reach
                // this holder for the finished download.
                TWXArticleUpdate.STAGE_ARTICLE_COMPLETED -> {
                    TWXDownloadSubscribe.remove(this)
                    contentItemLoaded()
                }

                // If no throwable is attached, a generic message is shown instead; either way the
                // holder unsubscribes afterwards.
                TWXArticleUpdate.STAGE_ARTICLE_ERROR -> {
                    if (update.throwable != null) {
                        displayError(update.throwable!!.message)
                    } else {
                        displayError("Something happened")
                    }

                    TWXDownloadSubscribe.remove(this)
                }

                // A canceled download unsubscribes without any message, which leaves both the web
                // view and the error views hidden.
                TWXArticleUpdate.STAGE_ARTICLE_CANCELED -> {
                    TWXDownloadSubscribe.remove(this)
                }

            }
        }
    }
}
