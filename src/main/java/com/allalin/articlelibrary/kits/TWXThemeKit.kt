/*
 * Returns the MaterialAlertDialog style resource id as the dialog theme.
 */
package com.allalin.articlelibrary.kits

import com.allalin.articlelibrary.R

object TWXThemeKit {
    fun dialogTheme() : Int {
        return R.style.MaterialAlertDialog
    }
}
