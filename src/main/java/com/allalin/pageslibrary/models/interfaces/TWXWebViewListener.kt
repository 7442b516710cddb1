/*
 * Declares callbacks that set and read custom variables for a URL in a WebView.
 */
package com.allalin.pageslibrary.models.interfaces

import android.content.Context
import android.webkit.WebView

interface TWXWebViewListener {
    fun onSetCustomVars(url: String, context: Context)
    fun onGetCustomVars(url: String, view: WebView, context: Context)
}
