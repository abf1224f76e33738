/*
 * Binds a TutorialFragmentViewModel to the image in fragment_tutorial, so that a new model or a
 * change to its resource property reloads the image through BaseViewModel.loadImage. setModel
 * registers the model in observed slot 0 and sets a dirty bit. Change callbacks come through
 * onFieldChange and onChangeModel, which set their own bits. executeBindings takes and clears the
 * bits under the lock, then reads the resource and applies it. Bit 0x1 marks a new or wholly
 * changed model, 0x2 a resource change, and 0x4 a full invalidation.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentTutorialBindingImpl extends FragmentTutorialBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public FragmentTutorialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With sViewsWithIds null, the two slots come only from the views the layout marks for
        // binding: the FrameLayout root at 0 and the ImageView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentTutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observed slot, the one setModel registers the model in.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 5: the "model" variable
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.TutorialFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.TutorialFragmentViewModel Model) {
        // Registering slot 0 moves listening from the previous model to this one; a null model
        // just stops listening.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.nortenex.jsq.variable.TutorialFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.nortenex.jsq.variable.TutorialFragmentViewModel Model, int fieldId) {
        // 0: all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 7: the "resource" property
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change flagged while the view is being
            // updated below stays set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelResourceJavaLangIntegerNull = 0;

        com.nortenex.jsq.variable.TutorialFragmentViewModel model = mModel;

        if ((dirtyFlags & 0x7L) != 0) {



                // With no model the resource stays 0, and loadImage is still called with 0.
                if (model != null) {
                    // read model.resource
                    modelResourceJavaLangIntegerNull = model.getResource();
                }
        }
        // Example: a resource change alone leaves 0x2. Since 0x2 & 0x7 is non-zero, the image is
        // reloaded; each of the three bits leads to the same call.
        if ((dirtyFlags & 0x7L) != 0) {

            com.nortenex.jsq.variable.BaseViewModel.loadImage(this.mboundView1, modelResourceJavaLangIntegerNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
