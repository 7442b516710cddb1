/*
 * Binds the simple_exo_player layout, whose top view is itself the movie player, so getRoot and
 * videoPlayerView return the same object. inflate builds the view, and bind casts it without
 * looking up any child.
 */
package com.allalin.pageslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;

public final class SimpleExoPlayerBinding implements ViewBinding {

    @NonNull
    private final TWXMoviePlayer rootView;

    @NonNull
    public final TWXMoviePlayer videoPlayerView;

    private SimpleExoPlayerBinding(@NonNull TWXMoviePlayer rootView, @NonNull TWXMoviePlayer videoPlayerView) {
        this.rootView = rootView;
        this.videoPlayerView = videoPlayerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TWXMoviePlayer getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SimpleExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleExoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, but attachToRoot stays false; when attachToParent is
        // true, the parent must be non-null.
        View root = inflater.inflate(R.layout.simple_exo_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleExoPlayerBinding bind(@NonNull View rootView) {
        // No child lookup is needed; the root is cast directly, so a root of another type fails
        // with a ClassCastException.
        if (rootView != null) {
            TWXMoviePlayer player = (TWXMoviePlayer) rootView;
            return new SimpleExoPlayerBinding(player, player);
        }
        throw new NullPointerException("rootView");
    }
}
