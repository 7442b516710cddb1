/*
 * Data-binding base for the paywall layout: it holds four view fields and a bindable view model,
 * while a subclass implements setVm. inflate delegates to ViewDataBinding.inflateInternal with the
 * default binding component, which also handles attaching.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel;

public abstract class LayoutPaywallBinding extends ViewDataBinding {
  @NonNull
  public final TextView button2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Protected so the subclass's setVm can store it; getVm returns whatever is stored, null until
   * something is set.
   */
  @Bindable
  protected TWXPaywallViewModel mVm;

  protected LayoutPaywallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView button2, LinearLayout linearLayout, TextView textView6, TextView textView7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button2 = button2;
    this.linearLayout = linearLayout;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  public abstract void setVm(@Nullable TWXPaywallViewModel vm);

  @Nullable
  public TWXPaywallViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike the view-binding classes, attachToRoot is passed straight through, so the library
    // attaches the view itself.
    return ViewDataBinding.<LayoutPaywallBinding>inflateInternal(inflater, R.layout.layout_paywall, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
