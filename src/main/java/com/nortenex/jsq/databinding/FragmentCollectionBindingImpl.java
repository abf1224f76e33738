/*
 * Concrete binding for fragment_collection with no variables or expressions. The constructor
 * collects the views, and the flag methods only track whether a rebind is pending. mapBindings
 * fills a four-slot array, with slot 0 as the root and slots 1 to 3 as the views listed in
 * sViewsWithIds, and the private constructor hands these to the superclass. executeBindings does
 * nothing but clear the flags, so hasPendingBindings turns false after the first pass.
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

public class FragmentCollectionBindingImpl extends FragmentCollectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot in the bindings array where mapBindings places the view with that
        // id. The 4 passed to mapBindings is one more than the highest slot.
        sViewsWithIds.put(R.id.noItemView, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.collection_view_recycler, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentCollectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , bindings[3] != null ? (androidx.recyclerview.widget.RecyclerView) bindings[3] : null
            , (android.widget.ImageView) bindings[2]
            , bindings[1] != null ? (android.widget.RelativeLayout) bindings[1] : null
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag removes the binding marker the layout put on the root; setRootTag then
        // stores this binding on root so it can be found from the view.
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
