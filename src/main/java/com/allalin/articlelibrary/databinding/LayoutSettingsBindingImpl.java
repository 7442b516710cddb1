/*
 * Keeps a settings screen's views in step with a TWXSettingsViewModel and sends taps on those
 * views back to it. The constructor caches the 24 tagged views and builds click and checked-change
 * listeners, each tagged with a source id. setVm, and change notices from the view model or its
 * two ObservableBoolean fields, set bits in mDirtyFlags and ask for a rebind. executeBindings then
 * takes and clears those bits under the lock, reads only the view-model values whose bits are set,
 * and writes visibility, text, checked and enabled state to the views. Taps come back through
 * _internalCallbackOnClick or _internalCallbackOnCheckedChanged, which pick a view-model action by
 * source id and run it only when a view model is set.
 */
package com.allalin.articlelibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.BR;
import com.allalin.articlelibrary.generated.callback.OnCheckedChangeListener;
import com.allalin.articlelibrary.generated.callback.OnClickListener;

/**
 * Implements both listener callback interfaces, so each listener object built in the constructor
 * can call back into this instance with its own source id.
 */
public class LayoutSettingsBindingImpl extends LayoutSettingsBinding implements OnClickListener.Listener, OnCheckedChangeListener.Listener {

    /**
     * With no included layouts and no id lookup table, mapBindings fills the bindings array only
     * from the views tagged in the layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The number in a callback field name differs from its source id; for example mCallback16 is
     * built with id 13, is attached to mboundView17, and so runs exportSearchDatabase.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    /**
     * This is the only checked-change listener (source id 8), attached to the switch mboundView9;
     * its callback ignores the id and passes the new checked state to setAnalyticsEnabled.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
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
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    /**
     * A plain View rather than a TextView; it is shown or hidden with the purchase-related rows.
     */
    @NonNull
    private final android.view.View mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView20;
    @NonNull
    private final android.widget.TextView mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    /**
     * Shown only while the view model's isLoading observable is true.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView23;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Hidden and disabled for reviewers; its checked state follows analyticsEnabled.
     */
    @NonNull
    private final com.google.android.material.switchmaterial.SwitchMaterial mboundView9;

