/*
 * Menu actions an implementer handles: a forced full reload through a result launcher, and hiding
 * or toggling the TOC.
 */
package com.allalin.articlelibrary.ui.activities.base

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

interface TWXMenuItemsClickListener {

    fun forceFullReloadWithHUD(launcher: ActivityResultLauncher<Intent>)
    fun onDetailPageHideTOC()
    fun onDetailPageToggleTOC()
}
