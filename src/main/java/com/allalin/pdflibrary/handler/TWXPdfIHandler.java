package com.allalin.pdflibrary.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.activity.result.ActivityResultLauncher;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.PDFViewCtrl;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * What the PDF reader hands to its host app: toolbar and panel events, sharing, links, page changes, errors and
 * analytics. Parcelable, so it travels with the reader options.
 */
public interface TWXPdfIHandler extends Parcelable {
    /**
     * As a Parcelable, an implementation also needs a static CREATOR to be read back. Every method
     * here is abstract, so a host implements each event, even the ones it ignores.
     */
    void onCloseToolbar();

    void onOpenToolbar();

    void onPagePressed();

    void onBookmarkPressed();

    void onShareButtonClicked(Context context, String pdfPath);

    void onOverviewPressed();

    void onSearchTextUpdate();

    void onPDFException(PDFException exception, Context context);

    void onLinkClicked(String link, Context context, PDFViewCtrl pdfViewCtrl, ActivityResultLauncher<Intent> launcher);

    void onPageChanged(int previousPage, int newPage);

    void onAnalyticEvent(Context context, String collectionId, String contentItemId, int pageNumber,
                         FirebaseAnalytics firebaseAnalytics);
}
