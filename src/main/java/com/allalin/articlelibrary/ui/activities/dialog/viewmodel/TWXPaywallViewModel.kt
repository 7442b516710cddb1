/*
 * Backs a data-bound paywall screen. On construction it loads the project's durations from Room,
 * turns them into purchase options for a collection, a content item or the whole project, and
 * hands them to the purchase repository to check against the store, with this view model as the
 * PurchaseCallback. The callback overrides fill the observable option list, the buy/subscribe
 * flags and the error text that the layout binds to. A click on an option either starts a store
 * purchase or, for not-in-store options shown to reviewers, shows a test message and closes the
 * activity. It also handles restoring purchases, entitlement login and logout, and navigation
 * through the shared fragment switcher.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
import com.allalin.articlelibrary.data.purchase.TWXIPurchaseRepository
import com.allalin.articlelibrary.data.purchase.TWXPurchaseRepository
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.LayoutPaywallItemBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXCacheKit
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * activity and switcher must be non-null, because the super call applies !! to both. collection
 * and item may be null, but several paths below dereference them with !!.
 */
class TWXPaywallViewModel(
    project: TWXProject,
    private val collection: TWXCollection?,
    private val item: TWXContentItem?,
    paywallType: Int,
    displayRestoreButton: Boolean,
    activity: Activity?,
    fragment: Fragment?,
    switcher: TWXFragmentSwitcher?
) : TWXBaseFragmentViewModel<Fragment>(project, activity!!, fragment, switcher!!), TWXIPurchaseRepository.PurchaseCallback {

    /**
     * Filled only by onBillingSucces with the full option list from the store check. addItems then
     * renders it, filtered per purchase type.
     */
    var purchaseOptions: ObservableField<List<TWXNewPurchaseOption>> = ObservableField()
    /**
     * Holds the text shown for a failed purchase or billing error. It is set to null on user
     * cancel, so no message remains.
     */
    var purchaseError: ObservableField<String> = ObservableField()
    /**
     * True only while a restore started by onRestorePurchases is running. It is cleared when the
     * restore completes, whatever the result.
     */
    var isLoading = ObservableBoolean(false)
    /**
     * Set once onBillingSucces sees a buy option (type 1, or type 3 when not-in-store items are
     * included) while displayRestoreButton is true. It is never reset to false here.
     */
    var hasBuyPurchases: ObservableBoolean = ObservableBoolean(false)
    var hasSubPurchases: ObservableBoolean = ObservableBoolean(false)
    /**
     * Each view model creates its own repository, so option lookups and purchases are not shared
     * across instances.
     */
    private val repository: TWXIPurchaseRepository = TWXPurchaseRepository()

    init {
        // Runs the query and then the result handler through the database helper. The store check
        // therefore starts only after the durations are loaded, not during construction.
        TWXDatabaseHelper.executeTask(activity, object : RoomCallback<List<TWXDuration>> {
            // Replaced by the paid collection when the collection points to one
            private var col: TWXCollection? = collection

            override fun executeQuery(database: TWXDatabase): List<TWXDuration> {
                // If collection is null, isNullOrEmpty is true and col keeps the constructor's
                // collection. The lookup happens only when a paid collection id is present.
                if (!collection?.paidCollectionId.isNullOrEmpty()) {
                    col = database.collectionsDao()!!.getById(collection!!.paidCollectionId)
                }
                // Durations are loaded by project id, not by collection id, so every paywall type
                // starts from the same list.
                return database.durationDao()!!.getByProjectId(project.id)!!
            }

            override fun onResult(result: List<TWXDuration>?) {
                // paywallType picks the option source. 0 means the collection, 1 means the content
                // item, and 13 or any other value means the project. In every case col is the paid
                // collection when one was resolved.
                val purchaseOptionsForProject = when (paywallType) {
                    0 -> repository.getPurchaseOptionsForCollection(col!!, result!!)
                    1 -> repository.getPurchaseOptionsForContentItem(col!!, item!!, result!!)
                    13 -> repository.getPurchaseOptionsForProject(col!!, result!!)
                    else -> repository.getPurchaseOptionsForProject(col!!, result!!)
                }
                // With an empty option list the store is never queried. onBillingSucces then never
                // runs, and purchaseOptions stays unset.
                if (purchaseOptionsForProject.size > 0) {
                    // includePurchasesThatAreNotInStore() returns true, so the fourth argument is
                    // always false.
                    repository.checkItemsInStore(
                        activity!!,
                        this@TWXPaywallViewModel,
                        purchaseOptionsForProject,
                        !includePurchasesThatAreNotInStore(),
                        displayRestoreButton
                    )
                }
            }
        })
    }

    /**
     * Always true. The click handler, the store check and onBillingSucces all read it, so changing
     * it affects all three at once.
     */
    fun includePurchasesThatAreNotInStore(): Boolean {
        return true
    }

    fun goToPrivacyPolicy() {

        // Reads the project from the base class's observable holder. It can be null, so both
        // branches below are needed.
        val project = project.get()
        val bundle = Bundle()

        // A fixed fallback URL is used when no project is loaded. Any exception while filling the
        // bundle is swallowed, and navigation still happens, possibly with an empty bundle.
        try {
            if (project == null) {
                bundle.putString(
                    "url.webview",
                    "https://privacy.example/privacy?app=reader"
                )
            } else {
                bundle.putString("url.webview", project.privacyPolicyUrl)
            }
        } catch (e: Exception) {

        }

        // Index 5 with tag "to_webview" must match the switcher's webview destination, which reads
        // the "url.webview" key.
        switcher.switchFragment(5, "to_webview", bundle)
    }

    fun goToSettings() {
        val bundle = Bundle()
        // Settings takes no arguments, so the empty bundle only satisfies the switcher signature.
        switcher.switchFragment(0, "to_settings", bundle)
    }

    /**
     * Returns null when no project is loaded. The bound view then gets no title.
     */
    @get:Bindable
    val privacyPolicyTitle: String?
        get() {
            val project = project.get()
            return project?.privacyPolicyButtonTitle
        }

    /**
     * The getter builds a new callback object on each access. Keep it free of state, because
     * binding may read it more than once.
     */
    @get:Bindable
    val onPurchaseOptionsClicked: TWXCallbackWithResult<TWXNewPurchaseOption>
        get() = object : TWXCallbackWithResult<TWXNewPurchaseOption> {
            override fun callback(result: TWXNewPurchaseOption?) {
                // Types 3 and 4 are not-in-store options. They never go through buyItem, and they
                // act only when not-in-store items are included and isReviewer is true. Otherwise
                // the click does nothing.
                if (result != null && (result.type == 3 || result.type == 4)) {
                    if (includePurchasesThatAreNotInStore() && isReviewer) {
                        // Only type 3 calls the in-app purchase kit. Type 4 goes straight to the
                        // test message.
                        if (result.type == 3) {
                            TWXInAppPurchasesKit.purchaseProductWithIdentifier(
                                result.productIdentifier!!,
                                activity
                            )
                        }

                        // The activity closes only after the user dismisses this message, because
                        // finishWithMessage is called from the dialog callback.
                        TWXAlerter.showMessage(
                            result.purchaseTitle,
                            getString(R.string.paywall_test_purchase_message),
                            getString(R.string.ok),
                            activity,
                            object : TWXCallback {
                                override fun callback() {
                                    // Without a paid collection, the original collection and item
                                    // are passed back. Otherwise the option's own
                                    // collectionOrContentItemID identifies what was unlocked.
                                    if (collection?.paidCollectionId.isNullOrEmpty()) {
                                        TWXActivityKit.finishWithMessage(
                                            1,
                                            activity,
                                            collection,
                                            item
                                        )
                                    } else {
                                        TWXActivityKit.finishWithMessage(
                                            1,
                                            activity,
                                            result.collectionOrContentItemID
                                        )
                                    }
                                }
                            })
                    }
                } else {
                    // Every other option type goes to the store purchase flow. The outcome returns
                    // through onPurchasesUpdated.
                    repository.buyItem(activity, this@TWXPaywallViewModel, result!!)
                }
            }
        }

    /**
     * Acts as a login/logout toggle. With a stored entitlement token it logs out, and without one
     * it opens the login fragment.
     */
    fun onClickEntitlements(v: View?) {
        val project = project.get() ?: return
        if (project.hasEntitlementToken()) {
            // The token is cleared before the web cache and the analytics session, so later reads
            // of the project already see it as logged out.
            project.setEntitlementToken(null)
            TWXCacheKit.clearWebCache()
            TWXLogger.info("Entitlement LOGOUT succeed")

            TWXNewAnalyticsService.getInstance(activity)!!.trackEntitlementLogout(project)
            TWXNewAnalyticsService.getInstance(activity)!!.stopSessionForProject(project)

            // The updated project is written back so the cleared token persists. The activity is
            // finished with message 5 only in onResult, after the write has completed.
            TWXDatabaseHelper.executeTask(
                activity,
                object : RoomCallback<Any?> {
                    override fun executeQuery(database: TWXDatabase): Any? {
                        database.projectsDao()!!.insert(project)
                        return null
                    }

                    override fun onResult(result: Any?) {
                        TWXActivityKit.finishWithMessage(
                            5,
                            activity
                        )
                    }
                })
        } else {
            // Index 2 with tag "login" opens the login screen. No bundle is passed.
            switcher.switchFragment(
                2,
                "login",
                null
            )
        }
    }

    fun onManageSubscriptions() {
        // Opens the Play subscriptions page with ACTION_VIEW, so the system chooses the app that
        // handles it.
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://play.google.com/store/account/subscriptions"
                )
            )
        )
    }

    fun onRestorePurchases() {
        // In reviewer mode no restore runs; the user is simply told there is nothing to restore.
        if (TWXReaderSettings.isReviewerMode()) {
            TWXAlerter.showMessage(
                R.string.restore_previous_purchases,
                R.string.no_previous_purchases,
                R.string.ok,
                activity,
                null
            )
        } else {
            // The loading flag goes up before the repository starts and comes down in complete. No
            // error path leaves it set.
            isLoading.set(true)
            TWXRestorePurchaseRepo(
                object : TWXCallbackCompletion {
                    override fun complete(error: String?) {
                        isLoading.set(false)

                        // Alerts are posted to the main dispatcher, so they run on the UI thread
                        // whatever thread calls complete.
                        CoroutineScope(Dispatchers.Main).launch {

                            if (error != null) {
                                // Only this exact message, ignoring case, is treated as "nothing
                                // to restore". Any other error string is parsed as an integer
                                // billing response code.
                                if (error.equals("No previous purchases were restored", true)) {
                                    TWXAlerter.showMessage(
                                        R.string.restore_previous_purchases,
                                        R.string.no_previous_purchases,
                                        R.string.ok, activity, null
                                    )
                                } else {
                                    // getErrorMessage can return null, for example for OK or
                                    // USER_CANCELED codes. That null is then logged and shown as
                                    // is.
                                    val errorMessage = getErrorMessage(activity, error.toInt())
                                    TWXLogger.error(errorMessage)
                                    TWXAlerter.showError(
                                        errorMessage,
                                        activity,
                                        object : TWXCallback {
                                            override fun callback() {
                                                // Both the error and success paths close the
                                                // activity with the same arguments, and only after
                                                // their alert is dismissed.
                                                TWXActivityKit.finishWithMessage(
                                                    1,
                                                    7,
                                                    activity
                                                )
                                            }
                                        })
                                }
                            } else {
                                TWXAlerter.showMessage(
                                    R.string.restore_previous_purchases,
                                    R.string.previous_purchases_restored,
                                    R.string.ok,
                                    activity,
                                    object : TWXCallback {
                                        override fun callback() {
                                            TWXActivityKit.finishWithMessage(
                                                1,
                                                7,
                                                activity
                                            )
                                        }
                                    })

                                // Analytics is recorded right after the alert is shown, not after
                                // it is dismissed. The safe call skips it when no service instance
                                // is returned.
                                TWXNewAnalyticsService.getInstance(activity)
                                    ?.trackPurchaseRestore(project.get()!!, item)
                            }
                        }
                    }
                }, project.get()!!, activity
            ).start()
        }
    }

    /**
     * Picks the logout or login title depending on whether a token is stored. For example, a
     * project with entitlements and a token but an empty logout title returns null, not the login
     * title.
     */
    @get:Bindable
    val entitlementsTitle: String?
        get() {
            // Null is also returned when no project is loaded or the project does not support
            // entitlements.
            val project = project.get() ?: return null
            if (project.supportsEntitlements()) {
                if (project.hasEntitlementToken()) {
                    if (project.entitlementsLogoutTitle != null && project.entitlementsLogoutTitle!!.isNotEmpty()) {
                        return project.entitlementsLogoutTitle
                    }
                } else {
                    if (project.entitlementsLoginTitle != null && project.entitlementsLoginTitle!!.isNotEmpty()) {
                        return project.entitlementsLoginTitle
                    }
                }
            }
            return null
        }

    /**
     * Follows the same rules as entitlementsTitle, using the description fields. Keep the two
     * getters in step so title and description always match.
     */
    @get:Bindable
    val entitlementsDescription: String?
        get() {
            val project = project.get() ?: return null
            if (project.supportsEntitlements()) {
                if (project.hasEntitlementToken()) {
                    if (project.entitlementsLogoutDescription != null && project.entitlementsLogoutDescription!!.isNotEmpty()) {
                        return project.entitlementsLogoutDescription
                    }
                } else {
                    if (project.entitlementsLoginDescription != null && project.entitlementsLoginDescription!!.isNotEmpty()) {
                        return project.entitlementsLoginDescription
                    }
                }
            }
            return null
        }

    override fun onPurchasesUpdated(
        responseCode: Int,
        purchases: List<Purchase?>?, option: TWXNewPurchaseOption
    ) {
        // ITEM_ALREADY_OWNED is treated like OK, so an owned item is recorded again through
        // itemWasBought and tracked.
        if (responseCode == BillingClient.BillingResponseCode.OK ||
            responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        ) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                TWXLogger.info("Item already owned. Purchase code: $responseCode")
            }

            repository.itemWasBought(activity, purchases, option, project.get()!!)

            // Only type 0 is tracked as a subscription, with its product identifier. Every other
            // type, including 4, is tracked as an item purchase.
            if (option.type == 0) {
                TWXNewAnalyticsService.getInstance(activity)?.trackPurchaseSubscription(
                    project.get()!!,
                    collection!!,
                    item,
                    option.productIdentifier.toString()
                )
            } else {
                TWXNewAnalyticsService.getInstance(activity)
                    ?.trackPurchaseItem(project.get()!!, collection!!, item)
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            TWXLogger.info("User Canceled")
            // Cancelling clears any earlier error, so no stale message stays on the paywall.
            purchaseError.set(null)
        } else {
            // Any other code sets the mapped message. That message may be null for codes that
            // getErrorMessage treats as non-errors.
            purchaseError.set(getErrorMessage(activity, responseCode))
            TWXLogger.error("Purchase option not available: $responseCode")
        }
    }

    override fun onBillingError(responseCode: Int) {
        // Billing errors only set the message; the option list and flags stay as they were.
        purchaseError.set(getErrorMessage(activity, responseCode))
    }

    // Option types: 0 subscribe, 1 buy, 3 not-in-store buy, 4 not-in-store subscribe
    override fun onBillingSucces(
        options: ArrayList<TWXNewPurchaseOption>,
        displayRestoreButton: Boolean
    ) {
        // Each flag is set at most once, and only when displayRestoreButton is true. For example,
        // options of types [1, 0] set the buy flag, then the subscribe flag, and the loop breaks.
        for (option in options) {
            if (option.type == 1 && !hasBuyPurchases.get() && displayRestoreButton) {
                hasBuyPurchases.set(true)
            } else if (option.type == 0 && !hasSubPurchases.get() && displayRestoreButton) {
                hasSubPurchases.set(true)
            } else if (option.type == 3 && !hasBuyPurchases.get() && includePurchasesThatAreNotInStore() && displayRestoreButton) {
                hasBuyPurchases.set(true)
            } else if (option.type == 4 && !hasSubPurchases.get() && includePurchasesThatAreNotInStore() && displayRestoreButton) {
                hasSubPurchases.set(true)
            } else if (!hasSubPurchases.get()) {
                hasSubPurchases.set(false)
            }
            // The loop stops early once both flags are set. This affects only the flags, not the
            // list set below.
            if (hasBuyPurchases.get() && hasSubPurchases.get()) {
                break
            }
        }
        // The full list is published after the loop, whatever the flags are. The bound layouts
        // filter it by type.
        purchaseOptions.set(options)
    }

    companion object {
        /**
         * Binding adapter for the item lists in the layout. Each list passes its own purchaseType,
         * so one option list feeds several sections.
         */
        @BindingAdapter("items", "onItemClicked", "purchaseType")
        @JvmStatic
        fun addItems(
            linearLayout: LinearLayout,
            options: List<TWXNewPurchaseOption>?,
            result: TWXCallbackWithResult<TWXNewPurchaseOption>?,
            purchaseType: String
        ) {

            // Before the store check finishes, options are null and nothing is added.
            if (options == null) {
                return
            }

            // Maps the layout string to the same type codes used by onBillingSucces. An unknown
            // string gives -1, which shows only options of type -1.
            val type = when (purchaseType) {
                "buy" -> 1
                "subscribe" -> 0
                "not-in-store-buy" -> 3
                "not-in-store-subscribe" -> 4
                else -> -1
            }

            for (option in options) {
                if (option.type == type) {
                    // Inflated with attachToParent false, so the view is added exactly once, by
                    // addView below.
                    val binding = LayoutPaywallItemBinding.inflate(
                        LayoutInflater.from(
                            linearLayout.context
                        ), linearLayout, false
                    )
                    binding.purchaseOption = option
                    // The click passes this row's option to the bound callback, usually
                    // onPurchaseOptionsClicked.
                    binding.root.setOnClickListener { result?.callback(option) }
                    // Views are appended to whatever the layout already holds.
                    linearLayout.addView(binding.root)
                }
            }
        }

        /**
         * activity must be non-null; it is force-unwrapped before resolving the resource.
         */
        fun getString(activity: Activity?, stringId: Int, vararg args: Any): String {
            return activity!!.getString(stringId, *args)
        }

        /**
         * Returns null for OK, USER_CANCELED and ITEM_ALREADY_OWNED, and for SERVICE_DISCONNECTED
         * in reviewer mode. Every other known code fills the purchase_error template with its
         * specific message.
         */
        fun getErrorMessage(activity: Activity?, responseCode: Int): String? {
            var error: String? = null
            when (responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_feature_not_supported)
                )
                // In reviewer mode a disconnected service produces no message, so reviewers see no
                // error for it.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> error =
                    if (TWXReaderSettings.isReviewerMode()) {
                        null
                    } else {
                        getString(
                            activity,
                            R.string.purchase_error,
                            getString(activity, R.string.purchase_error_service_disconnected)
                        )
                    }
                BillingClient.BillingResponseCode.OK -> error = null
                BillingClient.BillingResponseCode.USER_CANCELED -> error = null
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_service_unavailable)
                )
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_billing_unavailable)
                )
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_item_unavailable)
                )
                // DEVELOPER_ERROR and ERROR share the same generic message.
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_error)
                )
                BillingClient.BillingResponseCode.ERROR -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_error)
                )
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> error = null
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> error = getString(
                    activity,
                    R.string.purchase_error,
                    getString(activity, R.string.purchase_error_item_not_owned)
                )
                else -> error = getString(
                    activity,
                    R.string.purchase_error,
                    responseCode
                )
            }
            // For an unlisted code, the else branch passes the number itself as the format
            // argument of purchase_error.
            return error
        }
    }
}
