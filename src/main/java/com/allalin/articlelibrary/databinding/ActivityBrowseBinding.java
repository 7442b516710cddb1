/*
 * Binds the browse layout's views to typed fields so callers reach them without repeated lookups.
 * Both inflate overloads create the layout detached and hand the root to bind, which finds each
 * required child by ID and fails fast if one is absent. The binding holds no state beyond these
 * view references, fixed at construction.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allalin.articlelibrary.R;

/**
 * View binding for the browse layout: the drawer root, the pull-to-refresh wrapper of the content
 * frame, and the hamburger menu container.
 */
public final class ActivityBrowseBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RelativeLayout hamburgerContainer;

  /**
   * Same object as the root, stored under the drawer's own name for callers.
   */
  @NonNull
  public final DrawerLayout menuDrawerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityBrowseBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull RelativeLayout hamburgerContainer, @NonNull DrawerLayout menuDrawerLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.hamburgerContainer = hamburgerContainer;
    this.menuDrawerLayout = menuDrawerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so the layout's own root, not the parent, is returned; with
    // attachToParent true, a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.activity_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up, so after a break it names the first view found
    // missing.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.hamburger_container;
      RelativeLayout hamburgerContainer = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerContainer == null) {
        break missingId;
      }

      // The drawer is the root itself, so a root of another type throws ClassCastException.
      DrawerLayout menuDrawerLayout = (DrawerLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityBrowseBinding((DrawerLayout) rootView, contentFrame, hamburgerContainer,
          menuDrawerLayout, swipeRefreshLayout);
    }
    // Reached only by a break; for example, a layout lacking hamburger_container reports that name
    // even if swipe_refresh_layout is also absent, because lookups stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
