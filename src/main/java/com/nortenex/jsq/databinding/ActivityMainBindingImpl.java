/*
 * Binds the main layout, owns the two included card bindings and keeps them in step with the main
 * view model. setModel sets a dirty bit and asks for a rebind. executeBindings takes and clears
 * the flags under the lock, passes the model down when a model change or full rebind is pending,
 * and then always runs the cards' own pending bindings. Invalidation, pending checks and the
 * lifecycle owner all fan out to both cards.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Binding for activity_main. The container main_view holds the two flip frames, each bound by its
 * binding_N tag, and each frame holds one included card; the model is passed on to both cards.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Frame 1 holds main_view_normal (slot 3), frame 2 holds main_view_super (slot 4).
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
            new String[] {"main_view_normal"},
            new int[] {3},
            new int[] {R.layout.main_view_normal});
        sIncludes.setIncludes(2,
            new String[] {"main_view_super"},
            new int[] {4},
            new int[] {R.layout.main_view_super});
        // main_view takes slot 5. Slots 0 to 4 hold the root, the two frames and the two cards, so
        // the array needs 6 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_view, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the included bindings are observed in slots 0 and 1.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[5]
            , (com.nortenex.jsq.databinding.MainViewNormalBinding) bindings[3]
            , (com.nortenex.jsq.databinding.MainViewSuperBinding) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        // The root and both frames have their tags cleared after mapping. setContainedBinding
        // links each card to this binding as its container, so a rebind a card requests goes
        // through this one.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.mainViewNormalOption);
        setContainedBinding(this.mainViewSuperOption);
        this.mainViewSwitchNormal.setTag(null);
        this.mainViewSwitchSuper.setTag(null);
        setRootTag(root);
        // Starts with a full rebind, so the first executeBindings passes the model to both cards
        // even while it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1, 0x2: the included cards, 0x4: model, 0x8: full rebind
                mDirtyFlags = 0x8L;
        }
        // The cards are invalidated too, so the next pass redraws them as well; requestRebind
        // comes last, after all flags are set.
        mainViewNormalOption.invalidateAll();
        mainViewSuperOption.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either card counts as pending here, since executeBindings is what runs
        // the cards.
        if (mainViewNormalOption.hasPendingBindings()) {
            return true;
        }
        if (mainViewSuperOption.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setModel((com.nortenex.jsq.variable.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.nortenex.jsq.variable.MainViewModel Model) {
        // The field is set before the flag and the rebind request, so the pass that follows reads
        // the new model. notifyPropertyChanged uses the same id 5 that setVariable accepts.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mainViewNormalOption.setLifecycleOwner(lifecycleOwner);
        mainViewSuperOption.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the normal card and 1 the super card; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMainViewNormalOption((com.nortenex.jsq.databinding.MainViewNormalBinding) object, fieldId);
            case 1 :
                return onChangeMainViewSuperOption((com.nortenex.jsq.databinding.MainViewSuperBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainViewNormalOption(com.nortenex.jsq.databinding.MainViewNormalBinding MainViewNormalOption, int fieldId) {
        // Only fieldId 0 marks the card dirty and returns true; a change reported for any other
        // field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainViewSuperOption(com.nortenex.jsq.databinding.MainViewSuperBinding MainViewSuperOption, int fieldId) {
        if (fieldId == 0) {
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
            // The flags are copied and cleared in one locked step, so a setModel that lands during
            // this pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortenex.jsq.variable.MainViewModel model = mModel;

        // Model changed (0x4) or full rebind (0x8): hand the model to both cards.
        if ((dirtyFlags & 0xcL) != 0) {

            // Example: after invalidateAll the flags are 0x8, and 0x8 & 0xc is nonzero, so both
            // cards get the model. A card-only change leaves 0x1, and 0x1 & 0xc is 0, so this step
            // is skipped.
            this.mainViewNormalOption.setModel(model);
            this.mainViewSuperOption.setModel(model);
        }
        // The cards run their own pending bindings on every pass, whether or not the model was
        // forwarded.
        executeBindingsOn(mainViewNormalOption);
        executeBindingsOn(mainViewSuperOption);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
