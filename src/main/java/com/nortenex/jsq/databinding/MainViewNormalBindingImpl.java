/*
 * Concrete binding for main_view_normal. A static table gives each child view id a slot, and the
 * public constructor fills a 25-slot array from the inflated tree. The private constructor then
 * passes those slots to the parent class in its field order. Rebinding is driven by mDirtyFlags
 * under the object's lock: invalidateAll sets it and schedules a pass, executeBindings clears it,
 * and hasPendingBindings reports whether it is set. The pass writes nothing to the views; it only
 * resets the flags.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class MainViewNormalBindingImpl extends MainViewNormalBinding {

    /**
     * Null because no included sub-layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root and
        // this table fills slots 1 to 24, which is why mapBindings is sized 25.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_view_normal_info, 1);
        sViewsWithIds.put(R.id.main_view_normal_contact, 2);
        sViewsWithIds.put(R.id.main_view_normal_tiff, 3);
        sViewsWithIds.put(R.id.main_view_normal_upload, 4);
        sViewsWithIds.put(R.id.main_view_normal_download, 5);
        sViewsWithIds.put(R.id.main_view_normal_delay, 6);
        sViewsWithIds.put(R.id.main_view_normal_rtl_banner, 7);
        sViewsWithIds.put(R.id.main_view_normal_banner_text, 8);
        sViewsWithIds.put(R.id.main_view_nomal_center, 9);
        sViewsWithIds.put(R.id.main_view_normal_progress, 10);
        sViewsWithIds.put(R.id.main_view_normal_node, 11);
        sViewsWithIds.put(R.id.main_view_normal_node_ico, 12);
        sViewsWithIds.put(R.id.main_view_normal_node_name, 13);
        sViewsWithIds.put(R.id.next_arrow, 14);
        sViewsWithIds.put(R.id.main_view_normal_config, 15);
        sViewsWithIds.put(R.id.main_view_nomal_chose_proxy_mode, 16);
        sViewsWithIds.put(R.id.main_view_nomal_chose_connect_mode, 17);
        sViewsWithIds.put(R.id.main_view_normal_app_list_main, 18);
        sViewsWithIds.put(R.id.main_view_normal_app_list_title, 19);
        sViewsWithIds.put(R.id.main_view_normal_app_list, 20);
        sViewsWithIds.put(R.id.main_view_normal_navigation, 21);
        sViewsWithIds.put(R.id.main_view_normal_app_dot, 22);
        sViewsWithIds.put(R.id.main_view_normal_buy, 23);
        sViewsWithIds.put(R.id.main_view_normal_switch, 24);
    }

    public MainViewNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the filled array as an argument, because a
        // this(...) call must come first and cannot be preceded by other statements.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private MainViewNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order. For example,
        // R.id.main_view_nomal_center is put at slot 9 above, so bindings[9] is the first view
        // argument and becomes mainViewNomalCenter.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[23]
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
        // Clears the root view's plain tag before setRootTag records this binding on that view.
        this.mainViewNormalRoot.setTag(null);
        // Records this binding on the root view, so a later lookup from that view finds this
        // instance.
        setRootTag(root);
        // Runs last, after every field is assigned. It replaces the all-ones starting value of
        // mDirtyFlags with a nonzero flag and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings resets the
                // flags to 0.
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
            // A null model passes the cast, but an object of another type throws
            // ClassCastException.
            setModel((com.nortenex.jsq.variable.MainViewModel) variable);
        }
        else {
            // Every id other than 5 is reported back as not handled, and the model is left
            // unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.nortenex.jsq.variable.MainViewModel Model) {
        // Only stores the reference: it sets no dirty bit and requests no rebind.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes a count of 0), so this always
        // reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock is the whole pass; after it, hasPendingBindings
            // returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
