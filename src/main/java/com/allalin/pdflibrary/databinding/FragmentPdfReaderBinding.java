/*
 * Binds the views of the fragment_pdf_reader layout to typed fields. inflate creates the layout
 * and hands it to bind, which looks up each required child by its id and builds the binding only
 * when all six are found. The root must be a RelativeLayout, and getRoot returns it. An absent
 * child fails at once with a NullPointerException that names its id, rather than leaving a null
 * field.
 */
package com.allalin.pdflibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.view.TWXPdfViewer;

public final class FragmentPdfReaderBinding implements ViewBinding {
 @NonNull
 private final RelativeLayout rootView;

 @NonNull
 public final RecyclerView list;

 @NonNull
 public final TextView nothingFoundText;

 @NonNull
 public final TextView pageNumbering;

 @NonNull
 public final TWXPdfViewer pdfviewer;

 @NonNull
 public final ProgressBar progressBar;

 @NonNull
 public final LinearLayout tocView;

 private FragmentPdfReaderBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
     @NonNull TextView nothingFoundText, @NonNull TextView pageNumbering, @NonNull TWXPdfViewer pdfviewer,
     @NonNull ProgressBar progressBar, @NonNull LinearLayout tocView) {
  this.rootView = rootView;
  this.list = list;
  this.nothingFoundText = nothingFoundText;
  this.pageNumbering = pageNumbering;
  this.pdfviewer = pdfviewer;
  this.progressBar = progressBar;
  this.tocView = tocView;
 }

 @Override
 @NonNull
 public RelativeLayout getRoot() {
  return rootView;
 }

 @NonNull
 public static FragmentPdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
 }

 @NonNull
 public static FragmentPdfReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_pdf_reader, parent, false);
  if (attachToParent) {
   parent.addView(root);
  }
  return bind(root);
 }

 @NonNull
 public static FragmentPdfReaderBinding bind(@NonNull View rootView) {
  int id;
  // Each lookup stores its id first, so a break leaves id on the missing view. Lookups stop at the
  // first gap: a layout lacking both page_numbering and tocView fails on page_numbering.
  missingId: {
   id = R.id.list;
   RecyclerView list = rootView.findViewById(id);
   if (list == null) {
    break missingId;
   }

   id = R.id.nothing_found_text;
   TextView nothingFoundText = rootView.findViewById(id);
   if (nothingFoundText == null) {
    break missingId;
   }

   id = R.id.page_numbering;
   TextView pageNumbering = rootView.findViewById(id);
   if (pageNumbering == null) {
    break missingId;
   }

   id = R.id.pdfviewer;
   TWXPdfViewer pdfviewer = rootView.findViewById(id);
   if (pdfviewer == null) {
    break missingId;
   }

   id = R.id.progressBar;
   ProgressBar progressBar = rootView.findViewById(id);
   if (progressBar == null) {
    break missingId;
   }

   id = R.id.tocView;
   LinearLayout tocView = rootView.findViewById(id);
   if (tocView == null) {
    break missingId;
   }

   // The cast needs the passed view to be the layout's RelativeLayout root, not one of its
   // children.
   return new FragmentPdfReaderBinding((RelativeLayout) rootView, list, nothingFoundText, pageNumbering,
       pdfviewer, progressBar, tocView);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
