/*
 * Declares the hooks an analytics backend implements, one call per tracked user action. Each hook
 * takes the project first. Page-scoped views then take the collection, the content item, the page
 * number, an element name or link, and a source string. setContext and dispatch report no event of
 * their own, so an implementation chooses when its queued events leave the device.
 */
package com.allalin.articlelibrary.util.analytics.providers

import android.content.Context

import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject

/**
 * Event hooks for analytics providers. A view without its collection or content item is not
 * reported.
 */
interface TWXNewAnalyticsProvider {


    /**
     * The stage string is passed through as given, and the interface sets no allowed values for
     * it.
     */
    fun appInstall(
        project: TWXProject,
        stage: String
    )

    /**
     * The context is nullable, so implementations have to handle being called with null.
     */
    fun setContext(context: Context?)

    /**
     * Login and logout are reported per project only, with no collection or item involved.
     */
    fun entitlementLogin(
        project: TWXProject
    )

    fun entitlementLogout(
        project: TWXProject
    )

    /**
     * The notification id arrives as a plain string with no project-side lookup.
     */
    fun notificationOpen(
        project: TWXProject,
        notificationId: String
    )

    /**
     * The contentItem here is nullable, unlike on the view hooks, so a purchase may be reported
     * against a collection alone.
     */
    fun purchaseItem(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem?
    )

    /**
     * A restore is not tied to any collection; only the source string says where it was started.
     */
    fun purchaseRestore(
        project: TWXProject,
        source: String
    )

    /**
     * The item is optional as in purchaseItem, and the product id and duration travel together as
     * one string.
     */
    fun purchaseSubscription(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem?,
        productIdSubscriptionDuration: String
    )

    /**
     * Dispatch all events tracked until now
     */
    fun dispatch()


    /**
     * The query string is passed as typed, and no collection or item context is attached.
     */
    fun search(
        project: TWXProject,
        searchQuery: String
    )


    /**
     * Session hooks carry only the project, so any timing must be kept by the implementation.
     */
    fun sessionEnd(
        project: TWXProject
    )

    fun sessionStart(
        project: TWXProject
    )

    /**
     * Unlike purchases, a share always requires a concrete content item and names the medium used.
     */
    fun socialShare(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        shareMedium: String
    )

    /**
     * Page is an int on every page-scoped view. The source string may be null when the element has
     * none.
     */
    fun viewButton(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String?
    )



    /**
     * This is a collection-level view, with no content item or page number, only a view mode
     * string.
     */
    fun viewCollection(
        project: TWXProject,
        collection: TWXCollection,
        viewMode: String
    )

    /**
     * Here the source is non-null, as it is on every page-scoped view below except viewButton.
     */
    fun viewContentItem(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        source: String
    )

    fun viewImageSequence(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String
    )

    fun viewMovie(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String
    )

    fun viewOverlayButton(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String
    )

    /**
     * This hook takes the link target in place of an analytics name.
     */
    fun viewPageLink(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        pagelink: String,
        source: String
    )

    /**
     * Takes no content item. The paywall is tied to a collection.
     */
    fun viewPaywall(
        project: TWXProject,
        collection: TWXCollection,
        source: String
    )

    fun viewScrollableContent(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String
    )

    /**
     * This is a project-only view, like the session and entitlement hooks.
     */
    fun viewSettings(
        project: TWXProject
    )

    fun viewSlideshowSlide(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String

    )

    fun viewSound(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        analyticsName: String,
        source: String
    )

    /**
     * Like viewPageLink, it takes the target link instead of an analytics name.
     */
    fun viewWebLink(
        project: TWXProject,
        collection: TWXCollection,
        contentItem: TWXContentItem,
        page: Int,
        weblink: String,
        source: String
    )
}
