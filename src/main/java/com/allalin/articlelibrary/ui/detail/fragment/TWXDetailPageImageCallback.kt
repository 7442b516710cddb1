/*
 * Picasso callback tied to one image page: success does nothing, and a failed load shows the
 * page's no-content error.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import com.squareup.picasso.Callback
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.kits.core.TWXLogger

class TWXDetailPageImageCallback internal constructor(private val detailPage: TWXDetailPageImage) : Callback {
    override fun onSuccess() {

    }

    override fun onError(e: Exception) {
        try {
            detailPage.onContentItemError(detailPage.getString(R.string.error_no_content_available))
        } catch (ex: IllegalStateException) {
            TWXLogger.error(ex)
        }

    }
}
