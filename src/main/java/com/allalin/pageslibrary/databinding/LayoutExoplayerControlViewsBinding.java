/*
 * Wraps the inflated control layout for the ExoPlayer view so that its child views can be reached
 * as typed fields. inflate turns the layout resource into a view tree and hands it to bind. bind
 * looks up each required child by id and builds the binding only when every lookup succeeds;
 * getRoot then gives back the top ConstraintLayout. The ids for duration, play/pause and progress
 * come from the ExoPlayer UI library's resources, and the rest from this library's own R.
 */
package com.allalin.pageslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.allalin.pageslibrary.R;

/**
 * Each field is set once in the constructor and holds a view found inside rootView, so the fields
 * stay valid for as long as that view tree does.
 */
public final class LayoutExoplayerControlViewsBinding implements ViewBinding {

    @NonNull
    public final TextView exoDuration;

    @NonNull
    public final AppCompatImageView exoFullscreenMode;

    @NonNull
    public final ImageButton exoPlayPause;

    @NonNull
    public final TextView exoPosition;

    @NonNull
    public final DefaultTimeBar exoProgress;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final ImageView imgFillSize;

    @NonNull
    public final ImageView imgFitSize;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View viewClose;

    @NonNull
    public final View viewFit;

    /**
     * Private, so instances are created only by bind, after every child view has been found.
     */
    private LayoutExoplayerControlViewsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exoDuration, @NonNull AppCompatImageView exoFullscreenMode, @NonNull ImageButton exoPlayPause, @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress, @NonNull ImageView imgClose, @NonNull ImageView imgFillSize, @NonNull ImageView imgFitSize, @NonNull View viewClose, @NonNull View viewFit) {
        this.rootView = rootView;
        this.exoDuration = exoDuration;
        this.exoFullscreenMode = exoFullscreenMode;
        this.exoPlayPause = exoPlayPause;
        this.exoPosition = exoPosition;
        this.exoProgress = exoProgress;
        this.imgClose = imgClose;
        this.imgFillSize = imgFillSize;
        this.imgFitSize = imgFitSize;
        this.viewClose = viewClose;
        this.viewFit = viewFit;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutExoplayerControlViewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutExoplayerControlViewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that the root's layout params are generated for it, but
        // attachToRoot is false so the view is not added yet; adding happens below only when
        // asked.
        View root = inflater.inflate(R.layout.layout_exoplayer_control_views, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutExoplayerControlViewsBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so that, when a lookup returns null, it still holds
        // the id of the missing view for the error message.
        int id = com.google.android.exoplayer2.ui.R.id.exo_duration;
        // Lookups run in a fixed order and stop at the first missing view; for example, if
        // exo_duration is present but exo_fullscreen_mode is not, nothing after it is looked up.
        TextView exoDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (exoDuration != null) {
            id = R.id.exo_fullscreen_mode;
            AppCompatImageView exoFullscreenMode = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (exoFullscreenMode != null) {
                id = com.google.android.exoplayer2.ui.R.id.exo_play_pause;
                ImageButton exoPlayPause = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (exoPlayPause != null) {
                    id = R.id.exo_position;
                    TextView exoPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (exoPosition != null) {
                        id = com.google.android.exoplayer2.ui.R.id.exo_progress;
                        DefaultTimeBar exoProgress = (DefaultTimeBar) ViewBindings.findChildViewById(rootView, id);
                        if (exoProgress != null) {
                            id = R.id.img_close;
                            ImageView imgClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imgClose != null) {
                                id = R.id.img_fill_size;
                                ImageView imgFillSize = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (imgFillSize != null) {
                                    id = R.id.img_fit_size;
                                    ImageView imgFitSize = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (imgFitSize != null) {
                                        id = R.id.view_close;
                                        View viewClose = ViewBindings.findChildViewById(rootView, id);
                                        if (viewClose != null) {
                                            id = R.id.view_fit;
                                            View viewFit = ViewBindings.findChildViewById(rootView, id);
                                            if (viewFit != null) {
                                                // The root is cast to ConstraintLayout, so a layout
                                                // whose top view is of another type fails here with
                                                // a ClassCastException.
                                                return new LayoutExoplayerControlViewsBinding((ConstraintLayout) rootView, exoDuration, exoFullscreenMode, exoPlayPause, exoPosition, exoProgress, imgClose, imgFillSize, imgFitSize, viewClose, viewFit);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the numeric id into its full
        // resource name, so the message names the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
