/*
 * Concrete binding for the dialog_purchase_package layout. Construction maps the tree into seven
 * slots, hands six typed views to the base class, keeps the RelativeLayout root and schedules one
 * rebind. There is no model or observer: setVariable stores nothing, onFieldChange reports
 * nothing, and executeBindings just clears mDirtyFlags. One invalidateAll followed by one rebind
 * is therefore the whole life cycle.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for dialog_purchase_package with no variables or expressions; binding only clears the
 * dirty flag.
 */
public class DialogPurchasePackageBindingImpl extends DialogPurchasePackageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Six ids fill slots 1 to 6; with the root at slot 0, mapBindings gets a count of seven.
        sViewsWithIds.put(R.id.dialog_login_bg, 1);
        sViewsWithIds.put(R.id.dialog_lock_title, 2);
        sViewsWithIds.put(R.id.dialog_lock_content, 3);
        sViewsWithIds.put(R.id.dialog_update_view_two, 4);
        sViewsWithIds.put(R.id.dialog_purchase_cancel, 5);
        sViewsWithIds.put(R.id.dialog_purchase_purchase, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogPurchasePackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogPurchasePackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor: dialog_lock_content (3), dialog_lock_title (2),
        // dialog_login_bg (1), cancel (5), purchase (6), dialog_update_view_two (4); changing an
        // index or the base parameter order breaks the casts.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the scheduled rebind runs executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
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
