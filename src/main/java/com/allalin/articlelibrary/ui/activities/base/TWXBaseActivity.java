/*
 * Base of every screen: it holds the project, collection and item each screen shows, routes back
 * presses and the action bar's home button through onBackDispatched, and colours the action bar
 * and status bar from the project. onPause starts the application's transition timer with the
 * background tasks, and onResume stops it and runs the foreground tasks when the app was in the
 * background. Both do so only when a project is set and the application is a TWXReaderApplication.
 */
package com.allalin.articlelibrary.ui.activities.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.ui.TWXReaderApplication;

/**
 * Base of every screen: the project, collection and item it shows, the action bar in the
 * project's colours, back handling through {@link #onBackDispatched()}, and the app's
 * foreground/background tasks. Java, so that subclasses may use both {@code project} and
 * {@code setProject(...)}, and the static {@code isReloadData} flag and {@code setReloadData(...)}.
 */
public abstract class TWXBaseActivity extends AppCompatActivity implements RoomExceptionListener {

    /** Set when the data changed behind the screens; the next collection screen resumed reloads. */
    public static boolean isReloadData = false;

    @Nullable
    private TWXProject project;
    @Nullable
    private TWXCollection collection;
    @Nullable
    private TWXContentItem contentItem;

    /**
     * Enabled from the start, so every back press reaches onBackDispatched, which subclasses can
     * override.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBackDispatched();
        }
    };

    public static void setReloadData(boolean reloadData) {
        isReloadData = reloadData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added with this activity as lifecycle owner, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Redeclared abstract, so every screen must handle database errors itself.
     */
    @Override
    public abstract void onDatabaseError(@Nullable Exception exception);

    /**
     * Back, from the key or the action bar: the default handling (fragment back stack, else finish).
     */
    public void onBackDispatched() {
        // Disabled first, or the dispatcher would hand the press back to this callback and never
        // reach the default; re-enabled so the next press comes here again.
        backCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
        backCallback.setEnabled(true);
    }

    @Nullable
    public TWXProject getProject() {
        return project;
    }

    public void setProject(@Nullable TWXProject project) {
        this.project = project;
    }

    @Nullable
    public TWXCollection getCollection() {
        return collection;
    }

    public void setCollection(@Nullable TWXCollection collection) {
        this.collection = collection;
    }

    @Nullable
    public TWXContentItem getContentItem() {
        return contentItem;
    }

    public void setContentItem(@Nullable TWXContentItem contentItem) {
        this.contentItem = contentItem;
    }

    /**
     * Shows the title and back button in the project's navigation bar colours.
     */
    public void configureWithProject(@Nullable TWXProject project, boolean showBackButton, @Nullable String title) {
        // The project is stored even when the screen has no action bar.
        this.project = project;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Missing colours fall back to white background, black text, and a tint equal to the text
        // colour: a project with only a red foreground gets a red title and arrow on white.
        int background = TWXColorKit.INSTANCE.parseColor(project != null ? project.getNavBarBackgroundColor() : null, Color.WHITE);
        int foreground = TWXColorKit.INSTANCE.parseColor(project != null ? project.getNavBarForegroundColor() : null, Color.BLACK);
        int tint = TWXColorKit.INSTANCE.parseColor(project != null ? project.getNavBarTintColor() : null, foreground);

        actionBar.setBackgroundDrawable(new ColorDrawable(background));
        // A null title becomes empty, and the span covers the whole title so it draws in the
        // foreground colour.
        SpannableString styledTitle = new SpannableString(title != null ? title : "");
        styledTitle.setSpan(new ForegroundColorSpan(foreground), 0, styledTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(styledTitle);
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
        if (showBackButton) {
            Drawable up = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back);
            if (up != null) {
                // Mutated so the tint changes only this copy of the arrow, not the drawable shared
                // with other screens.
                up = up.mutate();
                TWXDrawableKit.INSTANCE.setTintColorSrcIn(up, tint);
                actionBar.setHomeAsUpIndicator(up);
            }
        }
        getWindow().setStatusBarColor(background);
    }

    public void hideNavigationTools() {
        TWXActivityKit.INSTANCE.hideNavigationTools(this);
    }

    @NonNull
    public String translate(@StringRes int id) {
        return TWXTranslationKit.INSTANCE.translate(this, id);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackDispatched();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A screen showing a project after the app was away for more than two seconds restarts the
     * analytics session and the foreground tasks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TWXReaderApplication app = readerApplication();
        // Nothing runs without a project or without a TWXReaderApplication.
        if (app != null && project != null) {
            if (app.isWasInBackground()) {
                TWXTasks.INSTANCE.performEnterForegroundTasks(this, project);
            }
            // Paired with startActivityTransitionTimer in onPause.
            app.stopActivityTransitionTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TWXReaderApplication app = readerApplication();
        // Captured at pause time, together with the application context, because the callback runs
        // later and must not depend on this activity.
        final TWXProject shown = project;
        if (app != null && shown != null) {
            final Context appContext = getApplicationContext();
            app.startActivityTransitionTimer(new TWXCallback() {
                @Override
                public void callback() {
                    TWXTasks.INSTANCE.performEnterBackgroundTasks(appContext, shown);
                }
            });
        }
    }

    @Nullable
    private TWXReaderApplication readerApplication() {
        Application application = getApplication();
        // Any other Application class gives null, and the transition tasks are skipped.
        return application instanceof TWXReaderApplication ? (TWXReaderApplication) application : null;
    }
}
