/*
 * Gives typed access to the dialog layout's toolbar and its frame container, built from a
 * LinearLayout root. inflate creates the layout without attaching it and optionally adds it to the
 * parent. bind then looks up both children by ID and either returns the binding or throws, naming
 * the first missing ID.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allalin.articlelibrary.R;

public final class ActivityLayoutDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final FrameLayout fragmentManager;

  private ActivityLayoutDialogBinding(@NonNull LinearLayout rootView, @NonNull Toolbar actionBar,
      @NonNull FrameLayout fragmentManager) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.fragmentManager = fragmentManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_layout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLayoutDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, and id is overwritten before each one so the error path can
      // name it.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.fragment_manager;
      FrameLayout fragmentManager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentManager == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a LinearLayout
      // throws ClassCastException here even though both children were found.
      return new ActivityLayoutDialogBinding((LinearLayout) rootView, actionBar, fragmentManager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
