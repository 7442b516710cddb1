/*
 * Wraps the entitlements layout, whose single required child is a TWXWebView for sign-up under a
 * RelativeLayout root. Only the three-argument inflate exists, so callers always pass a parent and
 * choose whether to attach.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allalin.articlelibrary.R;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public final class LayoutEntitlementsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TWXWebView wvEntitlementsSignup;

  private LayoutEntitlementsBinding(@NonNull RelativeLayout rootView,
      @NonNull TWXWebView wvEntitlementsSignup) {
    this.rootView = rootView;
    this.wvEntitlementsSignup = wvEntitlementsSignup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEntitlementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root view, not the parent, is returned; with attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_entitlements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEntitlementsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wv_entitlements_signup;
      TWXWebView wvEntitlementsSignup = ViewBindings.findChildViewById(rootView, id);
      if (wvEntitlementsSignup == null) {
        break missingId;
      }

      return new LayoutEntitlementsBinding((RelativeLayout) rootView, wvEntitlementsSignup);
    }
    // The resource name comes from the ID that failed, here always wv_entitlements_signup since it
    // is the only lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
