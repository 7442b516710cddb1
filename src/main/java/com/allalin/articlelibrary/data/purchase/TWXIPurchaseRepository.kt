/*
 * Contract for the paywall purchase flow. It builds options for a collection, a content item or a
 * project, prices them against the store, launches a purchase and registers it afterwards. Store
 * results arrive through PurchaseCallback rather than as return values.
 */
package com.allalin.articlelibrary.data.purchase

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXProject

interface TWXIPurchaseRepository {

    fun getPurchaseOptionsForCollection(collection: TWXCollection, durations: List<TWXDuration>): List<TWXNewPurchaseOption>

    fun getPurchaseOptionsForContentItem(collection: TWXCollection, item: TWXContentItem, durations: List<TWXDuration>): List<TWXNewPurchaseOption>

    /**
     * Takes a collection, not a project; in TWXPurchaseRepository it only supplies the id that is
     * stored in each subscription option.
     */
    fun getPurchaseOptionsForProject(collection: TWXCollection, durations: List<TWXDuration>): List<TWXNewPurchaseOption>

    /**
     * Asks the store which options it sells. Options it does not know are dropped when
     * excludeNotInStore is set, otherwise they come back as type 3 (buy) or 4 (subscribe).
     */
    fun checkItemsInStore(
        activity: Activity,
        callback: PurchaseCallback,
        options: List<TWXNewPurchaseOption>,
        excludeNotInStore: Boolean,
        displayRestoreButton: Boolean
    )

    fun buyItem(activity: Activity?, callback: PurchaseCallback, option: TWXNewPurchaseOption)

    /**
     * purchases may be null or may contain nulls; the option tells which collection or item was
     * bought.
     */
    fun itemWasBought(activity: Activity?, purchases: List<Purchase?>?, option: TWXNewPurchaseOption, project: TWXProject)

    interface PurchaseCallback {
        fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase?>?, option: TWXNewPurchaseOption)

        fun onBillingError(responseCode: Int)

        fun onBillingSucces(options: ArrayList<TWXNewPurchaseOption>, displayRestoreButton: Boolean)
    }
}
