/*
 * Keeps an in-memory list of simulated purchases, keyed by lowercased product identifier.
 * purchaseProductWithIdentifier adds to it only while shouldSimulateInAppPurchases is true,
 * productIdentiferIsPurchased reads it, and deleteDebugPurchases empties it. The list lives only
 * as long as the process. performStartupTasks separately clears the purchases stored through
 * TWXPreferences in debug mode.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.util.ArrayList
import java.util.Locale

object TWXInAppPurchasesKit {
    /**
     * Build type value that turns simulation on, compared ignoring case.
     */
    private val kDebugInAppPurchases = "android-debug"

    fun performStartupTasks(context: Context) {
        if (TWXDebugKit.isDebugMode()) {
            // Remove purchases in debug mode
            TWXLogger.warn("Debug build, removing all previous purchases")
            TWXPreferences.removeAllPurchases(context)
        }
    }

    /**
     * Checks the reader setting first, then the build type, then three fixed app identifiers
     * compared ignoring case; the first match returns true.
     */
    fun shouldSimulateInAppPurchases(context: Context): Boolean {
        // Simulate In-App purchases if the reader settings say so or if it's a debug build
        return if (TWXReaderSettings.shouldSimulateAppPurchases(context))
        {
            true
        }
        else if (TWXReaderSettings.appBuildType().equals(kDebugInAppPurchases, ignoreCase = true))
        {
            // Automatically simulate in debug builds
            true
        }
        else {
            // Always simulate for these app identifiers
            val appIdentifier = TWXReaderSettings.appIdentifier(context)
            appIdentifier.equals("com.example.customer.appone", ignoreCase = true) ||
            appIdentifier.equals("com.example.customer.apptwo", ignoreCase = true) ||
            appIdentifier.equals("com.example.customer.appthree", ignoreCase = true)
        }
    }

    fun purchaseProductWithIdentifier(productIdentifier: String, context: Context)
    {
        // Simulate a purchase if enabled
        if (shouldSimulateInAppPurchases(context))
        {
            // Lowercasing makes later lookups case-insensitive. Adding the same identifier twice
            // stores it twice, and contains still reports it as purchased.
            purchasedProducts.add(productIdentifier.lowercase(Locale.getDefault()))
        }
    }

    fun productIdentiferIsPurchased(productIdentifier: String): Boolean {
        return purchasedProducts.contains(productIdentifier.lowercase(Locale.getDefault()))
    }

    fun deleteDebugPurchases() {
        if (purchasedProducts.size > 0) {
            // Clearing a full-range subList empties the backing list. An empty list skips this
            // step.
            purchasedProducts.subList(0, purchasedProducts.size).clear()
        }
    }

    private val purchasedProducts = ArrayList<String>()
}
