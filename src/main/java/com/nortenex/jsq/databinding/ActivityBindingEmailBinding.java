/*
 * Holds typed references to the layout's views that have ids, plus the model variable. Every
 * static inflate and bind overload ends in ViewDataBinding, which uses the layout id to build the
 * concrete Impl through the registered mapper. Overloads without a component take
 * DataBindingUtil's default one.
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
import com.nortenex.jsq.variable.BindingEmailViewModel;

/**
 * Base binding for R.layout.activity_binding_email, the e-mail binding screen. Each final field is
 * a view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityBindingEmailBinding extends ViewDataBinding {
  @NonNull
  public final Button bindEmailViewGetEmailCode;

  @NonNull
  public final ImageView bindingEmailViewBack;

  @NonNull
  public final Button bindingEmailViewCommit;

  @NonNull
  public final EditText bindingEmailViewEmailCode;

  @NonNull
  public final EditText bindingViewEmail;

  /**
   * Only the subclass writes this, in setModel; it stays null until a model is set.
   */
  @Bindable
  protected BindingEmailViewModel mModel;

  /**
   * _localFieldCount is how many observables the Impl watches; the Impl passes 0.
   */
  protected ActivityBindingEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bindEmailViewGetEmailCode, ImageView bindingEmailViewBack,
      Button bindingEmailViewCommit, EditText bindingEmailViewEmailCode,
      EditText bindingViewEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindEmailViewGetEmailCode = bindEmailViewGetEmailCode;
    this.bindingEmailViewBack = bindingEmailViewBack;
    this.bindingEmailViewCommit = bindingEmailViewCommit;
    this.bindingEmailViewEmailCode = bindingEmailViewEmailCode;
    this.bindingViewEmail = bindingViewEmail;
  }

  /**
   * Abstract so the Impl decides whether setting a model also schedules a rebind.
   */
  public abstract void setModel(@Nullable BindingEmailViewModel model);

  @Nullable
  public BindingEmailViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityBindingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views are added to root; a null root with false gives a
    // detached tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_binding_email and returns the binding the mapper
    // builds for that layout id.
    return ViewDataBinding.<ActivityBindingEmailBinding>inflateInternal(inflater, R.layout.activity_binding_email, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindingEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root element's layout params take effect only once the view is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBindingEmailBinding>inflateInternal(inflater, R.layout.activity_binding_email, null, false, component);
  }

  public static ActivityBindingEmailBinding bind(@NonNull View view) {
    // The view must have been inflated from activity_binding_email, such as the root passed to
    // setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindingEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The component given here reaches the Impl constructor.
    return (ActivityBindingEmailBinding)bind(component, view, R.layout.activity_binding_email);
  }
}
