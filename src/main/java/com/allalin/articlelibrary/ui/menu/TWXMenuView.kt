/*
 * A menu panel built on a collection view: it loads the project's hamburger-menu collection and
 * style from the Room database, shows them through a layout adapter, and pins a bottom bar with a
 * settings button and, in debug mode, a debug button. The constructor fixes the margins and builds
 * the bar containers, and `configureMenuView` then fills the panel. That method's query result
 * goes to `onResult`, which rebuilds the bar, creates the adapter once and pushes the collection
 * and style into it. Reload, settings and debug actions go to the host through `launchAction` with
 * a string key, for five known activity types only.
 */
package com.allalin.articlelibrary.ui.menu

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity
import com.allalin.articlelibrary.ui.activities.collection.downloads.TWXDownloadsActivity
import com.allalin.articlelibrary.ui.activities.collection.library.TWXLibraryActivity
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.collection.TWXCollectionView
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

/**
 * Passes the "menu" key, the empty and error string resources and a reload callback to the base
 * collection view; the launcher is kept for adapters created later.
 */
class TWXMenuView(
    activity: AppCompatActivity, private val launcher: ActivityResultLauncher<Intent>,
    type: String,
    project: TWXProject,
    private val twxWebViewListener: TWXWebViewListener
) :
    TWXCollectionView(
        "menu",
        activity,
        launcher,
        R.string.empty,
        R.string.error_view_nothing_here,
        R.string.empty,
        object : TWXCallback {
            /**
             * Sends "reload" to the host only if it is one of the five listed activity types; any
             * other activity gets no action.
             */
            override fun callback() {
                if (activity is TWXBrowseCollectionActivity) {
                    (activity as TWXBrowseCollectionActivity).launchAction("reload")
                } else if (activity is TWXDetailCollectionActivity) {
                    (activity as TWXDetailCollectionActivity).launchAction("reload")
                } else if (activity is TWXDownloadsActivity) {
                    (activity as TWXDownloadsActivity).launchAction("reload")
                } else if (activity is TWXSearchActivity) {
                    (activity as TWXSearchActivity).launchAction("reload")
                } else if (activity is TWXLibraryActivity) {
                    (activity as TWXLibraryActivity).launchAction("reload")
                }
            }
        }) {

    // Carries both query results from `executeQuery` to `onResult`; either field may be null when
    // the project has no menu collection or matching style.
    private class Data {
        var collection: TWXCollection? = null
        var style: TWXCollectionStyle? = null
    }

    // `bottomBar` spans the full width; the left, center and right containers are separate
    // siblings aligned to the same bottom edge, layered over it.
    private val bottomBar: LinearLayout
    private val bottomBarLeft: LinearLayout
    private val bottomBarCenter: LinearLayout
    private val bottomBarRight: LinearLayout

    // Compared in `onResult` to decide whether the bottom bar must be rebuilt; while it is null,
    // every result rebuilds the bar.
    private var myProject: TWXProject? = null

    init {
        project.hamburgerMenuWidth
        // Setting a listener makes the view clickable, so taps on empty menu space stop here and
        // do not reach views beneath.
        setOnClickListener { } // swallow
        gravity = Gravity.END
        val params: RelativeLayout.LayoutParams
        params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Both branches reserve a bottom margin of one scaled action-bar height for the bottom
        // bar; "detail" hosts also get the same margin on top.
        if (type == "detail") {
            params.setMargins(0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity), 0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        } else {
            params.setMargins(0, 0, 0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        }
        // `emptyView` and `layout` share one params object, so both get identical margins.
        emptyView?.layoutParams = params
        layout?.layoutParams = params
        bottomBar = LinearLayout(activity)
        // The bar's height equals the bottom margin set above, so it fills exactly the strip the
        // list leaves free.
        var bottomBarParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(bottomBar, bottomBarParams)
        // The left container wraps its content and sits 5 scaled pixels in from the start edge.
        bottomBarLeft = LinearLayout(activity)
        bottomBarParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        bottomBarParams.marginStart = TWXPixelKit.scaledPixel(5f, activity)
        addView(bottomBarLeft, bottomBarParams)
        // `CENTER_IN_PARENT` together with `ALIGN_PARENT_BOTTOM` centers the container
        // horizontally while keeping it on the bottom edge.
        bottomBarCenter = LinearLayout(activity)
        bottomBarParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomBarParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(bottomBarCenter, bottomBarParams)
        // The right container mirrors the left, with its 5 scaled pixel inset on the end side.
        bottomBarRight = LinearLayout(activity)
        bottomBarParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(activity).toFloat(), activity))
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        bottomBarParams.marginEnd = TWXPixelKit.scaledPixel(5f, activity)
        addView(bottomBarRight, bottomBarParams)
        // The adapter may still be null here; `configureMenuView` creates it and assigns it again.
        layout?.adapter = adapter
    }

    // Runs the menu query through `TWXDatabaseHelper` and applies the result in `onResult`;
    // calling it again reuses the adapter and only refreshes content, and the bar too if colors
    // changed.
    fun configureMenuView(
        activity: AppCompatActivity?,
        project: TWXProject,
        listener: TWXBaseCollectionAdapter.CollectionAdapterListener?
    ) {
        TWXDatabaseHelper.executeTask(activity, object : RoomCallback<Any?> {
            // Looks up the menu collection by project id, then its style by project id and the
            // collection's style id; the style is queried only when a collection exists.
            override fun executeQuery(database: TWXDatabase): Any? {
                val result = Data()
                result.collection = database.collectionsDao()!!.getHamburgerMenuCollection(project.id)
                if (result.collection != null) {
                    result.style = database.collectionStyleDao()!!.getFromCollectionStyleId(project.id, result.collection!!.collectionStyleId)
                    if (result.style != null) {
                        // Overrides the stored direction so the style given to `setLayoutManager`
                        // always requests vertical scrolling.
                        result.style!!.scrollDirection = "vertical"
                    }
                }
                return result
            }

            override fun onResult(result: Any?) {
                if (result != null && result is Data) {
                    if (result.collection != null && result.style != null) {
                        // The bar is rebuilt when `myProject` is null or any of the three nav-bar
                        // colors or offline mode differ; for example, a changed tint color alone
                        // triggers a rebuild.
                        if (myProject == null || myProject?.navBarForegroundColor != project.navBarForegroundColor || myProject?.navBarBackgroundColor != project.navBarBackgroundColor || myProject?.navBarTintColor != project.navBarTintColor || myProject?.offlineMode != project.offlineMode) {
                            val appTintColor = TWXColorKit.parseColor(project.navBarTintColor)
                            if (emptyView != null) {
                                emptyView!!.configureWithCollection(project, result.style)
                            }
                            configureActionBarBottom(TWXColorKit.parseColor(project.navBarBackgroundColor), appTintColor, context)
                        }
                        // The adapter is created on the first successful result only; later
                        // results reuse it through `updateCollectionAndStyle`.
                        if (adapter == null) {
                            adapter = TWXCollectionViewLayoutAdapter("menu", project, activity, listener, twxWebViewListener, launcher)
                            layout?.adapter = adapter
                        }
                        setLayoutManager(activity, result.style)
                        // A null style flag counts as false, which hides both scrollbars.
                        layout?.isHorizontalScrollBarEnabled = result.style?.showScrollbars ?: false
                        layout?.isVerticalScrollBarEnabled = result.style?.showScrollbars ?: false
                        (adapter as TWXCollectionViewLayoutAdapter).updateCollectionAndStyle(result.collection, result.style, project.entitlementToken)
                    } else {
                        // A missing collection or style reports size 0 with the flag true to
                        // `onSizeResize`, and the adapter is left untouched.
                        onSizeResize(0, true)
                    }
                }
            }
        })
    }

    // All three containers are cleared before buttons are added, so repeated rebuilds never stack
    // duplicate buttons.
    private fun configureActionBarBottom(backgroundColor: Int, appTintColor: Int, context: Context) {
        bottomBar.setBackgroundColor(backgroundColor)
        bottomBarRight.removeAllViews()
        bottomBarLeft.removeAllViews()
        bottomBarCenter.removeAllViews()
        // A fixed 100 by 100 size in raw pixels, not scaled, and centered vertically; both buttons
        // share this one params object.
        val layoutParams = LinearLayout.LayoutParams(100, 100)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // The drawable comes from the view's own context, while the description string comes from
        // the `context` parameter.
        val settings = TWXMenuButton(this.context, ContextCompat.getDrawable(
            this.context,
            R.drawable.ic_settings
        ), appTintColor, context.getString(R.string.settings_title))
        // Sends "settings" to the host only for the five listed activity types; for others the tap
        // does nothing.
        settings.setOnClickListener {
            if (activity is TWXBrowseCollectionActivity) {
                (activity as TWXBrowseCollectionActivity).launchAction("settings")
            } else if (activity is TWXDetailCollectionActivity) {
                (activity as TWXDetailCollectionActivity).launchAction("settings")
            } else if (activity is TWXDownloadsActivity) {
                (activity as TWXDownloadsActivity).launchAction("settings")
            } else if (activity is TWXSearchActivity) {
                (activity as TWXSearchActivity).launchAction("settings")
            } else if (activity is TWXLibraryActivity) {
                (activity as TWXLibraryActivity).launchAction("settings")
            }
        }
        bottomBarRight.addView(settings, layoutParams)


        // The debug button exists only when `TWXDebugKit` reports debug mode and is placed in the
        // center container.
        if (TWXDebugKit.isDebugMode()) {
            val debug = TWXMenuButton(this.context, ContextCompat.getDrawable(
                this.context,
                R.drawable.ic_phone
            ), appTintColor, "Debug")
            // Sends "debug" using the same activity-type dispatch as the settings button.
            debug.setOnClickListener {
                if (activity is TWXBrowseCollectionActivity) {
                    (activity as TWXBrowseCollectionActivity).launchAction("debug")
                } else if (activity is TWXDetailCollectionActivity) {
                    (activity as TWXDetailCollectionActivity).launchAction("debug")
                } else if (activity is TWXDownloadsActivity) {
                    (activity as TWXDownloadsActivity).launchAction("debug")
                } else if (activity is TWXSearchActivity) {
                    (activity as TWXSearchActivity).launchAction("debug")
                } else if (activity is TWXLibraryActivity) {
                    (activity as TWXLibraryActivity).launchAction("debug")
                }
            }
            bottomBarCenter.addView(debug, layoutParams)
        }
    }
}
