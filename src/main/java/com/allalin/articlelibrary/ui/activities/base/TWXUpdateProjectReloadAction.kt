package com.allalin.articlelibrary.ui.activities.base

/**
 * Used as the completion passed to reloadData, which needs no follow-up step.
 */
internal object TWXUpdateProjectReloadAction : (() -> Unit)
{
    /**
     * Passed to reloadData after the project update; does nothing.
     */
    override fun invoke() {
    }
}
