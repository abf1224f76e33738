/*
 * Concrete binding for activity_forgot: it maps 21 view ids into slots, reorders them into the
 * base class's alphabetical parameter order and tracks a single dirty flag. Construction tags the
 * root with this binding and ends with invalidateAll, which sets the flag and requests a rebind.
 * executeBindings only clears the flag, since the layout binds no expressions, and setModel stores
 * the model without marking anything dirty.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_forgot with no expressions: the model is only stored.
 */
public class ActivityForgotBindingImpl extends ActivityForgotBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow layout order from 1 (forgot_view_back) to 21 (forgot_view_btn_commit);
     * slot 0 is reserved for the root RelativeLayout, and each number here must match the index
     * used in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.forgot_view_back, 1);
        sViewsWithIds.put(R.id.forgot_view_switch_phone, 2);
        sViewsWithIds.put(R.id.forgot_view_switch_email, 3);
        sViewsWithIds.put(R.id.forgot_view_phone, 4);
        sViewsWithIds.put(R.id.forgot_view_ll_area_code, 5);
        sViewsWithIds.put(R.id.forgot_view_area_code, 6);
        sViewsWithIds.put(R.id.forgot_view_edit_phone, 7);
        sViewsWithIds.put(R.id.forgot_view_phone_code, 8);
        sViewsWithIds.put(R.id.forgot_view_get_phone_code, 9);
        sViewsWithIds.put(R.id.forgot_view_phone_password, 10);
        sViewsWithIds.put(R.id.forgot_view_phone_password_clean, 11);
        sViewsWithIds.put(R.id.forgot_view_phone_password_check, 12);
        sViewsWithIds.put(R.id.forgot_view_email, 13);
        sViewsWithIds.put(R.id.forgot_view_edit_email, 14);
        sViewsWithIds.put(R.id.forgot_view_email_code, 15);
        sViewsWithIds.put(R.id.forgot_view_get_email_code, 16);
        sViewsWithIds.put(R.id.forgot_view_email_password, 17);
        sViewsWithIds.put(R.id.forgot_view_email_password_clean, 18);
        sViewsWithIds.put(R.id.forgot_view_email_password_check, 19);
        sViewsWithIds.put(R.id.forgot_view_contact, 20);
        sViewsWithIds.put(R.id.forgot_view_btn_commit, 21);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityForgotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: the root plus the 21 ids in sViewsWithIds; adding an id means raising this
        // count and extending the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityForgotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument, forgotViewAreaCode, takes bindings[6] because forgot_view_area_code
        // is slot 6, and the last, forgotViewSwitchPhone, takes bindings[2]; each cast must match
        // the view type at that slot or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag associates the root with this binding for
        // later bind calls.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all 21 fields and the root are set, so the rebind it schedules sees a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns exactly 0x2, dropping earlier bits; hasPendingBindings stays true until
                // executeBindings clears it.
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
        // Only variable id 5 is handled and cast to ForgotViewModel; any other id returns false
        // with mModel unchanged.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.ForgotViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.ForgotViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole binding pass for this layout.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
