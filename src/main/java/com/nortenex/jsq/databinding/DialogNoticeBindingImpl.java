/*
 * Concrete binding for dialog_notice. Its static table assigns slots 1 to 9 to the layout's ids,
 * mapBindings collects the matching views plus the root into one array, and the private
 * constructor casts them into the parent's fields. No variables or observable fields are bound, so
 * setVariable, onFieldChange and executeBindings change no views, and the single dirty bit only
 * marks that a rebind is pending.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public class DialogNoticeBindingImpl extends DialogNoticeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the mapBindings array. Slot 0 belongs to the root, which
        // is why the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_notice_bg, 1);
        sViewsWithIds.put(R.id.heading, 2);
        sViewsWithIds.put(R.id.dialog_notice_title, 3);
        sViewsWithIds.put(R.id.dialog_notice_content, 4);
        sViewsWithIds.put(R.id.lrtOneButton, 5);
        sViewsWithIds.put(R.id.dialog_notice_yes, 6);
        sViewsWithIds.put(R.id.lrtTwoButton, 7);
        sViewsWithIds.put(R.id.dialog_notice_cancel, 8);
        sViewsWithIds.put(R.id.dialog_notice_open, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public DialogNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers the root slot plus the nine id slots. Adding an id means raising this
        // size past the new highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are matched to parameters by name, not by number. For example, the cancel button
        // is in slot 8 but is the second argument, and the open button in slot 9 comes fourth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Removes the marker tag that was used to recognise the root while mapping, then attaches
        // this binding to the root view through setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, so hasPendingBindings returns true until
        // executeBindings has run once.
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
        // Returns true for any id without storing anything, because the layout declares no
        // variables to set.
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
    /**
     * The all-ones starting value is replaced with 1 by invalidateAll at the end of the
     * constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
