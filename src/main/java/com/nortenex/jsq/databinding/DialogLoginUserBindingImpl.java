/*
 * Fills DialogLoginUserBinding by resolving the dialog_login_user views from an inflated tree and
 * keeping a one-bit dirty flag. The public constructor maps the root and six identified views into
 * an array. The private one hands them to the parent by slot, registers itself on the root and
 * marks itself dirty. executeBindings only clears the flag because the layout declares nothing to
 * bind.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogLoginUserBindingImpl extends DialogLoginUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_login_bg, 1);
        sViewsWithIds.put(R.id.dialog_lock_title, 2);
        sViewsWithIds.put(R.id.dialog_lock_content, 3);
        sViewsWithIds.put(R.id.dialog_update_view_two, 4);
        sViewsWithIds.put(R.id.dialog_user_login_cancel, 5);
        sViewsWithIds.put(R.id.dialog_user_login_login, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogLoginUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus six IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogLoginUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. Slots must follow sViewsWithIds; for example, bindings[1] is
        // R.id.dialog_login_bg and becomes the ImageView argument.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the flag is set to 1 and a rebind is requested.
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
            // A non-zero value means work is pending; only bit 1 is ever used.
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
            // With nothing to apply to the views, executing only clears the flag, so
            // hasPendingBindings reports false next time.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
