/*
 * Inflates or wraps the loading-collection layout and exposes its ConstraintLayout root and four
 * child views: an image, a circular progress indicator, a shimmer container and a text view. Both
 * inflate overloads end in bind, which looks up every child by id and throws as soon as one is
 * absent, so a returned binding never holds a null view.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.allalin.articlelibrary.R;

public final class LayoutLoadingCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed publicly under this name.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  @NonNull
  public final TextView textView;

  private LayoutLoadingCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView imageView,
      @NonNull CircularProgressIndicator progressBar, @NonNull ShimmerFrameLayout shimmerView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.shimmerView = shimmerView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root and not the parent;
    // attaching happens next, and only when requested.
    View root = inflater.inflate(R.layout.layout_loading_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingCollectionBinding bind(@NonNull View rootView) {
    // The root doubles as the container, so a root that is not a ConstraintLayout throws
    // ClassCastException here.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id;
    // Each step stores its id before searching, so after a break, id still holds the first child
    // that was not found; the lookups run in the order image, progress, shimmer, text.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shimmer_view;
      ShimmerFrameLayout shimmerView = ViewBindings.findChildViewById(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new LayoutLoadingCollectionBinding((ConstraintLayout) rootView, container, imageView,
          progressBar, shimmerView, textView);
    }
    // Reached only through a break. The failing id is turned into its full resource name, one
    // ending in id/shimmer_view when that child is missing, and the exception carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
