/*
 * Reports in-app purchases to the distribution API from three sources: a purchase option chosen in
 * the app, live billing Purchase objects, and purchase history records. Each method records every
 * product identifier locally through TWXPreferences, builds a JSON array with one object per
 * product, pretty-prints it and enqueues it on the same purchase endpoint with the project id in
 * both id slots. Any exception thrown while building or sending, including one from a null
 * context, goes to the callback's onFailure instead of propagating.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.TWXDateKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

object PurchaseCalls : TWXRetrofitBase() {

    /**
     * Sends a single entry with no receipt, so the server gets only the identifier, the current
     * timestamp and the sandbox flag.
     */
    fun purchase(context: Context?, project: TWXProject, option: TWXNewPurchaseOption, callback: TWXRetroCallback<Void>) {
        try {
            val purchases = JSONArray()
            TWXLogger.info("Register Purchase: " + option.productIdentifier)
            // This runs before the request is built, so the product is registered locally even if
            // the request later fails; a null context throws here and lands in the catch block.
            TWXPreferences.registerPurchase(option.productIdentifier, context!!)

            val purchase = JSONObject()
            // productIdentifier may be null here; the sandbox check below then sends false,
            // because the safe call yields null rather than true.
            purchase.put("product_identifier", option.productIdentifier)
            purchase.put("purchased_on", TWXDateKit.getUnixTimestamp())
            // Product identifiers containing "internal.test" are reported as sandbox transactions
            if (option.productIdentifier?.contains("internal.test") == true) {
                purchase.put("is_sandbox_transaction", true)
            } else {
                purchase.put("is_sandbox_transaction", false)
            }
            purchases.put(purchase)

            // toString(4) indents the JSON by four spaces; the !! makes a missing API object throw
            // into the catch block.
            getDistributionApi(context, project.id, true)!!.purchase(
                getBaseValues(context),
                purchases.toString(4),
                project.id,
                project.id
            )?.enqueue(
                TWXCallback(callback)
            )
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }

    /**
     * Expands each Purchase per product, so one Purchase covering two products yields two entries
     * that share the same receipt and auto-renewal flag.
     */
    fun purchase(context: Context?, project: TWXProject, purchases: List<Purchase>, callback: TWXRetroCallback<Void>) {
        try {
            val purchaseArray = JSONArray()
            for (p in purchases) {
                for (sku in p.products) {
                    // Billing purchase times are milliseconds since the epoch, which is what the
                    // Date constructor in the log line expects; a time of 0 or less is replaced by
                    // the current timestamp.
                    val date =
                        if (p.purchaseTime > 0) p.purchaseTime else TWXDateKit.getUnixTimestamp() // try to always send timestamp

                    TWXLogger.info("Register Purchase: $sku - purchaseOn: " + Date(date))
                    TWXPreferences.registerPurchase(sku, context!!)

                    val purchase = JSONObject()
                    purchase.put("product_identifier", sku)
                    purchase.put("purchased_on", date)
                    purchase.put("receipt", p.originalJson)
                    // auto_renewal is sent only by this overload, since history records carry no
                    // renewal state.
                    purchase.put("auto_renewal", p.isAutoRenewing)
                    // Product identifiers containing "internal.test" are reported as sandbox transactions
                    if (sku.contains("internal.test")) {
                        purchase.put("is_sandbox_transaction", true)
                    } else {
                        purchase.put("is_sandbox_transaction", false)
                    }
                    purchaseArray.put(purchase)
                }
            }
            getDistributionApi(context, project.id, true)!!.purchase(
                getBaseValues(context),
                purchaseArray.toString(4),
                project.id,
                project.id
            )?.enqueue(
                TWXCallback(callback)
            )
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }

    /**
     * Same expansion, timestamp fallback and endpoint as the Purchase overload, without
     * auto_renewal; an empty list still sends a request with an empty array.
     */
    fun purchaseHistory(context: Context?, project: TWXProject, purchases: List<PurchaseHistoryRecord>, callback: TWXRetroCallback<Void>) {
        try {
            val purchaseArray = JSONArray()
            for (p in purchases) {
                for (sku in p.products) {
                    val date =
                        if (p.purchaseTime > 0) p.purchaseTime else TWXDateKit.getUnixTimestamp() // try to always send timestamp

                    TWXLogger.info("Send Purchase to platform: $sku - purchaseOn: " + Date(date))
                    // Restored history also marks each product as purchased locally before the
                    // server answers.
                    TWXPreferences.registerPurchase(sku, context!!)

                    val purchase = JSONObject()
                    purchase.put("product_identifier", sku)
                    purchase.put("purchased_on", date)
                    purchase.put("receipt", p.originalJson)
                    // Product identifiers containing "internal.test" are reported as sandbox transactions
                    if (sku.contains("internal.test")) {
                        purchase.put("is_sandbox_transaction", true)
                    } else {
                        purchase.put("is_sandbox_transaction", false)
                    }
                    purchaseArray.put(purchase)
                }
            }
            getDistributionApi(context, project.id, true)!!.purchase(
                getBaseValues(context),
                purchaseArray.toString(4),
                project.id,
                project.id
            )?.enqueue(
                TWXCallback(callback)
            )
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }
}
