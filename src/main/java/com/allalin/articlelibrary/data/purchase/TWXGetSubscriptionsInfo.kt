/*
 * Reads the user's subscription purchase history from Google Play Billing and passes it to the
 * callback as an indented JSON array string, or null when anything fails. start builds a client
 * with this object as its purchase listener and begins connecting. onBillingSetupFinished then
 * queries subscription history with this object as the history listener, and
 * onPurchaseHistoryResponse turns each record into JSON. onBillingServiceDisconnected also
 * completes with null, whatever was delivered before.
 */
package com.allalin.articlelibrary.data.purchase

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.kits.TWXDateKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import org.json.JSONArray
import org.json.JSONObject

class TWXGetSubscriptionsInfo(
    private val callback: TWXCallbackCompletion,
    private val context: Context,
) : PurchasesUpdatedListener, BillingClientStateListener, PurchaseHistoryResponseListener {

    /**
     * Null until start runs; it is kept so the later callbacks can query history and end the
     * connection.
     */
    private var mBillingClient: BillingClient? = null

    fun start() {
        TWXLogger.info("Start restoring purchases")
        try {
            mBillingClient =
                BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build()
            mBillingClient?.startConnection(this)
        } catch (e: java.lang.Exception) {
            TWXLogger.error(e)
            callback.complete(null)
        }
    }

    /**
     * Purchase updates are only logged; this class reads history and starts no purchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        TWXLogger.info("PURCHASES UPDATED")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            TWXLogger.info("Google In-app Billing is set up OK")
            val queryPurchaseHistoryParamsSubs: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            // Passing this routes the answer to onPurchaseHistoryResponse.
            mBillingClient!!.queryPurchaseHistoryAsync(queryPurchaseHistoryParamsSubs, this)
        } else {
            TWXLogger.paywallLog(
                "Google In-app Billing setup failed (restore)",
                billingResult.responseCode
            )
            // A failed setup completes with null before the connection is closed.
            callback.complete(null)
            mBillingClient?.endConnection()
        }
    }

    override fun onBillingServiceDisconnected() {
        callback.complete(null)
    }

    override fun onPurchaseHistoryResponse(
        billingResultSubs: BillingResult,
        subscriptionList: List<PurchaseHistoryRecord?>?,
    ) {
        if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK
            && subscriptionList != null) {
            TWXLogger.info("Received subscriptions history from Google Play")
            try {
                val subsArray = JSONArray()
                for (purchase in subscriptionList) {
                    // One object per product id, so a record that lists two products yields two
                    // entries sharing its time and receipt.
                    for (productIds in purchase!!.products) {
                        var purchaseDate = purchase.purchaseTime
                        // A purchase time of zero or less is replaced by the current timestamp
                        // from TWXDateKit.
                        if (purchaseDate <= 0) {
                            purchaseDate = TWXDateKit.getUnixTimestamp()
                        }
                        val obj = JSONObject()
                        obj.put("product_identifier", productIds)
                        obj.put("purchased_on", purchaseDate)
                        obj.put("receipt", purchase.originalJson)
                        // Any product id containing the substring internal.test is flagged as a
                        // sandbox transaction.
                        if (productIds.contains("internal.test")) {
                            obj.put("is_sandbox_transaction", true)
                        } else {
                            obj.put("is_sandbox_transaction", false)
                        }
                        subsArray.put(obj)
                    }
                }
                // Indented by 4 spaces; an empty history gives "[]", not null.
                callback.complete(subsArray.toString(4))
            } catch (e: Exception) {
                // A JSON failure discards the partial array and completes with null.
                callback.complete(null)
            }
        } else {
            TWXLogger.info("Failed to receive the subscriptions history from Google Play, error ${billingResultSubs.responseCode}")
            mBillingClient?.endConnection()
            callback.complete(null)
        }
    }
}
