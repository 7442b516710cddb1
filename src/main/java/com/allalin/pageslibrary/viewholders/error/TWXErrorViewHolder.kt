package com.allalin.pageslibrary.viewholders.error

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder

class TWXErrorViewHolder : TWXBaseArticleViewHolder<TextView?, TWXTwixlElement?> {

    private var errorMessage: String? = null

    constructor(context: Context?) : super(context, TextView(context)) {
        // The same translucent grey with alpha 125 is used by both constructors so every error
        // cell looks alike.
        itemView.setBackgroundColor(Color.argb(125, 125, 125, 125))
        baseView?.gravity = Gravity.CENTER
    }

    /**
     * Create viewholder with specific message
     */
    constructor(context: Context?, errorMessage: String?) : super(context, TextView(context)) {
        this.errorMessage = errorMessage
        itemView.setBackgroundColor(Color.argb(125, 125, 125, 125))
        baseView!!.gravity = Gravity.CENTER
    }

    override fun getId(): String? {
        return "ERROR"
    }

    override fun onBind(element: TWXTwixlElement?, adapter: TWXArticleRecyclerPageAdapter?, showDebugInfo: Boolean) {
        super.onBind(element, adapter, showDebugInfo)
        // An explicit message wins; otherwise the text names the element's class, or "null holder
        // does not exist" when no element is bound.
        if (errorMessage != null) {
            baseView!!.text = errorMessage
        } else {
            val cn = element?.javaClass?.simpleName
            val msg = "$cn holder does not exist"
            baseView!!.text = msg
        }
    }

    override fun onUnBind() { //do nothing for now
    }

    override fun onDestroy() { //do nothing for now
    }

    public override fun onPause() { //do nothing for now
    }

    override fun onResume() { //do nothing for now
    }

    override fun onBackgroundIsLoaded() { //do nothing for now
    }

    override fun onReset(animated: Boolean, sender: Any?) { //do nothing for now
    }

    override fun onStartRescale() { //do nothing for now
    }

    override fun onEndRescale() { //do nothing for now
    }
}
