/*
 * Holds typed references to the four id'd views of the phone code check layout and to its view
 * model; one of those views is a VerifyCodeView from this program's views package. The static
 * inflate and bind methods resolve the default or a given component and go through inflateInternal
 * or bind with R.layout.activity_validate_number. How a model reaches the views is left to the
 * subclass that implements setModel.
 */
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
import com.nortenex.jsq.variable.ValidateNumberViewModel;
import com.nortenex.jsq.views.VerifyCodeView;

/**
 * Base binding for R.layout.activity_validate_number, the phone code check screen. Each final
 * field is a view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityValidateNumberBinding extends ViewDataBinding {
  /**
   * Typed as VerifyCodeView from this program's views package rather than as a platform widget.
   */
  @NonNull
  public final VerifyCodeView validateNumberCode;

  @NonNull
  public final ImageView validateNumberViewBack;

  @NonNull
  public final Button validateNumberViewGetcode;

  @NonNull
  public final TextView validateNumberViewNumberInfo;

  /**
   * Null until setModel stores a model; getModel returns it unchanged.
   */
  @Bindable
  protected ValidateNumberViewModel mModel;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, and the four views are stored in field
   * order.
   */
  protected ActivityValidateNumberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VerifyCodeView validateNumberCode, ImageView validateNumberViewBack,
      Button validateNumberViewGetcode, TextView validateNumberViewNumberInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.validateNumberCode = validateNumberCode;
    this.validateNumberViewBack = validateNumberViewBack;
    this.validateNumberViewGetcode = validateNumberViewGetcode;
    this.validateNumberViewNumberInfo = validateNumberViewNumberInfo;
  }

  public abstract void setModel(@Nullable ValidateNumberViewModel model);

  @Nullable
  public ValidateNumberViewModel getModel() {
    return mModel;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; otherwise root, which may be
   * null, only supplies layout parameters.
   */
  @NonNull
  public static ActivityValidateNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityValidateNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityValidateNumberBinding>inflateInternal(inflater, R.layout.activity_validate_number, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityValidateNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityValidateNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result has no parent until the caller adds its root view
    // somewhere.
    return ViewDataBinding.<ActivityValidateNumberBinding>inflateInternal(inflater, R.layout.activity_validate_number, null, false, component);
  }

  public static ActivityValidateNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated like the other overloads that take a component; the cast fails if the
   * binding found for the view is of another type.
   */
  @Deprecated
  public static ActivityValidateNumberBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityValidateNumberBinding)bind(component, view, R.layout.activity_validate_number);
  }
}
