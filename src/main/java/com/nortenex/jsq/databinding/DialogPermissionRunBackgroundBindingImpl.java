/*
 * Concrete binding for dialog_permission_run_background. A static table maps six view ids to slots
 * 1 to 6, mapBindings collects the views into a seven-entry array with the root at slot 0, and the
 * private constructor casts each slot into the matching parent field. No variables are bound, so
 * rebinding only clears the dirty flag.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogPermissionRunBackgroundBindingImpl extends DialogPermissionRunBackgroundBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is left free for the root, and these ids fill slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_permission_bg, 1);
        sViewsWithIds.put(R.id.dialog_permission_title, 2);
        sViewsWithIds.put(R.id.dialog_permission_content, 3);
        sViewsWithIds.put(R.id.dialog_update_view_two, 4);
        sViewsWithIds.put(R.id.dialog_permission_cancel, 5);
        sViewsWithIds.put(R.id.dialog_permission_allow, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public DialogPermissionRunBackgroundBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 is the root slot plus six id slots, which is one more than the highest slot
        // number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogPermissionRunBackgroundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The allow button is in slot 6 but is the first argument, and cancel in slot 5 is the
        // third, following the parent's parameter order. A view of another type at one of these
        // ids would throw on its cast.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's mapping tag, then records this binding on the root view for later
        // lookup.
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
        // Reports success for any variable id without storing it, because the layout has no
        // variables.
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
     * Reset to 1 by the constructor's call to invalidateAll, so a new instance reports a pending
     * rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
