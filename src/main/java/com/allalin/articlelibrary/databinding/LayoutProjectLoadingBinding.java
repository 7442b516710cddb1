/*
 * Wraps the project-loading layout in a holder of typed view references. Both inflate overloads
 * expand layout_project_loading and pass the resulting root to bind. bind looks up nine required
 * children by ID and builds the holder from them, or throws on the first child it cannot find and
 * names that child's resource. The holder only keeps references: it registers no listeners and has
 * no state beyond its final fields.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.allalin.articlelibrary.R;

public final class LayoutProjectLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnSettings;

  /**
   * Not a separate child: bind fills this with the root view itself, so container and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final TextView downloadTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final ProgressBar progressIndicatorHorizontal;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  @NonNull
  public final TextView textView;

  private LayoutProjectLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ImageView btnSettings,
      @NonNull ConstraintLayout container, @NonNull MaterialButton downloadButton,
      @NonNull TextView downloadTextView, @NonNull ImageView imageView,
      @NonNull CircularProgressIndicator progressBar,
      @NonNull ProgressBar progressIndicatorHorizontal, @NonNull ShimmerFrameLayout shimmerView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSettings = btnSettings;
    this.container = container;
    this.downloadButton = downloadButton;
    this.downloadTextView = downloadTextView;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.progressIndicatorHorizontal = progressIndicatorHorizontal;
    this.shimmerView = shimmerView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProjectLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProjectLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attaching is done
    // separately, so root stays the inflated view and not the parent that inflate would return
    // when attaching.
    View root = inflater.inflate(R.layout.layout_project_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProjectLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that finds nothing breaks out of this labeled block and skips the constructor.
    // id still holds the ID that failed, for the error message below.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // Needs no lookup. The root view doubles as the container field.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.download_button;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_text_view;
      TextView downloadTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadTextView == null) {
        break missingId;
      }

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

      id = R.id.progress_indicator_horizontal;
      ProgressBar progressIndicatorHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorHorizontal == null) {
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

      return new LayoutProjectLoadingBinding((ConstraintLayout) rootView, btnClose, btnSettings,
          container, downloadButton, downloadTextView, imageView, progressBar,
          progressIndicatorHorizontal, shimmerView, textView);
    }
    // Example: if btn_close and btn_settings are found but download_button is not, id still holds
    // the download_button ID here. getResourceName then gives its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
