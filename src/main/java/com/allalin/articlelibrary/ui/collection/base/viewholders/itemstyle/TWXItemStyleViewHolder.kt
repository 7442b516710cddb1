/*
 * The top-level helpers convert dp to pixels and parse colours with fallbacks. The abstract holder
 * draws a grid cell in a ConstraintLayout built in code. bind records the item and style and
 * decides whether the layer frames must be rebuilt, then lets the subclass's onBindPost bind
 * layers. The layer methods take views from three per-kind pools through layerView, and cleanup
 * trims each pool to what was used and applies the constraint set. That set is shared by bind, the
 * layer methods and cleanup, and frames are written into it only when the style changed.
 * bindStatus then applies one of the adapter's shared icon sets.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.data.room.models.style.TWXColor
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter
import com.allalin.articlelibrary.util.categories.TWXString
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

/** Density-independent pixels to pixels. */
internal fun Double.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/** A CSS colour, or [default] when there is none or it cannot be parsed. */
internal fun String?.toColor(default: Int): Int = TWXColorKit.parseColor(this, default)

/** A style colour with its opacity, or [default] when there is none. */
internal fun TWXColor?.toColor(default: Int): Int {
    // Returns the default without parsing when the colour string is null or empty. Otherwise the
    // style's opacity is passed to the parser with it.
    val color = this?.color
    if (color.isNullOrEmpty()) return default
    return TWXColorKit.parseColor(color, default, opacity)
}

/**
 * A cell of a collection grid drawn from its item style: image, text and line layers placed by
 * their frame (fractions of the cell), and a centred offline status icon for links to collections
 * that can be downloaded. Subclasses bind their layers in [onBindPost] between [reset] and
 * [cleanup]; layer views are reused between binds, and their constraints are only rebuilt when the
 * style changes.
 */
