/*
 * Concrete binding for the dialog_switch_proxy layout. A static table gives each of eight view ids
 * a slot in an array, which the base class's mapBindings fills by walking the inflated tree. The
 * private constructor then hands those slots to the superclass. There are no variables or
 * observable fields, so the dirty-flag cycle only records that a rebind was requested and clears
 * the flag when it runs.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogSwitchProxyBindingImpl extends DialogSwitchProxyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root view, so ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_switch_proxy_all, 1);
        sViewsWithIds.put(R.id.title1, 2);
        sViewsWithIds.put(R.id.dialog_switch_proxy_all_ico, 3);
        sViewsWithIds.put(R.id.dialog_switch_proxy_chose, 4);
        sViewsWithIds.put(R.id.title2, 5);
        sViewsWithIds.put(R.id.dialog_switch_proxy_chose_ico, 6);
        sViewsWithIds.put(R.id.dialog_switch_proxy_chose_yes, 7);
        sViewsWithIds.put(R.id.dialog_switch_proxy_chose_setting, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogSwitchProxyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 9 covers eight id slots plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogSwitchProxyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // dialogSwitchProxyChoseSetting is slot 8 but the fifth view argument.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view. invalidateAll runs after the
        // mDirtyFlags initializer, so construction ends with the flag at 1 and a rebind requested.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
