/*
 * Checks two purchase paths against the sample project held by the test base: restoring purchases,
 * and building entitlement URLs. The restore test first runs TWXRestorePurchaseRepo's start step,
 * then hands it a Play history response. It then counts the POSTs the test server received and
 * reads the strings the completion callback collected, in order. The URL test reads the query and
 * path of URLs built by TWXEntitlementsUtil.urlForAction, switching the project's
 * entitlementsUrlStyle between the two calls.
 */
package com.allalin.articlelibrary.ui.activities.dialog

import android.app.Activity
import com.allalin.articlelibrary.SampleProjectTestBase
import android.app.Application
import android.net.Uri
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXRestorePurchaseTest : SampleProjectTestBase() {
    private lateinit var activity: Activity

    @Before
    fun openActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Counts POST requests the server received at this project's purchase path; after the history
     * response exactly one is expected.
     */
    private fun purchasePosts() = server.requests().count { it.method == "POST" && it.path == "/reader/3/purchase/${project.id}" }

    @Test
    fun restoreSendsThePlayHistoryToTheServerAndNothingBecomesPaid() {
        val results = mutableListOf<String?>()
        // Each completion result is appended in arrival order, so results[0] answers start() and
        // results[1] the history response; waiting on the list size keeps that pairing.
        val repo = TWXRestorePurchaseRepo(TWXCallbackCompletion { results.add(it) }, project, activity)
        // The store's setup (billing unavailable here, as the paywall test shows) ends first.
        repo.start()
        waitFor { results.isNotEmpty() }

        // Play's answer, as the test gives it: an empty purchase history.
        repo.onPurchaseHistoryResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), emptyList())
        waitFor { results.size == 2 }
        assertEquals(1, purchasePosts())
        // The subscription history cannot be read from an unconnected store.
        assertEquals("6", results[1])
        // The paid collection is still not purchased, because the history handed in was empty.
        assertFalse(db { it.collectionsDao()!!.getById("col-issue-2")!! }.isPurchased(activity))
    }

    @Test
    fun entitlementUrlsCarryTheActionAndOnlyANonEmptyToken() {
        // An empty token value leaves no token parameter at all, while in the default style the
        // action goes into the do parameter.
        val form = Uri.parse(TWXEntitlementsUtil.urlForAction(project, null, "signin_form", "token", "", activity))
        assertEquals("signin_form", form.getQueryParameter("do"))
        assertNull(form.getQueryParameter("token"))
        assertEquals("1", form.getQueryParameter("hide_toolbar"))
        // With the path style the action becomes the last path segment, and a non-empty token
        // stays a query parameter.
        project.entitlementsUrlStyle = "path"
        val signedIn = Uri.parse(TWXEntitlementsUtil.urlForAction(project, null, "signin_succeeded", "token", "t-1", activity))
        assertEquals("signin_succeeded", signedIn.lastPathSegment)
        assertEquals("t-1", signedIn.getQueryParameter("token"))
    }
}
