package com.allalin.articlelibrary.ui.activities.base

/**
 * Used as the failure action of a project update, so a failed update has no effect.
 */
internal object TWXUpdateProjectFailureAction : (() -> Unit)

{
    /**
     * Called when updating the project failed; does nothing.
     */
    override fun invoke() {
    }
}
