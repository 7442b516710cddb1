/*
 * Shows a page's background image in an ImageView, loaded with Picasso from a URL that the
 * adapter's listener builds for the adapter's current scale. onBind stores the adapter and
 * element, clears the view when the element changes, and then loads it using the adapter's
 * visibility. onResume and onEndRescale reload the stored element as visible. onPause and onReset
 * clear the drawable only while the adapter reports the page as not visible. Opaque images decode
 * as RGB_565 at high priority, and transparent ones as ARGB_8888 at normal priority.
 */
package com.allalin.pageslibrary.viewholders.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.background.TWXBackgroundImage
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder

class TWXBackgroundViewHolder(context: Context) :
    TWXBaseArticleViewHolder<ImageView, TWXBackgroundImage>(context, ImageView(context)) {

    /**
     * Receives Picasso's success or error for each load, and also gets an onError when the scaled
     * size is not positive.
     */
    var callback: Callback? = null

    private var adapter: TWXArticleRecyclerPageAdapter? = null
    /**
     * The last bound element, used to reload on resume or rescale and to pick the placeholder.
     */
    private var image: TWXBackgroundImage? = null

    init {
        // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
        this.baseView?.scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun onDestroy() {
        this.baseView!!.setImageDrawable(null)
    }

    override fun getId(): String {
        return "background"
    }

    override fun onBackgroundIsLoaded() {

    }

    override fun onStartRescale() {

    }

    override fun onEndRescale() {
        // TODO does the is page visible param matter here?
        if (this.image != null) {
            // Passes true regardless of adapter.isPageVisible, so a rescale always triggers a
            // fetch when the element has a size.
            loadImage(true, image!!)
        }
    }

    override fun onUnBind() {

    }

    override fun onResume() {
        if (this.image != null) {
            loadImage(true, image!!)
        }
    }


    override fun onPause() {
        if (this.adapter != null) {
            if (this.adapter!!.isPageVisible == false) {
                if (this.baseView != null) {
                    this.baseView!!.setImageDrawable(null)
                }
            }
        }
    }


    private fun loadImage(isPageVisible: Boolean, element: TWXBackgroundImage) {
        // A zero or negative unscaled size, or a hidden page, shows a transparent drawable and
        // starts no network request.
        if (element.width <= 0 || element.height <= 0 || !isPageVisible) {
            val image = ColorDrawable()
            image.setColor(Color.TRANSPARENT)
            this.baseView!!.setImageDrawable(image)
            return
        } else {
            requestCreator(isPageVisible, element)
        }
    }

    private fun requestCreator(isPageVisible: Boolean, element: TWXBackgroundImage) {
            // The two network policies make Picasso neither read from nor write to its disk cache,
            // so each load goes to the network.
            val requestCreator = Picasso.get()
                .load(this.adapter!!.listener.getBackgroundUrl(element, adapter!!.scale))
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)

            if (!element.isTransparent) {
                requestCreator.config(Bitmap.Config.RGB_565)
                requestCreator.priority(Picasso.Priority.HIGH)
            } else {
                requestCreator.config(Bitmap.Config.ARGB_8888)
                requestCreator.priority(Picasso.Priority.NORMAL)
            }

            // When the same element is rebound, the current drawable stays visible as the
            // placeholder instead of blanking during the reload.
            if (element == this.image) {
                requestCreator.placeholder(this.baseView!!.drawable)
            } else {
                requestCreator.placeholder(com.allalin.pageslibrary.R.drawable.empty_drawable)
            }

            val error = ColorDrawable()
            error.setColor(Color.TRANSPARENT)

            // The scaled size must be positive for resize. For example, a width that rounds to 0
            // at a small scale skips the load and only signals the callback.
            if (element.getHeight(this.adapter!!.scale) > 0 && element.getWidth(this.adapter!!.scale) > 0) {
                requestCreator.error(error).resize(
                    element.getWidth(this.adapter!!.scale),
                    element.getHeight(this.adapter!!.scale)
                )

                if (this.callback != null) {
                    // Without a callback the request is fired with no completion notification.
                    requestCreator.into(this.baseView, this.callback)
                } else {
                    requestCreator.into(this.baseView)
                }
            } else {
                if (callback != null) {
                    callback!!.onError(java.lang.RuntimeException("HEIGHT OR WIDTH IS NULL"))
                }
            }


    }

    override fun onReset(animated: Boolean, sender: Any?) {
        if (this.adapter != null) {
            if (this.adapter!!.isPageVisible == false) {
                if (this.baseView != null) {
                    this.baseView!!.setImageDrawable(null)
                }
            }
        }
    }




    override fun onBind(
        element: TWXBackgroundImage,
        adapter: TWXArticleRecyclerPageAdapter,
        showDebugInfo: Boolean
    ) {
        super.onBind(element, adapter, showDebugInfo)


        this.baseView!!.elevation = element.getElevation(adapter.mediaHolder).toFloat()
        this.adapter = adapter
        // The view is cleared only for a new element, so rebinding the same image keeps it on
        // screen until the reload finishes.
        if (this.image != element) {
            this.baseView!!.setImageDrawable(null)
        }
        // This runs before image is updated, so the placeholder check in requestCreator sees the
        // same element only on a rebind.
        this.loadImage(adapter.isPageVisible, element)
        this.image = element
    }

    interface Listener {
        fun getBackgroundUrl(
            backgroundImage: TWXBackgroundImage,
            scale: Double
        ): String
    }

}
