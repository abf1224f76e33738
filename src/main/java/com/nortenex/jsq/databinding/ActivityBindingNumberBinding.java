/*
 * Typed access to the phone screen's back button, number field and next button, plus the model
 * variable. All inflate and bind overloads end in ViewDataBinding, which resolves
 * R.layout.activity_binding_number to the concrete Impl through the mapper. Without an explicit
 * component the default one from DataBindingUtil is used.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.BindingNumberViewModel;

/**
 * Base binding for R.layout.activity_binding_number, the phone binding screen. Each final field is
 * a view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityBindingNumberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bindingNumberViewBack;

  @NonNull
  public final EditText bindingNumberViewNumber;

  @NonNull
  public final Button bindingViewNumberNext;

  /**
   * Written only by the subclass's setModel and null until then.
   */
  @Bindable
  protected BindingNumberViewModel mModel;

  /**
   * The Impl passes 0 for _localFieldCount, so no observable fields are watched.
   */
  protected ActivityBindingNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bindingNumberViewBack, EditText bindingNumberViewNumber,
      Button bindingViewNumberNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindingNumberViewBack = bindingNumberViewBack;
    this.bindingNumberViewNumber = bindingNumberViewNumber;
    this.bindingViewNumberNext = bindingViewNumberNext;
  }

  /**
   * Left abstract so the Impl controls whether a rebind follows.
   */
  public abstract void setModel(@Nullable BindingNumberViewModel model);

  @Nullable
  public BindingNumberViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityBindingNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new views to root; root null with false leaves them detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindingNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding the mapper creates for its id.
    return ViewDataBinding.<ActivityBindingNumberBinding>inflateInternal(inflater, R.layout.activity_binding_number, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindingNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so root layout params wait until the view is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindingNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBindingNumberBinding>inflateInternal(inflater, R.layout.activity_binding_number, null, false, component);
  }

  public static ActivityBindingNumberBinding bind(@NonNull View view) {
    // The view must come from activity_binding_number, e.g. an activity's content root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindingNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // The component passed here is the one the Impl constructor receives.
    return (ActivityBindingNumberBinding)bind(component, view, R.layout.activity_binding_number);
  }
}
