/*
 * checkItemsInStore must run first. It creates and stores the BillingClient that buyItem and
 * itemWasBought use, then asks the store for in-app details and after that for subscription
 * details. buyItem remembers one pending option and callback. The client's listener,
 * onPurchasesUpdated on this class, forwards the result once. itemWasBought acknowledges confirmed
 * purchases and then posts them to the server.
 */
package com.allalin.articlelibrary.data.purchase

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.core.TWXLogger

/**
 * Paywall purchases through Google Play Billing. Options come from the collection, content item
 * and the project's durations (subscriptions); the store fills in their prices. A purchase the
 * store confirms is registered with the server, then the dialog closes with message 1.
 */
class TWXPurchaseRepository : TWXIPurchaseRepository, PurchasesUpdatedListener {

    /**
     * Replaced on every checkItemsInStore call. Until the first call it is null, and buyItem then
     * reports SERVICE_DISCONNECTED.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set just before the billing flow launches and cleared when its result arrives, so a listener
     * call with no pending option is ignored.
     */
    private var pendingOption: TWXNewPurchaseOption? = null
    /**
     * Never cleared; only pendingOption decides whether a result is forwarded.
     */
    private var pendingCallback: TWXIPurchaseRepository.PurchaseCallback? = null

    override fun getPurchaseOptionsForCollection(collection: TWXCollection, durations: List<TWXDuration>): List<TWXNewPurchaseOption> {
        val options = ArrayList<TWXNewPurchaseOption>()
        if (!collection.productIdentifier.isNullOrEmpty()) {
            // A product id on the collection adds a buy option ahead of the subscriptions. Its
            // title is purchaseTitle, or the collection title when purchaseTitle is null.
            options.add(TWXNewPurchaseOption(BUY, collection.productIdentifier, collection.purchaseTitle ?: collection.title, collection.id))
        }
        options.addAll(subscriptions(durations, collection.id))
        return options
    }

    override fun getPurchaseOptionsForContentItem(collection: TWXCollection, item: TWXContentItem, durations: List<TWXDuration>): List<TWXNewPurchaseOption> {
        val options = ArrayList<TWXNewPurchaseOption>()
        if (!item.productIdentifier.isNullOrEmpty()) {
            options.add(TWXNewPurchaseOption(BUY, item.productIdentifier, item.purchaseTitle ?: item.title, item.id))
        }
        // The subscriptions carry the collection id, while the buy option carries the item id.
        options.addAll(subscriptions(durations, collection.id))
        return options
    }

    override fun getPurchaseOptionsForProject(collection: TWXCollection, durations: List<TWXDuration>): List<TWXNewPurchaseOption> {
        return subscriptions(durations, collection.id)
    }

    private fun subscriptions(durations: List<TWXDuration>, collectionId: String?): List<TWXNewPurchaseOption> {
        // Durations without a product identifier are skipped. For example, three durations where
        // one id is empty give two subscribe options.
        return durations.filter { !it.productIdentifier.isNullOrEmpty() }
            .map { TWXNewPurchaseOption(SUBSCRIBE, it.productIdentifier, it.title, collectionId) }
    }

