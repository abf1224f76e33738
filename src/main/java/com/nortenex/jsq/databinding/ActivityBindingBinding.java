package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.BindingViewModel;

/**
 * Base binding for R.layout.activity_binding. Each final field is a view with an id in that layout
 * and is set once in the constructor.
 */
public abstract class ActivityBindingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bindingViewBack;

  @NonNull
  public final Button bindingViewCommit;

  @NonNull
  public final ImageView bindingViewIv;

  @NonNull
  public final TextView bindingViewTitle;

  @NonNull
  public final TextView bindingViewTv;

  @NonNull
  public final TextView bindingViewTv2;

  @NonNull
  public final TextView bindingViewTv3;

  /**
   * Layout variable "model". Subclasses implement setModel, and this field holds the current
   * value.
   */
  @Bindable
  protected BindingViewModel mModel;

  /**
   * The view arguments come in the order the subclass pulls them out of its bindings array.
   * _localFieldCount is the number of observable fields tracked.
   */
  protected ActivityBindingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bindingViewBack, Button bindingViewCommit, ImageView bindingViewIv,
      TextView bindingViewTitle, TextView bindingViewTv, TextView bindingViewTv2,
      TextView bindingViewTv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindingViewBack = bindingViewBack;
    this.bindingViewCommit = bindingViewCommit;
    this.bindingViewIv = bindingViewIv;
    this.bindingViewTitle = bindingViewTitle;
    this.bindingViewTv = bindingViewTv;
    this.bindingViewTv2 = bindingViewTv2;
    this.bindingViewTv3 = bindingViewTv3;
  }

  public abstract void setModel(@Nullable BindingViewModel model);

  @Nullable
  public BindingViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for activities,
   * adapters, etc.
   */
  @NonNull
  @Deprecated
  public static ActivityBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_binding and wraps it in the generated implementation class. attachToRoot
    // controls whether the new view is added to root.
    return ViewDataBinding.<ActivityBindingBinding>inflateInternal(inflater, R.layout.activity_binding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #inflate(LayoutInflater)} for activities,
   * adapters, etc.
   */
  @NonNull
  @Deprecated
  public static ActivityBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityBindingBinding>inflateInternal(inflater, R.layout.activity_binding, null, false, component);
  }

  public static ActivityBindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #bind(View)} for activities, adapters,
   * etc.
   */
  @Deprecated
  public static ActivityBindingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was not inflated from activity_binding.
    return (ActivityBindingBinding)bind(component, view, R.layout.activity_binding);
  }
}
