/*
 * Concrete binding for the collection item layout, turning the node and bean variables into view
 * contents. setNode and setBean store the value, set one dirty bit, notify listeners and request a
 * rebind. executeBindings later takes and clears the bits and refreshes only the views whose
 * inputs changed. The icon follows node alone, the info text follows bean alone, and the name text
 * is built from both. Every access to the shared dirty flag word locks on this binding.
 */
package com.nortenex.jsq.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortenex.jsq.R;

public class RecyclerItemCollectionBindingImpl extends RecyclerItemCollectionBinding {

        @Nullable
        private static final IncludedLayouts sIncludes;
        @Nullable
        private static final SparseIntArray sViewsWithIds;
        static {
                sIncludes = null;
                // Slot indices in this table must match the casts in the private constructor: ms
                // is 4, load 5, select 6 and click 7.
                sViewsWithIds = new SparseIntArray();
                sViewsWithIds.put(R.id.item_collection_ms, 4);
                sViewsWithIds.put(R.id.item_collection_load, 5);
                sViewsWithIds.put(R.id.item_collection_select, 6);
                sViewsWithIds.put(R.id.item_collection_click, 7);
        }
        /**
         * The root RelativeLayout in slot 0, kept here because the base class has no field for it.
         */
        @NonNull
        private final android.widget.RelativeLayout mboundView0;

        // 0x1: node changed, 0x2: bean changed, 0x4: full rebind
        private long mDirtyFlags = -1L;

        public RecyclerItemCollectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                // Eight slots: 0 is the root, 1 to 3 are the icon, name and info views found
                // without the id table, and 4 to 7 come from the table.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
        }
        private RecyclerItemCollectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
                super(bindingComponent, root, 0
                    , (android.view.View) bindings[7]
                    , (android.widget.ImageView) bindings[1]
                    , (android.widget.TextView) bindings[3]
                    , (android.widget.TextView) bindings[5]
                    , (android.widget.TextView) bindings[4]
                    , (android.widget.TextView) bindings[2]
                    , (android.widget.ImageView) bindings[6]
                    );
                // The icon's tag becomes "no", while the info and name tags are cleared to null.
                this.itemCollectionIcon.setTag("no");
                this.itemCollectionInfo.setTag(null);
                this.itemCollectionName.setTag(null);
                this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
                this.mboundView0.setTag(null);
                setRootTag(root);
                // Forces the first executeBindings to fill every bound view, even before node or
                // bean is set.
                invalidateAll();
        }

        @Override
        public void invalidateAll() {
                synchronized(this) {
                        // Sets only the full-rebind bit. Every mask below includes 0x4, so all
                        // bound views refresh.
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
                // Variable id 6 is node and 3 is bean, the same ids the setters pass to
                // notifyPropertyChanged. Any other id is reported as not set.
                if (6 == variableId) {
                        setNode((com.nortenex.jsq.pojo.Nodes) variable);
                }
                else if (3 == variableId) {
                        setBean((com.nortenex.jsq.pojo.Nodes.NodeBean) variable);
                }
                else {
                        variableSet = false;
                }
                    return variableSet;
        }

        @Override
        public void setNode(@Nullable com.nortenex.jsq.pojo.Nodes Node) {
                // The value is stored before the dirty bit is raised, so a rebind triggered by the
                // bit sees the new value.
                this.mNode = Node;
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                // Notifies property observers, then schedules the rebind instead of binding
                // immediately.
                notifyPropertyChanged(6);
                super.requestRebind();
        }
        @Override
        public void setBean(@Nullable com.nortenex.jsq.pojo.Nodes.NodeBean Bean) {
                this.mBean = Bean;
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                notifyPropertyChanged(3);
                super.requestRebind();
        }

        @Override
        protected void executeBindings() {
                long dirtyFlags = 0;
                synchronized(this) {
                        // Snapshots and clears the flags under the lock, so a setter that runs
                        // during binding sets a fresh bit and triggers another pass rather than
                        // being lost.
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                // Reads both fields once into locals, so every view in this pass uses the same
                // pair of values.
                com.nortenex.jsq.pojo.Nodes node = mNode;
                com.nortenex.jsq.pojo.Nodes.NodeBean bean = mBean;
                java.lang.String stringValueOfItemCollectionNameJavaLangString = null;
                java.lang.String beanGetInfo = null;
                java.lang.String stringValueOfItemCollectionNameNodeGetArea_name = null;
                java.lang.String nodeGetArea_icon = null;
                java.lang.String stringValueOfItemCollectionNameBeanGetNameJavaLangStringIntent = null;

                // 0x7 covers a change to node, a change to bean, or a full rebind, because the
                // name depends on both. Java concatenation turns a null part into "null": bean
                // name "A" with area_name "B" gives "A (B)", while a null bean gives "null (B)".
                if ((dirtyFlags & 0x7L) != 0) {
                        if(node != null) {
                                // read node.area_name
                                stringValueOfItemCollectionNameNodeGetArea_name = node.getArea_name();
                        }


                        // read (bean.name) + (" ")
                        stringValueOfItemCollectionNameBeanGetNameJavaLangStringIntent = (bean != null ? bean.getName() : null) + (" ");
                        // read ((bean.name) + (" ")) + ("(")
                        stringValueOfItemCollectionNameJavaLangString = (stringValueOfItemCollectionNameBeanGetNameJavaLangStringIntent) + ("(");
                        // read (((bean.name) + (" ")) + ("(")) + (node.area_name)
                        stringValueOfItemCollectionNameJavaLangString = (stringValueOfItemCollectionNameJavaLangString) + (stringValueOfItemCollectionNameNodeGetArea_name);
                        // read ((((bean.name) + (" ")) + ("(")) + (node.area_name)) + (")")
                        stringValueOfItemCollectionNameJavaLangString = (stringValueOfItemCollectionNameJavaLangString) + (")");
                }
                // 0x5 means node changed or a full rebind. With node null, the icon loader
                // receives a null path.
                if ((dirtyFlags & 0x5L) != 0) {
                        if(node != null) {
                                // read node.area_icon
                                nodeGetArea_icon = node.getArea_icon();
                        }
                }
                // 0x6 means bean changed or a full rebind. A null bean yields null info text.
                if ((dirtyFlags & 0x6L) != 0) {
                        if(bean != null) {
                                // read bean.info
                                beanGetInfo = bean.getInfo();
                        }
                }
                if ((dirtyFlags & 0x5L) != 0) {

                        // Hands the icon view and the area_icon value to a static helper in
                        // NodeActivity.
                        com.nortenex.jsq.ui.NodeActivity.loadAreaIco(this.itemCollectionIcon, nodeGetArea_icon);
                }
                if ((dirtyFlags & 0x6L) != 0) {

                        // TextViewBindingAdapter.setText skips the update when the text is
                        // unchanged, avoiding needless relayout.
                        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCollectionInfo, beanGetInfo);
                }
                if ((dirtyFlags & 0x7L) != 0) {

                        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCollectionName, stringValueOfItemCollectionNameJavaLangString);
                }
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                // No observable fields are registered, so there are no field changes to react to.
                return false;
        }
}
