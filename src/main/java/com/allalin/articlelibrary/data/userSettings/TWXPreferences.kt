/*
 * Reads and writes app-wide settings and a simulated purchase list in the default
 * SharedPreferences, through private helpers bound to fixed key names. Writes use apply, so they
 * show up in later reads at once and reach disk asynchronously. Each getter supplies its own
 * default when a key is absent.
 */
package com.allalin.articlelibrary.data.userSettings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.HashSet
import java.util.Locale

object TWXPreferences {
    fun pushNotificationToken(context: Context): String? = stringWithName("kPushNotificationToken", context)
    fun setPushNotificationToken(value: String, context: Context) {
        setString(
            "kPushNotificationToken",
            value,
            context
        )
    }

    fun systemBarHeight(context: Context): Int {
        return intWithName(context)
    }


    fun lastReportAProblemEmail(context: Context): String? = stringWithName("kPreferenceLastReportAProblemEmail", context)

    fun setLastReportAProblemEmail(value: String, context: Context) {
        setString("kPreferenceLastReportAProblemEmail", value, context)
    }

    /**
     * This defaults to true, so analytics count as allowed until setSendAnalyticsData(false) is
     * stored.
     */
    fun sendAnalyticsData(context: Context): Boolean {
        return boolWithName(context)
    }

    fun setSendAnalyticsData(value: Boolean, context: Context) {
        setBool(value, context)
    }

    fun settingsChecksum(context: Context): String {
        // A missing key yields "" from stringWithName rather than null, so the !! does not throw
        // on absence. The result is lowercased in the default locale.
        val `val`: String = stringWithName("kSettingsChecksum", context)!!
        return `val`.lowercase(Locale.getDefault())
    }

    // region IAP Simulation
    /**
     * Marks a given sku as purchased - to simulate purchases in our app
     * @param sku SKU of the publication
     */
    fun registerPurchase(sku: String?, context: Context) {
        // This is a mutable copy of the stored set, or null when nothing has been stored yet.
        var purchases: MutableSet<String?>? = registeredPurchases(context)

        if (purchases == null) {
            purchases = HashSet<String?>()
        }

        // Duplicate SKUs collapse in the set, and a null sku is stored like any other entry. The
        // whole set is then written back, replacing the stored one.
        purchases.add(sku)
        getPreferences(context)
            .edit()
            .putStringSet("purchases", purchases)
            .apply()
    }

    /**
     * Returns true if a given sku is already purchased
     * @param sku SKU of the publication
     * @return true if the publication is purchased
     */
    fun isRegisteredAsPurchase(sku: String?, context: Context): Boolean {
        // No stored set means no purchases, so every sku returns false.
        val purchases = registeredPurchases(context) ?: return false
        return purchases.contains(sku)
    }

    /**
     * Returns a set of skus that are purchased
     * @return set with skus of purchased publications
     */
    private fun registeredPurchases(context: Context): MutableSet<String?>? {
        val purchases: Set<String?>? = getPreferences(context)
            .getStringSet("purchases", null)
        // Copy, the set returned by SharedPreferences must not be modified
        return purchases?.toMutableSet();
    }

    /**
     * Remove all current publication purchases
     */
    fun removeAllPurchases(context: Context) {
        // Removing the key makes registeredPurchases return null, which both callers treat as no
        // purchases.
        getPreferences(context)
            .edit()
            .remove("purchases")
            .apply()
    }


    /**
     * A missing key returns "" rather than null.
     */
    private fun stringWithName(name: String, context: Context): String? {
        val preferences = getPreferences(context)
        return preferences.getString(name, "")
    }

    /**
     * This always reads kSystemBarHeight, with 0 as the default.
     */
    private fun intWithName(context: Context): Int {
        val preferences = getPreferences(context)
        return preferences.getInt("kSystemBarHeight", 0)
    }

    /**
     * This always reads kPreferenceAllowAnalytics, with true as the default.
     */
    private fun boolWithName(context: Context): Boolean {
        val preferences = getPreferences(context)
        return preferences.getBoolean("kPreferenceAllowAnalytics", true)
    }

    private fun setString(name: String, value: String, context: Context) {
        getPreferences(context)
            .edit()
            .putString(name, value)
            .apply()
    }

    /**
     * This writes kPreferenceAllowAnalytics, the key that boolWithName reads.
     */
    private fun setBool(value: Boolean, context: Context) {
        getPreferences(context)
            .edit()
            .putBoolean("kPreferenceAllowAnalytics", value)
            .apply()
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * This defaults to true when the key is absent, and nothing in this object writes the key.
     */
    fun shouldSimulateAppPurchases(context: Context): Boolean {
        return getPreferences(context).getBoolean("kshouldSimulateAppPurchases", true)
    }

    /**
     * This returns false until setTwixlPreviewPublication stores true.
     */
    fun isTwixlPreviewPublication(context: Context): Boolean {
        return getPreferences(context).getBoolean("twxPreviewPublication", false)
    }

    fun setTwixlPreviewPublication(value: Boolean, context: Context) {
        getPreferences(context)
            .edit()
            .putBoolean("twxPreviewPublication", value)
            .apply()
    }
}
