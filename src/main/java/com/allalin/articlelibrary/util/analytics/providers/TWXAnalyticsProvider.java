package com.allalin.articlelibrary.util.analytics.providers;

import android.content.Context;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.Date;

/**
 * A receiver of the events of TWXAnalyticsService. Java, so that Kotlin sees the context as a
 * property ({@code provider.context = ctx}) while implementations only override setContext.
 */
public interface TWXAnalyticsProvider {

    void dispatch();

    void signinWithEntitlementToken(@Nullable String entitlementToken, @Nullable TWXProject project);

    void signoutFromProject(@Nullable TWXProject project);

    void setContext(@Nullable Context context);

    /**
     * Returns null unless an implementation overrides this as well. Implementing setContext alone
     * does not change what it returns.
     */
    @Nullable
    default Context getContext() {
        return null;
    }

    void trackCollectionIdView(@Nullable TWXCollection collection, @Nullable TWXProject project, @Nullable String viewMode);

    void trackContentItemIdView(@Nullable TWXProject project, @Nullable TWXCollection collection, @Nullable TWXContentItem contentItem, int page);

    void startSessionForProject(@Nullable Date startDate, @Nullable TWXProject project);

    /**
     * Stopping a session takes its start and end dates but no project.
     */
    void stopSessionForProject(@Nullable Date startDate, @Nullable Date endDate);
}
