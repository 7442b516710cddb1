/*
 * Wraps the inflated detail-page layout, whose root is a RelativeLayout, and hands it out through
 * getRoot; both inflate overloads end in bind.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.allalin.articlelibrary.R;

public final class LayoutDetailPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutDetailPageBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // while the parent still supplies layout params; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.layout_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailPageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than RelativeLayout fails here with ClassCastException.
    return new LayoutDetailPageBinding((RelativeLayout) rootView);
  }
}
