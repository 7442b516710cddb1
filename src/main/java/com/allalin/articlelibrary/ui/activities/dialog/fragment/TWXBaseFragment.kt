/*
 * Gives fragments shown inside a switching activity a shared base that reads the project,
 * collection and content item from the fragment arguments and keeps a reference to the host
 * activity as a TWXFragmentSwitcher. Subclasses call super.onCreateView first so these fields are
 * filled, then build their own view. showLoader and dismissLoader are meant to be called as a pair
 * around work: the first stores the focused view and the second gives focus back to it. The
 * WebView listener uses the stored project to read and write custom variables.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars
import com.allalin.articlelibrary.kits.TWXJavaScriptKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener

abstract class TWXBaseFragment : Fragment() {

    var project: TWXProject? = null
    var collection: TWXCollection? = null
    var contentItem: TWXContentItem? = null
    var switcher: TWXFragmentSwitcher? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host activity must implement TWXFragmentSwitcher: the cast to a nullable type gives
        // null only when the fragment is detached, and any other activity type throws
        // ClassCastException.
        switcher = this.activity as TWXFragmentSwitcher?

        project =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireArguments().getParcelable(
                "project",
                TWXProject::class.java
            ) else requireArguments().getParcelable("project")
        collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireArguments().getParcelable(
                "collection",
                TWXCollection::class.java
            ) else requireArguments().getParcelable("collection")
        contentItem =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireArguments().getParcelable(
                "contentItem",
                TWXContentItem::class.java
            ) else requireArguments().getParcelable("contentItem")

        // Returning null leaves creating the view to subclasses.
        return null
    }

    open fun onSaveInstanceStateParent(): Bundle? {
        return null
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    private var focusBeforeLoader: View? = null

    /**
     * While work runs, the keyboard is closed and the focused field gives up its focus so the
     * loading overlay is not covered; dismissLoader gives the focus back.
     */
    fun showLoader() {
        // With no focused view nothing is saved, so a view stored by an earlier call stays in
        // place.
        val focused = activity?.currentFocus ?: return
        focusBeforeLoader = focused
        val imm = focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
    }

    fun dismissLoader() {
        focusBeforeLoader?.requestFocus()
        // Clearing the field makes a second dismissLoader call do nothing.
        focusBeforeLoader = null
    }

    val twxWebViewListener: TWXWebViewListener = object : TWXWebViewListener {
        override fun onGetCustomVars(url: String, view: WebView, context: Context) {
            try {
                // A null project throws here, and the catch below logs it instead of crashing.
                TWXJavaScriptKit.runGetCustomVars(context, Uri.parse(url), view, project!!)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
        }

        override fun onSetCustomVars(url: String, context: Context) {
            try {
                TWXCustomVars.instance.process(context, Uri.parse(url), project!!.id)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
            // The reload runs even when processing failed; contexts of any other type get no
            // reload.
            if (context is TWXBrowseCollectionActivity) {
                context.forceFullReloadWithHUD()
            } else if (context is TWXDetailCollectionActivity) {
                context.forceFullReloadWithHUD()
            }
        }
    }
}
