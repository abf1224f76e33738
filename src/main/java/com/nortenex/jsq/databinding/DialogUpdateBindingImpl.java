/*
 * Concrete binding for the dialog_update layout. A static table gives each of 23 view ids a slot
 * in an array, and the base class's mapBindings fills that array from the inflated tree. The
 * private constructor then casts the slots into the superclass's view fields. The binding has no
 * variables, observable fields or expressions, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear a dirty flag.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is left for the root RelativeLayout, so ids are numbered 1 to 23 in the order the
        // table lists them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_update_bg, 1);
        sViewsWithIds.put(R.id.dialog_update_error, 2);
        sViewsWithIds.put(R.id.dialog_update_view_trying, 3);
        sViewsWithIds.put(R.id.dialog_update_trying_title, 4);
        sViewsWithIds.put(R.id.dialog_update_trying_content, 5);
        sViewsWithIds.put(R.id.dialog_update_trying_cancel, 6);
        sViewsWithIds.put(R.id.dialog_update_trying_commit, 7);
        sViewsWithIds.put(R.id.dialog_update_view_updating, 8);
        sViewsWithIds.put(R.id.dialog_updating_title, 9);
        sViewsWithIds.put(R.id.dialog_updating_progress, 10);
        sViewsWithIds.put(R.id.dialog_updating_percentage, 11);
        sViewsWithIds.put(R.id.dialog_updating_state, 12);
        sViewsWithIds.put(R.id.dialog_update_view_three, 13);
        sViewsWithIds.put(R.id.dialog_update_view_three_cancel, 14);
        sViewsWithIds.put(R.id.dialog_update_view_three_commit, 15);
        sViewsWithIds.put(R.id.dialog_update_view_show, 16);
        sViewsWithIds.put(R.id.dialog_update_title, 17);
        sViewsWithIds.put(R.id.dialog_update_context, 18);
        sViewsWithIds.put(R.id.dialog_update_view_one, 19);
        sViewsWithIds.put(R.id.dialog_update_view_one_commit, 20);
        sViewsWithIds.put(R.id.dialog_update_view_two, 21);
        sViewsWithIds.put(R.id.dialog_update_view_two_cancel, 22);
        sViewsWithIds.put(R.id.dialog_update_view_two_commit, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogUpdateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 24 covers 23 id slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private DialogUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // dialogUpdateContext is the second view argument but comes from slot 18, and
        // dialogUpdateTitle, the fourth, comes from slot 17. A slot that holds a different view
        // type fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[23]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            );
        // The root holds no entry in the id table and is read from slot 0. Its tag is cleared
        // before setRootTag records this binding on the root.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, so the flag ends at 1 and a rebind is requested
        // as soon as the binding exists.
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
            // Stays true from construction or invalidateAll until executeBindings has cleared the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored and every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are evaluated; clearing the flag is the whole of the work.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
