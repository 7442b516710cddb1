/*
 * Declares a binding for the settings layout that holds a TWXSettingsViewModel in mVm; a subclass
 * supplies setVm. Unlike the report-a-problem binding, inflate takes a parent and an attach flag,
 * so the caller decides whether the root is added to that parent.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel;

public abstract class LayoutSettingsBinding extends ViewDataBinding {
  @Bindable
  protected TWXSettingsViewModel mVm;

  protected LayoutSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable TWXSettingsViewModel vm);

  @Nullable
  public TWXSettingsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout parameters for the returned root.
    return ViewDataBinding.<LayoutSettingsBinding>inflateInternal(inflater, R.layout.layout_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
