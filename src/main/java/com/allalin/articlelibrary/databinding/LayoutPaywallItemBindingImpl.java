/*
 * Binds one purchase option to a row made of a LinearLayout that holds a title TextView and a
 * price TextView. setPurchaseOption sets dirty bit 0x1 and invalidateAll sets bit 0x2, and each of
 * them requests a rebind. executeBindings later takes and clears those bits under the object's
 * lock. When either bit was set, it copies the option's title and price into the two views and
 * hides the price view if the price is null. The dirty bits are the only state that the setters
 * and the binding pass share.
 */
package com.allalin.articlelibrary.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.BR;

public class LayoutPaywallItemBindingImpl extends LayoutPaywallItemBinding  {

    /**
     * With no included layouts and no views known only by id, mapBindings finds the three views by
     * their binding tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public LayoutPaywallItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The count 3 makes mapBindings return a three-slot array, indexed as the casts below
        // expect: 0 is the root layout, 1 the title and 2 the price.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutPaywallItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tag is cleared once its view has been found, and setRootTag then marks the root
        // with this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the bits rather than ORing them; 0x2 alone still passes the 0x3
                // mask in executeBindings, so a full invalidation rereads the option.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction until the first binding pass clears the bits,
            // because the constructor ends with invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only purchaseOption is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller can tell that the variable does not belong to this layout.
        if (BR.purchaseOption == variableId) {
            setPurchaseOption((com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPurchaseOption(@Nullable com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption PurchaseOption) {
        this.mPurchaseOption = PurchaseOption;
        synchronized(this) {
            // The bit is ORed in, so a pending full invalidation (0x2) is kept alongside it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.purchaseOption);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 local fields, so no observed field exists and no field change
        // asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step means that a setter running after
            // this point sets its bit again for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption purchaseOption = mPurchaseOption;
        java.lang.String purchaseOptionPurchaseTitle = null;
        java.lang.String purchaseOptionPrice = null;
        boolean purchaseOptionPriceJavaLangObjectNull = false;
        int purchaseOptionPriceJavaLangObjectNullViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null option leaves both title and price null, so the title is cleared and the
                // price view is hidden.
                if (purchaseOption != null) {
                    // read purchaseOption.purchaseTitle
                    purchaseOptionPurchaseTitle = purchaseOption.getPurchaseTitle();
                    // read purchaseOption.price
                    purchaseOptionPrice = purchaseOption.getPrice();
                }


                // read purchaseOption.price == null
                purchaseOptionPriceJavaLangObjectNull = (purchaseOptionPrice) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(purchaseOptionPriceJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read purchaseOption.price == null ? View.GONE : View.VISIBLE
                purchaseOptionPriceJavaLangObjectNullViewGONEViewVISIBLE = ((purchaseOptionPriceJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, purchaseOptionPurchaseTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, purchaseOptionPrice);
            // The text is written even when the view is hidden, so a null price also clears the
            // text left by a previous option.
            this.mboundView2.setVisibility(purchaseOptionPriceJavaLangObjectNullViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): purchaseOption
        flag 1 (0x2L): null
        flag 2 (0x3L): purchaseOption.price == null ? View.GONE : View.VISIBLE
        flag 3 (0x4L): purchaseOption.price == null ? View.GONE : View.VISIBLE
    flag mapping end*/
    //end
}
