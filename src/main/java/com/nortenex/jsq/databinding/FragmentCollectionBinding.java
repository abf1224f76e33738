/*
 * Declares the typed view fields of the fragment_collection layout (a RecyclerView, an ImageView
 * and a RelativeLayout) and routes every inflate and bind overload to ViewDataBinding with that
 * layout id. Overloads without a component argument supply DataBindingUtil's default component and
 * forward to the deprecated overloads. As a result, every path meets at inflateInternal or
 * ViewDataBinding.bind. The class is abstract; the object returned is the
 * FragmentCollectionBindingImpl subclass the data binding library builds for the layout, and each
 * field is set once in the constructor.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;

@SuppressWarnings("unchecked")
public abstract class FragmentCollectionBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView collectionViewRecycler;

    @NonNull
    public final ImageView image;

    @NonNull
    public final RelativeLayout noItemView;

    /**
     * _localFieldCount is passed through to ViewDataBinding as the number of observed slots the
     * subclass will register; the collection subclass passes 0.
     */
    protected FragmentCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView collectionViewRecycler, ImageView image, RelativeLayout noItemView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.collectionViewRecycler = collectionViewRecycler;
        this.image = image;
        this.noItemView = noItemView;
    }

    @NonNull
    public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params and, when attachToRoot is true, becomes the parent the
        // inflated view is added to.
        return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, R.layout.fragment_collection, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, R.layout.fragment_collection, null, false, component);
    }

    @NonNull
    public static FragmentCollectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentCollectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build, and the cast holds only when
        // view was inflated from fragment_collection.
        return (FragmentCollectionBinding)bind(component, view, R.layout.fragment_collection);
    }
}
