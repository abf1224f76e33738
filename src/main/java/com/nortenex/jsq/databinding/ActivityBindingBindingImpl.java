/*
 * Concrete data binding for the binding-screen layout. It finds the root RelativeLayout and seven
 * id-tagged child views, passes them to the abstract binding's fields and keeps a dirty-flag word.
 * The model is stored but read by no expression, so a rebind only clears the flags.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class ActivityBindingBindingImpl extends ActivityBindingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; these seven ids fill slots 1 to 7 of the 8-element array built by
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.binding_view_back, 1);
        sViewsWithIds.put(R.id.binding_view_title, 2);
        sViewsWithIds.put(R.id.binding_view_iv, 3);
        sViewsWithIds.put(R.id.binding_view_tv, 4);
        sViewsWithIds.put(R.id.binding_view_tv2, 5);
        sViewsWithIds.put(R.id.binding_view_tv3, 6);
        sViewsWithIds.put(R.id.binding_view_commit, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order differs from slot order: bindingViewCommit comes from slot 7 and
        // bindingViewTitle from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted, and the value is cast to BindingViewModel, so a value of
        // another type throws ClassCastException.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.BindingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.BindingViewModel Model) {
        // Stores the model without marking anything dirty.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, the only work is resetting the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
