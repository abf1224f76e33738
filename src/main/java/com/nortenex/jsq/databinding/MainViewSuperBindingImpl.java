/*
 * Concrete binding for main_view_super. A static id-to-slot table drives mapBindings, which fills
 * a 25-slot array from the tree. The private constructor passes those slots to the parent in its
 * field order. mDirtyFlags, guarded by the object's lock, tracks pending work: invalidateAll sets
 * it and requests a rebind, executeBindings resets it to zero, and hasPendingBindings tests it.
 * The model is stored but not applied to any view.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class MainViewSuperBindingImpl extends MainViewSuperBinding {

    /**
     * No included sub-layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Assigns slots 1 to 24 to child ids; slot 0 belongs to the root, which gives the array
        // size of 25 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_view_super_info, 1);
        sViewsWithIds.put(R.id.main_view_super_contact, 2);
        sViewsWithIds.put(R.id.main_view_super_tiff, 3);
        sViewsWithIds.put(R.id.main_view_super_upload, 4);
        sViewsWithIds.put(R.id.main_view_super_download, 5);
        sViewsWithIds.put(R.id.main_view_super_delay, 6);
        sViewsWithIds.put(R.id.main_view_super_rtl_banner, 7);
        sViewsWithIds.put(R.id.main_view_super_banner_text, 8);
        sViewsWithIds.put(R.id.main_view_super_center, 9);
        sViewsWithIds.put(R.id.main_view_super_progress, 10);
        sViewsWithIds.put(R.id.main_view_super_node, 11);
        sViewsWithIds.put(R.id.main_view_super_node_ico, 12);
        sViewsWithIds.put(R.id.main_view_super_node_name, 13);
        sViewsWithIds.put(R.id.next_arrow, 14);
        sViewsWithIds.put(R.id.main_view_super_config, 15);
        sViewsWithIds.put(R.id.main_view_super_chose_proxy_mode, 16);
        sViewsWithIds.put(R.id.main_view_super_chose_connect_mode, 17);
        sViewsWithIds.put(R.id.main_view_super_app_list_main, 18);
        sViewsWithIds.put(R.id.main_view_super_app_list_title, 19);
        sViewsWithIds.put(R.id.main_view_super_app_list, 20);
        sViewsWithIds.put(R.id.main_view_super_navigation, 21);
        sViewsWithIds.put(R.id.main_view_super_app_dot, 22);
        sViewsWithIds.put(R.id.main_view_super_buy, 23);
        sViewsWithIds.put(R.id.main_view_super_switch, 24);
    }

    public MainViewSuperBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has to be built inside the argument list because the this(...) call must be
        // the constructor's first statement.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private MainViewSuperBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters. For example, the first argument is
        // bindings[22], which the table above assigns to R.id.main_view_super_app_dot, and
        // mainViewSuperCenter is filled from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.nortenex.jsq.views.MainProgressView) bindings[10]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            );
        // Removes the root view's plain tag, and the next line then stores this binding on that
        // view.
        this.mainViewSuperRoot.setTag(null);
        // Lets a later lookup from the root view return this same binding instance.
        setRootTag(root);
        // Must follow the field assignments. It overwrites the all-ones starting value of
        // mDirtyFlags and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means work is pending until executeBindings sets the flags to
                // 0.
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
        // 5 is the variable id of "model"
        if (5 == variableId) {
            // The cast accepts null but throws ClassCastException for any object that is not a
            // MainViewModel.
            setModel((com.nortenex.jsq.variable.MainViewModel) variable);
        }
        else {
            // Every other id returns false, and the model is left untouched.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.nortenex.jsq.variable.MainViewModel Model) {
        // Only stores the model; it neither marks anything dirty nor requests a rebind.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, no field change can ever schedule a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the entire pass, so hasPendingBindings stays false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