    override fun checkItemsInStore(
        activity: Activity,
        callback: TWXIPurchaseRepository.PurchaseCallback,
        options: List<TWXNewPurchaseOption>,
        excludeNotInStore: Boolean,
        displayRestoreButton: Boolean
    ) {
        // setListener(this) routes this client's purchase results to onPurchasesUpdated below.
        val client = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // When setup fails, the caller still gets an option list after the error. With no
                // store details, each option is either marked not-in-store or dropped, depending
                // on excludeNotInStore.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    TWXLogger.paywallLog("Google In-app Billing setup failed (paywall)", billingResult.responseCode)
                    callback.onBillingError(billingResult.responseCode)
                    callback.onBillingSucces(matchWithStore(options, emptyList(), excludeNotInStore), displayRestoreButton)
                    return
                }
                // In-app details are fetched before subscription details. onBillingSucces fires
                // only after both answers have arrived, with the two lists joined.
                queryDetails(client, options, BillingClient.ProductType.INAPP) { inApp ->
                    queryDetails(client, options, BillingClient.ProductType.SUBS) { subs ->
                        callback.onBillingSucces(matchWithStore(options, inApp + subs, excludeNotInStore), displayRestoreButton)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect only reports an error; no option list is sent.
                callback.onBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            }
        })
    }

    private fun queryDetails(client: BillingClient, options: List<TWXNewPurchaseOption>, productType: String, done: (List<ProductDetails>) -> Unit) {
        // Only options of the matching type are queried. A duplicate product id is sent once, and
        // options without an id are skipped.
        val typeOfOption = if (productType == BillingClient.ProductType.SUBS) SUBSCRIBE else BUY
        val products = options.filter { it.type == typeOfOption }.mapNotNull { it.productIdentifier }.distinct().map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        if (products.isEmpty()) {
            done(emptyList())
            return
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                TWXLogger.paywallLog("Product details query failed ($productType)", result.responseCode)
            }
            // A failed query counts as the store knowing none of these products, so those options
            // end up not-in-store or dropped.
            done(if (result.responseCode == BillingClient.BillingResponseCode.OK) details else emptyList())
        }
    }

    private fun matchWithStore(
        options: List<TWXNewPurchaseOption>,
        details: List<ProductDetails>,
        excludeNotInStore: Boolean
    ): ArrayList<TWXNewPurchaseOption> {
        val result = ArrayList<TWXNewPurchaseOption>()
        for (option in options) {
            // Options are matched by product id only. For example, with options A (buy) and B
            // (subscribe), details only for A, and excludeNotInStore false, the result is A with
            // its price and B as type 4.
            val detail = details.firstOrNull { it.productId == option.productIdentifier }
            if (detail != null) {
                result.add(option.copy(price = formattedPrice(detail), productDetails = detail))
            } else if (!excludeNotInStore) {
                result.add(option.copy(type = if (option.type == SUBSCRIBE) SUBSCRIBE_NOT_IN_STORE else BUY_NOT_IN_STORE))
            }
        }
        return result
    }

    private fun formattedPrice(details: ProductDetails): String? {
        // The one-time price is used first. For a subscription, the price of the first pricing
        // phase of the first offer is used. The result is null when neither exists.
        return details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    override fun buyItem(activity: Activity?, callback: TWXIPurchaseRepository.PurchaseCallback, option: TWXNewPurchaseOption) {
        val client = billingClient
        val details = option.productDetails
        // No flow starts without an activity, a ready client and store details. The callback then
        // gets ITEM_UNAVAILABLE if the client is ready, otherwise SERVICE_DISCONNECTED.
        if (activity == null || client == null || !client.isReady || details == null) {
            val code = if (client?.isReady == true) BillingClient.BillingResponseCode.ITEM_UNAVAILABLE else BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            callback.onPurchasesUpdated(code, null, option)
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Subscriptions take the offer token of their first offer; one-time products have no offer
        // and skip this step.
        val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (offerToken != null) {
            productParams.setOfferToken(offerToken)
        }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        // Stored before launching because the result arrives later through onPurchasesUpdated.
        pendingOption = option
        pendingCallback = callback
        val result = client.launchBillingFlow(activity, flowParams)
        // If the flow fails to launch, the failure is reported here and pendingOption is cleared,
        // so a later listener call is ignored.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            pendingOption = null
            callback.onPurchasesUpdated(result.responseCode, null, option)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A result that arrives with no pending purchase, such as a second call for the same
        // purchase, is dropped.
        val option = pendingOption ?: return
        pendingOption = null
        pendingCallback?.onPurchasesUpdated(billingResult.responseCode, purchases, option)
    }

    override fun itemWasBought(activity: Activity?, purchases: List<Purchase?>?, option: TWXNewPurchaseOption, project: TWXProject) {
        if (activity == null) return
        // Only purchases in the PURCHASED state count; pending ones are neither acknowledged nor
        // sent to the server.
        val bought = purchases.orEmpty().filterNotNull().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        for (purchase in bought) {
            // Acknowledgement runs asynchronously and its result is only logged; the registration
            // below does not wait for it.
            if (!purchase.isAcknowledged && billingClient?.isReady == true) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient!!.acknowledgePurchase(params) { result ->
                    TWXLogger.info("Purchase acknowledged: %s", result.responseCode)
                }
            }
        }
        val registered = object : TWXRetroCallback<Void>() {
            // The activity closes with message 1 whether registration succeeds or fails. A non-2xx
            // answer arrives through onFailure.
            override fun onResponse(code: Int, body: Void?) {
                TWXActivityKit.finishWithMessage(1, activity, option.collectionOrContentItemID)
            }

            override fun onFailure(t: Throwable?) {
                TWXLogger.error("Registering the purchase failed: %s", t?.message)
                TWXActivityKit.finishWithMessage(1, activity, option.collectionOrContentItemID)
            }
        }
        // A purchase the store reports as already owned comes without purchase records.
        if (bought.isEmpty()) {
            PurchaseCalls.purchase(activity, project, option, registered)
        } else {
            PurchaseCalls.purchase(activity, project, bought, registered)
        }
    }

    companion object {
        /**
         * Values of TWXNewPurchaseOption.type. matchWithStore swaps 0 for 4 and 1 for 3 when the
         * store lacks the product.
         */
        const val SUBSCRIBE = 0
        const val BUY = 1
        const val BUY_NOT_IN_STORE = 3
        const val SUBSCRIBE_NOT_IN_STORE = 4
    }
}
