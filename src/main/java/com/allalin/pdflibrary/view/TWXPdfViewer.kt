/*
 * Wraps a PDF view control and its UI extensions manager in a FrameLayout that an activity can
 * host. One of the public init overloads must run first. It builds the manager, hides its
 * toolbars, strips every tool handler and module except three kept names, and routes URI link taps
 * to the supplied handler. It then loads a document and picks a page layout from the window's
 * shape. The host afterwards forwards lifecycle, configuration and key events, which reach the
 * manager with the stored context cast to Activity.
 */
package com.allalin.pdflibrary.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

import com.foxit.sdk.PDFException
import com.foxit.sdk.PDFViewCtrl
import com.foxit.sdk.pdf.PDFDoc
import com.foxit.uiextensions.Module
import com.foxit.uiextensions.ToolHandler
import com.foxit.uiextensions.UIExtensionsManager
import com.allalin.pdflibrary.handler.TWXPdfIHandler

import java.lang.reflect.Field

class TWXPdfViewer : FrameLayout {

    /**
     * Lets the host claim a touch gesture before children see it; returning true takes the event
     * stream away from the PDF view.
     */
    interface OnTouchInterceptListener {
        fun onInterceptTouch(event: MotionEvent?): Boolean
    }

    var onTouchInterceptListener: OnTouchInterceptListener? = null
    private lateinit var pdfViewCtrl: PDFViewCtrl
    /**
     * Every init path and lifecycle forwarder casts this to Activity, so the view must be built
     * with an Activity context or those calls throw ClassCastException.
     */
    private lateinit var appContext: Context
    private var handler: TWXPdfIHandler?= null
    /**
     * Stays null until init runs; the lifecycle forwarders use safe calls, so calling them earlier
     * does nothing.
     */
    private var manager: UIExtensionsManager?= null
    /**
     * Read only once, when init passes it to setMaxZoomLimit; changing it later has no effect on
     * the control.
     */
    private var maxScale = 4.0f

    /**
     * Installs the listener on both the inner control and this layout, so touches that reach
     * either view are reported.
     */
    override fun setOnTouchListener(listener: OnTouchListener) {
        pdfViewCtrl.setOnTouchListener(listener)
        super.setOnTouchListener(listener)
    }

    /**
     * A true from the listener always wins; otherwise the default FrameLayout decision applies, so
     * the listener can add interceptions but never cancel one.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (onTouchInterceptListener != null) {
            onTouchInterceptListener!!.onInterceptTouch(event) || super.onInterceptTouchEvent(
                event
            )
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    constructor(context: Context, attr: AttributeSet): super(context, attr) {
        pdfViewCtrl = PDFViewCtrl(context)
        appContext = context
    }

    constructor(context: Context): super(context) {
        pdfViewCtrl = PDFViewCtrl(context)
        appContext = context
    }

    /**
     * The document object is assigned directly, with no password step. Two-up needs both the flag
     * and a usable width greater than height: 2400x1080 gets 5, while 1080x2400 gets 1.
     */
    fun init(handler: TWXPdfIHandler, launcher: ActivityResultLauncher<Intent>, isTwoUp: Boolean, pdfDoc: PDFDoc) {
        init(handler, launcher)
        pdfViewCtrl.doc = pdfDoc
        // page layout modes: 5 = two pages side by side, 1 = single page
        if(isTwoUp) {
            val screenHeight = getScreenHeight(appContext as Activity)
            if (getScreenWidth(appContext as Activity) > screenHeight) {
                pdfViewCtrl.setPageLayoutMode(5)
            } else {
                pdfViewCtrl.setPageLayoutMode(1)
            }
        }else{
            pdfViewCtrl.setPageLayoutMode(1)
        }
    }

    /**
     * The password is turned into UTF-8 bytes, Kotlin's default for toByteArray. Unlike the PDFDoc
     * overload, this one also resets zoom after choosing the layout.
     */
    fun init(handler: TWXPdfIHandler, launcher: ActivityResultLauncher<Intent>, isTwoUp: Boolean, path: String?, password: String) {
        init(handler, launcher)
        manager!!.openDocument(path, password.toByteArray())
        // page layout modes: 5 = two pages side by side, 1 = single page
        if(isTwoUp) {
            val screenHeight = getScreenHeight(appContext as Activity)
            if (getScreenWidth(appContext as Activity) > screenHeight) {
                pdfViewCtrl.setPageLayoutMode(5)
            } else {
                pdfViewCtrl.setPageLayoutMode(1)
            }
        }else{
            pdfViewCtrl.setPageLayoutMode(1)
        }
        pdfViewCtrl.setZoom(0f)
    }

