/*
 * Keeps the seven views of the report-a-problem layout in step with the TWXReportAProblemViewModel
 * held in mVm. setVm and the change handlers only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes a snapshot of those bits, clears them and re-reads only the
 * view-model values whose masks match. It re-registers the observables it reads and then writes
 * the results into the views. onFieldChange maps a notification from a registered observable back
 * to its bit, using the local ids 0 to 8 given to updateRegistration. Every read or write of
 * mDirtyFlags happens under the instance lock.
 */
package com.allalin.articlelibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.BR;

public class LayoutReportAProblemBindingImpl extends LayoutReportAProblemBinding  {

    /**
     * Both are null: this layout has no included layouts and no views mapped by ID. mapBindings
     * therefore indexes only the seven tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Views indexed 0 to 6 by mapBindings. 1 shows the call error, 2 is the email field, 3 is
     * shown together with the support-ID field 4 only for reviewers, 5 is the description field
     * and 6 is the loading container.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView4;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    public LayoutReportAProblemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the number of views mapBindings collects into the array, matching bindings[0]
        // to bindings[6] read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutReportAProblemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable local ids this binding registers, 0 to 8, matching the
        // cases handled in onFieldChange.
        super(bindingComponent, root, 9
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found each view through its tag, so the tag is cleared once the view is
        // captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules a first pass even before setVm is called. With no view model, the text views
        // get null text and the error, reviewer and loading views become GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing because bit 0x400 is part of every mask tested in
                // executeBindings. On its own it already forces every value to be re-read.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true right after construction, since mDirtyFlags starts with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // vm is the only variable accepted. Any other id returns false, so the caller can tell the
        // variable was not taken.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel Vm) {
        // Registers the new view model under local id 2, so notifications from the view model
        // itself reach onChangeVm.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is part of every mask in executeBindings, so a new view model reruns every
            // binding block.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that was passed to updateRegistration for the observable that
        // changed. An unknown id returns false and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCallError((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeVmDescription((androidx.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel) object, fieldId);
            case 3 :
                return onChangeVmDescriptionError((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeVmEmailError((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeVmSupportId((androidx.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeVmSupportIdError((androidx.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeVmCallLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeVmEmail((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below sets the single bit given for its observable in the flag mapping, and
     * only for the fieldId compared. Any other fieldId returns false and leaves the flags
     * unchanged.
     */
    private boolean onChangeVmCallError(androidx.databinding.ObservableField<String> VmCallError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDescription(androidx.databinding.ObservableField<String> VmDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.reviewer) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDescriptionError(androidx.databinding.ObservableField<String> VmDescriptionError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmailError(androidx.databinding.ObservableField<String> VmEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSupportId(androidx.databinding.ObservableField<String> VmSupportId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSupportIdError(androidx.databinding.ObservableField<String> VmSupportIdError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCallLoading(androidx.databinding.ObservableBoolean VmCallLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmail(androidx.databinding.ObservableField<String> VmEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change arriving while this pass runs then
        // sets fresh bits and schedules another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int vmCallErrorVisibilityViewGONEViewVISIBLE = 0;
        int vmReviewerViewVISIBLEViewGONE = 0;
        android.text.TextWatcher vmGetSupportIdListener = null;
        int vmCallLoadingViewVISIBLEViewGONE = 0;
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel vm = mVm;
        java.lang.String vmCallErrorGet = null;
        java.lang.String vmDescriptionGet = null;
        java.lang.String vmDescriptionErrorGet = null;
        java.lang.String vmEmailErrorGet = null;
        java.lang.String vmSupportIdGet = null;
        android.text.TextWatcher vmGetEmailListener = null;
        androidx.databinding.ObservableBoolean vmCallLoading = null;
        boolean vmCallLoadingGet = false;
        android.text.TextWatcher vmGetDescriptionListener = null;
        androidx.databinding.ObservableField<java.lang.String> vmDescription = null;
        java.lang.String vmEmailGet = null;
        java.lang.String vmSupportIdErrorGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmCallError = null;
        androidx.databinding.ObservableField<java.lang.String> vmEmailError = null;
        androidx.databinding.ObservableField<java.lang.String> vmSupportIdError = null;
        androidx.databinding.ObservableField<java.lang.String> vmDescriptionError = null;
        androidx.databinding.ObservableField<java.lang.String> vmSupportId = null;
        androidx.databinding.ObservableField<java.lang.String> vmEmail = null;
        boolean vmReviewer = false;

        // 0x7ff covers bits 0 to 10, which are all the bits the setters and handlers can set. If
        // none is set, no value is read.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each block tests its own bit plus 0x4 for a new view model and 0x400 for invalidate
            // all. Here 0x405 is 0x400 | 0x4 | 0x1, the callError bit.
            if ((dirtyFlags & 0x405L) != 0) {

                    if (vm != null) {
                        // read vm.callError
                        vmCallError = vm.getCallError();
                    }
                    // Registers whichever callError instance the view model now returns under id
                    // 0, so later changes to it reach onChangeVmCallError. When vm is null, null
                    // is passed.
                    updateRegistration(0, vmCallError);


                    if (vmCallError != null) {
                        // read vm.callError.get()
                        vmCallErrorGet = vmCallError.get();
                    }

                if((dirtyFlags & 0x405L) != 0) {
                    if(vmCallErrorGet == null) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // read vm.callError.get() == null ? android.view.View.GONE : android.view.View.VISIBLE
                vmCallErrorVisibilityViewGONEViewVISIBLE = ((vmCallErrorGet == null) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Description text (0x2) and its error (0x8) have separate bits. A change to the error
            // alone matches mask 0x40c and leaves the description text block unrun.
            if ((dirtyFlags & 0x406L) != 0) {

                    if (vm != null) {
                        // read vm.description
                        vmDescription = vm.getDescription();
                    }
                    updateRegistration(1, vmDescription);


                    if (vmDescription != null) {
                        // read vm.description.get()
                        vmDescriptionGet = vmDescription.get();
                    }
            }
            if ((dirtyFlags & 0x40cL) != 0) {

                    if (vm != null) {
                        // read vm.descriptionError
                        vmDescriptionError = vm.getDescriptionError();
                    }
                    updateRegistration(3, vmDescriptionError);


                    if (vmDescriptionError != null) {
                        // read vm.descriptionError.get()
                        vmDescriptionErrorGet = vmDescriptionError.get();
                    }
            }
            if ((dirtyFlags & 0x414L) != 0) {

                    if (vm != null) {
                        // read vm.emailError
                        vmEmailError = vm.getEmailError();
                    }
                    updateRegistration(4, vmEmailError);


                    if (vmEmailError != null) {
                        // read vm.emailError.get()
                        vmEmailErrorGet = vmEmailError.get();
                    }
            }
            // The three listeners come from plain getters with no observable behind them. They are
            // re-read only when the view model is replaced or everything is invalidated (mask
            // 0x404).
            if ((dirtyFlags & 0x404L) != 0) {

                    if (vm != null) {
                        // read vm.getEmailListener()
                        vmGetEmailListener = vm.getEmailListener();
                        // read vm.getSupportIdListener()
                        vmGetSupportIdListener = vm.getSupportIdListener();
                        // read vm.getDescriptionListener()
                        vmGetDescriptionListener = vm.getDescriptionListener();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (vm != null) {
                        // read vm.reviewer
                        vmReviewer = vm.isReviewer();
                    }

                if((dirtyFlags & 0x604L) != 0) {
                    if(vmReviewer) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read vm.reviewer ? android.view.View.VISIBLE : android.view.View.GONE
                vmReviewerViewVISIBLEViewGONE = ((vmReviewer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x424L) != 0) {

                    if (vm != null) {
                        // read vm.supportId
                        vmSupportId = vm.getSupportId();
                    }
                    updateRegistration(5, vmSupportId);


                    if (vmSupportId != null) {
                        // read vm.supportId.get()
                        vmSupportIdGet = vmSupportId.get();
                    }
            }
            if ((dirtyFlags & 0x444L) != 0) {

                    if (vm != null) {
                        // read vm.supportIdError
                        vmSupportIdError = vm.getSupportIdError();
                    }
                    updateRegistration(6, vmSupportIdError);


                    if (vmSupportIdError != null) {
                        // read vm.supportIdError.get()
                        vmSupportIdErrorGet = vmSupportIdError.get();
                    }
            }
            // 0x484 is 0x400 | 0x4 | 0x80, the callLoading bit.
            if ((dirtyFlags & 0x484L) != 0) {

                    if (vm != null) {
                        // read vm.callLoading
                        vmCallLoading = vm.getCallLoading();
                    }
                    updateRegistration(7, vmCallLoading);


                    if (vmCallLoading != null) {
                        // read vm.callLoading.get()
                        vmCallLoadingGet = vmCallLoading.get();
                    }

                if((dirtyFlags & 0x484L) != 0) {
                    if(vmCallLoadingGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // read vm.callLoading.get() ? android.view.View.VISIBLE : android.view.View.GONE
                vmCallLoadingViewVISIBLEViewGONE = ((vmCallLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x504L) != 0) {

                    if (vm != null) {
                        // read vm.email
                        vmEmail = vm.getEmail();
                    }
                    updateRegistration(8, vmEmail);


                    if (vmEmail != null) {
                        // read vm.email.get()
                        vmEmailGet = vmEmail.get();
                    }
            }
        }
        // All writes come after all reads, so each view gets values from the same snapshot. Each
        // write uses the same mask as the block that computed its value, so every value written
        // was read in this pass.
        if ((dirtyFlags & 0x405L) != 0) {

            this.mboundView1.setVisibility(vmCallErrorVisibilityViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmCallErrorGet);
        }
        if ((dirtyFlags & 0x504L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmEmailGet);
        }
        if ((dirtyFlags & 0x414L) != 0) {

            // The email error goes through the view model's static setError. Email text and email
            // error are updated under separate masks, 0x504 and 0x414.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView2, vmEmailErrorGet);
        }
        if ((dirtyFlags & 0x404L) != 0) {

            // The three input fields get their listeners through setInputListener. When vm is
            // null, each gets null.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView2, vmGetEmailListener);
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView4, vmGetSupportIdListener);
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView5, vmGetDescriptionListener);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // One value drives both view 3 and the support-ID field 4, so they appear and vanish
            // together.
            this.mboundView3.setVisibility(vmReviewerViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(vmReviewerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x424L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmSupportIdGet);
        }
        if ((dirtyFlags & 0x444L) != 0) {

            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView4, vmSupportIdErrorGet);
        }
        if ((dirtyFlags & 0x406L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmDescriptionGet);
        }
        if ((dirtyFlags & 0x40cL) != 0) {

            // Description error uses the same static setError as the email and support-ID errors,
            // each under its own mask.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView5, vmDescriptionErrorGet);
        }
        // Runs for a callLoading change, a new view model or a full invalidation, per mask 0x484.
        if ((dirtyFlags & 0x484L) != 0) {

            this.mboundView6.setVisibility(vmCallLoadingViewVISIBLEViewGONE);
            com.allalin.articlelibrary.ui.viewmodel.TWXBaseViewModel.setVisibility(this.mboundView6, vmCallLoadingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.callError
        flag 1 (0x2L): vm.description
        flag 2 (0x4L): vm
        flag 3 (0x8L): vm.descriptionError
        flag 4 (0x10L): vm.emailError
        flag 5 (0x20L): vm.supportId
        flag 6 (0x40L): vm.supportIdError
        flag 7 (0x80L): vm.callLoading
        flag 8 (0x100L): vm.email
        flag 9 (0x200L): vm.reviewer
        flag 10 (0x400L): invalidate all
        flag 11 (0x800L): vm.callLoading.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): vm.callLoading.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): vm.reviewer ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): vm.reviewer ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): vm.callError.get() == null ? View.GONE : View.VISIBLE
        flag 16 (0x10000L): vm.callError.get() == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
