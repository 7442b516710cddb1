package com.allalin.articlelibrary.data.purchase.models

import com.android.billingclient.api.ProductDetails

/**
 * One line of the paywall. type: 0 subscribe, 1 buy, 3 buy but not in the store, 4 subscribe but
 * not in the store. price and productDetails are filled in once the store knows the product.
 */
data class TWXNewPurchaseOption(
    var type: Int,
    var productIdentifier: String?,
    var purchaseTitle: String?,
    var collectionOrContentItemID: String?,
    var price: String? = null,
    var productDetails: ProductDetails? = null
)
