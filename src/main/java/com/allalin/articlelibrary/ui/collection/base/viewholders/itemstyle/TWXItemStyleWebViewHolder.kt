/*
 * Shows an item's contentData in a web view that fills the cell and does not scroll, with text and
 * line layers drawn by the base holder. Each bind resets the holder and loads contentData as a URL
 * when an item is present. It then binds text, line and status layers into the ConstraintSet and
 * finishes with cleanup. Unlike the embedded-browse holder, it downloads nothing and has no error
 * display.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pageslibrary.views.webview.TWXWebView

/**
 * A generic view holder template for the collection adapter. It handles all item styles
 * that are set to web item style.
 *
 */
class TWXItemStyleWebViewHolder internal constructor (
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    centerSet: ConstraintSet,
    noCenterSet: ConstraintSet,
    centerButCenterInvisible: ConstraintSet,
    callbackWebView: TWXWebView.TWXCallbackWebView?,
    project: TWXProject?,
    twxWebViewListener: TWXWebViewListener,
    viewpager2Listener: TWXViewPager.OnViewPager2Listener) :
    TWXItemStyleViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible, project) {

    /**
     * Created once per holder and reused for every bind, with no separate visibility handling.
     */
    private val webView: TWXWebView

    init {
        webView = TWXWebView(context!!, twxWebViewListener, viewpager2Listener, "AllalinContentRepository", "AllalinCustomFonts")
        webView.id = View.generateViewId()
        webView.webViewCallback = callbackWebView
        // The Context passed in must implement TWXWebView.CustomViewListener, or construction
        // throws ClassCastException.
        webView.setCustomViewListener(context as TWXWebView.CustomViewListener)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.setSupportZoom(false)
        webView.isAllowScroll = false

        (baseView!! as ConstraintLayout).addView(webView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * reset runs before anything else and cleanup runs after all layers are bound. The page load
     * starts before the layers are bound, not after.
     */
    override fun onBindPost(collection: TWXCollection?, item: TWXContentItem?, itemStyle: TWXItemStyle?, set: ConstraintSet, isSameStyle: Boolean, textLayers: MutableList<TWXTextLayer>?, imageLayers: MutableList<TWXImageLayer>?, lineLayers: MutableList<TWXLineLayer>?, statusLayers: MutableList<TWXTextLayer>?, texts: MutableMap<String, String>?, fonts: MutableList<TWXCustomFont>?, db: Boolean) {
        reset()

        item?.let {
            // When an item is given, its contentData must be non-null or the !! throws; with a
            // null item, no load call is made on this bind.
            webView.loadUrl(item.contentData!!)
        }

        onBindTWXTextLayers(collection, item, textLayers, fonts, isSameStyle, texts, set, db)
        onBindTWXLineLayers(lineLayers, set, isSameStyle)
        // Status layers go through the same text-layer binding as ordinary text layers, only with
        // a different list.
        onBindTWXTextLayers(collection, item, statusLayers, fonts, isSameStyle, texts, set, db)

        cleanup()
    }
}
