/*
 * Shows a PDF article page in a recycler-based page list by wrapping a TWXPdfViewer. On bind it
 * asks the adapter's listener for the PDF file and its handler, then sets up the viewer if the
 * file exists, or reports a pdf_error exception through the same listener if it does not. Touches
 * reach the private onTouch through both the view's touch listener and the viewer's intercept
 * callback. That method records where a gesture starts and decides once per gesture whether a
 * horizontal swipe stays with the viewer or goes to the enclosing horizontal views. Lifecycle
 * calls are passed straight to the viewer.
 */
package com.allalin.pageslibrary.viewholders.pdf

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.helper.TWXViewHelper
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder
import com.allalin.pdflibrary.R
import com.allalin.pdflibrary.handler.TWXPdfIHandler
import com.allalin.pdflibrary.view.TWXPdfViewer

import java.io.File

class TWXPdfViewHolder(
    context: Context?,
    private val launcher: ActivityResultLauncher<Intent>
) :
    TWXBaseArticleViewHolder<TWXPdfViewer, TWXWebviewer?>(
        context!!,
        TWXPdfViewer(context)
    ), View.OnTouchListener, TWXPdfViewer.OnTouchInterceptListener {

    private var startX = 0f
    private var startY = 0f
    private var webviewer: TWXWebviewer? = null
    private var adapter: TWXArticleRecyclerPageAdapter? = null
    /**
     * Set after the first horizontal-swipe decision of a gesture, so the disallow request changes
     * only once per gesture; cleared on ACTION_UP or ACTION_CANCEL.
     */
    private var requestDissalowed = false

    /**
     * Supplies the PDF file for a TWXWebviewer and the handler given to the viewer's init.
     */
    interface Listener {
        fun getPdfFile(webviewer: TWXWebviewer?): File?
        fun getPdfHandler(): TWXPdfIHandler?
    }

    init {
        baseView?.setOnTouchListener(this)
        baseView?.onTouchInterceptListener = this
        // Marked non-recyclable, so RecyclerView never reuses this holder or its viewer for
        // another item.
        setIsRecyclable(false)
    }

    override fun getId(): String? {
        // Throws if called before onBind has set webviewer.
        return webviewer!!.id
    }

    override fun onBind(
        element: TWXWebviewer?,
        adapter: TWXArticleRecyclerPageAdapter?,
        showDebugInfo: Boolean
    ) {
        super.onBind(element, adapter, showDebugInfo)
        webviewer = element
        this.adapter = adapter
        val pdfFile = adapter!!.listener.getPdfFile(element)
        // If the listener returns null, this throws instead of reaching the error branch.
        if (pdfFile!!.exists()) {
            baseView?.init(
                adapter.listener.getPdfHandler()!!,
                launcher,
                false,
                pdfFile.path,
                ""
            )
        } else {
            adapter.listener.onArticlePageException(RuntimeException(context.resources
                .getString(R.string.pdf_error)))
        }
    }

    override fun onBackgroundIsLoaded() = Unit

    override fun onUnBind() {
        baseView?.onPause()
    }

    override fun onDestroy() {
        baseView?.onStop()
        baseView?.onDestroy()
    }

    override fun onPause() {
        baseView?.onPause()
    }

    override fun onResume() {
        baseView?.onResume()
    }

    override fun onReset(animated: Boolean, sender: Any?) = Unit

    // Hands horizontal swipes back to the parent pager when the first or last page is shown.
    private fun onTouch(motionEvent: MotionEvent?) {
        val event = motionEvent!!
        if (event.action == MotionEvent.ACTION_DOWN) {
            startX = event.x
            startY = event.y
            // Each new gesture starts with the enclosing horizontal views told to leave touches to
            // the viewer.
            TWXViewHelper.requestDisallowHorizontalViews(baseView!!, true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            requestDissalowed = false
        } else if (TWXViewHelper.isScrollingHorizontally(adapter!!.density, startY, startX, event, 20) == true && !requestDissalowed) {
            val vscroll = (startX - event.x)

            // A finger moving right (vscroll < 0) on page 0, or left (vscroll > 0) on the last
            // page, frees the swipe for the parent; e.g. startX 300 and x 200 give 100, so at
            // currentPage 4 of a 5-page file the parent takes over.
            if ((vscroll < 0 && baseView != null && baseView!!.currentPage == 0) || (vscroll > 0 && baseView != null && baseView!!.currentPage == baseView!!.pageCount - 1)) {
                TWXViewHelper.requestDisallowHorizontalViews(baseView!!, false)
            } else {
                TWXViewHelper.requestDisallowHorizontalViews(baseView!!, true)
            }

            requestDissalowed = true
        }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
        onTouch(motionEvent)
        // The viewer's own handling decides the result; this throws if baseView is null.
        return baseView?.onTouchEvent(motionEvent)!!
    }

    override fun onStartRescale() = Unit

    override fun onEndRescale() = Unit

    override fun onInterceptTouch(event: MotionEvent?): Boolean {
        onTouch(event)
        // Returning false only observes the event, so the viewer still receives it.
        return false
    }

}