abstract class TWXItemStyleViewHolder(
    context: Context?,
    private val listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    private val centerSet: ConstraintSet,
    private val noCenterSet: ConstraintSet,
    private val centerButCenterInvisible: ConstraintSet,
    private val project: TWXProject?
) : RecyclerView.ViewHolder(ConstraintLayout(context!!)) {

    /**
     * The constructor's context must not be null: both the layout and this property use !!, so
     * null throws at construction.
     */
    val context: Context = context!!
    val baseView: View? = itemView

    /**
     * The item of the latest bind. The click, long-click and download-icon listeners read it when
     * they fire, so a recycled cell reports its current item.
     */
    private var boundItem: TWXContentItem? = null
    /**
     * The style of the latest bind. bind compares it by equals to decide whether to keep the
     * constraints, and text transforms go through it.
     */
    private var boundStyle: TWXItemStyle? = null
    /**
     * Constraints for the current style, applied in cleanup. With an equal style the previous set
     * is reused and only visibilities are written again.
     */
    private var set = ConstraintSet()

    /**
     * Layer views of each kind, kept across binds. The used counters record how many views the
     * current bind has taken, and cleanup removes the rest.
     */
    private val textViews = ArrayList<TextView>()
    private val imageViews = ArrayList<ImageView>()
    private val lineViews = ArrayList<View>()
    private var usedTexts = 0
    private var usedImages = 0
    private var usedLines = 0

    /**
     * Added last in init, and layerView brings it to the front again after each layer.
     */
    private val statusIcon = ImageView(context)

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        itemView.setOnClickListener { listener?.onContentItemClicked(boundItem) }
        itemView.setOnLongClickListener {
            // Returning true consumes the long press, so no click follows it.
            listener?.onContentItemLongClicked(boundItem)
            true
        }

        // The adapter's shared status sets refer to this id, so they reach the icon only through
        // it.
        statusIcon.id = R.id.item_status_icon
        statusIcon.setImageResource(R.drawable.ic_download)
        statusIcon.setColorFilter(Color.WHITE)
        statusIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        statusIcon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(140, 0, 0, 0))
        }
        statusIcon.contentDescription = this.context.getString(R.string.offline_button_download)
        // Hidden until bindStatus applies a status set, which sets its visibility.
        statusIcon.visibility = View.GONE
        // The icon has its own listener, so tapping it reports a download instead of an item
        // click.
        statusIcon.setOnClickListener { listener?.onContentItemDownloadIconClicked(boundItem) }
        (itemView as ConstraintLayout).addView(statusIcon)
    }

    abstract fun onBindPost(collection: TWXCollection?, item: TWXContentItem?, itemStyle: TWXItemStyle?, set: ConstraintSet,
                            isSameStyle: Boolean, textLayers: MutableList<TWXTextLayer>?, imageLayers: MutableList<TWXImageLayer>?,
                            lineLayers: MutableList<TWXLineLayer>?, statusLayers: MutableList<TWXTextLayer>?,
                            texts: MutableMap<String, String>?, fonts: MutableList<TWXCustomFont>?, db: Boolean)

    /**
     * Binds a cell: its background, its layers through [onBindPost] and its offline status icon.
     * [debug] tints every layer so that its frame shows.
     */
    fun bind(collection: TWXCollection?, relation: TWXContentItemWithRelation, itemStyle: TWXItemStyle?,
             fonts: MutableList<TWXCustomFont>?, debug: Boolean) {
        val item = relation.item
        boundItem = item
        // A null style never counts as the same, so every null-style bind clones a fresh set. Two
        // binds with equal non-null styles reuse the previous constraints and skip constrainFrame.
        val isSameStyle = itemStyle != null && itemStyle == boundStyle
        if (!isSameStyle) {
            set = ConstraintSet()
            // clone copies the layout's current constraints, including the icon's, and the layers
            // then rewrite their own frames in this copy.
            set.clone(itemView as ConstraintLayout)
        }
        boundStyle = itemStyle
        // With no colour the cell stays transparent.
        itemView.setBackgroundColor(itemStyle?.backgroundColor.toColor(Color.TRANSPARENT))
        // The title, else the name; null when there is no item.
        itemView.contentDescription = item?.title ?: item?.name
        onBindPost(collection, item, itemStyle, set, isSameStyle, itemStyle?.textLayers, itemStyle?.imageLayers,
            itemStyle?.lineLayers, itemStyle?.statusLayers, item?.textLibrary, fonts, debug)
        // Runs after onBindPost, so the status set overrides whatever icon state cleanup applied
        // from the cloned set.
        bindStatus(relation)
    }

    /**
     * The status icon shows on a link to a downloadable collection while it is not offline yet;
     * it keeps its place but hides while that collection downloads.
     */
    private fun bindStatus(relation: TWXContentItemWithRelation) {
        val item = relation.item
        val target = relation.collections?.firstOrNull()
        // For example, with offline mode on and a collection-link item whose first linked
        // collection is neither root nor offline, the icon shows, or stays invisible in place
        // while that collection downloads. A null job manager counts as not downloading, so the
        // icon shows. Every other case hides it.
        val template = when {
            project?.offlineMode != true || item == null || !item.contentType.equals("collection-link", true) ||
                target == null || target.isRoot || target.isOffline -> noCenterSet
            TWXDownloadManager.getJobManager(context)?.isDownloadingProject(target.id) == true -> centerButCenterInvisible
            else -> centerSet
        }
        template.applyTo(itemView as ConstraintLayout)
    }

    /** Starts a bind: every layer view becomes free for reuse. */
    fun reset() {
        usedTexts = 0
        usedImages = 0
        usedLines = 0
    }

    /** Ends a bind: layer views left unused are removed and the constraints are applied. */
    fun cleanup() {
        val layout = itemView as ConstraintLayout
        // Views are removed from the end of each pool, so the low indices keep the same views
        // across binds.
        removeUnused(textViews, usedTexts, layout)
        removeUnused(imageViews, usedImages, layout)
        removeUnused(lineViews, usedLines, layout)
        set.applyTo(layout)
    }

    private fun <T : View> removeUnused(views: ArrayList<T>, used: Int, layout: ConstraintLayout) {
        while (views.size > used) {
            // removeAt returns the view, so one call drops it from both the pool and the layout.
            layout.removeView(views.removeAt(views.size - 1))
        }
    }

    private fun <T : View> layerView(views: ArrayList<T>, index: Int, create: () -> T): T {
        // An index past the end of the pool creates a view with a newly generated id, since
        // ConstraintSet addresses views by id.
        val view = if (index < views.size) views[index] else create().also {
            it.id = View.generateViewId()
            views.add(it)
            (itemView as ConstraintLayout).addView(it)
        }
        // Layers are stacked in the order they are bound, so a reused holder keeps that order
        // whatever it showed before; the status icon stays on top.
        view.bringToFront()
        statusIcon.bringToFront()
        return view
    }

    /**
     * Fills one pooled TextView per layer. The text is the layer's text remapped through the
     * item's text library, then transformed through the bound style. Without a font whose id
     * matches, the typeface is null, which means the default.
     */
    fun onBindTWXTextLayers(collection: TWXCollection?, item: TWXContentItem?, layers: MutableList<TWXTextLayer>?,
                            fonts: MutableList<TWXCustomFont>?, isSameStyle: Boolean, texts: MutableMap<String, String>?,
                            set: ConstraintSet, db: Boolean) {
        layers ?: return
        for (layer in layers) {
            val view = layerView(textViews, usedTexts++) { TextView(context) }
            var text = TWXString.remapString(layer.text, texts)
            // The transform applies only when the layer names one and a style is bound.
            layer.textTransform?.let { transform -> boundStyle?.let { text = it.transformString(text, transform) } }
            view.text = text
            // A size of 0 or less falls back to DEFAULT_FONT_SIZE, so 0 gives 14 sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (layer.fontSize > 0) layer.fontSize.toFloat() else DEFAULT_FONT_SIZE)
            view.setTextColor(layer.textColor.toColor(Color.BLACK))
            view.typeface = fonts?.firstOrNull { it.id == layer.fontId }?.getTypeface(context)
            // Any other alignment, including null, starts at the leading edge.
            view.gravity = when (layer.textAlignment?.lowercase()) {
                "center" -> Gravity.CENTER_HORIZONTAL
                "right" -> Gravity.END
                else -> Gravity.START
            }
            // 0 or less means no line limit. Text that runs over the limit is ellipsized at the
            // end.
            view.maxLines = if (layer.maxLines > 0) layer.maxLines else Int.MAX_VALUE
            view.ellipsize = TextUtils.TruncateAt.END
            view.setBackgroundColor(if (db) DEBUG_TINT else Color.TRANSPARENT)
            if (!isSameStyle) {
                constrainFrame(set, view.id, layer.left, layer.top, layer.width, layer.height)
            }
            // Without an item, the texts keep their frame but are hidden.
            set.setVisibility(view.id, if (item == null) View.INVISIBLE else View.VISIBLE)
        }
    }

    fun onBindTWXImageLayers(collection: TWXCollection?, item: TWXContentItem?, layers: MutableList<TWXImageLayer>?,
                             set: ConstraintSet, isSameStyle: Boolean, db: Boolean) {
        layers ?: return
        for (layer in layers) {
            // The picture comes from the item's getImage for the layer's placeholder.
            val view = layerView(imageViews, usedImages++) { ImageView(context) }
            view.setBackgroundColor(if (db) DEBUG_TINT else Color.TRANSPARENT)
            if (!isSameStyle) {
                constrainFrame(set, view.id, layer.left, layer.top, layer.width, layer.height)
            }
            // An item counts as a preview when it is not free, has a product identifier and is not
            // purchased. Its image is then requested in preview form.
            val isPreview = item != null && !item.isFree && item.productIdentifier != null && !item.isPurchased(context)
            val url = item?.getImage(layer.placeholder, false, 0, 0, isPreview)
            // With no URL the view is hidden and cleared, so a reused view does not keep the
            // previous item's picture.
            set.setVisibility(view.id, if (url == null) View.INVISIBLE else View.VISIBLE)
            if (url == null) {
                view.setImageDrawable(null)
                continue
            }
            try {
                // fit() sizes the image to the view's measured bounds. The scale mode then picks
                // centerInside for fit, plain stretching for stretch, and centerCrop for anything
                // else, including null.
                val request = Picasso.get().load(url).fit()
                when (layer.scaleMode?.lowercase()) {
                    "fit" -> request.centerInside()
                    "stretch" -> Unit
                    else -> request.centerCrop()
                }
                request.into(view)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
        }
    }

    fun onBindTWXLineLayers(layers: MutableList<TWXLineLayer>?, set: ConstraintSet, isSameStyle: Boolean) {
        layers ?: return
        for (layer in layers) {
            // Line views are plain Views whose background colour draws the line, black when none
            // is given.
            val view = layerView(lineViews, usedLines++) { View(context) }
            view.setBackgroundColor(layer.color.toColor(Color.BLACK))
            if (!isSameStyle) {
                // The thickness in dp becomes pixels, at least 1. For example, 0.2 dp at density 2
                // gives 0.4, which rounds to 0 and becomes 1.
                val thickness = maxOf(1, layer.thickness.toPx())
                // A width or height of 0 or less is replaced by the thickness. So a line with
                // height 0 becomes a rule across its width fraction, thickness pixels tall.
                constrainFrame(set, view.id, layer.left, layer.top, layer.width, layer.height,
                    fixedWidth = if (layer.width <= 0) thickness else null,
                    fixedHeight = if (layer.height <= 0) thickness else null)
            }
            // Lines are always visible, even when there is no item.
            set.setVisibility(view.id, View.VISIBLE)
        }
    }

    /**
     * Places a view at a frame given in fractions of the cell. A side of 0 with no fixed size wraps
     * its content; a fixed size (in pixels) is positioned by the frame's start.
     */
    private fun constrainFrame(set: ConstraintSet, id: Int, left: Double, top: Double, width: Double, height: Double,
                               fixedWidth: Int? = null, fixedHeight: Int? = null) {
        // Clears any earlier constraints of this view, since a reused view may carry another
        // style's frame.
        set.clear(id)
        // Pinned to all four parent edges, so the biases below can place it anywhere in the cell.
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.setHorizontalBias(id, constrainSide(set, id, true, left, width, fixedWidth))
        set.setVerticalBias(id, constrainSide(set, id, false, top, height, fixedHeight))
    }

    /** Sizes one axis of a view and returns the bias that puts its start at [start]. */
    private fun constrainSide(set: ConstraintSet, id: Int, horizontal: Boolean, start: Double, size: Double, fixed: Int?): Float {
        // The size fraction is clamped to the range 0 to 1.
        val fraction = size.coerceIn(0.0, 1.0)
        when {
            fixed != null -> if (horizontal) set.constrainWidth(id, fixed) else set.constrainHeight(id, fixed)
            fraction <= 0.0 -> if (horizontal) set.constrainWidth(id, ConstraintSet.WRAP_CONTENT) else set.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
            horizontal -> {
                set.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
                set.constrainDefaultWidth(id, ConstraintSet.MATCH_CONSTRAINT_PERCENT)
                set.constrainPercentWidth(id, fraction.toFloat())
            }
            else -> {
                set.constrainHeight(id, ConstraintSet.MATCH_CONSTRAINT)
                set.constrainDefaultHeight(id, ConstraintSet.MATCH_CONSTRAINT_PERCENT)
                set.constrainPercentHeight(id, fraction.toFloat())
            }
        }
        // With a percent size the free room is 1 minus the fraction. Start 0.25 with width 0.5
        // gives bias 0.25 / 0.5 = 0.5, which puts the view's start at 25% of the cell. A fixed or
        // wrapped side uses room 1, so its bias is the start itself. A full-size side gets bias 0,
        // and every result is clamped to the range 0 to 1.
        val room = if (fixed == null && fraction > 0.0) 1.0 - fraction else 1.0
        return if (room <= 0.0) 0f else (start / room).coerceIn(0.0, 1.0).toFloat()
    }

    /**
     * Uses the context's display metrics, so the user's font scale is included.
     */
    fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    companion object {
        // Used when a text layer's size is not positive.
        private const val DEFAULT_FONT_SIZE = 14f
        // Translucent magenta set behind text and image layers when debug info is on; lines keep
        // their own colour.
        private val DEBUG_TINT = Color.argb(60, 255, 0, 255)
    }
}
