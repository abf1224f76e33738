/*
 * Connects the register screen layout's 25 views to a binding object. A static table gives each
 * view id a slot, the base class's mapping pass fills an array by those slots, and the constructor
 * hands the entries to the parent class as typed views. A RegisterViewModel can be stored through
 * setVariable or setModel, but the rebind pass only clears the dirty flag, so this class never
 * writes a view from the model. The dirty flag is the only mutable state it shares across calls,
 * and it is read and written under the object's own lock.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class ActivityRegisterBindingImpl extends ActivityRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 1 because slot 0 is kept for the root view. The highest slot, 24,
        // is why the mapping pass below asks for an array of 25.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.register_view_back, 1);
        sViewsWithIds.put(R.id.register_view_ll_rule_text, 2);
        sViewsWithIds.put(R.id.rule_title, 3);
        sViewsWithIds.put(R.id.rule_text, 4);
        sViewsWithIds.put(R.id.register_view_ll_username, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.register_view_username, 7);
        sViewsWithIds.put(R.id.register_view_username_tick, 8);
        sViewsWithIds.put(R.id.register_view_username_tip, 9);
        sViewsWithIds.put(R.id.register_view_ll_password, 10);
        sViewsWithIds.put(R.id.register_view_password, 11);
        sViewsWithIds.put(R.id.register_view_ll_password2, 12);
        sViewsWithIds.put(R.id.register_view_password_two, 13);
        sViewsWithIds.put(R.id.register_view_ll_area_code, 14);
        sViewsWithIds.put(R.id.register_view_area_code, 15);
        sViewsWithIds.put(R.id.register_view_ll_number, 16);
        sViewsWithIds.put(R.id.register_view_number, 17);
        sViewsWithIds.put(R.id.register_view_ll_code, 18);
        sViewsWithIds.put(R.id.register_view_code, 19);
        sViewsWithIds.put(R.id.register_view_get_code, 20);
        sViewsWithIds.put(R.id.register_view_btn_commit, 21);
        sViewsWithIds.put(R.id.register_view_show_code, 22);
        sViewsWithIds.put(R.id.register_view_show, 23);
        sViewsWithIds.put(R.id.register_view_show_code_text, 24);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Public entry point. mapBindings walks the inflated tree under root and puts each view whose
     * id appears in sViewsWithIds into the slot given there, with the root at slot 0.
     */
    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must agree with the view type in the layout, and the argument order must match the
     * parent constructor's parameters. A wrong slot either throws ClassCastException or wires a
     * field to the wrong view. The leading 0 is the count of observable local fields, which is why
     * onFieldChange never reports a change.
     */
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[21]
            , (android.widget.EditText) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root layout's tag is cleared so that setRootTag can record this binding on root;
        // later lookups of the binding from that view then resolve to this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Scheduling a first rebind from the constructor makes hasPendingBindings report true
        // until executeBindings has run once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set, replacing the all-ones start value. Any nonzero value is
                // enough for hasPendingBindings, and executeBindings resets it to zero.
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
        // 5 is the variable id for the model. Any other id leaves the binding unchanged and
        // returns false, so the caller knows the value was not accepted. A value of the wrong type
        // under id 5 fails the cast with ClassCastException.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.RegisterViewModel Model) {
        // Only the reference is stored; no dirty bit is set and no rebind is requested here.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, executing bindings amounts to marking everything clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
