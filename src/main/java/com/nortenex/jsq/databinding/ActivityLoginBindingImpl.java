/*
 * Binds the login layout by mapping its root and nineteen id'd views into a twenty-slot array and
 * passing them to the base constructor. Nothing in the layout is computed from the model, so the
 * dirty-flag cycle only records that a rebind was asked for and clears that record when the pass
 * runs.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_login with no expressions: the model is only stored.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the bindings array. Slot 0 is left for the root, so nineteen
        // ids fill slots 1 to 19 and mapBindings is asked for 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_view_back, 1);
        sViewsWithIds.put(R.id.login_view_type_background, 2);
        sViewsWithIds.put(R.id.login_view_switch_username, 3);
        sViewsWithIds.put(R.id.login_view_switch_number, 4);
        sViewsWithIds.put(R.id.login_view_type_username, 5);
        sViewsWithIds.put(R.id.login_view_username, 6);
        sViewsWithIds.put(R.id.login_view_username_clean, 7);
        sViewsWithIds.put(R.id.login_view_password, 8);
        sViewsWithIds.put(R.id.login_view_password_clean, 9);
        sViewsWithIds.put(R.id.login_view_password_check, 10);
        sViewsWithIds.put(R.id.login_view_type_number, 11);
        sViewsWithIds.put(R.id.login_view_number, 12);
        sViewsWithIds.put(R.id.login_view_number_clean, 13);
        sViewsWithIds.put(R.id.login_view_number_code, 14);
        sViewsWithIds.put(R.id.login_view_number_get_code, 15);
        sViewsWithIds.put(R.id.login_view_btn_commit, 16);
        sViewsWithIds.put(R.id.login_view_btn_login_visitor, 17);
        sViewsWithIds.put(R.id.login_view_forgot, 18);
        sViewsWithIds.put(R.id.login_view_register, 19);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the array, then the private constructor hands
        // the slots on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, not slot order: loginViewBtnCommit, the
        // second parameter, comes from slot 16 because login_view_btn_commit was put at 16 above.
        // A cast that does not match the view type in the layout throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, then setRootTag stores this binding on the root
        // so it can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 5 is accepted; any other id returns false and leaves the model
        // untouched. A value of another type under id 5 fails the cast.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.LoginViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
