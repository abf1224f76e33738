/*
 * Concrete binding for dialog_permission. A static id-to-slot table lets mapBindings gather the
 * root and four views into an array, and the private constructor casts each slot into the parent's
 * fields. With nothing bound to the views, the dirty flag only tracks whether executeBindings is
 * still pending, and running it clears the flag.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogPermissionBindingImpl extends DialogPermissionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and the four ids use slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_permission_bg, 1);
        sViewsWithIds.put(R.id.dialog_permission_title, 2);
        sViewsWithIds.put(R.id.dialog_permission_content, 3);
        sViewsWithIds.put(R.id.dialog_permission_yes, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public DialogPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 must exceed the highest slot used, which is 4, so every mapped view
        // fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The content text view is in slot 3 but is passed before the title in slot 2, because the
        // arguments follow the parent's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Drops the tag that marked the root for mapping, then links this binding to the root
        // view.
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
     * The constructor's invalidateAll overwrites this all-ones value with 1 immediately after it
     * is set.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
