/*
 * Concrete binding for the login devices item, which has no expressions. The constructor maps the
 * root and its three children into slots and marks everything dirty. executeBindings only clears
 * the flag, so the views keep whatever the caller writes into them.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortenex.jsq.R;

public class RecyclerItemLoginDevsBindingImpl extends RecyclerItemLoginDevsBinding {

        @Nullable
        private static final IncludedLayouts sIncludes;
        @Nullable
        private static final SparseIntArray sViewsWithIds;
        static {
                sIncludes = null;
                // All three children are found by id. The numbers are their slots in the mapped
                // array and must match the constructor casts.
                sViewsWithIds = new SparseIntArray();
                sViewsWithIds.put(R.id.item_login_devs_select, 1);
                sViewsWithIds.put(R.id.item_login_devs_ico, 2);
                sViewsWithIds.put(R.id.item_login_devs_name, 3);
        }
        @NonNull
        private final android.widget.LinearLayout mboundView0;

        private long mDirtyFlags = -1L;

        public RecyclerItemLoginDevsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                // Four slots: the root at 0 and the three id-table views at 1 to 3.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
        }
        private RecyclerItemLoginDevsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // Slot 2 is the icon, 3 the name and 1 the select image, following the table above
                // rather than field order.
                super(bindingComponent, root, 0
                    , (android.widget.ImageView) bindings[2]
                    , (android.widget.TextView) bindings[3]
                    , (android.widget.ImageView) bindings[1]
                    );
                this.mboundView0 = (android.widget.LinearLayout) bindings[0];
                // Clears the root's plain tag after mapping, before setRootTag records the binding
                // on it.
                this.mboundView0.setTag(null);
                setRootTag(root);
                // Sets the flag and requests a rebind, so hasPendingBindings reports true until
                // the first pass runs.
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
                boolean variableSet = true;
                    return variableSet;
        }

        @Override
        protected void executeBindings() {
                synchronized(this) {
                        // There are no bound expressions, so a pass only marks the binding clean.
                        mDirtyFlags = 0;
                }
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                // No observed fields exist, so there is never a change to handle.
                return false;
        }
}
