/*
 * Restores a user's Google Play purchases by sending their history to the server in two rounds,
 * in-app purchases first and subscriptions second. start connects a billing client. When setup
 * succeeds, onPurchaseHistoryResponse posts the in-app records through
 * PurchaseCalls.purchaseHistory, and only after that call answers does it query and post the
 * subscription records. The callback gets null after both uploads and NO_PURCHASES_RESTORED when
 * both lists are empty. It gets the billing response code as text when setup fails, and "6" for
 * the other failures.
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
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.core.TWXLogger

class TWXRestorePurchaseRepo(
    private val callback: TWXCallbackCompletion,
    private val project: TWXProject,
    private val context: Context,
) : PurchasesUpdatedListener, BillingClientStateListener, PurchaseHistoryResponseListener {

    /**
     * Null until start runs; it is shared by the setup, history and nested subscription callbacks,
     * which end the connection through it.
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
        } catch (e: Exception) {
            TWXLogger.error(e)
            // A failure to build or connect the client is reported as "6".
            callback.complete("6")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        TWXLogger.info("PURCHASES UPDATED")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            TWXLogger.info("Google In-app Billing is set up OK")
            val queryPurchaseHistoryParams: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            mBillingClient!!.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, this)
        } else {
            TWXLogger.paywallLog(
                "Google In-app Billing setup failed (restore)",
                billingResult.responseCode
            )
            // A failed setup hands back the numeric response code as text, e.g. code 3 becomes
            // "3".
            callback.complete(billingResult.responseCode.toString())
            mBillingClient?.endConnection()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reports null, the same value a complete restore delivers.
        callback.complete(null)
    }

    override fun onPurchaseHistoryResponse(
        billingResultPurchases: BillingResult,
        purchasesList: List<PurchaseHistoryRecord>?,
    ) {
        if (billingResultPurchases.responseCode == BillingClient.BillingResponseCode.OK
            && purchasesList != null) {
            TWXLogger.info("Received the purchases history from Google Play")
            // The in-app list is posted even when it is empty; the subscription query waits for
            // this call to answer, so the two uploads run in order.
            PurchaseCalls.purchaseHistory(context, project, purchasesList,
                object : TWXRetroCallback<Void>() {
                    override fun onResponse(code: Int, objectT: Void?) {
                        val queryPurchaseHistoryParamsSubs: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                        // A lambda is used instead of this, since onPurchaseHistoryResponse would
                        // treat the subscription list as in-app records and start the chain again.
                        mBillingClient!!.queryPurchaseHistoryAsync(queryPurchaseHistoryParamsSubs) { billingResultSubs, list ->
                            if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK
                                && list != null) {
                                TWXLogger.info("Received the subscription history from Google Play")
                                // The restore ends here, with no second upload, only when both
                                // lists are empty.
                                if (purchasesList.isEmpty() && list.isEmpty()) {
                                    callback.complete(NO_PURCHASES_RESTORED)
                                    return@queryPurchaseHistoryAsync
                                }
                                PurchaseCalls.purchaseHistory(context, project, list,
                                    object : TWXRetroCallback<Void>() {
                                        override fun onResponse(code: Int, objectT: Void?) {
                                            // Null reports a restore where both uploads were
                                            // answered.
                                            callback.complete(null)
                                            super.onResponse(code, objectT)
                                        }

                                        override fun onFailure(t: Throwable?) {
                                            callback.complete("6")
                                            TWXLogger.error(t?.message)
                                        }
                                    })
                            } else {
                                TWXLogger.paywallLog("Failed to receive the subscriptions history from Google Play", billingResultSubs.responseCode)
                                callback.complete("6")
                            }
                            // The connection ends as soon as the subscription history arrives; the
                            // second upload goes through PurchaseCalls and does not need the
                            // billing client.
                            if (mBillingClient != null) {
                                mBillingClient!!.endConnection()
                            }
                        }
                        super.onResponse(code, objectT)
                    }

                    override fun onFailure(t: Throwable?) {
                        // A failed in-app upload ends the restore with "6", and the subscription
                        // history is never queried.
                        callback.complete("6")
                        TWXLogger.error(t!!.message)
                    }
                })
        } else {
            TWXLogger.info("Failed to receive the app purchases history from Google Play, error ${billingResultPurchases.responseCode}")
            mBillingClient?.endConnection()
            callback.complete("6")
        }
    }

    companion object {

        /**
         * Sent as the callback value when Play reports neither in-app purchases nor subscriptions.
         */
        const val NO_PURCHASES_RESTORED: String = "No previous purchases were restored"
    }
}
