/*
 * A no-argument callback object whose invoke deliberately does nothing.
 */
package com.allalin.articlelibrary.ui.activities.detail

internal object StyleLoadedNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing
    }
}
