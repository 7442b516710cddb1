/*
 * Binds the paywall layout to a TWXPaywallViewModel. setVm and the observable callbacks set bits
 * in mDirtyFlags, and executeBindings later reads those bits to refresh only the views that depend
 * on what changed. Six observable slots are tracked: the model itself and five observable fields
 * (purchase error, buy and subscription availability, loading, purchase options). Each slot is
 * re-registered whenever its field is read. Text and visibility follow null checks and booleans,
 * four containers are filled through TWXPaywallViewModel.addItems, and three click callbacks plus
 * one shared listener forward clicks to model methods. The constructor ends with invalidateAll, so
 * the first pass sets every view.
 */
package com.allalin.articlelibrary.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.BR;

public class LayoutPaywallBindingImpl extends LayoutPaywallBinding implements com.allalin.articlelibrary.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: mapBindings gets no included layouts and no extra id table.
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
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The number in each mboundView name is that view's index in the array filled by mapBindings,
     * so mboundView10 comes from bindings[10]; these are the mapped views that have no field in
     * the superclass.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.view.View mboundView15;
    @NonNull
    private final com.allalin.articlelibrary.ui.base.TWXProgressView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // values
    private OnClickListenerImpl mVmOnClickEntitlementsAndroidViewViewOnClickListener;

    /**
     * Collects 17 views from root into an array with mapBindings; the private constructor then
     * reads that array by index.
     */
    public LayoutPaywallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private LayoutPaywallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 6 is the number of observable slots used with updateRegistration (0 to 5). The four
        // views passed here are the ones this class later uses as the inherited fields button2,
        // linearLayout, textView6 and textView7.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.button2.setTag(null);
        this.linearLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.view.View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.allalin.articlelibrary.ui.base.TWXProgressView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.textView6.setTag(null);
        this.textView7.setTag(null);
        // Stores this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 3);
        // Forces the first executeBindings pass to set every view and attach the callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned, not ORed. 0x400 is part of every mask that
                // executeBindings tests (0x403, 0x425, 0x601 and the rest), so this bit alone
                // selects all the work.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work to do. The check takes the same lock
        // that the writers of mDirtyFlags take.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.vm is accepted. Any other id leaves the binding untouched and returns false,
        // which tells the caller the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel Vm) {
        // Slot 0 observes the model itself, so its property changes arrive in onFieldChange with
        // localFieldId 0. Registering a new model replaces the old one in that slot.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x1 is in every mask except the callback block. A new model therefore refreshes all
            // views, while the three click callbacks stay as attached by the first pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that was given to updateRegistration. Returning true
        // asks for a rebind, and returning false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel) object, fieldId);
            case 1 :
                return onChangeVmPurchaseError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmHasBuyPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeVmPurchaseOptions((androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>>) object, fieldId);
            case 5 :
                return onChangeVmHasSubPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel Vm, int fieldId) {
        // _all means the whole model changed. Each listed property id sets its own bit, so only
        // its dependent views refresh. For example, a privacyPolicyTitle change sets 0x200, and
        // 0x601 is the only view block whose mask contains it. Unlisted ids return false and cause
        // no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.onPurchaseOptionsClicked) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.entitlementsTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.entitlementsDescription) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.privacyPolicyTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPurchaseError(androidx.databinding.ObservableField<java.lang.String> VmPurchaseError, int fieldId) {
        // Observable fields react only to _all, which sets their own bit: 0x2 here, and 0x4, 0x8,
        // 0x10 and 0x20 in the handlers below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasBuyPurchases(androidx.databinding.ObservableBoolean VmHasBuyPurchases, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPurchaseOptions(androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>> VmPurchaseOptions, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasSubPurchases(androidx.databinding.ObservableBoolean VmHasSubPurchases, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand for a missing model: null text and false booleans. They make every
        // null-checked or boolean-driven view GONE and every bound text null.
        java.lang.String vmEntitlementsTitle = null;
        java.lang.String vmEntitlementsDescription = null;
        androidx.databinding.ObservableField<java.lang.String> vmPurchaseError = null;
        int vmHasSubPurchasesViewVISIBLEViewGONE = 0;
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;
        java.lang.String vmPurchaseErrorGet = null;
        androidx.databinding.ObservableBoolean vmHasBuyPurchases = null;
        boolean vmHasBuyPurchasesGet = false;
        androidx.databinding.ObservableBoolean vmIsLoading = null;
        boolean vmIsLoadingGet = false;
        boolean vmPurchaseErrorJavaLangObjectNull = false;
        int vmPurchaseErrorJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int vmHasBuyPurchasesViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>> vmPurchaseOptions = null;
        java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption> vmPurchaseOptionsGet = null;
        androidx.databinding.ObservableBoolean vmHasSubPurchases = null;
        boolean vmHasSubPurchasesGet = false;
        int vmIsLoadingViewVISIBLEViewGONE = 0;
        int vmEntitlementsDescriptionJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean vmEntitlementsTitleJavaLangObjectNull = false;
        boolean vmEntitlementsDescriptionJavaLangObjectNull = false;
        com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption> vmOnPurchaseOptionsClicked = null;
        int vmEntitlementsTitleJavaLangObjectNullViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener vmOnClickEntitlementsAndroidViewViewOnClickListener = null;
        boolean vmPrivacyPolicyTitleJavaLangObjectNull = false;
        int vmPrivacyPolicyTitleJavaLangObjectNullViewGONEViewVISIBLE = 0;
        java.lang.String vmPrivacyPolicyTitle = null;
        boolean vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGet = false;
        int vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGetViewVISIBLEViewGONE = 0;

        // 0x7ff covers bits 0x1 through 0x400. Bits above that are set only in this local copy, to
        // record which side of a condition was taken, and are never written back to mDirtyFlags.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Entered on a new model, an error change or a full rebind. Slot 1 is re-registered
            // each time, so a new model's error field replaces the old observer, and a null field
            // clears the slot.
            if ((dirtyFlags & 0x403L) != 0) {
                    if (vm != null) {
                        // read vm.purchaseError
                        vmPurchaseError = vm.getPurchaseError();
                    }
                    updateRegistration(1, vmPurchaseError);


                    if (vmPurchaseError != null) {
                        // read vm.purchaseError.get()
                        vmPurchaseErrorGet = vmPurchaseError.get();
                    }


                    // read vm.purchaseError.get() == null
                    vmPurchaseErrorJavaLangObjectNull = (vmPurchaseErrorGet) == (null);
                if((dirtyFlags & 0x403L) != 0) {
                    if(vmPurchaseErrorJavaLangObjectNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                // read vm.purchaseError.get() == null ? View.GONE : View.VISIBLE
                vmPurchaseErrorJavaLangObjectNullViewGONEViewVISIBLE = ((vmPurchaseErrorJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Also entered when only hasSubPurchases changed (0x20), because mboundView13 and
            // mboundView14 need both booleans.
            if (((dirtyFlags & 0x425L) != 0)) {
                    if (vm != null) {
                        // read vm.hasBuyPurchases
                        vmHasBuyPurchases = vm.getHasBuyPurchases();
                    }
                    updateRegistration(2, vmHasBuyPurchases);


                    if (vmHasBuyPurchases != null) {
                        // read vm.hasBuyPurchases.get()
                        vmHasBuyPurchasesGet = vmHasBuyPurchases.get();
                    }
                // 0x405 narrows the work to textView6, whose visibility depends on hasBuyPurchases
                // alone.
                if((dirtyFlags & 0x405L) != 0) {
                    if(vmHasBuyPurchasesGet) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                // 0x8000000 records that hasBuyPurchases is false. That is the case in which the
                // block after this batch must read hasSubPurchases to finish the OR.
                if((dirtyFlags & 0x425L) != 0) {
                    if(vmHasBuyPurchasesGet) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x405L) != 0) {

                        // read vm.hasBuyPurchases.get() ? View.VISIBLE : View.GONE
                        vmHasBuyPurchasesViewVISIBLEViewGONE = ((vmHasBuyPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            if (((dirtyFlags & 0x409L) != 0)) {
                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading();
                    }
                    updateRegistration(3, vmIsLoading);


                    if (vmIsLoading != null) {
                        // read vm.isLoading.get()
                        vmIsLoadingGet = vmIsLoading.get();
                    }
                if((dirtyFlags & 0x409L) != 0) {
                    if(vmIsLoadingGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                // read vm.isLoading.get() ? View.VISIBLE : View.GONE
                vmIsLoadingViewVISIBLEViewGONE = ((vmIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // privacyPolicyTitle is read as a plain String and is not registered in any slot. It
            // is re-read only for 0x200 from onChangeVm, for a new model or for a full rebind.
            if (((dirtyFlags & 0x601L) != 0)) {
                    if (vm != null) {
                        // read vm.privacyPolicyTitle
                        vmPrivacyPolicyTitle = vm.getPrivacyPolicyTitle();
                    }


                    // read vm.privacyPolicyTitle == null
                    vmPrivacyPolicyTitleJavaLangObjectNull = (vmPrivacyPolicyTitle) == (null);
                if((dirtyFlags & 0x601L) != 0) {
                    if(vmPrivacyPolicyTitleJavaLangObjectNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read vm.privacyPolicyTitle == null ? View.GONE : View.VISIBLE
                vmPrivacyPolicyTitleJavaLangObjectNullViewGONEViewVISIBLE = ((vmPrivacyPolicyTitleJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // A single OnClickListenerImpl is created on first use and then reused, re-pointed at
            // the current model on each pass. With no model the local stays null, so button2 ends
            // up with no listener.
            if (((dirtyFlags & 0x401L) != 0)) {
                    if (vm != null) {
                        // read vm::onClickEntitlements
                        vmOnClickEntitlementsAndroidViewViewOnClickListener = (((mVmOnClickEntitlementsAndroidViewViewOnClickListener == null) ? (mVmOnClickEntitlementsAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnClickEntitlementsAndroidViewViewOnClickListener).setValue(vm));
                    }
            }
            // Runs for a new options list (0x10) or a new click callback (0x40). Both values go to
            // addItems together, so either change re-runs addItems for all four containers.
            if (((dirtyFlags & 0x451L) != 0)) {
                    if (vm != null) {
                        // read vm.onPurchaseOptionsClicked
                        vmOnPurchaseOptionsClicked = vm.getOnPurchaseOptionsClicked();
                        // read vm.purchaseOptions
                        vmPurchaseOptions = vm.getPurchaseOptions();
                    }
                    // Slot 4 tracks the options field itself. A new list set into that field
                    // reports _all, which sets 0x10.
                    updateRegistration(4, vmPurchaseOptions);
                if((dirtyFlags & 0x451L) != 0) {
                        if (vmPurchaseOptions != null) {
                            // read vm.purchaseOptions.get()
                            vmPurchaseOptionsGet = vmPurchaseOptions.get();
                        }
                }
            }
            // The entitlements title drives both the text and the visibility of button2: a null
            // title hides the button.
            if (((dirtyFlags & 0x481L) != 0)) {
                    if (vm != null) {
                        // read vm.entitlementsTitle
                        vmEntitlementsTitle = vm.getEntitlementsTitle();
                    }


                    // read vm.entitlementsTitle == null
                    vmEntitlementsTitleJavaLangObjectNull = (vmEntitlementsTitle) == (null);
                if((dirtyFlags & 0x481L) != 0) {
                    if(vmEntitlementsTitleJavaLangObjectNull) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                // read vm.entitlementsTitle == null ? View.GONE : View.VISIBLE
                vmEntitlementsTitleJavaLangObjectNullViewGONEViewVISIBLE = ((vmEntitlementsTitleJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // This block serves mboundView12 and textView7. It reads the same field that the OR
            // further down may need.
            if (((dirtyFlags & 0x421L) != 0)) {
                    if (vm != null) {
                        // read vm.hasSubPurchases
                        vmHasSubPurchases = vm.getHasSubPurchases();
                    }
                    updateRegistration(5, vmHasSubPurchases);


                    if (vmHasSubPurchases != null) {
                        // read vm.hasSubPurchases.get()
                        vmHasSubPurchasesGet = vmHasSubPurchases.get();
                    }
                if((dirtyFlags & 0x421L) != 0) {
                    if(vmHasSubPurchasesGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                // read vm.hasSubPurchases.get() ? View.VISIBLE : View.GONE
                vmHasSubPurchasesViewVISIBLEViewGONE = ((vmHasSubPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The entitlements description follows the same pattern: a null value hides
            // mboundView10.
            if (((dirtyFlags & 0x501L) != 0)) {
                    if (vm != null) {
                        // read vm.entitlementsDescription
                        vmEntitlementsDescription = vm.getEntitlementsDescription();
                    }


                    // read vm.entitlementsDescription == null
                    vmEntitlementsDescriptionJavaLangObjectNull = (vmEntitlementsDescription) == (null);
                if((dirtyFlags & 0x501L) != 0) {
                    if(vmEntitlementsDescriptionJavaLangObjectNull) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                // read vm.entitlementsDescription == null ? View.GONE : View.VISIBLE
                vmEntitlementsDescriptionJavaLangObjectNullViewGONEViewVISIBLE = ((vmEntitlementsDescriptionJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // batch finished

        // hasSubPurchases is only needed here when hasBuyPurchases is false
        if ((dirtyFlags & 0x8000000L) != 0) {

                // Worked case: only hasBuyPurchases changed, so dirtyFlags is 0x4. The 0x425 block
                // ran and, with the value false, set 0x8000000. The 0x421 block did not match, so
                // hasSubPurchases is read here for the first time in this pass.
                if (vm != null) {
                    // read vm.hasSubPurchases
                    vmHasSubPurchases = vm.getHasSubPurchases();
                }
                updateRegistration(5, vmHasSubPurchases);


                if (vmHasSubPurchases != null) {
                    // read vm.hasSubPurchases.get()
                    vmHasSubPurchasesGet = vmHasSubPurchases.get();
                }
            if((dirtyFlags & 0x421L) != 0) {
                if(vmHasSubPurchasesGet) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
        }
        // Worked cases: hasBuyPurchases true gives VISIBLE without consulting hasSubPurchases.
        // false with hasSubPurchases true also gives VISIBLE. Both false gives GONE for
        // mboundView13 and mboundView14.
        if ((dirtyFlags & 0x425L) != 0) {

                // read vm.hasBuyPurchases.get() ? true : vm.hasSubPurchases.get()
                vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGet = ((vmHasBuyPurchasesGet) ? (true) : (vmHasSubPurchasesGet));
            if((dirtyFlags & 0x425L) != 0) {
                if(vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read (vm.hasBuyPurchases.get() ? true : vm.hasSubPurchases.get()) ? View.VISIBLE : View.GONE
                vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGetViewVISIBLEViewGONE = ((vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x401L) != 0) {

            // Masked by 0x401, so a new model re-points button2 at the shared listener, or clears
            // it when the model is null.
            this.button2.setOnClickListener(vmOnClickEntitlementsAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button2, vmEntitlementsTitle);
            this.button2.setVisibility(vmEntitlementsTitleJavaLangObjectNullViewGONEViewVISIBLE);
        }
        // A null purchase error hides the whole linearLayout; the message itself goes into
        // mboundView2.
        if ((dirtyFlags & 0x403L) != 0) {

            this.linearLayout.setVisibility(vmPurchaseErrorJavaLangObjectNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmPurchaseErrorGet);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, vmEntitlementsDescription);
            this.mboundView10.setVisibility(vmEntitlementsDescriptionJavaLangObjectNullViewGONEViewVISIBLE);
        }
        // Only the 0x400 bit from invalidateAll reaches this block, so the callbacks are attached
        // once. They read mVm when clicked and are not rebound for each model.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mboundView11.setOnClickListener(mCallback1);
            this.mboundView12.setOnClickListener(mCallback2);
            this.mboundView13.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // mboundView11 carries callback 1, so hiding it when the title is null also removes
            // the privacy-policy click.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, vmPrivacyPolicyTitle);
            this.mboundView11.setVisibility(vmPrivacyPolicyTitleJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            // The same visibility applies to mboundView12, which carries callback 2, and to
            // textView7.
            this.mboundView12.setVisibility(vmHasSubPurchasesViewVISIBLEViewGONE);
            this.textView7.setVisibility(vmHasSubPurchasesViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x425L) != 0) {

            this.mboundView13.setVisibility(vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGetViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(vmHasBuyPurchasesBooleanTrueVmHasSubPurchasesGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            // Both loading views appear and disappear together with isLoading.
            this.mboundView15.setVisibility(vmIsLoadingViewVISIBLEViewGONE);
            this.mboundView16.setVisibility(vmIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x451L) != 0) {

            // The four containers receive the same list and callback; only the string key passed
            // to addItems differs.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.mboundView4, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "buy");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.mboundView5, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "not-in-store-buy");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.mboundView7, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "subscribe");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.mboundView8, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "not-in-store-subscribe");
        }
        if ((dirtyFlags & 0x405L) != 0) {

            this.textView6.setVisibility(vmHasBuyPurchasesViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel value;
        /**
         * Returns null for a null model, so the caller installs no listener at all. Otherwise it
         * returns this, which allows the assign-and-use form in executeBindings.
         */
        public OnClickListenerImpl setValue(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Called only after setValue has given it a non-null model, because null makes
            // setValue return null and the instance is never installed.
            this.value.onClickEntitlements(arg0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case reads mVm once and does nothing when no model is bound, so clicks before
        // setVm or after setVm(null) are dropped.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;


                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.goToPrivacyPolicy();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;


                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.onManageSubscriptions();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;


                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.onRestorePurchases();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.purchaseError
        flag 2 (0x4L): vm.hasBuyPurchases
    flag mapping end*/
}
