/*
 * Callback that returns the activity to its root collection, passing false to goToRootCollection.
 */
package com.allalin.articlelibrary.ui.activities

import com.allalin.articlelibrary.data.callbacks.TWXCallback

class GoToRootCollectionCallback(private val activity: TWXProjectActivity):TWXCallback {
    override fun callback() {
        activity.goToRootCollection(false)
    }
}
