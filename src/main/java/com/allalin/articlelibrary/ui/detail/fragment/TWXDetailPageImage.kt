/*
 * Shows one content item of the detail pager as a full-screen image. The factory packs the page
 * arguments into a Bundle. When content loading completes, the loading layout is removed and an
 * ImageView is built to fill mainLayout. The item's local path is resolved on an IO coroutine,
 * then Picasso loads that file on the main thread, and TWXDetailPageImageCallback reports failures
 * back to the page. Tapping the image toggles the navigation tools, and they are hidden whenever
 * this page is the visible one in the pager.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class TWXDetailPageImage : TWXDetailPage(), View.OnClickListener {

    /**
     * Also acts as a built flag: the image view is only built while this is null, and
     * onCreateLoadView resets it.
     */
    private var imageView: ImageView? = null

    companion object {
        @JvmStatic
        fun newInstance(position: Int, project: TWXProject?, collection: TWXCollection?, style: TWXCollectionStyle?, contentItemId: String?, initialPageNumber: Int, preloadContentItemIds: List<String>?): TWXDetailPageImage {
            val page = TWXDetailPageImage()
            val args = Bundle()
            try {
                args.putParcelable("project", project)
                args.putParcelable("collection", collection)
                args.putParcelable("style", style)
                args.putString("contentItemId", contentItemId)
                args.putInt("position", position)
                args.putInt("page_number", initialPageNumber)
                // The list must be an ArrayList or null for this cast; otherwise the exception is
                // swallowed and the bundle keeps only the arguments put before it.
                args.putStringArrayList("preloadContentItemIds", preloadContentItemIds as ArrayList<String>?)
            } catch (e: Exception) {

            }
            page.arguments = args
            return page
        }
    }

    override fun onLoad() {
        super.onLoad()
        changeToCorrectNavigation()
    }

    override fun onCreateLoadView() {
        // Cleared first so that the next content completion builds a fresh ImageView instead of
        // skipping the build.
        imageView = null
        super.onCreateLoadView()
    }

    private fun changeToCorrectNavigation() {
        // Comparing with true treats a missing pager as not visible, so nothing is hidden.
        if (detailViewPager?.isFragmentVisible(this) == true) {
            onDetailPageHideNavigationTools()
        }
    }

    override fun onCreateContentCompleteView() {
        // Runs on every completion, even when the image was already built.
        if (mainLayout != null && loadingLayout != null)
            mainLayout!!.removeView(loadingLayout)

        if (imageView == null) {
            super.onCreateContentCompleteView()
            changeToCorrectNavigation()

            // Full screen image view
            imageView = ImageView(activityContext)

            val imageParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // Clears whatever the base call added, so the image is the only child.
            mainLayout!!.removeAllViews()
            mainLayout!!.addView(imageView, imageParams)

            // Image on click listener
            imageView!!.setOnClickListener(this)

            // Resolve the local image file off the main thread, then show it
            if (activityContext != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    val localPath = contentItem!!.localPath(activityContext!!)
                    withContext(Dispatchers.Main) {
                        // Reads the field again on the main thread, so the load is skipped if the
                        // view was reset while the path was resolving.
                        imageView?.let {
                            Picasso.get().load(File(localPath)).into(it, TWXDetailPageImageCallback(this@TWXDetailPageImage))
                        }
                    }
                }
            }
        }
    }

    // On image click
    override fun onClick(v: View) {
        onDetailPageToggleNavigationTools()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
