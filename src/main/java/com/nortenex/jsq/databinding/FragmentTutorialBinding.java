/*
 * Declares the fragment_tutorial binding, whose only state is the TutorialFragmentViewModel held
 * in mModel, and routes each inflate and bind overload to ViewDataBinding with that layout id.
 * setModel is left to the subclass; in FragmentTutorialBindingImpl it stores the model, observes
 * it and schedules a rebind. getModel returns whatever was last stored, which is null before any
 * setModel call. Overloads without a component use DataBindingUtil's default component and forward
 * to the deprecated ones.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.TutorialFragmentViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentTutorialBinding extends ViewDataBinding {

    /**
     * Protected so the subclass's setModel can assign it; getModel reads the same field.
     */
    @Bindable
    protected TutorialFragmentViewModel mModel;

    /**
     * No view fields are passed, because the subclass keeps its views privately.
     */
    protected FragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(@Nullable TutorialFragmentViewModel model);

    @Nullable
    public TutorialFragmentViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, null, false, component);
    }

    @NonNull
    public static FragmentTutorialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentTutorialBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentTutorialBinding)bind(component, view, R.layout.fragment_tutorial);
    }
}
