/*
 * Fills in the safe-and-account binding. A static table gives each of eleven view ids a slot from
 * 1 to 11, the mapping pass collects the views into a 12-slot array with the root at 0, and the
 * constructor passes them to the parent as typed views. A model can be stored, but executeBindings
 * only clears the dirty flag, so the views are not filled from it here. That flag is the only
 * mutable shared state, and it is guarded by the object's lock.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class ActivitySafeAndAccountBindingImpl extends ActivitySafeAndAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.safe_view_back, 1);
        sViewsWithIds.put(R.id.safe_view_username, 2);
        sViewsWithIds.put(R.id.safe_view_username_copy_iv, 3);
        sViewsWithIds.put(R.id.safe_tv_username, 4);
        sViewsWithIds.put(R.id.safe_view_phone, 5);
        sViewsWithIds.put(R.id.safe_view_phone_iv, 6);
        sViewsWithIds.put(R.id.safe_tv_phone, 7);
        sViewsWithIds.put(R.id.safe_view_email, 8);
        sViewsWithIds.put(R.id.safe_view_email_iv, 9);
        sViewsWithIds.put(R.id.safe_tv_email, 10);
        sViewsWithIds.put(R.id.safe_view_changer_password, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySafeAndAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one more than the highest slot in sViewsWithIds, so every listed view has room,
        // with slot 0 left for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySafeAndAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order. For example,
        // safeTvEmail comes first and is taken from slot 10.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right after construction, so a rebind is scheduled as soon as
        // the views are wired.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 replaces the all-ones start value; hasPendingBindings only tests for
                // nonzero.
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
        // Id 5 selects the model. Any other id returns false without changing anything.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.SafeAndAccountModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.SafeAndAccountModel Model) {
        // Stores the reference only, without setting a dirty bit or requesting a rebind.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields were registered with the base class.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to zero makes hasPendingBindings false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
