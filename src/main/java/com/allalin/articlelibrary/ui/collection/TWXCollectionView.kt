/*
 * Hosts a collection list as a RecyclerView, with a centred progress spinner and an empty/error
 * view stacked above it inside a RelativeLayout. Callers use one of several entry points
 * (collection, single item, downloaded, free, search). Each entry point creates its adapter type
 * when none exists, applies the style through setLayoutManager, and then hands data to the
 * adapter. setLayoutManager owns the shared layout state: the FreeFlow layout manager, two spacing
 * decorations that are created once and then only updated, and a single background layout-change
 * listener. Loading and emptiness are shown by switching the visibility of the three children.
 */
package com.allalin.articlelibrary.ui.collection

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXBackgroundImageKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter.CollectionAdapterListener
import com.allalin.articlelibrary.ui.collection.base.decoration.TWXItemDivider
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter
import com.allalin.articlelibrary.ui.collection.downloads.adapter.TWXDownloadCollectionsViewLayoutAdapter
import com.allalin.articlelibrary.ui.collection.library.adapter.TWXFreeCollectionsViewLayoutAdapter
import com.allalin.articlelibrary.ui.collection.search.adapter.TWXSearchViewLayoutAdapter
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The primary constructor is private, so instances are built through the secondary constructor,
 * which adds the empty view. A view keeps its first adapter type: the configure methods cast
 * adapter to the type they create, so one instance should be driven by only one family of them.
 */
