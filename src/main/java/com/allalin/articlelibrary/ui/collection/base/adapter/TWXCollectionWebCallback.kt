package com.allalin.articlelibrary.ui.collection.base.adapter

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.pageslibrary.views.webview.TWXWebView

/**
 * Links followed inside a web cell of a collection grid: the cell's own pages load in place, every
 * other link goes through the URL navigator of the hosting screen.
 */
internal class TWXCollectionWebCallback(
    private val activity: Activity,
    private val launcher: ActivityResultLauncher<Intent>,
    private val project: TWXProject,
    private val collection: TWXCollection?
) : TWXWebView.TWXCallbackWebViewImpl() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean {
        // Links without a URL and the app's internal links load inside the cell. Every other link
        // goes to the navigator, whose answer decides whether the cell loads it.
        if (url == null || TWXUrlNavigator.isAnInternalLink(url)) return false
        // There is no content item here, and a view that is not a TWXWebView is passed as null.
        return TWXUrlNavigator(url, activity, launcher, project, collection, null, view as? TWXWebView).start()
    }
}
