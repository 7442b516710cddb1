package com.allalin.articlelibrary.ui.viewmodel;

import android.os.Bundle;

/**
 * Implemented by the activity that hosts the dialog fragments: shows another fragment by its id
 * and sets the toolbar title. Java, so that callers may pass a nullable title while the host
 * overrides it with a non-null one.
 */
public interface TWXFragmentSwitcher {

    int getCurrentFragmentId();

    /**
     * Shows the fragment with fragmentId; the host receives backStackId and bundle as given.
     */
    void switchFragment(int fragmentId, String backStackId, Bundle bundle);

    void updateTitle(String title);
}
