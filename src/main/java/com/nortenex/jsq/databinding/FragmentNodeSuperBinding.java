/*
 * Declares typed fields for six views of the fragment_node_super layout: an ExpandableListView, a
 * LinearLayout, a RelativeLayout, two ImageViews and an EditText. It routes every inflate and bind
 * overload to ViewDataBinding with that layout id. Calls without a component pick
 * DataBindingUtil's default one and forward to the deprecated overloads, which are the only ones
 * that reach inflateInternal or ViewDataBinding.bind. The object handed back is the
 * FragmentNodeSuperBindingImpl subclass chosen by the library from the layout id, and every field
 * is assigned once in the constructor.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

@SuppressWarnings("unchecked")
public abstract class FragmentNodeSuperBinding extends ViewDataBinding {

    @NonNull
    public final ExpandableListView nodeViewExpandableList;

    @NonNull
    public final LinearLayout nodeViewLlSearch;

    @NonNull
    public final RelativeLayout nodeViewSuperCollection;

    @NonNull
    public final ImageView nodeViewSuperIvSearchIco;

    @NonNull
    public final EditText nodeViewSuperSearch;

    @NonNull
    public final ImageView nodeViewSuperSearchClean;

    /**
     * Parameter order must match the argument order in FragmentNodeSuperBindingImpl, which passes
     * slots 6, 1, 5, 2, 3 and 4 of its bindings array in that sequence. Reordering either side
     * silently puts the wrong view into a field, or fails a cast.
     */
    protected FragmentNodeSuperBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ExpandableListView nodeViewExpandableList, LinearLayout nodeViewLlSearch,
            RelativeLayout nodeViewSuperCollection, ImageView nodeViewSuperIvSearchIco,
            EditText nodeViewSuperSearch, ImageView nodeViewSuperSearchClean) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nodeViewExpandableList = nodeViewExpandableList;
        this.nodeViewLlSearch = nodeViewLlSearch;
        this.nodeViewSuperCollection = nodeViewSuperCollection;
        this.nodeViewSuperIvSearchIco = nodeViewSuperIvSearchIco;
        this.nodeViewSuperSearch = nodeViewSuperSearch;
        this.nodeViewSuperSearchClean = nodeViewSuperSearchClean;
    }

    @NonNull
    public static FragmentNodeSuperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root is still used to build layout params for the inflated
        // view.
        return ViewDataBinding.<FragmentNodeSuperBinding>inflateInternal(inflater, R.layout.fragment_node_super, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and no attachment, the caller gets an unattached root and must add it
        // to a view tree itself.
        return ViewDataBinding.<FragmentNodeSuperBinding>inflateInternal(inflater, R.layout.fragment_node_super, null, false, component);
    }

    @NonNull
    public static FragmentNodeSuperBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentNodeSuperBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view was inflated from fragment_node_super.
        return (FragmentNodeSuperBinding)bind(component, view, R.layout.fragment_node_super);
    }
}
