/*
 * Concrete binding for recycler_item_node_super: mapBindings fills a nine-slot array with the root
 * and eight id'd views, and the constructor passes them to the base class. No view takes a value
 * from the model, so executeBindings only clears the dirty flag and setModel only stores the
 * reference.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for recycler_item_node_super with no expressions: the model is only stored.
 */
public class RecyclerItemNodeSuperBindingImpl extends RecyclerItemNodeSuperBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each number is the view's slot in the bindings array, slot 0 being the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_node_super_child_main, 1);
        sViewsWithIds.put(R.id.item_node_super_icon, 2);
        sViewsWithIds.put(R.id.item_node_super_name, 3);
        sViewsWithIds.put(R.id.item_node_super_ms, 4);
        sViewsWithIds.put(R.id.item_node_load_view, 5);
        sViewsWithIds.put(R.id.icon_db, 6);
        sViewsWithIds.put(R.id.item_node_super_select, 7);
        sViewsWithIds.put(R.id.item_node_super_click, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public RecyclerItemNodeSuperBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RecyclerItemNodeSuperBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parameter order: iconDb in slot 6 is passed first, and the click view
        // in slot 8 is passed fourth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (com.nortenex.jsq.views.NodeLoadView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind, but nothing in executeBindings reads which bit is
                // set.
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
        // Id 5 is the model; any other id returns false.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.pojo.Nodes.NodeBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.pojo.Nodes.NodeBean Model) {
        // Unlike the title binding, this sets no dirty bit, announces no change and requests no
        // rebind, so a new model alone never changes the views.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroing the flag is the whole pass; hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