    /**
     * mapBindings walks the view tree under root and returns an array of 24 slots indexed by
     * binding tag, so slot N becomes mboundViewN below.
     */
    public LayoutSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private LayoutSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The 3 is the number of observable slots used with updateRegistration: 0 for isLoading, 1
        // for the view model and 2 for hasPurchases, matching the cases in onFieldChange.
        super(bindingComponent, root, 3);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each view's binding tag is cleared once the view is cached; setRootTag then tags only
        // the root, so the binding can be found from the root view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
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
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.view.View) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.LinearLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.google.android.material.switchmaterial.SwitchMaterial) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new OnClickListener(this, 14);
        mCallback15 = new OnClickListener(this, 12);
        mCallback13 = new OnClickListener(this, 10);
        mCallback11 = new OnCheckedChangeListener(this, 8);
        mCallback8 = new OnClickListener(this, 5);
        mCallback6 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 13);
        mCallback14 = new OnClickListener(this, 11);
        mCallback12 = new OnClickListener(this, 9);
        mCallback10 = new OnClickListener(this, 7);
        mCallback9 = new OnClickListener(this, 6);
        mCallback7 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 2);
        // Makes the first executeBindings pass read every value and attach every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: every block mask in executeBindings includes 0x1000, so
            // this one bit makes the next pass run all blocks and also replaces the all-ones
            // starting value.
            mDirtyFlags = 0x1000L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any dirty bit counts as pending; the bits are cleared only at the start of
        // executeBindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.vm is accepted; any other id returns false so the caller knows this layout has
        // no such variable, and a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel Vm) {
        // Registers the new view model in slot 1, replacing whatever object was there, so its
        // property-change notices reach onChangeVm.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Every block mask in executeBindings includes 0x2, so swapping the view model
            // re-reads every value and refreshes every view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        // Asks for a rebind so the new bits are applied in a later executeBindings pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. A true return tells the base class
        // a rebind is needed, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel) object, fieldId);
            case 2 :
                return onChangeVmHasPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
        // An ObservableBoolean reports its changes under BR._all, so that is the only id handled
        // here.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each bindable property id of the view model to its own dirty bit; an unknown property
     * id returns false and causes no rebind.
     */
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.reviewer) {
            synchronized (this) {
                    // Reviewer sets two bits: 0x8 drives the block masked 0x100a (mboundView1,
                    // mboundView10 and the switch), and 0x800 drives the block masked 0x1802
                    // (mboundView21 and mboundView22).
                    mDirtyFlags |= 0x808L;
            }
            return true;
        }
        else if (fieldId == BR.notificationEnabled) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.hasAdvancedFilterLog) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.privacyPolicyTitle) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.analyticsEnabled) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.debug) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.versionInfo) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.copyrightInfo) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasPurchases(androidx.databinding.ObservableBoolean VmHasPurchases, int fieldId) {
        // Same pattern as isLoading, for the observable kept in slot 2.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking the bits and zeroing them in one locked step means a change that arrives during
        // this pass sets fresh bits and leads to another pass, rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when vm is null: booleans are false and strings null. For example,
        // a null vm gives reviewer false, so mboundView1 is GONE while mboundView10 and the switch
        // are VISIBLE and the switch is enabled.
        boolean vmReviewerInverse = false;
        boolean vmIsLoadingGet = false;
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;
        boolean vmNotificationEnabled = false;
        androidx.databinding.ObservableBoolean vmIsLoading = null;
        boolean vmReviewer = false;
        java.lang.String vmCopyrightInfo = null;
        int vmReviewerViewGoneViewVisible = 0;
        int vmHasAdvancedFilterLogVmVisibilityVisibleVmVisibilityGone = 0;
        int vmReviewerVmVisibilityVisibleVmVisibilityGone = 0;
        java.lang.String vmPrivacyPolicyTitle = null;
        int vmDebugVmVisibilityVisibleVmVisibilityGone = 0;
        boolean vmAnalyticsEnabled = false;
        int vmNotificationEnabledVmVisibilityVisibleVmVisibilityGone = 0;
        int vmIsLoadingViewVisibleViewGone = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmHasAdvancedFilterLog = false;
        java.lang.String vmVersionInfo = null;
        androidx.databinding.ObservableBoolean vmHasPurchases = null;
        boolean vmPrivacyPolicyTitleJavaLangObjectNull = false;
        int vmPrivacyPolicyTitleViewGoneViewVisible = 0;
        boolean vmHasPurchasesGet = false;
        int vmHasPurchasesViewVisibleViewGone = 0;
        boolean vmDebug = false;

        // 0x1fff covers the 13 bits that onFieldChange, setVm and invalidateAll can set, from 0x1
        // up to 0x1000.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Runs when isLoading changed, the view model was replaced, or a full rebind was
            // requested.
            if ((dirtyFlags & 0x1003L) != 0) {

                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading();
                    }
                    // Runs even when vmIsLoading is null, in which case slot 0 stops observing the
                    // previous observable.
                    updateRegistration(0, vmIsLoading);


                    if ((dirtyFlags & 0x1003L) != 0) {
                        if(vmIsLoading != null) {
                            // read vm.isLoading.get()
                            vmIsLoadingGet = vmIsLoading.get();
                        }


                        if((dirtyFlags & 0x1003L) != 0) {
                            if(vmIsLoadingGet) {
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x2000L;
                            }
                        }
                    }
                    // A null view model or a null observable leaves vmIsLoadingGet false, so the
                    // loading view is GONE.
                    if (vmIsLoadingGet) {
                        vmIsLoadingViewVisibleViewGone = android.view.View.VISIBLE;
                    } else {
                        vmIsLoadingViewVisibleViewGone = android.view.View.GONE;
                    }
            }
            if ((dirtyFlags & 0x1402L) != 0) {

                    if (vm != null) {
                        // read vm.getCopyrightInfo()
                        vmCopyrightInfo = vm.getCopyrightInfo();
                    }
            }
            if ((dirtyFlags & 0x1082L) != 0) {

                    if (vm != null) {
                        // read vm.getAnalyticsEnabled()
                        vmAnalyticsEnabled = vm.getAnalyticsEnabled();
                    }
            }
            // A null title, including the null left when vm is null, hides mboundView8. Any
            // non-null string shows it, even an empty one.
            if ((dirtyFlags & 0x1042L) != 0) {

                    if (vm != null) {
                        // read vm.getPrivacyPolicyTitle()
                        vmPrivacyPolicyTitle = vm.getPrivacyPolicyTitle();
                    }


                    // read vm.getPrivacyPolicyTitle() == null
                    vmPrivacyPolicyTitleJavaLangObjectNull = (vmPrivacyPolicyTitle) == (null);
                    if((dirtyFlags & 0x1042L) != 0) {
                        if(vmPrivacyPolicyTitleJavaLangObjectNull) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                    if(vmPrivacyPolicyTitleJavaLangObjectNull) {
                        vmPrivacyPolicyTitleViewGoneViewVisible = android.view.View.GONE;
                    }
                    else {
                        vmPrivacyPolicyTitleViewGoneViewVisible = android.view.View.VISIBLE;
                    }
            }
            // Runs for a hasAdvancedFilterLog change, a new view model or a full rebind; the
            // result decides whether mboundView4 is shown.
            if ((dirtyFlags & 0x1022L) != 0) {

                    if (vm != null) {
                        // read vm.getHasAdvancedFilterLog()
                        androidxDatabindingViewDataBindingSafeUnboxVmHasAdvancedFilterLog = vm.getHasAdvancedFilterLog();
                    }


                    if((dirtyFlags & 0x1022L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxVmHasAdvancedFilterLog) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                    if (androidxDatabindingViewDataBindingSafeUnboxVmHasAdvancedFilterLog) {
                        vmHasAdvancedFilterLogVmVisibilityVisibleVmVisibilityGone = android.view.View.VISIBLE;
                    } else {
                        vmHasAdvancedFilterLogVmVisibilityVisibleVmVisibilityGone = android.view.View.GONE;
                    }
            }
            // 0x180a is 0x1000|0x800|0x8|0x2, so isReviewer is read once when either reviewer bit
            // is set. The three derived values are always computed from it and are used by the
            // view blocks masked 0x100a and 0x1802.
            if ((dirtyFlags & 0x180aL) != 0) {

                    if (vm != null) {
                        // read vm.isReviewer()
                        vmReviewer = vm.isReviewer();
                    }


                    if((dirtyFlags & 0x1802L) != 0) {
                        if(vmReviewer) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                    if((dirtyFlags & 0x100aL) != 0) {
                        if(vmReviewer) {
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    if(vmReviewer) {
                        vmReviewerViewGoneViewVisible = android.view.View.GONE;
                    }
                    else {
                        vmReviewerViewGoneViewVisible = android.view.View.VISIBLE;
                    }


                    // vmReviewerInverse is !vmReviewer, so the switch is enabled only for
                    // non-reviewers.
                    if(vmReviewer) {
                        vmReviewerInverse = false;
                    }
                    else {
                        vmReviewerInverse = true;
                    }
                    if (vmReviewer) {
                        vmReviewerVmVisibilityVisibleVmVisibilityGone = android.view.View.VISIBLE;
                    } else {
                        vmReviewerVmVisibilityVisibleVmVisibilityGone = android.view.View.GONE;
                    }
            }
            // Runs for a notificationEnabled change, a new view model or a full rebind; the result
            // decides whether mboundView3 is shown.
            if ((dirtyFlags & 0x1012L) != 0) {

                    if (vm != null) {
                        // read vm.isNotificationEnabled()
                        vmNotificationEnabled = vm.isNotificationEnabled();
                    }


                    if((dirtyFlags & 0x1012L) != 0) {
                        if(vmNotificationEnabled) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                    if (vmNotificationEnabled) {
                        vmNotificationEnabledVmVisibilityVisibleVmVisibilityGone = android.view.View.VISIBLE;
                    } else {
                        vmNotificationEnabledVmVisibilityVisibleVmVisibilityGone = android.view.View.GONE;
                    }
            }
            // Runs for a versionInfo change, a new view model or a full rebind; vmVersionInfo
            // stays null when vm is null.
            if ((dirtyFlags & 0x1202L) != 0) {

                    if (vm != null) {
                        // read vm.getVersionInfo()
                        vmVersionInfo = vm.getVersionInfo();
                    }
            }
            if ((dirtyFlags & 0x1006L) != 0) {

                    if (vm != null) {
                        // read vm.getHasPurchases()
                        vmHasPurchases = vm.getHasPurchases();
                    }
                    // Registering hasPurchases in slot 2 means a later set() on it comes back
                    // through onChangeVmHasPurchases as bit 0x4 and refreshes only this group.
                    updateRegistration(2, vmHasPurchases);


                    if (vmHasPurchases != null) {
                        // read vm.getHasPurchases().get()
                        vmHasPurchasesGet = vmHasPurchases.get();
                    }
                    if((dirtyFlags & 0x1006L) != 0) {
                        if(vmHasPurchasesGet) {
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                        }
                    }
                    if(vmHasPurchasesGet) {
                        vmHasPurchasesViewVisibleViewGone = android.view.View.VISIBLE;
                    }
                    else {
                        vmHasPurchasesViewVisibleViewGone = android.view.View.GONE;
                    }
            }
            // One debug flag drives the visibility of all eight views from mboundView11 to
            // mboundView18.
            if ((dirtyFlags & 0x1102L) != 0) {

                    if (vm != null) {
                        // read vm.isDebug()
                        vmDebug = vm.isDebug();
                    }


                    if((dirtyFlags & 0x1102L) != 0) {
                        if(vmDebug) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                    if (vmDebug) {
                        vmDebugVmVisibilityVisibleVmVisibilityGone = android.view.View.VISIBLE;
                    } else {
                        vmDebugVmVisibilityVisibleVmVisibilityGone = android.view.View.GONE;
                    }
            }
        }
        // Listeners are attached only on a full rebind. Replacing the view model needs no
        // re-attach, because each callback reads mVm at the moment the view is tapped.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.mboundView1.setOnClickListener(mCallback4);
            this.mboundView12.setOnClickListener(mCallback12);
            this.mboundView13.setOnClickListener(mCallback13);
            this.mboundView14.setOnClickListener(mCallback14);
            this.mboundView16.setOnClickListener(mCallback15);
            this.mboundView17.setOnClickListener(mCallback16);
            this.mboundView18.setOnClickListener(mCallback17);
            this.mboundView2.setOnClickListener(mCallback5);
            this.mboundView3.setOnClickListener(mCallback6);
            this.mboundView4.setOnClickListener(mCallback7);
            this.mboundView6.setOnClickListener(mCallback8);
            this.mboundView7.setOnClickListener(mCallback9);
            this.mboundView8.setOnClickListener(mCallback10);
            // Passing a null InverseBindingListener means no two-way binding for the switch; user
            // toggles reach the view model only through mCallback11.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView9, mCallback11, (androidx.databinding.InverseBindingListener)null);
        }
        // Reviewers see mboundView1. mboundView10 and the switch are hidden for them, and the
        // switch is also disabled.
        if ((dirtyFlags & 0x100aL) != 0) {

            this.mboundView1.setVisibility(vmReviewerVmVisibilityVisibleVmVisibilityGone);
            this.mboundView10.setVisibility(vmReviewerViewGoneViewVisible);
            this.mboundView9.setEnabled(vmReviewerInverse);
            this.mboundView9.setVisibility(vmReviewerViewGoneViewVisible);
        }
        // All debug views share one visibility value, so they always appear or disappear together.
        if ((dirtyFlags & 0x1102L) != 0) {

            this.mboundView11.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView12.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView13.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView14.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView15.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView16.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView17.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
            this.mboundView18.setVisibility(vmDebugVmVisibilityVisibleVmVisibilityGone);
        }
        // mboundView19, mboundView5, mboundView6 and mboundView7 are shown only while hasPurchases
        // is true.
        if ((dirtyFlags & 0x1006L) != 0) {

            this.mboundView19.setVisibility(vmHasPurchasesViewVisibleViewGone);
            this.mboundView5.setVisibility(vmHasPurchasesViewVisibleViewGone);
            this.mboundView6.setVisibility(vmHasPurchasesViewVisibleViewGone);
            this.mboundView7.setVisibility(vmHasPurchasesViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x1202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, vmVersionInfo);
        }
        if ((dirtyFlags & 0x1402L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, vmCopyrightInfo);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            this.mboundView21.setVisibility(vmReviewerVmVisibilityVisibleVmVisibilityGone);
            this.mboundView22.setVisibility(vmReviewerVmVisibilityVisibleVmVisibilityGone);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

            this.mboundView23.setVisibility(vmIsLoadingViewVisibleViewGone);
            // The same computed visibility is also passed to TWXBaseViewModel.setVisibility for
            // the loading layout.
            com.allalin.articlelibrary.ui.viewmodel.TWXBaseViewModel.setVisibility(this.mboundView23, vmIsLoadingViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x1012L) != 0) {

            this.mboundView3.setVisibility(vmNotificationEnabledVmVisibilityVisibleVmVisibilityGone);
        }
        if ((dirtyFlags & 0x1022L) != 0) {

            this.mboundView4.setVisibility(vmHasAdvancedFilterLogVmVisibilityVisibleVmVisibilityGone);
        }
        if ((dirtyFlags & 0x1042L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, vmPrivacyPolicyTitle);
            this.mboundView8.setVisibility(vmPrivacyPolicyTitleViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x1082L) != 0) {

            // The adapter skips the call when the switch already matches. Otherwise, the
            // checked-change listener attached in the 0x1000 block sees the change and passes the
            // same value on to vm.setAnalyticsEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView9, vmAnalyticsEnabled);
        }



    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch (sourceId) {
            // The source id picks the tapped view; here id 1 is mboundView1. In every case the
            // flag is true when vm is non-null, and a null view model makes the tap do nothing.
            case 1: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.goToSupportSite();
                }
                break;
            }
            // Id 14 comes from mCallback17 on mboundView18, one of the debug-only views.
            case 14: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.exportCache();
                }
                break;
            }
            // Id 6 comes from mCallback9 on mboundView7, which is shown only when there are
            // purchases.
            case 6: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.restorePreviousPurchases();
                }
                break;
            }
            // Id 7 comes from mCallback10 on mboundView8, which is hidden when the privacy policy
            // title is null.
            case 7: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.goToPrivacyPolicy();
                }
                break;
            }
            // Id 5 comes from mCallback8 on mboundView6, which is shown only when there are
            // purchases.
            case 5: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.goToSubscriptions();
                }
                break;
            }
            // Id 13 comes from mCallback16 on mboundView17, a debug-only view.
            case 13: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.exportSearchDatabase();
                }
                break;
            }
            // Id 4 comes from mCallback7 on mboundView4, which is shown only when
            // hasAdvancedFilterLog is true.
            case 4: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.showAdvancedFilterLog();
                }
                break;
            }
            // Id 3 comes from mCallback6 on mboundView3, which is shown only when
            // notificationEnabled is true.
            case 3: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.registerTestDevice();
                }
                break;
            }
            // Id 9 comes from mCallback12 on mboundView12, a debug-only view.
            case 9: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.calculateDiskUsage();
                }
                break;
            }
            // Id 2 comes from mCallback5 on mboundView2, whose visibility is never changed by this
            // binding.
            case 2: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.goToReportAProblem();
                }
                break;
            }
            // Id 12 comes from mCallback15 on mboundView16, a debug-only view.
            case 12: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.exportDatabase();
                }
                break;
            }
            // Id 11 comes from mCallback14 on mboundView14, a debug-only view.
            case 11: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.crashTheApp();
                }
                break;
            }
            // Id 10 comes from mCallback13 on mboundView13, a debug-only view.
            case 10: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.cleanUpCache();
                }
                break;
            }
        }
    }
    /**
     * sourceId is not checked because mCallback11 is the only checked-change listener.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            // Passes the switch's new checked state; nothing is called when no view model is set.
            vm.setAnalyticsEnabled(callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: vm.isLoading
        0x2L: vm
        0x4L: vm.hasPurchases
        0x8L, 0x800L: vm.reviewer
        0x10L: vm.notificationEnabled
        0x20L: vm.hasAdvancedFilterLog
        0x40L: vm.privacyPolicyTitle
        0x80L: vm.analyticsEnabled
        0x100L: vm.debug
        0x200L: vm.versionInfo
        0x400L: vm.copyrightInfo
        0x1000L: rebind everything
    */
}
