/*
 * Handles what comes back to the detail collection activity from a launched screen. executeQuery
 * reloads the activity's project, collection and current content item from the database and writes
 * them straight into the activity. onResult then reads that refreshed state, so it depends on
 * executeQuery having run first. It acts on an error extra first, and otherwise on the message
 * code and request code: it reloads, finishes or navigates up.
 */
package com.allalin.articlelibrary.ui.activities.detail

import android.content.Intent
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.kits.TWXActivityKit

internal class LauncherResultCallback(private val activity: TWXDetailCollectionActivity, private val data: Intent?, private val message: Int, private val requestCode: Int?) :
        RoomCallback<Any?> {
    /**
     * Set only when the collection names a paid collection, and remains null otherwise.
     */
    var paidCollection: TWXCollection? = null

    override fun executeQuery(database: TWXDatabase): Any? {
        activity.project = database.projectsDao()!!.getProjectById(activity.project?.id)
        activity.collection = database.collectionsDao()!!.getById(activity.collection?.id)
        // paidCollectionId is changed only when the linked paid collection is free; otherwise the
        // activity keeps its previous value.
        if (!activity.collection?.paidCollectionId.isNullOrEmpty()) {
            paidCollection = database.collectionsDao()!!.getById(activity.collection?.paidCollectionId)

            if (paidCollection?.isFree == true) {
                activity.paidCollectionId = paidCollection!!.id
            }
        }

        // The content item is refreshed only when one is already set.
        if (activity.contentItem != null) {
            activity.contentItem = database.itemDao()!!.getById(activity.contentItem?.id)
        }
        return null
    }

    override fun onResult(result: Any?) {
        if (activity.collection == null) {
            // The collection is gone, so close with a message.
            TWXActivityKit.finishWithMessage(2, activity.context!!)
            return
        }

        activity.setOptionActionBar(activity.showBackButton, activity.contentItem?.title)

        // An error extra ends all handling. It is shown unless isInvalidAppKeyException reports
        // it, and in that case nothing more happens here.
        if (null != data) {
            val error = data.getStringExtra("error")
            if (null != error) {
                if (!activity.isInvalidAppKeyException(error)) {
                    activity.displayError(error)
                }
                return
            }
        }

        if (message == 1) {
            // Reads the collection id from the result; it becomes null when there is no data or no
            // such extra.
            activity.paidCollectionId = data?.getStringExtra("com.allalin.twixlreader.COLLECTION_ID")
            activity.forceFullReloadWithHUD()
        } else {
            if (message == 3 && (requestCode == 8 || requestCode == 7)) {
                // Stay only for an entitled, non-free collection that has been purchased.
                if (!(activity.project!!.hasEntitlementToken() && !activity.collection!!.isFree!! && activity.collection!!.isPurchased(activity.context))) {
                    activity.finish()
                }
                return
            }

            // Message 3 with any other request code simply finishes this screen.
            if (message == 3) {
                activity.finish()
            } else {
                // In a non-root collection, message 5 is passed on by finishing with it; only the
                // root reloads fully.
                if (message == 5 && !activity.collection!!.isRoot) {
                    TWXActivityKit.finishWithMessage(5, activity.context!!)
                    return
                }

                if (message == 5) {
                    activity.forceFullReloadWithHUD()
                } else if (message == 9) {
                    activity.reloadData()
                } else if (message == 8) {
                    // Go back further when this collection was reached from deeper in the tree.
                    if (data != null) {
                        // A missing extra gives -1 and so fails the check. For example, 3 in a
                        // non-root collection navigates up 2 more levels, while 1 or a root
                        // collection does nothing.
                        val numbers = data.getIntExtra("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK", -1)
                        if (numbers > 1 && !activity.collection!!.isRoot) {
                            // This level is already left, so go up one less.
                            TWXActivityKit.finishWithNavigateUp(activity, numbers - 1)
                        }
                    } else {
                        activity.reloadData()
                    }
                }
            }
        }
    }
}
