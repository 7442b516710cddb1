/*
 * Data-binding base for one paywall row: it exposes no view fields, only the purchase option it
 * renders, which a subclass assigns through setPurchaseOption. inflate creates the row from its
 * layout through the library's default binding component.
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
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;

public abstract class LayoutPaywallItemBinding extends ViewDataBinding {
  @Bindable
  protected TWXNewPurchaseOption mPurchaseOption;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; this class has no view fields of its
   * own to set.
   */
  protected LayoutPaywallItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setPurchaseOption(@Nullable TWXNewPurchaseOption purchaseOption);

  @Nullable
  public TWXNewPurchaseOption getPurchaseOption() {
    return mPurchaseOption;
  }

  @NonNull
  public static LayoutPaywallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LayoutPaywallItemBinding>inflateInternal(inflater, R.layout.layout_paywall_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
