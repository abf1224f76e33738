/*
 * Connects the activity_validate_number layout to its view model. The public constructor maps the
 * inflated tree into a five-slot array, hands four slots to the base class as typed views and
 * keeps the root. setVariable and setModel only store the model, and executeBindings only clears
 * mDirtyFlags, so nothing the model holds is ever written to the views. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags and each touches it under this object's
 * lock.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_validate_number with no expressions: the model is only stored.
 */
public class ActivityValidateNumberBindingImpl extends ActivityValidateNumberBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root, so the
        // array needs five entries.
        sViewsWithIds.put(R.id.validate_number_view_back, 1);
        sViewsWithIds.put(R.id.validate_number_view_number_info, 2);
        sViewsWithIds.put(R.id.validate_number_code, 3);
        sViewsWithIds.put(R.id.validate_number_view_getcode, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityValidateNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityValidateNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the base constructor's parameter order: slot 3 is the
        // VerifyCodeView, 1 the back ImageView, 4 the Button and 2 the TextView; a mismatch throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.nortenex.jsq.views.VerifyCodeView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings report true until the scheduled
                // rebind clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false and leaves the model
        // unchanged.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.ValidateNumberViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.ValidateNumberViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
