/*
 * Binds the user screen by mapping its root and forty-nine id'd views into a fifty-slot array and
 * handing them to the ActivityUserBinding constructor. No view reads the model, so setModel only
 * stores it. The dirty flags just track that a rebind was asked for and has run.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_user with no expressions: the model is only stored.
 */
public class ActivityUserBindingImpl extends ActivityUserBinding  {

    /**
     * No layouts are included, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run 1 to 49 in table order, with 0 for the root. Adding an id'd view means a new
        // slot here, a matching argument in the constructor call and a larger count in
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.info_view_back, 1);
        sViewsWithIds.put(R.id.info_view_head, 2);
        sViewsWithIds.put(R.id.info_view_name, 3);
        sViewsWithIds.put(R.id.info_view_switch_login, 4);
        sViewsWithIds.put(R.id.info_view_login, 5);
        sViewsWithIds.put(R.id.info_view_no_login, 6);
        sViewsWithIds.put(R.id.info_view_no_login_go, 7);
        sViewsWithIds.put(R.id.info_view_go_login, 8);
        sViewsWithIds.put(R.id.info_view_normal, 9);
        sViewsWithIds.put(R.id.info_view_normal_time, 10);
        sViewsWithIds.put(R.id.info_view_super, 11);
        sViewsWithIds.put(R.id.info_view_super_time, 12);
        sViewsWithIds.put(R.id.info_view_go_shop, 13);
        sViewsWithIds.put(R.id.info_view_dev, 14);
        sViewsWithIds.put(R.id.info_view_dev_connect, 15);
        sViewsWithIds.put(R.id.memberButton, 16);
        sViewsWithIds.put(R.id.i1, 17);
        sViewsWithIds.put(R.id.i56, 18);
        sViewsWithIds.put(R.id.rtlSignIn, 19);
        sViewsWithIds.put(R.id.icon, 20);
        sViewsWithIds.put(R.id.info_view_sign_in, 21);
        sViewsWithIds.put(R.id.signin_dot, 22);
        sViewsWithIds.put(R.id.rtlShare, 23);
        sViewsWithIds.put(R.id.icon2, 24);
        sViewsWithIds.put(R.id.share, 25);
        sViewsWithIds.put(R.id.share_dot, 26);
        sViewsWithIds.put(R.id.info_view_line, 27);
        sViewsWithIds.put(R.id.info_view_point, 28);
        sViewsWithIds.put(R.id.info_view_point_r1, 29);
        sViewsWithIds.put(R.id.info_view_point_r2, 30);
        sViewsWithIds.put(R.id.info_view_point_blue_dot, 31);
        sViewsWithIds.put(R.id.info_view_point_r4, 32);
        sViewsWithIds.put(R.id.info_view_reward_point, 33);
        sViewsWithIds.put(R.id.info_view_invite_code, 34);
        sViewsWithIds.put(R.id.info_view_invite_code_r1, 35);
        sViewsWithIds.put(R.id.info_view_invite_code_r2, 36);
        sViewsWithIds.put(R.id.info_view_binding, 37);
        sViewsWithIds.put(R.id.info_view_binding_r1, 38);
        sViewsWithIds.put(R.id.info_view_order, 39);
        sViewsWithIds.put(R.id.info_view_refund, 40);
        sViewsWithIds.put(R.id.info_view_share, 41);
        sViewsWithIds.put(R.id.info_view_feedback, 42);
        sViewsWithIds.put(R.id.info_view_help, 43);
        sViewsWithIds.put(R.id.info_view_about, 44);
        sViewsWithIds.put(R.id.info_view_log, 45);
        sViewsWithIds.put(R.id.info_view_device_info, 46);
        sViewsWithIds.put(R.id.info_view_bottom, 47);
        sViewsWithIds.put(R.id.info_view_logout, 48);
        sViewsWithIds.put(R.id.info_view_app_version, 49);
    }
    /**
     * This is the layout root in slot 0. It is typed as RelativeLayout, so the root of
     * activity_user must be one or the cast in the constructor fails.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 50 is one more than the highest slot, 49, so every id in the table fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ActivityUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields means nothing in the layout is observed. Arguments follow
        // ActivityUserBinding's parameter order, not slot order: info_view_back, put at slot 1, is
        // the seventh argument, and info_view_app_version, at slot 49, is the sixth. Each cast
        // must match the view type in the layout, or ClassCastException is thrown while
        // constructing.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.view.View) bindings[27]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[22]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping is done, and setRootTag then records this binding
        // on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones starting flags with 0x2 and asks for the first pass, which does
        // nothing beyond clearing them.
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
        // True from construction until executeBindings clears the flags; invalidateAll makes it
        // true again.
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
        // Id 5 is the only one handled, and it must carry an InfoViewModel or null. Any other id
        // returns false without touching mModel.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.InfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.InfoViewModel Model) {
        // Only the field changes: no dirty bit is set and no rebind is requested, so
        // hasPendingBindings stays as it was.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to, so every change report is
        // declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, under the same lock used by invalidateAll and hasPendingBindings.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
