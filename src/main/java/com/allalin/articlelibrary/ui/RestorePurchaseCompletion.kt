/*
 * Tells the user how a purchase restore ended once it finishes. complete handles every outcome
 * inside a coroutine on the main dispatcher. A successful restore and an error carrying a numeric
 * code both pass a TWXCallback that asks fullReloadCallback for a full reload. The
 * no-previous-purchases case only shows a message.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RestorePurchaseCompletion(
        private val context: Activity?,
        private val project: TWXProject?,
        private val fullReloadCallback: TWXUrlNavigator.FullReloadCallback?
) : TWXCallbackCompletion {
    override fun complete(error: String?) {
        // Launching on Dispatchers.Main keeps the alerts on the UI thread, and complete itself
        // returns as soon as the coroutine is launched.
        CoroutineScope(Dispatchers.Main).launch {
            if (error != null) {
                // This exact message, compared ignoring case, is the only outcome shown without a
                // reload callback.
                if (error.equals("No previous purchases were restored", true)) {
                    TWXAlerter.showMessage(
                        R.string.restore_previous_purchases, R.string.no_previous_purchases,
                        R.string.ok, context!!, null
                    )
                } else {
                    // Any other error string is expected to hold an integer code, which
                    // TWXPaywallViewModel.getErrorMessage turns into text.
                    TWXAlerter.showError(TWXPaywallViewModel.getErrorMessage(context, error.toInt()), context!!, object : TWXCallback {
                        override fun callback() {
                            fullReloadCallback?.onFullReload()
                        }
                    })
                }
            } else {
                TWXAlerter.showMessage(
                    R.string.restore_previous_purchases, R.string.previous_purchases_restored,
                    R.string.ok, context!!, object : TWXCallback {
                        override fun callback() {
                            fullReloadCallback?.onFullReload()
                        }
                    }
                )
                // The restore is sent to analytics only on success, after the alert is shown, and
                // this needs project to be non-null.
                TWXNewAnalyticsService.getInstance(context)?.trackPurchaseRestore(
                    project!!,
                    null
                )
            }

        }
    }
}
