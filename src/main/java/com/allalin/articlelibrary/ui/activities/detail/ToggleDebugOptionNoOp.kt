/*
 * A no-argument callback object whose invoke deliberately does nothing.
 */
package com.allalin.articlelibrary.ui.activities.detail

internal object ToggleDebugOptionNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing
    }
}
