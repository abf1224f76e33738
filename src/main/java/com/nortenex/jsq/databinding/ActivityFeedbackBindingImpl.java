/*
 * Concrete binding for activity_feedback that maps eight view ids into slots, reorders them to fit
 * the base constructor and keeps one dirty flag. Construction tags the root with this binding and
 * ends with invalidateAll, which sets the flag and requests a rebind; executeBindings only clears
 * it, as the layout has no expressions. setModel records the reference without marking anything
 * dirty, so a new model causes no rebind.
 */
package com.nortenex.jsq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_feedback with no expressions: the model is only stored.
 */
public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots follow layout order: feedback_root is 1 and feedback_commit 8, and slot 0 is reserved
     * for the root RelativeLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.feedback_root, 1);
        sViewsWithIds.put(R.id.feedback_view_back, 2);
        sViewsWithIds.put(R.id.feedback_content, 3);
        sViewsWithIds.put(R.id.feedback_email, 4);
        sViewsWithIds.put(R.id.feedback_view_tv_image, 5);
        sViewsWithIds.put(R.id.feedback_view_add_images, 6);
        sViewsWithIds.put(R.id.feedback_img_body, 7);
        sViewsWithIds.put(R.id.feedback_commit, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityFeedbackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are mapped into alphabetical parameter order: feedbackCommit gets bindings[8], the
        // last id in the table, while feedbackRoot gets bindings[1].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the tag mapBindings relied on, then setRootTag links the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Last step, so the rebind it requests sees all fields assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flag to exactly 0x2, discarding any earlier bits.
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
        // Only id 5 is handled, with a cast to FeedbackViewModel; other ids return false and leave
        // mModel unchanged.
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.FeedbackViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is tracked and this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all that binding does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
