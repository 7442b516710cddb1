/*
 * Binds the fragment_page_list layout, whose root view is a RecyclerView. The inflate methods
 * inflate the layout, optionally add it to a parent, and hand the result to bind. Bind wraps that
 * view as both the root and the list.
 */
package com.allalin.pdflibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.allalin.pdflibrary.R;

public final class FragmentPageListBinding implements ViewBinding {
 @NonNull
 private final RecyclerView rootView;

 @NonNull
 public final RecyclerView list;

 private FragmentPageListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
  this.rootView = rootView;
  this.list = list;
 }

 @Override
 @NonNull
 public RecyclerView getRoot() {
  return rootView;
 }

 @NonNull
 public static FragmentPageListBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
 }

 @NonNull
 public static FragmentPageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflates unattached so the layout root, not the parent, is returned; the parent must be
  // non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.fragment_page_list, parent, false);
  if (attachToParent) {
   parent.addView(root);
  }
  return bind(root);
 }

 @NonNull
 public static FragmentPageListBinding bind(@NonNull View rootView) {
  // Checks at runtime because callers can ignore the @NonNull annotation.
  if (rootView == null) {
   throw new NullPointerException("rootView");
  }

  // The root view of this layout is the list itself
  RecyclerView list = (RecyclerView) rootView;

  // Passes one view twice, so list and the root are the same object; the cast fails if the root
  // isn't a RecyclerView.
  return new FragmentPageListBinding((RecyclerView) rootView, list);
 }
}
