/*
 * Declares the single RecyclerView field of the fragment_node_normal layout and funnels every
 * inflate and bind overload to ViewDataBinding with that layout id. Overloads without a component
 * use DataBindingUtil's default component and call the deprecated overloads. As a result,
 * inflateInternal and ViewDataBinding.bind are the only two exits. Instances are the
 * FragmentNodeNormalBindingImpl subclass built by the library from the layout id, and the field is
 * fixed at construction.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;

@SuppressWarnings("unchecked")
public abstract class FragmentNodeNormalBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView nodeViewNormalRecycler;

    protected FragmentNodeNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView nodeViewNormalRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nodeViewNormalRecycler = nodeViewNormalRecycler;
    }

    @NonNull
    public static FragmentNodeNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params and, when attachToRoot is true, is the parent the inflated
        // view is added to.
        return ViewDataBinding.<FragmentNodeNormalBinding>inflateInternal(inflater, R.layout.fragment_node_normal, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentNodeNormalBinding>inflateInternal(inflater, R.layout.fragment_node_normal, null, false, component);
    }

    @NonNull
    public static FragmentNodeNormalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentNodeNormalBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only if view was inflated from fragment_node_normal.
        return (FragmentNodeNormalBinding)bind(component, view, R.layout.fragment_node_normal);
    }
}