    /**
     * On API 30 and later, system bar insets are subtracted from the window bounds even when the
     * bars are hidden; for example, 2400 minus 80 top and 120 bottom gives 2200. Older versions
     * use raw display metrics. The width function uses the same rule, so their comparison stays
     * consistent.
     */
    private fun getScreenHeight(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
        }
    }

    private fun getScreenWidth(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }
    }

    fun onStart() {
        manager?.onStart(appContext as Activity)
    }

    fun onStop() {
        manager?.onStop(appContext as Activity)
    }

    fun onPause() {
        manager?.onPause(appContext as Activity)
    }

    fun onResume() {
        manager?.onResume(appContext as Activity)
    }

    /**
     * Makes exactly the same manager call as onDestroy.
     */
    fun onDestroyFragment() {
        manager?.onDestroy(appContext as Activity)
    }

    fun onDestroy() {
        manager?.onDestroy(appContext as Activity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        manager?.onConfigurationChanged(appContext as Activity, newConfig)
    }

    /**
     * The manager sees the key first; if it returns false, or no manager exists yet, the default
     * View handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(manager?.onKeyDown(appContext as Activity, keyCode, event) == true ){
            return true
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The manager is created and given onCreate before its content view fills this layout and
     * before handlers and modules are looked up by name.
     */
    private fun init(hn: TWXPdfIHandler, launcher: ActivityResultLauncher<Intent>) {
        handler = hn
        manager = UIExtensionsManager(appContext, pdfViewCtrl)
        manager!!.enableBottomToolbar(false)
        manager!!.enableTopToolbar(false)
        // set the attached activity.
        manager!!.setAttachedActivity(appContext as Activity)
        manager!!.onCreate(appContext as Activity, pdfViewCtrl, null)
        pdfViewCtrl.setUIExtensionsManager(manager)
        pdfViewCtrl.setMaxZoomLimit(maxScale);
        addView(manager!!.contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // unregister tool handler.
        val fields: Array<Field> = ToolHandler::class.java.declaredFields
        for (field in fields) {
            try {
                val toolHandlerType: String = field.get(null) as String
                if (toolHandlerType.isNotEmpty() && shouldUnload(toolHandlerType)) {
                    val toolHandler: ToolHandler? = manager!!.getToolHandlerByType(toolHandlerType)
                    if (toolHandler != null) manager!!.unregisterToolHandler(toolHandler)
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // unload module.
        val moduleFields= Module::class.java.declaredFields
        for (field in moduleFields) {
            try {
                // The nullable cast lets null-valued constants pass through without throwing, and
                // the null check then skips them.
                val moduleName: String? = field.get(null) as String?
                if (moduleName != null) {
                    if (moduleName.isNotEmpty() && shouldUnload(moduleName)) {
                        val module: com.foxit.uiextensions.Module? =
                            manager!!.getModuleByName(moduleName)
                        module?.unloadModule()
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // register link module.
        manager!!.enableLinks(true)
        // set attached activity.
        manager!!.setAttachedActivity(appContext as Activity)

        // Returns true only after a URI action has been handed to the handler. Other action types,
        // non-Link annotations and PDFExceptions all return false.
        manager!!.setLinkEventListener { linkInfo ->
            Log.d(this.javaClass.simpleName, linkInfo.linkType.toString())
            if (linkInfo.link is com.foxit.sdk.pdf.annots.Link) {
                val link = linkInfo.link as com.foxit.sdk.pdf.annots.Link
                try {
                    // 6 = URI action
                    if (link.action.type == 6) {
                        val action = com.foxit.sdk.pdf.actions.URIAction(link.action)
                        // Only %20 and %2B are decoded, so "a%20b%2Bc" becomes "a b+c"; any other
                        // percent escape reaches the handler unchanged.
                        handler?.onLinkClicked(
                            action.uri.replace("%20", " ").replace("%2B", "+"),
                            appContext,
                            pdfViewCtrl,
                            launcher
                        )
                        return@setLinkEventListener true
                    }
                } catch (e: PDFException) {
                    // After the handler is told, control falls through to the final false.
                    handler?.onPDFException(e, appContext)
                }
            }
            false
        }

        // A transparent background, plus a highlight colour whose alpha is zero, leaves links
        // visually unmarked.
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        manager!!.setLinkHighlightColor(0x00000000)
    }

    /**
     * Matching is exact and case-sensitive against three names; every other tool handler type or
     * module name returns true and is removed.
     */
    private fun shouldUnload(moduleName: String): Boolean {
        return (moduleName != "Link Module") && (moduleName != "Local Module") && (moduleName != "Pan Zoom Module")
    }

    val currentPage get() = pdfViewCtrl.currentPage

    fun registerPageEventListener(iPageEventListener: PDFViewCtrl.IPageEventListener){
        pdfViewCtrl.registerPageEventListener(iPageEventListener)
    }

    fun registerGestureEventListener(iGestureEventListener: PDFViewCtrl.IGestureEventListener){
        pdfViewCtrl.registerGestureEventListener(iGestureEventListener)
    }

    fun registerDocEventListener(listener: PDFViewCtrl.IDocEventListener){
        pdfViewCtrl.registerDocEventListener(listener)
    }

    /**
     * Negative indices, indices at or past pageCount, and a missing document are all ignored. In a
     * 10-page document, valid pages are 0 to 9, so page 10 does nothing.
     */
    fun gotoPage(page: Int) = if(page >= 0 && pdfViewCtrl.doc != null){
        if(page < pdfViewCtrl.pageCount) pdfViewCtrl.gotoPage(page) else {}
    } else {}

    /**
     * Any exception thrown by the control is reported as zero pages instead of propagating.
     */
    val pageCount: Int get(){
        return try{
            pdfViewCtrl.pageCount
        }catch (e: java.lang.Exception){
            0
        }
    }

    /**
     * Call only once a document is loaded: the declared return type is non-null, so a null from
     * the control fails right here.
     */
    fun getDoc(): PDFDoc{
        return pdfViewCtrl.doc
    }
}
