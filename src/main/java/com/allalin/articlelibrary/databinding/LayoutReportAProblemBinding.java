/*
 * Declares a binding for the report-a-problem layout that holds a TWXReportAProblemViewModel in
 * mVm; a concrete subclass supplies setVm. inflate creates it from the layout with no parent, so
 * the caller adds the root view itself, and it uses the default binding component.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel;

public abstract class LayoutReportAProblemBinding extends ViewDataBinding {
  @Bindable
  protected TWXReportAProblemViewModel mVm;

  protected LayoutReportAProblemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable TWXReportAProblemViewModel vm);

  @Nullable
  public TWXReportAProblemViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutReportAProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns a detached view tree whose root layout
    // parameters are not resolved against any parent.
    return ViewDataBinding.<LayoutReportAProblemBinding>inflateInternal(inflater, R.layout.layout_report_a_problem, null, false, DataBindingUtil.getDefaultComponent());
  }
}