@SuppressLint("ViewConstructor")
open class TWXCollectionView private constructor(@JvmField internal val tag: String,
                        activity: AppCompatActivity,
                        private val launcher: ActivityResultLauncher<Intent>
                        ) : RelativeLayout(activity) {

    /**
     * Kept as the concrete activity so setLayoutManager and refresh can read isShowDebugInfo when
     * it is a TWXBaseCollectionActivity.
     */
    protected val activity: AppCompatActivity = activity
    /**
     * Rebuilt only when the scroll direction changes; otherwise the same instance is reused across
     * restyles.
     */
    private var manager: TWXFreeFlowLayoutManager? = null
    /**
     * The style from the last non-null setLayoutManager call; only its scrollDirection is compared
     * on the next call.
     */
    private var style: TWXCollectionStyle? = null
    val layout: RecyclerView
    private val progressBar: ProgressBar
    /**
     * Created by the first configure or search call and reused afterwards, so the project,
     * context, listener and callback passed to later calls are ignored.
     */
    var adapter: TWXBaseCollectionAdapter? = null
    var emptyView: TWXErrorWithButtonView? = null
        protected set

    /**
     * Both dividers are added to the list once and afterwards only have value, draw and
     * maxDifference changed, so restyling never stacks duplicate decorations.
     */
    private var vdecoration: TWXItemDivider? = null
    private var hdecoration: TWXItemDivider? = null
    /**
     * Held so the next setLayoutManager run can detach it before attaching a new one.
     */
    private var backgroundLayoutListener: View.OnLayoutChangeListener? = null

    init {
        // Inflated without attaching, then added below with explicit match-parent params.
        this.layout = LayoutInflater.from(activity).inflate(R.layout.vertical_recycler_view, this, false) as RecyclerView
        val rlp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // With no item animator, adapter updates redraw cells without change or move animations.
        this.layout.setItemAnimator(null)
        this.layout.setContentDescription(resources.getString(R.string.recycler_view))

        addView(this.layout, rlp)

        // Added after the list, so RelativeLayout draws the spinner above it; it stays visible
        // until hideLoading or onSizeResize hides it.
        val plp = LayoutParams(TWXPixelKit.scaledPixel(50.0f, this.activity),
                TWXPixelKit.scaledPixel(50.0f, this.activity))
        plp.addRule(RelativeLayout.CENTER_IN_PARENT)

        this.progressBar = ProgressBar(this.activity)
        this.progressBar.setContentDescription(resources.getString(R.string.progress_bar))

        addView(this.progressBar, plp)
    }

    /**
     * The empty view is added last, so it sits on top. It starts invisible and transparent so the
     * list background shows through when it appears.
     */
    constructor(tag: String,
                activity: AppCompatActivity,
                launcher: ActivityResultLauncher<Intent>,
                titleId: Int,
                descriptionId: Int,
                buttonLabelId: Int,
                callback: TWXCallback?) : this(tag, activity, launcher) {
        val rlp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.emptyView = TWXErrorWithButtonView(activity, titleId, descriptionId, buttonLabelId, callback)
        this.emptyView!!.setBackgroundColor(Color.TRANSPARENT)
        this.emptyView!!.visibility = View.INVISIBLE
        this.setContentDescription(getContext().getString(R.string.collection_view))
        addView(emptyView, rlp)
    }

    /**
     * Resolves all three ids to strings; does nothing when emptyView is null.
     */
    fun configureWithError(titleId: Int, descriptionId: Int, buttonId: Int) {
        this.emptyView?.configureWithError(resources.getString(titleId),
                resources.getString(descriptionId),
                resources.getString(buttonId))
    }

    fun configureWithErrorTopMessage(descriptionId: Int) {
        this.emptyView?.configureWithErrorTopMessage(resources.getString(descriptionId))
    }

    /**
     * A null style returns at once and leaves everything unchanged. Background work runs in a
     * coroutine on Dispatchers.Main, which is dispatched rather than run inline, so the manager,
     * spacing and decorations below are applied before the background. The emptyView!! line
     * expects the view made by the public constructor.
     */
    fun setLayoutManager(context: Context?, style: TWXCollectionStyle?) {
        if (style == null) return

        val showDebugInfo = if (this.activity is TWXBaseCollectionActivity) this.activity.isShowDebugInfo else false
        CoroutineScope(Dispatchers.Main).launch {
            // Detaching the old listener first keeps a single background listener across repeated
            // calls, including a switch into debug mode.
            backgroundLayoutListener?.let { layout.removeOnLayoutChangeListener(it) }
            backgroundLayoutListener = null
            if (showDebugInfo) {
                // Debug mode: tint the list with a random colour
                layout.setBackgroundColor(Color.argb(80, random.nextInt(255), random.nextInt(255), random.nextInt(255)))
            } else {
                // The colour set below applies at once; the image drawable replaces it only when
                // the next layout pass fires the listener. context is dereferenced with !! inside
                // the listener, so it must be non-null when a background image is set.
                style.backgroundImage?.let {
                    // A single layout-change listener is kept; the previous one is removed above.
                    // The drawable is rebuilt from the list's current width and height
                    // after each layout pass, so it follows size changes.
                    val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        val drawable = TWXBackgroundImageKit.getDrawableFromPath(
                                path = "${TWXFileKit.backgroundImagesPath(context!!)}/${style.backgroundImage}",
                                context = context,
                                collectionTag = tag,
                                width = layout.width,
                                height = layout.height)
                        // Sets both the container and the list, so the image also shows behind the
                        // spinner and the empty view.
                        background = drawable
                        layout.background = drawable
                    }
                    backgroundLayoutListener = listener
                    layout.addOnLayoutChangeListener(listener)
                }

                // Without a colour, both views fall back to white; with one, the same parsed
                // colour goes on both.
                if (style.backgroundColor == null) {
                    layout.setBackgroundColor(Color.WHITE)
                    setBackgroundColor(Color.WHITE)
                } else {
                    setBackgroundColor(TWXColorKit.parseColor(style.backgroundColor))
                    layout.setBackgroundColor(TWXColorKit.parseColor(style.backgroundColor))
                }
            }
        }
        // The text colour is applied synchronously, unlike the background.
        emptyView!!.setForegroundTextColor(TWXColorKit.parseColor(style.textColor))

        // A new manager is built on the first call or when scrollDirection differs from the
        // previous style. Only the exact string "horizontal" gives horizontal scrolling; any other
        // value, including null, gives vertical.
        if (this.manager == null || this.style == null || style.scrollDirection != this.style?.scrollDirection) {
            this.manager = when (style.scrollDirection) {
                "horizontal" -> TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL, context)
                else -> TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_VERTICAL, context)
            }

            layout.layoutManager = this.manager
        }

        // Padding values are scaled with the given context, which must be non-null here.
        this.manager!!.setSpacing(TWXPixelKit.scaledPixel(style.paddingTop, context!!),
                TWXPixelKit.scaledPixel(style.paddingBottom, context),
                TWXPixelKit.scaledPixel(style.paddingLeft, context),
                TWXPixelKit.scaledPixel(style.paddingRight, context))

        layout.setHorizontalScrollBarEnabled(style.showScrollbars)
        layout.setVerticalScrollBarEnabled(style.showScrollbars)

        // The style's spacings are swapped by scroll direction. Example: vertical scrolling with
        // spacingVertical 8 and spacingHorizontal 4 gives vertical = 4 and horizontal = 8, so
        // hdecoration gets 4 and vdecoration gets 8 before scaling. Horizontal scrolling keeps the
        // values as named.
        val vertical = if (this.manager!!.canScrollHorizontally()) style.spacingVertical else style.spacingHorizontal
        val horizontal = if (this.manager!!.canScrollHorizontally()) style.spacingHorizontal else style.spacingVertical

        // Created on the first call only; the assignments below give every call the current
        // values.
        if (this.hdecoration == null) {
            this.hdecoration = TWXItemDivider(orientation = TWXItemDivider.VERTICAL_DIVIDER,
                    value = TWXPixelKit.scaledPixel(vertical.toFloat(), context),
                    color = Color.argb(125, 0, 255, 255),
                    draw = showDebugInfo)
            layout.addItemDecoration(this.hdecoration!!)
        }

        if (this.vdecoration == null) {
            this.vdecoration = TWXItemDivider(orientation = TWXItemDivider.HORIZONTAL_DIVIDER,
                    value = TWXPixelKit.scaledPixel(horizontal.toFloat(), context),
                    color = Color.argb(125, 255, 255, 0),
                    draw = showDebugInfo)
            layout.addItemDecoration(this.vdecoration!!)
        }

        // Runs on every call, so spacing, debug drawing and numberOfColumns follow the latest
        // style even after the dividers exist.
        this.vdecoration!!.value = TWXPixelKit.scaledPixel(horizontal.toFloat(), context)
        this.vdecoration!!.draw = showDebugInfo
        this.vdecoration!!.maxDifference = style.numberOfColumns

        this.hdecoration!!.value = TWXPixelKit.scaledPixel(vertical.toFloat(), context)
        this.hdecoration!!.draw = showDebugInfo
        this.hdecoration!!.maxDifference = style.numberOfColumns

        // Stored last, so the direction comparison above always sees the previous style.
        this.style = style
    }

    /**
     * Creates a fresh TWXCollectionViewLayoutAdapter when none exists or isFullReloadNeeded is
     * true, replacing the list's adapter; otherwise the existing adapter only gets new data. The
     * order is adapter, empty view, style, then data. A null project sends an empty entitlement
     * token.
     */
    fun configureWithCollection(context: Context?,
                                project: TWXProject?,
                                collection: TWXCollection?,
                                style: TWXCollectionStyle?,
                                listener: CollectionAdapterListener?,
                                twxWebViewListener: TWXWebViewListener,
                                isFullReloadNeeded: Boolean) {
        if (this.adapter == null || isFullReloadNeeded) {
            this.adapter = TWXCollectionViewLayoutAdapter(tag = this.tag,
                    project = project,
                    context = context,
                    listener = listener,
                    twxWebViewListener = twxWebViewListener,
                    launcher = launcher)
            layout.adapter = adapter
        }
        this.emptyView?.configureWithCollection(project, style)

        setLayoutManager(context, style)

        (this.adapter as TWXCollectionViewLayoutAdapter).updateCollectionAndStyle(collection, style, if (project != null) project.entitlementToken else "")
    }

    /**
     * Updates a single item without touching the empty view. A null contentItem still re-applies
     * the style but changes no data.
     */
    fun updateContentItemInCollection(context: Context?,
                                      project: TWXProject?,
                                      contentItem: TWXContentItem?,
                                      style: TWXCollectionStyle?,
                                      listener: CollectionAdapterListener?,
                                      twxWebViewListener: TWXWebViewListener) {
        if (this.adapter == null) {
            this.adapter = TWXCollectionViewLayoutAdapter(tag = this.tag,
                    project = project,
                    context = context,
                    listener = listener,
                    twxWebViewListener = twxWebViewListener,
                    launcher = launcher)
            layout.adapter = adapter
        }

        setLayoutManager(context, style)
        contentItem?.let {
            (this.adapter as TWXCollectionViewLayoutAdapter).updateContentItem(contentItem = contentItem)
        }
    }

    /**
     * The completion may arrive off the main thread, so its handling is posted to the main looper
     * before any view is touched.
     */
    fun configureWithDownloadedCollections(context: Context?,
                                           project: TWXProject,
                                           style: TWXCollectionStyle?,
                                           cellStyle: TWXIStyle?,
                                           listener: CollectionAdapterListener?,
                                           twxWebViewListener: TWXWebViewListener) {
        if (this.adapter == null) {
            this.adapter = TWXDownloadCollectionsViewLayoutAdapter(tag = this.tag,
                    project = project,
                    context = context,
                    listener = listener,
                    twxWebViewListener = twxWebViewListener,
                    launcher = launcher)
            layout.adapter = adapter
        }

        this.emptyView?.configureWithCollection(project, style)
        setLayoutManager(context, style)
        (this.adapter as TWXDownloadCollectionsViewLayoutAdapter).updateCollectionAndStyle(
                style = style,
                cellStyle = cellStyle,
                entitlementToken = project.entitlementToken,
                callback = object : TWXCallbackCompletion {
                    override fun complete(error: String?) {
                        val mHandler = Handler(Looper.getMainLooper())
                        mHandler.post {
                            hideLoading()
                            // String?.equals with ignoreCase accepts a null receiver, and a null
                            // error does not match, so it only hides the spinner. Only this
                            // marker, compared case-insensitively, shows the empty view with the
                            // nothing-downloaded message.
                            if (error.equals("NOTHING DOWNLOADED", true)) {
                                displayEmptyView()
                                configureWithErrorTopMessage(R.string.contentitems_nothing_downloaded)
                            }
                        }
                    }
                })
    }

    /**
     * Follows the same flow as the downloads path, but with the free-collections adapter and its
     * own marker string.
     */
    fun configureWithFreeCollections(context: Context?,
                                     project: TWXProject,
                                     style: TWXCollectionStyle?,
                                     cellStyle: TWXIStyle?,
                                     listener: CollectionAdapterListener?,
                                     twxWebViewListener: TWXWebViewListener) {
        if (this.adapter == null) {
            this.adapter = TWXFreeCollectionsViewLayoutAdapter(tag = this.tag,
                    project = project,
                    context = context,
                    listener = listener,
                    twxWebViewListener = twxWebViewListener,
                    launcher = launcher)
            layout.adapter = adapter
        }

        this.emptyView?.configureWithCollection(project, style)

        setLayoutManager(context, style)

        (this.adapter as TWXFreeCollectionsViewLayoutAdapter).updateCollectionAndStyle(
                style = style,
                cellStyle = cellStyle,
                entitlementToken = project.entitlementToken,
                callback = object : TWXCallbackCompletion {
                    override fun complete(error: String?) {
                        val mHandler = Handler(Looper.getMainLooper())
                        mHandler.post {
                            hideLoading()
                            // Matches "NOTHING FREE" case-insensitively; a null error or any other
                            // text only hides the spinner.
                            if (error.equals("NOTHING FREE", true)) {
                                displayEmptyView()
                                configureWithErrorTopMessage(R.string.contentitems_nothing_found)
                            }
                        }
                    }
                })
    }

    /**
     * Configures only the empty view's content; its visibility is untouched.
     */
    fun setUpEmptyView(project: TWXProject?, style: TWXCollectionStyle?) {
        this.emptyView?.configureWithCollection(project, style)
    }

    /**
     * Shows the empty view without hiding the list or the spinner.
     */
    fun displayEmptyView() {
        this.emptyView?.visibility = View.VISIBLE
    }

    /**
     * Delegates to the current manager and does nothing before a manager is set.
     */
    fun setCurrentItem(position: Int) {
        layout.layoutManager?.scrollToPosition(position)
    }

    /**
     * Returns the layout manager's position for child 0 of the RecyclerView. Returns 0 when no
     * children are attached or no manager is set, which is indistinguishable from a real position
     * 0.
     */
    val currentItem: Int
        get() {
            if (layout.childCount > 0) {
                val view = layout.getChildAt(0)
                val layoutManager = layout.layoutManager
                if (layoutManager != null) {
                    return layoutManager.getPosition(view)
                }
            }
            return 0
        }

    /**
     * The search adapter keeps the callback given when it was first created. Each call re-applies
     * the empty view and the style, then passes the query and styles to that adapter.
     */
    fun search(context: Context?, style: TWXCollectionStyle?, project: TWXProject?, cellStyle: TWXIStyle?, searchQuery: String?, listener: CollectionAdapterListener?, twxWebViewListener: TWXWebViewListener, callback: TWXCallback) {
        if (this.adapter == null) {
            this.adapter = TWXSearchViewLayoutAdapter(tag = this.tag,
                    project = project,
                    context = context,
                    listener = listener,
                    twxWebViewListener = twxWebViewListener,
                    launcher = launcher,
                    callback = callback)
            layout.adapter = adapter
        }

        this.emptyView?.configureWithCollection(project, style)

        setLayoutManager(context, style)

        (this.adapter as TWXSearchViewLayoutAdapter).search(style = style,
                cellStyle = cellStyle,
                searchQuery = searchQuery)
    }

    fun showLoading() {
        this.progressBar.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the spinner no longer takes up room.
     */
    fun hideLoading() {
        this.progressBar.visibility = View.GONE
    }

    /**
     * Nothing changes while listLoaded is false. Once loaded, a positive count shows the list and
     * hides the empty view. A count of zero or less hides the list (INVISIBLE, keeping its space)
     * and shows the empty view. The spinner is hidden in both loaded cases.
     */
    fun onSizeResize(count: Int, listLoaded: Boolean) {
        if (count > 0) {
            if (listLoaded) {
                this.layout.visibility = View.VISIBLE
                this.progressBar.visibility = View.GONE
                this.emptyView?.visibility = View.INVISIBLE
            }
        } else {
            if (listLoaded) {
                this.layout.visibility = View.INVISIBLE
                this.progressBar.visibility = View.GONE
                this.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Re-reads the debug flag so divider drawing follows it, then asks the adapter to refresh. The
     * debug background tint is not changed until the next setLayoutManager call.
     */
    fun refresh() {
        val showDebugInfo = if (this.activity is TWXBaseCollectionActivity) this.activity.isShowDebugInfo else false
        this.hdecoration?.draw = showDebugInfo
        this.vdecoration?.draw = showDebugInfo
        this.adapter?.refresh()
    }

    companion object {
        /**
         * One generator is shared by all instances and used only for debug tints; nextInt(255)
         * gives 0 to 254 per channel.
         */
        private val random = Random()
    }
}
