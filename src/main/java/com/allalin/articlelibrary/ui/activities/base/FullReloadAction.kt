package com.allalin.articlelibrary.ui.activities.base

/**
 * The UI full reload callback.
 */
object FullReloadAction : () -> Unit {
    /**
     * Intentionally does nothing; passed where a reload callback is required but no follow-up is
     * needed.
     */
    override fun invoke() {
    }
}
