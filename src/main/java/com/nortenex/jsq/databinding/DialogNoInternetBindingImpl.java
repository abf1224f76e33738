/*
 * Concrete binding for dialog_no_internet. A static table gives each view id a slot, mapBindings
 * fills an array of views from the inflated tree, and the private constructor casts those slots
 * into the parent's fields. The layout binds no variables or expressions, so the dirty flag only
 * records whether a rebind is pending, and executeBindings just clears it.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogNoInternetBindingImpl extends DialogNoInternetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root layout, so the ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_notice_bg, 1);
        sViewsWithIds.put(R.id.dialog_notice_title, 2);
        sViewsWithIds.put(R.id.dialog_notice_content, 3);
        sViewsWithIds.put(R.id.dialog_update_view_two, 4);
        sViewsWithIds.put(R.id.dialog_internet_cancel, 5);
        sViewsWithIds.put(R.id.dialog_internet_setting, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public DialogNoInternetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 is one root slot plus six id slots, and it must be larger than the
        // highest slot number in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogNoInternetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters. For example, the cancel button is
        // in slot 5 but is the first view argument. A layout whose view at one of these ids has a
        // different type would fail the cast.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, which was needed only to find the root while mapping, then stores
        // this binding on the root view so it can be looked up from that view later.
        this.rootLayout.setTag(null);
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
    /**
     * Starts with all bits set, but the constructor's invalidateAll sets it to 1 straight away. A
     * new binding therefore reports a pending rebind until executeBindings runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
