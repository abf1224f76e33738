/*
 * Keeps the advertisement dialog's views in step with an observable model. setModel registers this
 * binding as the model's listener in local slot 0 and marks the model bit. Each property change
 * the model reports lands in onChangeModel, which ORs one bit into mDirtyFlags and returns true so
 * that a rebind is scheduled. executeBindings takes and clears the flags, reads only the getters
 * whose bits are set, then writes the image, click listeners, enabled state and text for those
 * bits. Every write to mDirtyFlags after construction happens under this object's lock.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for dialog_show_advertisement. It observes the model: the countdown text and the skip
 * button follow adShowTime (BR 1) and adShowTimeText (BR 2), which the model notifies every tick.
 * The image is loaded through the DataBindingComponent the dialog passes in.
 */
public class DialogShowAdvertisementBindingImpl extends DialogShowAdvertisementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_image, 1);
        // Slots 1 and 2; the FrameLayout root fills slot 0, which gives the count of 3 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.ad_skip, 2);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DialogShowAdvertisementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogShowAdvertisementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes the model.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared on each bound view once mapBindings has returned.
        this.adImage.setTag(null);
        this.adSkip.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1: model, 0x2: adShowTime, 0x4: skipTime, 0x8: adShowTimeText, 0x10: imageURL,
                // 0x20: full rebind
                mDirtyFlags = 0x20L;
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
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.AdvertisementDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.AdvertisementDialogViewModel Model) {
        // Moves the change listener from the previous model to this one before storing it; with
        // null, the old listener is just removed.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own observers that variable 5, the model, changed, then schedules
        // the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.nortenex.jsq.variable.AdvertisementDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.nortenex.jsq.variable.AdvertisementDialogViewModel Model, int fieldId) {
        // fieldId 0 means every property may have changed, so it marks the model bit, which every
        // mask in executeBindings includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Unlisted ids are ignored and return false, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a change that arrives during this pass
            // sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortenex.jsq.variable.AdvertisementDialogViewModel model = mModel;
        android.view.View.OnClickListener modelOnAdvertisementClick = null;
        android.view.View.OnClickListener modelOnSkipClicked = null;
        int modelAdShowTime = 0;
        int modelSkipTime = 0;
        boolean modelAdShowTimeModelSkipTime = false;
        java.lang.String modelAdShowTimeText = null;
        java.lang.String modelImageURL = null;

        // 0x3f covers all six bits; each inner mask adds 0x1 (model replaced) and 0x20 (full
        // rebind) to the bits its values depend on.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x21L) != 0) {
                    if (model != null) {
                        // read model.onAdvertisementClick()
                        modelOnAdvertisementClick = model.onAdvertisementClick();
                        // read model.onSkipClicked()
                        modelOnSkipClicked = model.onSkipClicked();
                    }
            }
            if ((dirtyFlags & 0x27L) != 0) {
                    if (model != null) {
                        // read model.adShowTime
                        modelAdShowTime = model.getAdShowTime();
                        // read model.skipTime
                        modelSkipTime = model.getSkipTime();
                    }
                    // read model.adShowTime <= model.skipTime: skipping is allowed
                    modelAdShowTimeModelSkipTime = modelAdShowTime <= modelSkipTime;
            }
            if ((dirtyFlags & 0x29L) != 0) {
                    if (model != null) {
                        // read model.adShowTimeText
                        modelAdShowTimeText = model.getAdShowTimeText();
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                    if (model != null) {
                        // read model.imageURL
                        modelImageURL = model.getImageURL();
                    }
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Runs whenever mask 0x31 matches, even with a null model, in which case the URL
            // passed is null; how the load is done belongs to the component supplied at
            // construction.
            this.mBindingComponent.getAdvertisementDialogViewModel().loadImage(this.adImage, modelImageURL);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // A null model clears both listeners, since the locals start as null.
            this.adImage.setOnClickListener(modelOnAdvertisementClick);
            this.adSkip.setOnClickListener(modelOnSkipClicked);
        }
        if ((dirtyFlags & 0x27L) != 0) {

            this.adSkip.setEnabled(modelAdShowTimeModelSkipTime);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Goes through TextViewBindingAdapter.setText, which skips the update when the text is
            // unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.adSkip, modelAdShowTimeText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
