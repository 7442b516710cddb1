/*
 * Binds a cell that is not web content by calling the base holder's layer binders in a fixed order
 * between reset and cleanup. The call order is the stacking order, because each layer view is
 * brought to the front as it is bound, and the base class keeps the offline icon above all of
 * them. Text layers and status layers draw from one pool of TextViews, so a style's status texts
 * take the slots after its ordinary texts.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle

import android.content.Context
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

/**
 * The cell of every item that is not web content: its images below, then its texts, lines and
 * status texts on top.
 */
class TWXItemStyleDefaultViewHolder internal constructor(
    context: Context?,
    listener: TWXBaseCollectionAdapter.CollectionAdapterListener?,
    centerSet: ConstraintSet,
    noCenterSet: ConstraintSet,
    centerButCenterInvisible: ConstraintSet,
    project: TWXProject?) :
    TWXItemStyleViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible, project) {

    override fun onBindPost(collection: TWXCollection?, item: TWXContentItem?, itemStyle: TWXItemStyle?, set: ConstraintSet, isSameStyle: Boolean, textLayers: MutableList<TWXTextLayer>?, imageLayers: MutableList<TWXImageLayer>?, lineLayers: MutableList<TWXLineLayer>?, statusLayers: MutableList<TWXTextLayer>?, texts: MutableMap<String, String>?, fonts: MutableList<TWXCustomFont>?, db: Boolean) {
        // Must run first. Without it the pool counters would keep growing from the last bind,
        // every bind would add new views, and cleanup would remove none of them.
        reset()

        onBindTWXImageLayers(collection, item, imageLayers, set, isSameStyle, db)
        onBindTWXTextLayers(collection, item, textLayers, fonts, isSameStyle, texts, set, db)
        onBindTWXLineLayers(lineLayers, set, isSameStyle)
        // Bound last so the status texts sit above the lines and the other texts.
        onBindTWXTextLayers(collection, item, statusLayers, fonts, isSameStyle, texts, set, db)

        cleanup()
    }
}
