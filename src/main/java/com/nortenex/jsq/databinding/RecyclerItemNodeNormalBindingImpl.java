/*
 * Binds a node row of the normal list from a Nodes model: setModel stores it and marks bit 0x1,
 * invalidateAll marks bit 0x2, and each requests a rebind. executeBindings takes and clears the
 * flags under the lock, then reads area_icon and area_name once and pushes them to the icon and
 * name views. The other three views get nothing from here.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for a normal node row: the area name and icon come from the model (a Nodes); the adapter
 * sets the ping text and the selected mark itself.
 */
public class RecyclerItemNodeNormalBindingImpl extends RecyclerItemNodeNormalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers in the six-entry array; slot 0 is the root RelativeLayout.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_node_normal_icon, 1);
        sViewsWithIds.put(R.id.item_node_normal_name, 2);
        sViewsWithIds.put(R.id.item_node_normal_ms, 3);
        sViewsWithIds.put(R.id.item_node_normal_select, 4);
        sViewsWithIds.put(R.id.item_node_selected, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public RecyclerItemNodeNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecyclerItemNodeNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parameter order: the ms view in slot 3 is passed before the name view
        // in slot 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        // Only the two views that executeBindings writes to have their tags cleared, along with
        // the root below.
        this.itemNodeNormalIcon.setTag(null);
        this.itemNodeNormalName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1: model changed, 0x2: full rebind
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
        // Id 5 is the only variable this layout takes, and the same id goes to
        // notifyPropertyChanged in setModel. Other ids return false and change nothing.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.pojo.Nodes) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.pojo.Nodes Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setModel that runs during the pass sets a
            // fresh bit. That causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortenex.jsq.pojo.Nodes model = mModel;
        java.lang.String modelGetArea_icon = null;
        java.lang.String modelGetArea_name = null;

        // 0x3 covers both bits. For example, after setModel alone the flags are 0x1, and 0x1 & 0x3
        // = 1, so the views are updated.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null model leaves both strings null, and they are still passed on below.
                if (model != null) {
                    // read model.area_icon
                    modelGetArea_icon = model.getArea_icon();
                    // read model.area_name
                    modelGetArea_name = model.getArea_name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.nortenex.jsq.ui.NodeActivity.loadAreaIco(this.itemNodeNormalIcon, modelGetArea_icon);
            // TextViewBindingAdapter.setText skips the call when the text is unchanged, so
            // rebinding the same name leaves the view alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemNodeNormalName, modelGetArea_name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
