/*
 * Concrete fragment_node_super binding without variables or expressions. The constructor asks
 * mapBindings for a seven-slot array, with the root at 0 and the six id-mapped views at 1 to 6. It
 * passes them to the superclass in the superclass's parameter order, which differs from slot
 * order. After that only the dirty flag matters: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without updating any view.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class FragmentNodeSuperBindingImpl extends FragmentNodeSuperBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.node_view_ll_search, 1);
        sViewsWithIds.put(R.id.node_view_super_iv_search_ico, 2);
        sViewsWithIds.put(R.id.node_view_super_search, 3);
        sViewsWithIds.put(R.id.node_view_super_search_clean, 4);
        sViewsWithIds.put(R.id.node_view_super_collection, 5);
        // Slots follow the order the ids are listed here. The superclass receives them as 6, 1, 5,
        // 2, 3, 4, so changing a slot means changing the matching bindings index below, and the 7
        // given to mapBindings must stay above the highest slot.
        sViewsWithIds.put(R.id.node_view_expandable_list, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentNodeSuperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentNodeSuperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , bindings[6] != null ? (android.widget.ExpandableListView) bindings[6] : null
            , bindings[1] != null ? (android.widget.LinearLayout) bindings[1] : null
            , bindings[5] != null ? (android.widget.RelativeLayout) bindings[5] : null
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // Slot 0 holds the root, which must be a RelativeLayout or this cast fails.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x1. The requested rebind then
        // clears it through executeBindings.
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
